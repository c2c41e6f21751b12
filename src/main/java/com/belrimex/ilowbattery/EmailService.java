/*
 * Sends the alert message by email, one message per non-empty address in the "listEmail" extra. It
 * logs in with the account stored in MyPref and then broadcasts ACTION_FIN. The work runs on the
 * IntentService worker thread: it sleeps 20 seconds, then builds one Mail per recipient and hands
 * each to its own AsyncTask. Those tasks send in the background without being awaited. The
 * instance counter veces lets only the first intent that completes the loop send mail. Later
 * intents handled by the same instance skip straight to the broadcast.
 */
package com.belrimex.ilowbattery;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

public class EmailService extends IntentService {
    /**
     * Set to 1 once a pass gets through the send loop; it lives only as long as this service
     * instance.
     */
    private  int veces = 0;
    public static final String ACTION_FIN= "com.belrimex.ilowbattery.action.FIN_EMAIL";
    private String msgText="";
    private ArrayList listEmail;
    private Boolean sendSMS= true, sendEmail = true;
    private SharedPreferences pref;

    public EmailService() {
        super("EmailService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        listEmail = intent.getExtras().getStringArrayList("listEmail");
        msgText= intent.getExtras().getString("msgText","");
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);//para preferencias compartidas

        if (veces==0) {

            try {
                // If the sleep is interrupted, nothing is sent and veces stays 0, but the
                // broadcast below still goes out.
                Thread.sleep(20000);//hilo dormido por 20 segundos
                String linkEmail="https://link.example/app";//link publicitario

                if(BuildConfig.APPLICATION_ID.equals("com.belrimex.ilowbattery.lite")) {//si la aplicacion es lite
                    // Lite builds append the publi_lite text to every message.
                    msgText = msgText + " " + getString(R.string.publi_lite);//publicidad de versionlite
                    linkEmail="https://link.example/app";//link publicitario
                }

                String emailUser = pref.getString("emailUser", "");
                String passUser = pref.getString("passUser", "");
                String nameCount = pref.getString("nameCount", "");

                Iterator<String> idIteratorEmail = listEmail.iterator();//IteratorListEmail
                String recurso = getResources().getString(R.string.phone_of); //texto con formato desde values

                // The phone_of resource is a format string filled with the account name; the
                // result goes into each subject line.
                String stringPhoneOf = String.format(recurso, nameCount);

                while (idIteratorEmail.hasNext()) {//IteratorListEmail
                    String elemento = idIteratorEmail.next();
                    // Empty entries in the list are skipped, so no task is created for them.
                    if(!elemento.equals("")) {

                        String[] toArr = {elemento};
                        SendEmailAsyncTask email=  new SendEmailAsyncTask ();
                        email.service=this;
                        // Each recipient gets its own Mail and task, so one failed send does not
                        // stop the others.
                        email.m =  new Mail(emailUser,passUser);
                        email.m.set_from(emailUser);


                        String linkHuman =  getString(R.string.msg_sent_by) +" "+ nameCount+" ("+emailUser+") "+getString(R.string.a_traves_app)+" "+linkEmail ;
                        // The body is the alert text, blank lines, then a sender line with the
                        // account name, address and link.
                        email.m.setBody(msgText + "\n\n\n\n\n" +linkHuman);
                        email.m.set_to(toArr);
                        email.m.set_subject(getString(R.string.ilowbattery_info_text)+" "+ stringPhoneOf +" "+ getString(R.string.email_phone_available));
                        //--------------------------ASINCRONO----------------------------------

                        email.execute();
                        //--------------------------FIN ASINCRONO----------------------------------
                    }
                }

                // The sends queued above may still be running; this counts queued sends, not
                // delivered ones.
                veces++;

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Sent on every call, whether mail was sent, skipped or interrupted, and before the
        // background sends finish.
        Intent bcIntent = new Intent();
        bcIntent.setAction(EmailService.ACTION_FIN);
        sendBroadcast(bcIntent);

    }

    //--------------------------ASINCRONO----------------------------------
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Both fields are set by onHandleIntent before execute is called.
         */
        Mail m;
        EmailService service;
        public SendEmailAsyncTask () {}//constructor

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                m.send();
                return true;
            }catch (AuthenticationFailedException e) {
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
    //--------------------------FIN ASINCRONO----------------------------------
}
