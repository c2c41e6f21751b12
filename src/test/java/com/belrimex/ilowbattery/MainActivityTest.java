/*
 * Robolectric tests of MainActivity's screen. They cover the battery readout and start-up calls,
 * the first-run pages and privacy dialog, and picking contacts from the contacts provider. They
 * also cover asking for a missing number or address, removing unsaved rows, the channel boxes that
 * decide which fields a row shows, the web link that opens the screen, and reloading saved
 * contacts. Contacts are added to the provider that AppTest installs and picked through its
 * helper, and each list is read back as text rows.
 */
package com.belrimex.ilowbattery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ImageView;

import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends AppTest {

    @Test
    public void mainScreenShowsBatteryMessageAndContactArea() {
        // Built without launch(), so the first-run state applies.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        assertEquals("40%", text(main, R.id.battery_level));
        ImageView battery = main.findViewById(R.id.bateria);
        // The 40% battery level that AppTest sets must select this drawable.
        assertEquals(R.drawable.bateria_ocho, shadowOf(battery.getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.initial_msg), text(main, R.id.mensaje));
        // The add button counts down from 20 free places; one pick makes it 19.
        assertEquals("Add contacts (20)", text(main, R.id.button_select));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.SEND_SMS));
        assertEquals(Arrays.asList("full", "Version1.7."), new ArrayList<>(FirebaseMessaging.getInstance().topics));
        assertEquals(1, FirebaseUserActions.getInstance().started.size());
        // Stopping the activity ends the user action that was started on creation.
        controller.stop();
        assertEquals(1, FirebaseUserActions.getInstance().ended.size());
    }

    @Test
    public void firstRunPagesSwipeAwayForGoodAndOpenThePrivacyPolicy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());

        // The rightward drag is ignored. Only the leftward one hides the pager: 300 to 60 moves
        // 240 px in 60 ms, over the distance and speed the swipe listener needs.
        swipe(pager, 60, 300);
        assertEquals(View.VISIBLE, pager.getVisibility());
        swipe(pager, 300, 60);
        assertEquals(View.GONE, pager.getVisibility());
        Dialog policy = dialog();
        assertEquals(main.getString(R.string.privaty_policy), text(policy, R.id.text_title_dialog6));
        Button accept = policy.findViewById(R.id.btnAceppt);
        // The accept button stays hidden until the conditions box is ticked.
        assertEquals(View.INVISIBLE, accept.getVisibility());
        policy.findViewById(R.id.checkBoxCondiciones).performClick();
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        assertFalse(policy.isShowing());

        // The swipe is remembered, so a new launch installs no pager adapter.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(((ViewPager) again.findViewById(R.id.viewpager)).getAdapter());
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up events over 60 ms with only 5 px of vertical drift, so the gesture
        // reads as horizontal.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 202, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 205, 0));
    }

    @Test
    public void pickedContactIsReadFromTheContactsProviderAndCountsDown() {
        MainActivity main = launch();
        pick(main, contacts.addContact("Ana", "600111222", "ana@example.com"));
        // Each row joins name, number and address with " - ", and a blank row follows the entries.
        assertEquals(Arrays.asList("Ana - 600111222 - ana@example.com", ""), rows(main));
        assertEquals("Add contacts (19)", text(main, R.id.button_select));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_save).getVisibility());
    }

    @Test
    public void contactAlreadyInTheListGivesAToast() {
        MainActivity main = launch();
        Uri ana = contacts.addContact("Ana", "600111222", "ana@example.com");
        pick(main, ana);
        // Picking the same contact again is refused with a toast, and the list keeps one row plus
        // the blank.
        pick(main, ana);
        assertEquals(main.getString(R.string.select_contact_alredy_included), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(main).size());
    }

    @Test
    public void missingNumberAndEmailAreAskedForWithTheirFormatChecked() {
        MainActivity main = launch();
        // A contact with neither number nor address brings up two dialogs in turn, the number
        // dialog first.
        pick(main, contacts.addContact("Bea", null, null));

        Dialog number = dialog();
        assertEquals(main.getString(R.string.empty_number), text(number, R.id.text_title_dialog4));
        // A number that is too short shows the format error and keeps the dialog open. A number
        // with a plus and spaces is accepted.
        answer(number, R.id.valorEdit, "12");
        assertEquals(View.VISIBLE, number.findViewById(R.id.error_format).getVisibility());
        answer(number, R.id.valorEdit, "+34 600 111 222");
        assertFalse(number.isShowing());

        Dialog email = dialog();
        assertEquals(main.getString(R.string.empty_email), text(email, R.id.text_title_dialog4));
        // An address with no dot after the @ is rejected the same way.
        answer(email, R.id.valorEdit2, "bea@example");
        assertEquals(View.VISIBLE, email.findViewById(R.id.error_format).getVisibility());
        answer(email, R.id.valorEdit2, "bea@example.com");
        assertFalse(email.isShowing());

        assertEquals(Arrays.asList("Bea - +34 600 111 222 - bea@example.com", ""), rows(main));
    }

    private static void answer(Dialog dialog, int field, String text) {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.buttonsi).performClick();
    }

    @Test
    public void tappingAnUnsavedContactRemovesIt() {
        MainActivity main = launch();
        pick(main, contacts.addContact("Ana", "600111222", "ana@example.com"));
        pick(main, contacts.addContact("Bea", "600333444", "bea@example.com"));
        // New picks go to the top of the list, and each one takes a place from the counter.
        assertEquals(Arrays.asList("Bea - 600333444 - bea@example.com", "Ana - 600111222 - ana@example.com", ""), rows(main));
        assertEquals("Add contacts (18)", text(main, R.id.button_select));

        ListView list = main.findViewById(R.id.listView_name);
        // Tapping position 0 removes the top unsaved row and gives its place back to the counter.
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("Ana - 600111222 - ana@example.com", ""), rows(main));
        assertEquals("Add contacts (19)", text(main, R.id.button_select));

        pick(main, contacts.addContact("Cloe", null, "cloe@example.com"));
        // Declining the number dialog leaves this contact with an address only.
        dialog().findViewById(R.id.buttonno).performClick();
        main.findViewById(R.id.checkBoxEmail).performClick();
        // With mail off, rows show only numbers and the contact without a number is left out;
        // turning mail back on shows that contact with its address.
        assertEquals(Arrays.asList("Ana - 600111222", ""), rows(main));
        list.performItemClick(null, 0, 0);
        main.findViewById(R.id.checkBoxEmail).performClick();
        assertEquals(Arrays.asList("Cloe - cloe@example.com", ""), rows(main));
    }

    @Test
    public void channelBoxesAndIconsSwitchTheChannelsAndRedrawTheList() {
        MainActivity main = launch();
        pick(main, contacts.addContact("Ana", "600111222", "ana@example.com"));
        main.findViewById(R.id.checkBoxSMS).performClick();
        assertEquals(Arrays.asList("Ana - ana@example.com", ""), rows(main));
        // The icons toggle the same channels as the boxes: after these taps SMS is on again and
        // mail is off.
        main.findViewById(R.id.imgSMS).performClick();
        main.findViewById(R.id.imgEmail).performClick();
        assertFalse(((CheckBox) main.findViewById(R.id.checkBoxEmail)).isChecked());
        assertEquals(Arrays.asList("Ana - 600111222", ""), rows(main));
    }

    @Test
    public void linkToTheSiteOpensTheMainScreen() {
        // The site link must resolve to MainActivity and open it as a normal launch.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.battery-alert.example/privacy_policy.php"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals("40%", text(main, R.id.battery_level));
    }

    @Test
    public void savedContactsAndSettingsAreLoadedOnTheNextStart() {
        saved();
        MainActivity main = launch();
        // Saved rows come back with the same format, and the saved counter shows one.
        assertEquals(Arrays.asList("Ana - 600111222 - ana@example.com", ""), rows(main));
        assertEquals("Saved contacts (1)", text(main, R.id.button_select_save));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cuadro_state2).getVisibility());
        assertEquals(main.getString(R.string.initial_msg), text(main, R.id.mensaje));
        ((ListView) main.findViewById(R.id.listView_name)).performItemClick(null, 0, 0);
        assertEquals(2, rows(main).size());
    }
}
