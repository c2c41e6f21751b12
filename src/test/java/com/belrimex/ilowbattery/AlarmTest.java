/*
 * Robolectric tests of the monitoring flow. Starting from MainActivity schedules a repeating alarm
 * whose intent carries the saved settings, stopping cancels it, and a fired alarm is checked at
 * several battery levels. When the alarm fires under the threshold in the MainActivity flow, the
 * app stores a pending question and stops. Reopening MainActivity then shows a confirm dialog, and
 * the answer decides whether texts and mail go out through the SmsManager shadow and the local
 * GreenMail server. A second group calls AlarmReceiver directly with notifications off, to check
 * that only the chosen channels are used.
 */
package com.belrimex.ilowbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class AlarmTest extends AppTest {

    /**
     * Builds on AppTest.saved, so a contact and both channels are stored before Start is tapped.
     */
    private MainActivity started() {
        MainActivity main = saved();
        main.findViewById(R.id.button_start).performClick();
        return main;
    }

    /** The battery falls to 5% and the alarm that the app set fires. */
    private void alarmFiresAtLowBattery() {
        // 5% is at the saved threshold. Firing the first scheduled alarm and then idling the main
        // looper runs the receiver and any work it posted.
        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(scheduled().get(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsARepeatingAlarmWithTheSettingsAndTurnsActive() {
        MainActivity main = started();

        ScheduledAlarm alarm = scheduled().get(0);
        // The alarm repeats every 20 000 ms, that is every 20 seconds.
        assertEquals(20000, alarm.getIntervalMs());
        // The intent saved in the alarm's PendingIntent is what the receiver will get, so its
        // extras must hold the settings.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(5, fired.getIntExtra("tanto_porciento", 0));
        assertEquals(Arrays.asList("600111222"), fired.getStringArrayListExtra("lista_numeros"));
        assertEquals(Arrays.asList("ana@example.com"), fired.getStringArrayListExtra("lista_emails"));
        assertEquals(main.getString(R.string.initial_msg), fired.getStringExtra("msgText"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cuadro_state).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_stop).getVisibility());
        assertEquals(main.getString(R.string.active) + "\n" + main.getString(R.string.settings), text(dialog(), R.id.text_title_dialog5));
    }

    @Test
    public void whileChargingStartShowsTheChargingAlertInstead() {
        // A charging status must stop Start before any alarm is set.
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        MainActivity main = started();
        assertTrue(scheduled().isEmpty());
        assertEquals(main.getString(R.string.attention) + "\n" + main.getString(R.string.text_bateria_charging),
                text(dialog(), R.id.text_title_dialog2));
    }

    @Test
    public void stopCancelsTheAlarmAndReturnsToTheSavedState() {
        MainActivity main = started();
        main.findViewById(R.id.button_stop).performClick();
        assertTrue(scheduled().isEmpty());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cuadro_state2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_start).getVisibility());
        // The default here is true, so the test also fails if the isRunning key was never written.
        assertFalse(app.getSharedPreferences("MyPref", 0).getBoolean("isRunning", true));
    }

    @Test
    public void stateButtonsShowTheSettingsOfTheirStateOrAskForAChannel() {
        // launch() stores no contacts, so the button for the selected state applies. Unticking
        // both channel boxes makes the same button ask for a channel instead.
        MainActivity main = launch();
        main.findViewById(R.id.estado3).performClick();
        assertEquals(main.getString(R.string.selected) + "\n" + main.getString(R.string.settings), text(dialog(), R.id.text_title_dialog5));
        main.findViewById(R.id.checkBoxSMS).performClick();
        main.findViewById(R.id.checkBoxEmail).performClick();
        main.findViewById(R.id.estado3).performClick();
        assertEquals(main.getString(R.string.attention) + "\n" + main.getString(R.string.select_type_send), text(dialog(), R.id.text_title_dialog2));

        // A fresh saved() screen is needed for the button of the saved state.
        main = saved();
        main.findViewById(R.id.estado2).performClick();
        assertEquals(main.getString(R.string.saved) + "\n" + main.getString(R.string.settings), text(dialog(), R.id.text_title_dialog5));
    }

    @Test
    public void firedAlarmUnderTheThresholdAsksFirstAndStops() {
        MainActivity main = started();
        alarmFiresAtLowBattery();

        // In this flow the receiver asks instead of sending: it posts a question, cancels the
        // alarm, sets the Dialog flag and sends no text.
        assertEquals(main.getString(R.string.title_notify_want_sms_email_text), notificationTitle());
        assertTrue(scheduled().isEmpty());
        assertTrue(app.getSharedPreferences("MyPref", 0).getBoolean("Dialog", false));
        assertNull(lastSms());
    }

    /**
     * Runs the asking flow, then builds a new MainActivity, which is expected to show the confirm
     * dialog for the pending question.
     */
    private MainActivity reopenedAfterTheQuestion() {
        started();
        alarmFiresAtLowBattery();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void confirmingOnReopenSendsTheTextsAndMails() throws Exception {
        MainActivity main = reopenedAfterTheQuestion();
        Dialog confirm = dialog();
        assertEquals(main.getString(R.string.title_dialog_will_send_sms_email), text(confirm, R.id.text_title_dialog4));
        confirm.findViewById(R.id.buttonsi).performClick();

        assertEquals("600111222", lastSms().getDestinationAddress());
        assertEquals(main.getString(R.string.initial_msg), String.join("", lastSms().getParts()));
        // Delivery has not finished when the click returns, so the test waits up to ten seconds
        // for GreenMail to receive one message.
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        assertEquals("ana@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
        assertEquals(main.getString(R.string.title_notify_email_sms_sent), notificationTitle());
        // Answering clears the Dialog flag, so the question is not asked again.
        assertFalse(app.getSharedPreferences("MyPref", 0).getBoolean("Dialog", true));
    }

    @Test
    public void confirmedMailThatIsRefusedIsToldAsNotSent() throws Exception {
        MainActivity main = reopenedAfterTheQuestion();
        // Changing the stored password after the question is asked makes the GreenMail login fail
        // when the mail is finally sent.
        app.getSharedPreferences("MyPref", 0).edit().putString("passUser", "wrong").commit();
        dialog().findViewById(R.id.buttonsi).performClick();

        // The error toast comes later. The loop sleeps and idles the main looper until the toast
        // appears or ten seconds pass; on a timeout the assertions below fail.
        long end = System.currentTimeMillis() + 10000;
        while (!main.getString(R.string.error_sent).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(main.getString(R.string.error_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void refusingOnReopenSendsNothing() {
        reopenedAfterTheQuestion();
        dialog().findViewById(R.id.buttonno).performClick();
        assertNull(lastSms());
        assertFalse(app.getSharedPreferences("MyPref", 0).getBoolean("Dialog", true));
        assertTrue(scheduled().isEmpty());
    }

    /**
     * Each list holds one blank entry, so the sends below show that only the filled entry is used.
     */
    private Intent alarm(boolean sms, boolean email) {
        return new Intent(app, AlarmReceiver.class).putExtra("tanto_porciento", 5).putExtra("notificacion", "No")
                .putExtra("sendSMS", sms).putExtra("sendEmail", email).putExtra("msgText", "Low battery")
                .putExtra("lista_numeros", new ArrayList<>(Arrays.asList("600111222", "")))
                .putExtra("lista_emails", new ArrayList<>(Arrays.asList("", "bea@example.com")));
    }

    @Test
    public void alarmWithoutNotifyingSendsAtTheThresholdOnlyOnTheChosenChannels() throws Exception {
        SharedPreferences pref = app.getSharedPreferences("MyPref", 0);
        pref.edit().putString("emailUser", "me@gmail.com").putString("passUser", "secret").putBoolean("isRunning", true).commit();
        // The running-task list is made to hold MainActivity. In this state the test later expects
        // the receiver to start MainActivity as a new task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
        // 6% is one above the 5% threshold, so nothing is notified or sent.
        battery(6, BatteryManager.BATTERY_STATUS_DISCHARGING);
        new AlarmReceiver().onReceive(app, alarm(true, true));
        assertNull(notificationTitle());
        assertNull(lastSms());

        // At exactly 5% the threshold counts as reached. With only SMS chosen, a text goes out,
        // the SMS notification shows, isRunning is cleared and MainActivity is started as a new
        // task.
        battery(5, BatteryManager.BATTERY_STATUS_DISCHARGING);
        new AlarmReceiver().onReceive(app, alarm(true, false));
        assertEquals("600111222", lastSms().getDestinationAddress());
        assertEquals(app.getString(R.string.title_notify_sms_sent), notificationTitle());
        assertFalse(pref.getBoolean("isRunning", true));
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, reopened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // isRunning is set again and the last SMS is cleared, so the mail-only run is checked on
        // its own.
        pref.edit().putBoolean("isRunning", true).commit();
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        new AlarmReceiver().onReceive(app, alarm(false, true));
        assertNull(lastSms());
        assertTrue(smtp.waitForIncomingEmail(10000, 1));
        assertEquals("bea@example.com", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
        assertEquals(app.getString(R.string.title_notify_email_sent), notificationTitle());
        assertFalse(pref.getBoolean("isRunning", true));

        // With a single address and mail only, the run still ends and isRunning is cleared.
        pref.edit().putBoolean("isRunning", true).commit();
        new AlarmReceiver().onReceive(app, alarm(false, true).putExtra("lista_emails", new ArrayList<>(Arrays.asList("bea@example.com"))));
        assertFalse(pref.getBoolean("isRunning", true));
    }
}
