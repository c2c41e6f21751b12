/*
 * Waits 20 seconds, then sends the received text as a multipart SMS to every non-empty number in
 * the list. It always broadcasts ACTION_FIN afterwards, so MsgEncendidoReceiver can stop it.
 */
package com.belrimex.ilowbattery;

import android.app.IntentService;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.ArrayList;

public class SmsService extends IntentService {

    final public static String ACTION_FIN = "com.belrimex.ilowbattery.action.FIN";
    private ArrayList listNumber;
    /**
     * Set to 1 only after the send loop completes, so later intents handled by the same instance
     * skip sending but still broadcast the finish action.
     */
    private int veces = 0;
    private String msgText = "";


    public SmsService() {
        super("SmsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        listNumber = intent.getExtras().getStringArrayList("listNumber");
        msgText = intent.getExtras().getString("msgText", "");

        if (veces == 0) {
            try {
                // Espera antes de enviar los mensajes
                Thread.sleep(20000);

                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text longer than one SMS so each recipient gets the full
                // text as one multipart message.
                ArrayList<String> messageParts = smsManager.divideMessage(msgText);

                for (String elemento : (ArrayList<String>) listNumber) {
                    if (!elemento.equals("")) {
                        smsManager.sendMultipartTextMessage(elemento, null, messageParts, null, null);
                    }
                }
                veces++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Intent fIntent = new Intent();
        fIntent.setAction(ACTION_FIN);
        sendBroadcast(fIntent);
    }
}
