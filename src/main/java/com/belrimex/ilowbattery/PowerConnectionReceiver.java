package com.belrimex.ilowbattery;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

// BroadcastReceiver que escucha la conexion y desconexion del cargador.
public class PowerConnectionReceiver extends BroadcastReceiver {
    private PendingIntent pendingIntent;
    private AlarmManager manager;
    private Boolean isRunning;
    private SharedPreferences pref;
    private Boolean starAlarmDischarging;

    /**
     * Connecting the charger resets the alert flags and cancels the low-battery alarm.
     * Disconnecting it can open MainActivity.
     */
    public void onReceive(Context context, Intent intent) {
        // Cuando el telefono se conecta al cargador, apaga la alarma del icono de la batería
        if (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {

            pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

            // Se verifica si la alarma del icono a baja carga de la batería esta encendida
            isRunning = pref.getBoolean("isRunning", false);

            // Se setea el valor por defecto para msgEncendido
            SharedPreferences.Editor editorPref;
            // Nothing is saved until the commit at the end, so every flag set below is written
            // together.
            editorPref = pref.edit();
            editorPref.putString("msgEncendido", "No");
            editorPref.putBoolean("Dialog", false);

            // Si la alarma del icono a baja carga de la batería está encendida
            if (isRunning) {
                // Se apaga la alarma
                Intent alarmIntent = new Intent(context, AlarmReceiver.class);
                // cancel only removes an alarm whose intent matches this one: AlarmReceiver as the
                // target and request code 0.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                manager.cancel(pendingIntent);
                // Seteo el valor de la alarma como "apagado" para el icono a baja carga de batería
                editorPref.putBoolean("isRunning", false);

                // Si se esta cargando y la alarma de inicio esta encendida,
                // que muestre el mensaje de que el telefono esta cargando
                editorPref.putBoolean("dialogCharging", true);

                Intent intentMain = new Intent(context, MainActivity.class);
                // This flag is required to start an activity from a receiver context, which has no
                // task of its own.
                intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentMain);
                Toast toastSaved = Toast.makeText(context, context.getText(R.string.device_charging), Toast.LENGTH_SHORT);
                toastSaved.show();
                // The second toast is queued and shows after the first one.
                toastSaved = Toast.makeText(context, context.getText(R.string.alarm_off), Toast.LENGTH_SHORT);
                toastSaved.show();
            }

            // Guardar cambios
            editorPref.commit();
        }

        // Al desconectar el cargador, abre la aplicacion si asi esta configurado
        if (intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED)) {
            pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            starAlarmDischarging = pref.getBoolean("starAlarmDischarging", false);

            // Defaults to false, so the app is only opened on disconnect when this setting has
            // been stored.
            if (starAlarmDischarging) {
                Intent intentMain = new Intent(context, MainActivity.class);
                intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentMain);
            }
        }
    }
}
