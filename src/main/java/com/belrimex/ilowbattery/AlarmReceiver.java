/*
 * Checks the battery level against a threshold carried in an alarm broadcast's extras, and acts
 * only when the level is at or below that threshold. A "notificacion" extra of "Si" selects the
 * notification path: it posts a notification asking the user, writes flags to the "MyPref"
 * preferences and cancels the alarm. Any other value selects the sending path: it sends the
 * message to the SMS and/or email recipient lists, then posts a "sent" notification. On that path,
 * once the recipient counter equals the list total, it clears isRunning, cancels the alarm and
 * brings MainActivity forward if the app has a task. Emails are sent on AsyncTask background
 * threads, one task per non-empty address.
 */
package com.belrimex.ilowbattery;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Assigned in onReceive before either branch; sendEmail reads the sender account from it, so
     * sendEmail must not run before that assignment.
     */
    private SharedPreferences pref;
    private NotificationManager mManager;
    /**
     * Low-battery threshold from the extras; the level counts as low when it is less than or equal
     * to this value.
     */
    private Integer tanto_porciento=0;
    private Integer level=0;
    /**
     * Counts recipients handled by sendSMS, or by sendEmail in email-only mode; compared with the
     * matching list size to decide when to stop the alarm.
     */
    private int contador_envio=0;
    /**
     * Only the exact string "Si" selects the notification path; any other value, including "No",
     * sends alerts.
     */
    private String notificacion="Si";
    private String msgText="";
    private String stringNotificacion="";
    /**
     * Together with sendEmail this picks the mode: SMS only, email only, or both, and the pair
     * also chooses the notification titles and which list is counted.
     */
    private Boolean sendSMS=true;
    private Boolean sendEmail=true;
    private ArrayList<String> listNumber =new ArrayList<>();
    private ArrayList<String> listEmail=new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {

            //Obtenemos estado de bateria.
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // A null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
                // registering anything, so the level is read at once.
                Intent batteryStatus = context.registerReceiver(null, ifilter);

            // The raw EXTRA_LEVEL value is compared directly with the threshold without scaling; a
            // missing extra reads as 0, which counts as low for any threshold of 0 or more.
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);


            // Each extra falls back to the field's current value when absent; the two list extras
            // have no fallback and are null when their keys are missing.
            tanto_porciento = intent.getExtras().getInt("tanto_porciento", tanto_porciento);
            notificacion=intent.getExtras().getString("notificacion", notificacion);
            msgText=intent.getExtras().getString("msgText", msgText);
            listNumber=intent.getExtras().getStringArrayList("lista_numeros");
            listEmail=intent.getExtras().getStringArrayList("lista_emails");
            sendSMS=intent.getExtras().getBoolean("sendSMS",sendSMS);
            sendEmail=intent.getExtras().getBoolean("sendEmail",sendEmail);

            pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

            //Comparamos la bateria con la seleccionada.
            if ((level<=tanto_porciento))
            {

                if (notificacion.equals("Si")) {
                    mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icono = R.mipmap.ic_stat_ic_notify;
                    Intent notificacionIntent = new Intent(context, MainActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificacionIntent, 0);

                    // Example: sendSMS true and sendEmail false gives the SMS title; any other
                    // pair, including both false, falls through to the combined SMS-and-email
                    // title.
                    if(sendSMS==true && sendEmail==false) {
                        stringNotificacion=(String) context.getText(R.string.title_notify_want_sms_text);
                    }else if(sendSMS==false && sendEmail==true){
                        stringNotificacion=(String) context.getText(R.string.title_notify_want_email_text);
                    }else{
                        stringNotificacion=(String) context.getText(R.string.title_notify_want_sms_email_text);
                    }

                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setContentIntent(contentIntent)
                                    .setSmallIcon(icono)
                                    .setSubText(context.getText(R.string.subtitle_notify_want_sms_text))
                                    .setContentTitle(stringNotificacion)
                                    .setContentText(fromHtml("<font color='#000000'>" + context.getText(R.string.text_notify_want_sms_text) + "</font>"))
                                    .setVibrate(new long[] {100, 250, 100, 500})
                                    .setAutoCancel(true);
                    // Id 1 is also used by the sent notification, so each post replaces the one
                    // shown before.
                    mManager.notify(1, mBuilder.build());

                    //Llamamos dialog para elegir si desea enviar sms o no
                    pref = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    // commit() writes synchronously, so these flags are stored before the alarm is
                    // cancelled below.
                    editor.putBoolean("Dialog", true);
                    editor.putBoolean("isRunning", true);
                    editor.putBoolean("notificacion", false);
                    editor.commit();

                    // A second commit sets isRunning back to false, so its final stored value is
                    // false, while Dialog stays true.
                    pref = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor_pref = pref.edit();
                    editor_pref.putBoolean("isRunning", false);
                    editor_pref.commit();

                    Intent myIntent = new Intent(context, AlarmReceiver.class);
                    // AlarmManager.cancel removes alarms whose PendingIntent matches by
                    // Intent.filterEquals, which ignores extras, so an alarm for this receiver
                    // with request code 0 is cancelled whatever extras it carried.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
                    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    manager.cancel(pendingIntent);

                } else {
                    //notificacion=="No"

                    // AGREGAR CREDITOS AL MSG
                    if(BuildConfig.APPLICATION_ID.equals("com.belrimex.ilowbattery.lite")) {
                        // Lite builds only: the credit text is appended to the message before any
                        // SMS or email is built from it.
                        msgText = msgText + " " + context.getString(R.string.publi_lite);
                    }

                    // If both flags are false, nothing is sent, stringNotificacion keeps its
                    // current value, and the notification below is still posted.
                    if(sendSMS==true && sendEmail==false) {
                        stringNotificacion=(String) context.getText(R.string.title_notify_sms_sent);
                        sendSMS();
                    }else if(sendSMS==false && sendEmail==true){
                        stringNotificacion=(String) context.getText(R.string.title_notify_email_sent);
                        sendEmail(context);
                    }else if(sendSMS==true && sendEmail==true){
                        stringNotificacion=(String) context.getText(R.string.title_notify_email_sms_sent);
                        // In both mode SMS runs first, and only sendSMS advances the counter.
                        sendSMS();
                        sendEmail(context);
                    }

                    mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    int icono = R.mipmap.ic_stat_ic_notify;
                    // Unlike the notification path, this content intent names no activity.
                    Intent notificacionIntent = new Intent();
                    PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notificacionIntent, 0);
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context)
                                    .setContentIntent(contentIntent)
                                    .setSmallIcon(icono)
                                    .setSubText(context.getText(R.string.subtitle_notify_sms_sent))
                                    .setContentTitle(stringNotificacion)
                                    .setContentText(fromHtml("<font color='#000000'>"+context.getText(R.string.text_notify_sms_sent)+"</font>"))
                                    .setVibrate(new long[] {100, 250, 100, 500})
                                    .setAutoCancel(true);
                    mManager.notify(1, mBuilder.build());

                    //Si el total de SMS coincide con el total a enviar se cancela el servicio.
                    // Email-only mode counts the email list, so the total is taken from that list.
                    if (contador_envio == (sendSMS==false && sendEmail==true ? listEmail : listNumber).size()) {

                        SharedPreferences pref = context.getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Only isRunning is cleared here; Dialog and notificacion keep their
                        // stored values.
                        editor.putBoolean("isRunning", false);
                        editor.commit();

                        Intent myIntent = new Intent(context, AlarmReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
                        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        manager.cancel(pendingIntent);

                        //Si la aplicacion se encuentra abierta mandamos llamar automaticamente la pantalla para resetear el envío.
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // From API 21, getRunningTasks returns only the caller's own tasks, so on
                        // those versions this loop checks only this app's tasks.
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
                        Intent intentMain;
                        for (ActivityManager.RunningTaskInfo task : taskInfo) {
                            // MainActivity is started once for each matching task, so more than
                            // one task from this package gives more than one start.
                            if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) {
                                intentMain = new Intent(context, MainActivity.class);
                                // A receiver's context has no task of its own to start the screen in.
                                intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentMain);
                            }
                        }
                    }
                }
            }
    }



    /**
     * Splits the text once with divideMessage and sends the same parts to every non-empty number.
     * The counter rises for every entry, including empty ones, so it ends at listNumber's size. No
     * sent or delivery intents are passed, so delivery results are not reported back here.
     */
    private void sendSMS() {

        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> messageParts = smsManager.divideMessage(msgText);
        Iterator<String> idIterator = listNumber.iterator();
        while (idIterator.hasNext()) {

            String elemento = idIterator.next();
            if (!elemento.equals("")) {
                smsManager.sendMultipartTextMessage(elemento, null, messageParts, null, null);
            }

            contador_envio = contador_envio + 1;
        }
    }


    /**
     * Builds and starts one SendEmailAsyncTask for each non-empty address, using the sender
     * address, password and display name read from pref. execute() returns at once, so the
     * counting in this loop finishes before any send completes, and a failed send does not change
     * the count.
     */
    private void sendEmail(Context context){
        String linkEmail="https://app-link.example/share";
        if(BuildConfig.APPLICATION_ID.equals("com.belrimex.ilowbattery.lite")) {
            msgText = msgText + " " + context.getString(R.string.publi_lite);
            linkEmail="https://app-link.example/share";
        }

        String emailUser=pref.getString("emailUser", "");
        String passUser=pref.getString("passUser", "");
        String nameCount=pref.getString("nameCount", "");
        Iterator<String> idIteratorEmail = listEmail.iterator();
        while (idIteratorEmail.hasNext()) {
            String elemento = idIteratorEmail.next();

            if (!elemento.equals("")) {

                String[] toArr={elemento};
                SendEmailAsyncTask email=new SendEmailAsyncTask();
                email.broadcast=this;
                email.m=new Mail(emailUser,passUser);

                email.m.set_from(emailUser);
                // The body is the message, four line breaks, then a signature with the account
                // name, its address and the link.
                email.m.setBody(msgText+"\n\n\n\n\n"+context.getString(R.string.msg_sent_by)+" "+nameCount+" "+"("+emailUser+") "+context.getString(R.string.a_traves_app)+" "+linkEmail);

                email.m.set_to(toArr);
                email.m.set_subject(context.getString(R.string.ilowbattery_info_text)+" "+nameCount+" "+context.getString(R.string.info_subject_text));
                email.execute();
            }
            // Counts only in email-only mode; in both mode sendSMS has already counted each phone
            // number.
            if(sendEmail==true && sendSMS==false) {
                contador_envio = contador_envio + 1;
            }
        }
    }

    /**
     * Runs one Mail send off the main thread and returns true only if send() completes. Any
     * exception is printed and turned into false, so none reaches the caller.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
        AlarmReceiver broadcast;
        Mail m;

        public SendEmailAsyncTask() {
        }



        @Override
        protected Boolean doInBackground(Void... params) {

            try {


                m.send();

                return true;

            } catch (AuthenticationFailedException e) {
                e.printStackTrace();
                return false;
            } catch (MessagingException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

    }


    //Convierte texto HTML en Spanned segun la version de API.
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // On API 24 and up, FROM_HTML_MODE_LEGACY parses the markup the same way as the
        // one-argument form used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            // obsoleto en Api level 24(Nougat)
            return Html.fromHtml(source);
        }
    }

}
