/*
 * Tests of EditActivity opened from a saved MainActivity: moving the seek bar, filling the message
 * from the hint, toggling the two boxes and tapping Back. The first test follows the result back
 * into MainActivity, which shows the new message, offers Save and lists the changed values in a
 * dialog. The second reads the result intent directly to check the message rules.
 */
package com.belrimex.ilowbattery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;

public class EditActivityTest extends AppTest {

    @Test
    public void editedSettingsComeBackAndAskToBeSaved() {
        MainActivity main = saved();
        EditActivity edit = openEditor(main);

        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(10);
        assertEquals("15%", text(edit, R.id.tanto_porciento));
        // Tapping the message button starts the field with the sentence for the current
        // percentage.
        edit.findViewById(R.id.button_msg).performClick();
        EditText message = edit.findViewById(R.id.edit_msg);
        assertEquals("The battery of my phone is at 15%. ", message.getText().toString());
        message.append("Call Bea.");
        assertEquals("(-116)", text(edit, R.id.num_caracteres));
        edit.findViewById(R.id.checkBox).performClick();
        // Both boxes start from their saved values (Si and No, as the second test shows), so these
        // taps turn them into No and Yes.
        edit.findViewById(R.id.checkBox2).performClick();
        closeEditor(main, edit);
        assertEquals("The battery of my phone is at 15%. Call Bea.", text(main, R.id.mensaje));
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_save).getVisibility());
        assertEquals("'" + main.getString(R.string.click_save_changes) + "'", text(dialog(), R.id.valor_item4));
        assertEquals(" 15%", text(dialog(), R.id.valor_item1));
        assertEquals(" No.", text(dialog(), R.id.valor_item2));
        assertEquals(" Yes.", text(dialog(), R.id.valor_item3));
    }

    @Test
    public void messageRulesKeepTheStarterTextAndTheSavedMessage() {
        MainActivity main = saved();
        EditActivity edit = openEditor(main);
        Button hint = edit.findViewById(R.id.button_msg);
        EditText message = edit.findViewById(R.id.edit_msg);
        assertEquals(main.getString(R.string.initial_msg), hint.getHint().toString());

        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(2);
        assertEquals("The battery of my phone is at 7%. It may switch off soon, I will call you back as soon as I can!",
                hint.getHint().toString());
        ((SeekBar) edit.findViewById(R.id.seekbar)).setProgress(0);

        hint.performClick();
        // The new text drops the starter sentence, and the next line checks that the field still
        // holds only the starter.
        message.setText("Call me");
        assertEquals("The battery of my phone is at 5%. ", message.getText().toString());

        edit.findViewById(R.id.button_volver).performClick();
        Intent result = shadowOf(edit).getResultIntent();
        // A message that is only the starter counts as unchanged, so the saved message comes back.
        assertEquals(main.getString(R.string.initial_msg), result.getStringExtra("etxt"));
        assertEquals("5", result.getStringExtra("progress"));
        assertEquals("Si", result.getStringExtra("checkbox"));
        assertEquals("No", result.getStringExtra("checkbox2"));

        EditActivity again = openEditor(main);
        again.findViewById(R.id.button_msg).performClick();
        ((EditText) again.findViewById(R.id.edit_msg)).setText("The battery of my phone is at 5%.");
        again.findViewById(R.id.button_volver).performClick();
        assertEquals("The battery of my phone is at 5%.", shadowOf(again).getResultIntent().getStringExtra("etxt"));
    }
}
