/*
 * When the stored "msgEncendido" flag is "Si", reads the send options, saved phone numbers and
 * emails from "MyPref", hands them with the message text to SmsService and EmailService, and posts
 * a notification. The services broadcast their ACTION_FIN back to this same receiver. Any other
 * action starts each enabled service, while a finish broadcast stops the one that sent it. The
 * flow is therefore start, send, finish broadcast, stop.
 */
package com.belrimex.ilowbattery;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;

public class MsgEncendidoReceiver extends BroadcastReceiver {
    /**
     * Only the exact stored value "Si" turns sending on; the "No" default or any other value makes
     * onReceive do nothing.
     */
    private String msgEncendido = "No";
    private SharedPreferences pref;
    private NotificationManager mManager;
    private String msgText = "";
    /**
     * Both flags fall back to true when the preference is missing, so an unset option sends on
     * both channels.
     */
    private Boolean sendSMS = true;
    private Boolean sendEmail = true;
    private ArrayList<String> listNumber = new ArrayList<String>();
    private ArrayList<String> listEmail = new ArrayList<String>();


    @Override
    public void onReceive(Context context, Intent intent) {
        pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        msgEncendido = pref.getString("msgEncendido", "No");

        if (msgEncendido.equals("Si")) {
            sendSMS = pref.getBoolean("sendSMS", true);
            sendEmail = pref.getBoolean("sendEmail", true);
            msgText = (String) context.getText(R.string.msg_avaible);
            // A service's finish broadcast only stops that service; it starts nothing again.
            boolean fin = intent.getAction().equals(SmsService.ACTION_FIN) || intent.getAction().equals(EmailService.ACTION_FIN);

            if (sendSMS) {
                //Obtengo la cantidad de registros guardados en listNumber
                int size = pref.getInt("listNumberSize", 0);

                //Asigno el valor guardado al campo listNumber de esta actividad
                for (int i = 0; i < size; i++) {
                    // With listNumberSize 2 this reads Numero_0 and Numero_1; an index with no
                    // saved key adds null.
                    listNumber.add(pref.getString("Numero_" + i, null));
                }
                // The same explicit intent is used to start and to stop, since stopService
                // identifies the service by its component and ignores the extras.
                Intent msgIntent = new Intent(context, SmsService.class);

                msgIntent.putExtra("listNumber", listNumber);
                msgIntent.putExtra("msgText", msgText);
                if (!fin) {
                    context.startService(msgIntent);
                }
                if (intent.getAction().equals(SmsService.ACTION_FIN)) {
                    context.stopService(msgIntent);
                }
            }

            if (sendEmail) {
                //Obtengo la cantidad de registros guardados en listEmail
                int size = pref.getInt("listEmailSize", 0);

                //Asigno el valor guardado al campo listEmail de esta actividad
                for (int i = 0; i < size; i++) {
                    // Email_0 to Email_(listEmailSize - 1) are read the same way as the numbers
                    // above.
                    listEmail.add(pref.getString("Email_" + i, null));
                }
                Intent msgIntent = new Intent(context, EmailService.class);

                msgIntent.putExtra("listEmail", listEmail);
                msgIntent.putExtra("msgText", msgText);
                if (!fin) {
                    context.startService(msgIntent);
                }
                // Stops the service only on EmailService's own finish broadcast.
                if (intent.getAction().equals(EmailService.ACTION_FIN)) {
                    context.stopService(msgIntent);
                }
            }

            // The notification is posted on every broadcast that passes the "Si" check, finish
            // broadcasts included; notify id 1 makes each post replace the previous one.
            mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int icono = R.mipmap.ic_stat_ic_notify;
            Intent i = new Intent();
            // The empty intent only gives the notification a content target; tapping it dismisses
            // the notification because of setAutoCancel(true).
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
            String subtitleNotify = "";
            String titleNotify = "";

            // When both flags are false no branch matches, so title and subtitle stay empty
            // strings.
            if (sendSMS && !sendEmail) {
                subtitleNotify = (String) context.getText(R.string.subtitle_notify_sms_sent);
                titleNotify = (String) context.getText(R.string.title_notify_sms_sent);
            } else if (!sendSMS && sendEmail) {
                subtitleNotify = (String) context.getText(R.string.subtitle_notify_email_sent);
                titleNotify = (String) context.getText(R.string.title_notify_email_sent);
            } else if (sendSMS && sendEmail) {
                subtitleNotify = (String) context.getText(R.string.subtitle_notify_sms_email_sent);
                titleNotify = (String) context.getText(R.string.title_notify_email_sms_sent);
            }

            // The content text is wrapped in a black font tag and parsed by fromHtml; the vibrate
            // pattern waits 100 ms, vibrates 250 ms, pauses 100 ms, then vibrates 500 ms.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setContentIntent(contentIntent)
                            .setSmallIcon(icono)
                            .setSubText(subtitleNotify)
                            .setContentTitle(titleNotify)
                            .setContentText(fromHtml("<font color='#000000'>" + context.getText(R.string.text_notify_sms_phone_avaible) + "</font>"))
                            .setVibrate(new long[]{100, 250, 100, 500})
                            .setAutoCancel(true);
            mManager.notify(1, mBuilder.build());
        }
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
}
