/*
 * Robolectric tests of the save flow. Saving a picked contact writes it and the settings to the
 * app's SQLite database. A dialog then asks for a mail account, which is checked by sending a test
 * mail to the test SMTP server before it is stored in MyPref, and Google sign-in follows. The
 * tests also cover a slow test mail, a refused login, a malformed address and deleting everything.
 * saveOneContact must run first, because account acts on the dialog that the save leaves open.
 */
package com.belrimex.ilowbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.Auth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SaveTest extends AppTest {
    /**
     * Launches the app, picks one contact with a mobile number and an e-mail address from the
     * contacts stub, and saves it; the tests then take the account dialog with dialog().
     */
    private MainActivity saveOneContact() {
        MainActivity main = launch();
        pick(main, contacts.addContact("Ana", "600111222", "ana@example.com"));
        main.findViewById(R.id.button_save).performClick();
        return main;
    }

    /**
     * Fills valorEdit with the address and valorEdit2 with the password, then clicks buttonsi to
     * submit the account.
     */
    private static void account(Dialog dialog, String address, String password) {
        ((EditText) dialog.findViewById(R.id.valorEdit)).setText(address);
        ((EditText) dialog.findViewById(R.id.valorEdit2)).setText(password);
        dialog.findViewById(R.id.buttonsi).performClick();
    }

    @Test
    public void saveStoresContactsAndSettingsThenSetsUpTheMailAccount() throws Exception {
        MainActivity main = saveOneContact();

        // Opens the database through the app's own helper, with the same name and version 1, so
        // the read sees what the save wrote; column 1 holds the name and column 2 the number.
        SQLiteDatabase db = new ContactSQLiteOpenHelper(app, "contactslowbatery", null, 1).getReadableDatabase();
        Cursor contact = db.rawQuery("select * from contactslowbatery", null);
        assertTrue(contact.moveToFirst());
        assertEquals("Ana", contact.getString(1));
        assertEquals("600111222", contact.getString(2));
        Cursor settings = db.rawQuery("select * from settingslowbatery", null);
        assertTrue(settings.moveToFirst());
        assertEquals(5, settings.getInt(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cuadro_state2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_start).getVisibility());

        account(dialog(), "me@gmail.com", "secret");
        // One test mail reaches the server for the account check, and after it the address and
        // password are found in MyPref.
        assertEquals(1, smtp.getReceivedMessages().length);
        assertEquals(main.getString(R.string.subject_email_prueba), smtp.getReceivedMessages()[0].getSubject());
        SharedPreferences pref = app.getSharedPreferences("MyPref", 0);
        assertEquals("me@gmail.com", pref.getString("emailUser", ""));
        assertEquals("secret", pref.getString("passUser", ""));

        // The save then starts Google sign-in for a result. Answering with a display name makes
        // the Auth stub return a successful account, whose name lands in nameCount.
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(Auth.SignInApi.EXTRA_DISPLAY_NAME, "Me Myself"));
        assertEquals("Me Myself", pref.getString("nameCount", ""));
        assertEquals(main.getString(R.string.saved) + "\n" + main.getString(R.string.settings),
                text(dialog(), R.id.text_title_dialog5));
    }

    @Test
    public void testMailSlowerThanThreeSecondsStillSavesTheAccount() {
        MainActivity main = saveOneContact();
        // Every AsyncTask now runs on a new thread after 3.5 s, so the test mail outlasts a
        // three-second wait; the password must still be saved and the data_saved toast shown.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                Thread.sleep(3500);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            task.run();
        }).start());
        account(dialog(), "me@gmail.com", "secret");
        assertEquals("secret", app.getSharedPreferences("MyPref", 0).getString("passUser", ""));
        assertEquals(main.getString(R.string.data_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedLoginShowsTheAuthenticationErrorAndAsksAgain() {
        MainActivity main = saveOneContact();
        account(dialog(), "me@gmail.com", "wrong");

        Dialog alert = dialog();
        assertEquals(main.getString(R.string.attention) + "\n" + main.getString(R.string.wrong_autetication),
                text(alert, R.id.text_title_dialog2));
        // Two dialogs are showing: the error alert, and the account dialog, which stays open to
        // ask again.
        assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()).count());
        // A refused login leaves emailUser unset, so nothing of the account is stored.
        assertEquals("", app.getSharedPreferences("MyPref", 0).getString("emailUser", ""));
    }

    @Test
    public void malformedAddressShowsTheFormatError() {
        saveOneContact();
        Dialog gmail = dialog();
        // me@gmail has no domain ending, so the format check fails before any mail is sent: the
        // dialog stays open, error_format is shown and the server receives nothing.
        account(gmail, "me@gmail", "secret");
        assertTrue(gmail.isShowing());
        assertEquals(View.VISIBLE, gmail.findViewById(R.id.error_format).getVisibility());
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    public void deleteEverythingClearsTheDatabaseAndAccountSignsOutAndReopens() {
        MainActivity main = saveOneContact();
        account(dialog(), "me@gmail.com", "secret");
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(Auth.SignInApi.EXTRA_DISPLAY_NAME, "Me Myself"));
        assertEquals("Me Myself", Auth.GoogleSignInApi.signedIn.getDisplayName());

        // button_delete asks for confirmation. Clicking buttonsi removes the database file,
        // empties the three account keys, signs out of the Auth stub and starts MainActivity
        // again.
        main.findViewById(R.id.button_delete).performClick();
        dialog().findViewById(R.id.buttonsi).performClick();

        assertFalse(app.getDatabasePath("contactslowbatery").exists());
        SharedPreferences pref = app.getSharedPreferences("MyPref", 0);
        // Each key defaults to x, so the joined string is empty only when all three keys exist and
        // are empty.
        assertEquals("", pref.getString("emailUser", "x") + pref.getString("passUser", "x") + pref.getString("nameCount", "x"));
        assertNull(Auth.GoogleSignInApi.signedIn);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
