/*
 * Shared Robolectric setup and helpers for the app's tests. Before each test it sets the battery
 * to 40% discharging, registers an isms service and installs the contacts provider. It also clears
 * the recorded sign-in, Firebase and SMS state, and starts a GreenMail SMTP server that Mail is
 * pointed at through system properties; after each test the server is stopped. The helpers drive
 * the app as a user would (launch, pick contacts, save, open and close the editor) and read back
 * dialogs, list rows, alarms, notifications and the last text.
 */
package com.belrimex.ilowbattery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.BatteryManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.android.providers.contacts.ContactsProvider;
import com.google.android.gms.auth.api.Auth;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the tests: a phone with a battery state and contacts, and the app launched on it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected ContactsProvider contacts;
    /** The SMTP server on this machine that Mail sends to; me@gmail.com logs in with "secret". */
    protected GreenMail smtp;
    /**
     * Set by openEditor; closeEditor needs it to hand the editor's result to MainActivity, so
     * openEditor must run first.
     */
    private Intent editorRequest;

    @Before
    public void phone() {
        app = RuntimeEnvironment.getApplication();
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Registers a proxy ISms under the name isms. asBinder returns a new Binder, and every
        // other call returns the default value for its return type.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder")
                        ? new Binder() : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
        contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        // These singletons are shared across tests, so their recorded state is cleared here.
        Auth.GoogleSignInApi.signedIn = null;
        FirebaseMessaging.getInstance().topics.clear();
        FirebaseAppIndex.getInstance().entries.clear();
        FirebaseUserActions.getInstance().started.clear();
        FirebaseUserActions.getInstance().ended.clear();
        // Port 0 lets the server choose a free port, which is read back below for the port
        // property.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // The account matches what saved() stores, so logins pass unless a test changes the
        // password.
        smtp.setUser("me@gmail.com", "me@gmail.com", "secret");
        System.setProperty("ilowbattery.smtp.host", "127.0.0.1");
        System.setProperty("ilowbattery.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        // Mail reads these properties on each send, so it connects to this server over plain SMTP
        // instead of Gmail over SSL.
        System.setProperty("ilowbattery.smtp.ssl", "false");
    }

    @After
    public void stopSmtpServer() {
        smtp.stop();
    }

    protected void battery(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        // Sent sticky so that code reading the battery state later still gets this level and
        // status; a later call replaces them.
        app.sendStickyBroadcast(battery);
    }

    /** Launches the app as a returning user (first-run pages already swiped away). */
    protected MainActivity launch() {
        app.getSharedPreferences("MyPref", 0).edit().putBoolean("viewPager1.7.", false).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Saves Ana (a number and an address) with both channels, the mail account set up on an earlier run. */
    protected MainActivity saved() {
        app.getSharedPreferences("MyPref", 0).edit().putString("emailUser", "me@gmail.com")
                .putString("passUser", "secret").putString("nameCount", "Me").commit();
        MainActivity main = launch();
        // Picking fills the list, and Save then stores the contact and the settings.
        pick(main, contacts.addContact("Ana", "600111222", "ana@example.com"));
        main.findViewById(R.id.button_save).performClick();
        return main;
    }

    /** Taps "add" and picks the contact in the contact picker. */
    protected void pick(MainActivity main, Uri contact) {
        main.findViewById(R.id.button_select).performClick();
        // The result must be delivered for the same intent that was started, so the request is
        // taken from the queue first.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
    }

    /** Taps Edit and opens the editor that MainActivity asks for. */
    protected EditActivity openEditor(MainActivity main) {
        main.findViewById(R.id.button_edit).performClick();
        editorRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditActivity.class, editorRequest).setup().get();
    }

    /** Taps Back in the editor and hands its result to MainActivity. */
    protected void closeEditor(MainActivity main, EditActivity editor) {
        editor.findViewById(R.id.button_volver).performClick();
        shadowOf(main).receiveResult(editorRequest, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected List<ScheduledAlarm> scheduled() {
        // An empty list means no alarm was set, or the last one was cancelled.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    protected String notificationTitle() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Returns null when nothing was posted; otherwise the title of the first notification in
        // the shadow's list.
        return all.isEmpty() ? null : all.get(0).extras.getString(Notification.EXTRA_TITLE);
    }

    protected static ShadowSmsManager.TextMultipartParams lastSms() {
        // Null until a multipart text has been sent since the last clear.
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Rows are read through the adapter, so the blank row that follows the entries is included.
     */
    protected static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.listView_name);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }
}
