/*
 * Robolectric tests that drive the app through system broadcasts (charger plugged and pulled, boot
 * completed, the services' finish actions) and through the app-indexing service. They then check
 * the alarms, the opened screens, the started and stopped services, and the mail and SMS that were
 * sent. Each test sends its broadcast and idles the main looper so the receivers' work is done
 * before the asserts.
 */
package com.belrimex.ilowbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.google.firebase.appindexing.FirebaseAppIndex;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneEventsTest extends AppTest {

    /**
     * sendBroadcast only queues the receivers, so idling the main looper runs them now; without
     * it, the asserts that follow would see nothing yet.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity start that the app made, checks that it targets MainActivity, and
     * builds the activity from that same Intent so its setup sees the extras the receiver put in.
     * If nothing was started, getComponent fails on a null Intent.
     */
    private MainActivity opened() {
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, open).setup().get();
    }

    @Test
    public void chargerStopsTheAlarmAndRestartsItWhenPulledIfChosen() {
        // The alarm count goes from 1 after the start button, to 0 once the charger is connected,
        // and back to 1 after the charger is pulled, because buttonsi was clicked in the charging
        // dialog.
        MainActivity main = saved();
        main.findViewById(R.id.button_start).performClick();
        assertEquals(1, scheduled().size());

        // The battery state is set before each broadcast so that the receiver reads the matching
        // charging or discharging status.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertEquals(0, scheduled().size());
        MainActivity charging = opened();
        assertEquals(charging.getString(R.string.attention) + "\n" + charging.getString(R.string.ilowbattery_off),
                text(dialog(), R.id.text_title_dialog4));
        dialog().findViewById(R.id.buttonsi).performClick();

        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        opened();
        assertEquals(1, scheduled().size());
        // isRunning true in MyPref shows that the restarted alarm is also recorded as running.
        assertTrue(app.getSharedPreferences("MyPref", 0).getBoolean("isRunning", false));
    }

    @Test
    public void switchedOnPhoneTellsTheSavedContactsThatItIsAvailable() throws Exception {
        MainActivity main = saved();
        EditActivity editor = openEditor(main);
        editor.findViewById(R.id.checkBox2).performClick();
        closeEditor(main, editor);
        main.findViewById(R.id.button_save).performClick();
        main.findViewById(R.id.button_start).performClick();

        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(app.getString(R.string.title_notify_email_sms_sent), notificationTitle());
        // Robolectric only records startService calls, so both services are taken in start order
        // (SMS first) and run by hand.
        Intent sms = shadowOf(app).getNextStartedService();
        Intent email = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(SmsService.class, sms).create().startCommand(0, 1);
        Robolectric.buildIntentService(EmailService.class, email).create().startCommand(0, 2);

        // Waits up to 40 s for one message at the test mail server, since the mail may arrive
        // after startCommand returns.
        assertTrue(smtp.waitForIncomingEmail(40000, 1));
        assertEquals("ana@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
        assertTrue(smtp.getReceivedMessages()[0].getSubject().contains(app.getString(R.string.email_phone_available)));
        // The SMS is polled every 100 ms for up to 10 s; lastSms() stays null until it is sent.
        long end = System.currentTimeMillis() + 10000;
        while (lastSms() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("600111222", lastSms().getDestinationAddress());
        assertEquals(app.getString(R.string.msg_avaible), String.join("", lastSms().getParts()));
    }

    @Test
    public void finishedServicesAreStoppedEachOnItsOwnAndNotStartedAgain() {
        // With msgEncendido set, each finish broadcast must stop only its own service and start
        // none.
        app.getSharedPreferences("MyPref", 0).edit().putString("msgEncendido", "Si").commit();
        broadcast(SmsService.ACTION_FIN);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(SmsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A second stopped service here would mean that the SMS finish also stopped EmailService.
        assertNull(shadowOf(app).getNextStoppedService());

        broadcast(EmailService.ACTION_FIN);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(EmailService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void appIndexingServicePutsTheThirteenPagesInTheIndex() {
        Intent update = new Intent("com.google.firebase.appindexing.UPDATE_INDEX");
        // onHandleIntent is called directly on the built service, so the indexing runs on the test
        // thread. The stub index keys entries by URL, so 13 means 13 distinct pages.
        Robolectric.buildIntentService(AppIndexingService.class, update).create().get().onHandleIntent(update);
        assertEquals(13, FirebaseAppIndex.getInstance().entries.size());
        assertEquals("Privacy policy", FirebaseAppIndex.getInstance().entries.get("https://www.battery-alert.example/privacy_policy.php").text);
    }
}
