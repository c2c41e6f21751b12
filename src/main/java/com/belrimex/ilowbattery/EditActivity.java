/*
 * Edits a low-battery alert: the message text, the battery percentage that triggers it (5% and
 * up), and two yes/no flags, one for notifying and one stored as msgEncendido. onCreate sets
 * defaults, finds the views and wires the listeners, then calls consulta_settings. That method
 * loads the row from the settingslowbatery table over those defaults and redraws the seek bar,
 * hint and checkboxes. The listeners share the fields msg_text, miprogress, notificacion and
 * msgEncendido. The back button packs them as strings into the result Intent and finishes the
 * screen. In the lite build, three extra buttons open a full-version dialog, and the back button
 * forces 5% and the stock message.
 */
package com.belrimex.ilowbattery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class EditActivity extends AppCompatActivity {
    private static final String TAG = EditActivity.class.getSimpleName();
    private EditText editMsg;
    private CheckBox checkBox, checkBox2;
    /**
     * msg_text is what is returned as "etxt". btnMsg_text is the hint text, which the seek bar
     * listener splits on dots. notificacion and msgEncendido hold "Si" or "No".
     */
    private String msg_text, notificacion, btnMsg_text,msgEncendido;
    private TextView Tanto_porCiento_Text,num_caracteres;
    private Button Btn_Msg,Btn_Volver,Btn_FullVersion1,Btn_FullVersion2,Btn_FullVersion3;
    /**
     * The threshold as shown to the user, already offset by 5 from the seek bar position: bar 10
     * gives 15.
     */
    private int miprogress;
    private SeekBar seekBar;
    private ImageView imageBateria;
    /**
     * Scratch array written by both the back-button click and the seek bar listener; each use
     * overwrites it before reading.
     */
    private String[] subString;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // These defaults apply only when the settings table has no row; consulta_settings, run at
        // the end of onCreate, overwrites them otherwise. The flags are the strings "Si" and "No",
        // not booleans.
        miprogress = 5;//porcentaje de mensaje
        notificacion = "Si";//checkbox
        msgEncendido = "No"; //checkbox2
        // Starting hint, built from the two resource parts around the percentage;
        // consulta_settings replaces it if a settings row exists.
        btnMsg_text=getText(R.string.intial_msg_part1)+" "+miprogress+getText(R.string.intial_msg_part2);

        Btn_Volver=(Button)findViewById(R.id.button_volver);//btn para volver con el mensaje editado
        Btn_Msg=(Button)findViewById(R.id.button_msg);// Btn mensaje inicial desde xml
        //init items FULL VERSION
        Btn_FullVersion1=(Button)findViewById(R.id.fullVersion1);
        Btn_FullVersion2=(Button)findViewById(R.id.fullVersion2);
        Btn_FullVersion3=(Button)findViewById(R.id.fullVersion3);

        // Lite and full builds are told apart by application id; the back-button click repeats
        // this same check.
        if(BuildConfig.APPLICATION_ID.equals("com.belrimex.ilowbattery.lite")) {//si la aplicacion es la lite

            Btn_FullVersion1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog();
                }
            });
            Btn_FullVersion2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog();
                }
            });
            Btn_FullVersion3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDialog();
                }
            });
        }else {
            // INVISIBLE hides the buttons but keeps their layout space, so the rest of the screen
            // does not shift between builds.
            Btn_FullVersion1.setVisibility(View.INVISIBLE);
            Btn_FullVersion2.setVisibility(View.INVISIBLE);
            Btn_FullVersion3.setVisibility(View.INVISIBLE);
        }

        checkBox =(CheckBox) findViewById(R.id.checkBox);
        checkBox2 =(CheckBox) findViewById(R.id.checkBox2);
        num_caracteres =(TextView) findViewById(R.id.num_caracteres);
        editMsg=(EditText) findViewById(R.id.edit_msg);//editext para escribir mensaje
        // The field stays hidden until Btn_Msg is clicked, which swaps the two views.
        editMsg.setVisibility(View.INVISIBLE);
        // This starter text uses intial_msg_edit_part2 and ends in a space; onProgressChanged and
        // onTextChanged rebuild the same string and must stay in step with it.
        editMsg.setText(getText(R.string.intial_msg_part1) + " " + miprogress +getText(R.string.intial_msg_edit_part2)+" ");//msg inical editext

        Btn_Volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dot is escaped because split takes a regex and a bare "." matches any
                // character. A second piece of exactly one character is read as "nothing typed
                // after the starter text", so the button hint is sent instead. Otherwise, or when
                // there is no second piece (no dot, or nothing but dots after the first), msg_text
                // keeps the value last set by afterTextChanged or the Btn_Msg click.
                subString = editMsg.getText().toString().split("\\.");
                // For example "Low. " splits into "Low" and " ", and that one-character piece
                // sends the hint; "Low. Call me" gives " Call me", so msg_text is kept.
                if(subString.length>1 && subString[1].length()==1){//si escribe solo el punto del mensaje inicial
                    msg_text=Btn_Msg.getHint().toString();
                }
                // In lite, the user's edits are thrown away: the percentage goes back to 5, the
                // message becomes the intial_msg_part2 form and msgEncendido becomes "No".
                // notificacion still passes through as chosen.
                if(BuildConfig.APPLICATION_ID.equals("com.belrimex.ilowbattery.lite")) {
                    miprogress=5;
                    msg_text=getText(R.string.intial_msg_part1)+" "+miprogress+getText(R.string.intial_msg_part2);
                    msgEncendido ="No";
                }
                Intent info = new Intent();
                info.putExtra("etxt", msg_text);
                // The percentage travels as a string, not an int, so the receiver has to parse it.
                info.putExtra("progress",  Integer.toString(miprogress));
                info.putExtra("checkbox",  notificacion);
                info.putExtra("checkbox2",  msgEncendido);
                // setResult must come before finish, or the caller would not receive these extras.
                setResult(RESULT_OK, info);
                finish();
            }
        });

        Btn_Msg.setHint(btnMsg_text);//mensaje inicial desplegado en el btn
        Btn_Msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swapping the views also changes how onTextChanged shows the counter, since it
                // checks whether Btn_Msg is visible. Copying the current text into msg_text gives
                // the back button a value even if nothing is typed.
                Btn_Msg.setVisibility(View.INVISIBLE);
                editMsg.setVisibility(View.VISIBLE);
                msg_text=editMsg.getText().toString();
            }
        });

        Tanto_porCiento_Text=(TextView) findViewById(R.id.tanto_porciento);
        Tanto_porCiento_Text.setText(miprogress+"%");
        seekBar = (SeekBar) findViewById(R.id.seekbar);//crea seekbar
        // The bar is zero-based and the shown percentage is progress + 5, so bar 0 means 5%. The
        // same +5 offset is used in onProgressChanged and consulta_settings and must stay equal in
        // all three places.
        seekBar.setProgress(miprogress-5);
        imageBateria= (ImageView) findViewById(R.id.bateria_slider);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Leaves the cursor after the text that the progress change just reset.
                editMsg.setSelection(editMsg.getText().length());//pone el cursor al final del texto
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

                // progress is zero-based, so this shows 5% to 105% for bars 0 to 100.
                Tanto_porCiento_Text.setText((progress+5) + "%");
                // The hint is rebuilt from btnMsg_text, which this listener never changes, so each
                // move starts again from the stored text rather than the last hint shown.
                subString=btnMsg_text.split("\\.");//obtengo subcadenas de boton despues de cortarla con "."
                // This is the value the back button sends as "progress".
                miprogress=progress+5;
                String btnMsg_texto="";
                btnMsg_texto+=getText(R.string.intial_msg_part1)+" "+miprogress+getText(R.string.intial_msg_edit_part2);
                // Piece 0, the old starter with the old percentage, is skipped and replaced by the
                // new starter. A dot goes back only after the second-to-last piece. Example: "A
                // 5%. B. C" splits into "A 5%", " B", " C"; i=1 is length-2, so this gives new
                // starter + " B." + " C".
                for(int i=1;i<subString.length;i++){
                    if(i==(subString.length)-2){
                        btnMsg_texto+=subString[i]+".";
                    }else{
                        btnMsg_texto+=subString[i];
                    }
                }
                Btn_Msg.setHint(btnMsg_texto);
                // Resetting the field drops anything typed. Because setText fires the TextWatcher,
                // afterTextChanged copies the reset text into msg_text.
                editMsg.setText(getText(R.string.intial_msg_part1) + " " + miprogress + getText(R.string.intial_msg_edit_part2) + " ");//msg inical editext
                // Passes the shown percentage, not the raw bar value, so the lowest bar position
                // picks the 5% image.
                imageBateria(progress + 5);


            } });

        editMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only on gaining focus, so the cursor starts after the starter text.
                if (hasFocus)
                editMsg.setSelection(editMsg.getText().length());
            }
        });

        editMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = editMsg.getText().length();
                    // The counter shows the characters left out of 160: a 40-character text shows
                    // "(-120)".
                    length=160 - length;
                    num_caracteres.setText("(-" + length + ")");
                    if (Btn_Msg.getVisibility() == View.VISIBLE){
                        num_caracteres.setVisibility(View.INVISIBLE);
                    }else{
                        num_caracteres.setVisibility(View.VISIBLE);
                    }
                // Zero left means the text is exactly 160 characters.
                if (length == 0) {
                        Toast toastSaved = Toast.makeText(EditActivity.this, getText(R.string.max_caracters), Toast.LENGTH_SHORT);
                        toastSaved.show();
                    }
                    // More than 130 or 133 left means fewer than 30 (Spanish) or 27 characters
                    // remain. The field is then refilled with the starter, so deleting into it
                    // restores it. This setText re-enters the watcher with the refilled text.
                    if (Locale.getDefault().getLanguage().equals("es")){// Si el idioma del dispositivo es Español
                        if (length > 130 ) {
                            editMsg.setText(getText(R.string.intial_msg_part1)+" "+miprogress+getText(R.string.intial_msg_edit_part2)+" ");//msg inical editext
                            editMsg.setSelection(editMsg.getText().length());//cursor al final
                        }
                    }else{
                        if (length > 133 ) {
                            editMsg.setText(getText(R.string.intial_msg_part1)+" "+miprogress+getText(R.string.intial_msg_edit_part2)+" ");//msg inical editext
                            editMsg.setSelection(editMsg.getText().length());//cursor al final
                        }
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the programmatic resets above, so msg_text
                // always mirrors the field.
                msg_text=editMsg.getText().toString();
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click has already toggled the box, so isChecked gives the new state.
                if (checkBox.isChecked()) {
                    checkBox.setText(R.string.send_notify_text);
                    checkBox.setTextColor(getResources().getColor(R.color.azul));
                    notificacion="Si";
                } else {
                    checkBox.setText(R.string.not_send_notify_text);
                    checkBox.setTextColor(getResources().getColor(R.color.rojo));
                    notificacion="No";
                }

            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {//SMS encendido
            @Override
            public void onClick(View v) {
                // Only this flag is stored here, committed synchronously.
                pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                if (checkBox2.isChecked()) {
                    checkBox2.setText(R.string.send_sms_phone_on_text);
                    checkBox2.setTextColor(getResources().getColor(R.color.azul));
                    editor.putString("msgEncendido", "Si");
                    msgEncendido="Si";
                } else {
                    checkBox2.setText(R.string.not_send_sms_phone_on_text);
                    checkBox2.setTextColor(getResources().getColor(R.color.rojo));
                    editor.putString("msgEncendido", "No");
                    msgEncendido="No";
                }
                editor.commit();

            }
        });

        consulta_settings();// consulta bd ajustes

    }

    /**
     * Opens the "contactslowbatery" database at version 1 and reads every row of
     * settingslowbatery. Columns 0 to 3 are the percentage, the hint text, the notify flag and
     * msgEncendido. With several rows, the loop leaves the last row's values. With none, the
     * onCreate defaults stay.
     */
    public void consulta_settings() {//consulta bd settingslowbatery
        ContactSQLiteOpenHelper admin = new ContactSQLiteOpenHelper(this, "contactslowbatery", null, 1);
        SQLiteDatabase bd = admin.getWritableDatabase();
        //Abrimos la base de datos en modo escritura
        String consulta = "select * from settingslowbatery";
        Cursor c = bd.rawQuery(consulta, null);
        if (c.moveToFirst()) {
            // Recorremos el cursor hasta que no haya más registros
            do {
                miprogress = c.getInt(0);
                btnMsg_text = c.getString(1);
                notificacion = c.getString(2);
                msgEncendido = c.getString(3);

            } while (c.moveToNext());
            seekBar = (SeekBar) findViewById(R.id.seekbar);//crea seekbar
            // The listener is already attached here, so a stored value other than 5 fires
            // onProgressChanged. That resets the edit field to the stored percentage and rebuilds
            // the hint, and the next line then overwrites the hint with the stored text.
            seekBar.setProgress(miprogress - 5);
        }
        Btn_Msg.setHint(btnMsg_text);
        Tanto_porCiento_Text.setText(miprogress + "%");
        //checkbox
        switch (notificacion) {
            case "Si":
                checkBox.setChecked(true);
                checkBox.setText(R.string.send_notify_text);
                checkBox.setTextColor(getResources().getColor(R.color.azul));
                break;
            case "No":
                checkBox.setChecked(false);
                checkBox.setText(R.string.not_send_notify_text);
                checkBox.setTextColor(getResources().getColor(R.color.rojo));
                break;
            default:
                checkBox.setChecked(true);
                checkBox.setText(R.string.send_notify_text);
                checkBox.setTextColor(getResources().getColor(R.color.azul));
                break;
        }
        //checkbox2
        pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        switch (msgEncendido) {
            case "Si":
                checkBox2.setChecked(true);
                checkBox2.setText(R.string.send_sms_phone_on_text);
                checkBox2.setTextColor(getResources().getColor(R.color.azul));
                editor.putString("msgEncendido", "Si");
                break;
            case "No":
                checkBox2.setChecked(false);
                checkBox2.setText(R.string.not_send_sms_phone_on_text);
                checkBox2.setTextColor(getResources().getColor(R.color.rojo));
                editor.putString("msgEncendido", "No");
                break;
            default:
                checkBox2.setChecked(false);
                checkBox2.setText(R.string.not_send_sms_phone_on_text);
                checkBox2.setTextColor(getResources().getColor(R.color.rojo));
                editor.putString("msgEncendido", "No");
                break;
        }
        editor.commit();

        // The cursor and database are closed only after every field has been read and applied.
        c.close();
        bd.close();
    }

    //////FULL VERSION//////
    public void openDialog(){
        ViewDialog alert = new ViewDialog();
        alert.showDialog(EditActivity.this, getString(R.string.full_version_title), getString(R.string.full_version_description),"",getString(R.string.full_version_item1),"",getString(R.string.full_version_item2),"",getString(R.string.full_version_item3),"",getString(R.string.full_version_item4),0,0,null);

    }

    /**
     * Maps a percentage to a battery drawable: 0 gives cero, 1–5 uno, 6–10 dos, 11–15 tres, and 16
     * or more (and any negative value, through default) cuatro. Callers pass progress+5, so the
     * slider never shows cero. Each case looks up the view again before setting the image.
     */
    public void imageBateria(int veces){
        switch (veces) {
            case 0:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cero);
                break;
            case 1:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 2:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 3:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 4:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 5:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 6:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 7:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 8:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 9:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 10:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 11:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 12:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 13:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_tres);

                break;
            case 14:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_tres);

                break;
            case 15:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_tres);

                break;
            case 16:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);

                break;
            case 17:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);

                break;
            case 18:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);

                break;
            case 19:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);

                break;
            case 20:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);

                break;
            default:
                imageBateria= (ImageView) findViewById(R.id.bateria_slider);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);
                break;
        }

    }

}
