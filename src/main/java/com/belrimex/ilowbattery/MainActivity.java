package com.belrimex.ilowbattery;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate registers this
 * activity as the listener for Google API client connection failures.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Content URI of the contact returned by the picker; retrieveContactId and retrieveContactName
     * query it, so it must be set before they run.
     */
    private Uri uriContact;
    /**
     * Alarm PendingIntent for AlarmReceiver with request code 0; onCreate builds one without
     * extras and startAlarm replaces it with one carrying the settings.
     */
    private PendingIntent pendingIntent;
    private AlarmManager manager;
    /**
     * estado_alert picks the status label in openAlert: 3 selecting, 4 saved, 5 running, and any
     * other value reads as selecting. num_contactos counts free contact slots, starting at 20 in
     * the full build and 5 otherwise. rdo_prueba receives the test email result: 1 sent, 0
     * authentication failure, -1 any other failure.
     */
    private int estado_alert = 0,num_contactos,rdo_prueba;
    /**
     * Working fields for the contact being added: the retrieve methods fill contactID,
     * contactName, contactNumber and contactEmail, and Add_Contact reads them. msgText is the
     * alert message in use and msgTextEdit the one returned by EditActivity.
     */
    private String contactName = null, contactNumber= null, contactEmail= null, contactID, msgText,msgTextEdit = "";
    private TextView batteryLevel, literalText, MsgText, sendText;
    private Button Btn_Select, Btn_Guardar, Btn_Borrar, Btn_Editar, Btn_Start, Btn_Stop, Btn_Select_Save;
    private Button Btn_Select_Neutro, Btn_Estado1, Btn_Estado2, Btn_Estado3;
    /**
     * CuadroState, CuadroState2 and CuadroState3 are the running, saved and selecting panels,
     * shown and hidden as the screen state changes.
     */
    private LinearLayout Cuadro, CuadroState, CuadroState2, CuadroState3;
    private FrameLayout Frame;
    private PercentRelativeLayout MainLayout;
    private ListView list;
    /**
     * Request code for the contact picker; it equals RequestPermissionCode, but permission results
     * and activity results arrive through different callbacks.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * Set by retrieveContactId: true when the last picked contact was already in idContacts, false
     * otherwise; the list click handler reads it.
     */
    boolean select_contact;
    /**
     * letDelete allows removing a contact by tapping its row; consulta_lista sets it false once a
     * saved list is loaded and the edit flow sets it true again. pruebaEmail marks the next
     * SendEmailAsyncTask as the test email, and saveMailingType records that the channel choice
     * was saved.
     */
    private boolean privacyPolicy, openDialog, letDelete, isRunning, sendSMS, sendEmail, saveMailingType, pruebaEmail;
    /**
     * level is the last battery level from the receiver; tanto_porciento is the alert threshold in
     * percent, 5 by default, and tanto_porciento_edit the value returned by EditActivity.
     */
    private Integer level, tanto_porciento, tanto_porciento_edit;
    private ImageView imageBateria, imgSMS, imgEmail;
    private CheckBox checkBoxSMS, checkBoxEmail, checkBoxSMSPager, checkBoxEmailPager;
    /**
     * envioNotificacion and msgEncendido hold "Si" or "No" strings compared with equals("Si");
     * emailUser, passUser and nameCount describe the sender mailbox and the account display name
     * read from preferences.
     */
    private String stringDialog = null, envioNotificacion, envioNotificacionEdit, msgEncendido, msgEncendidoEdit,emailUser = null,passUser = null, nameCount = null;
    private ArrayAdapter<String> adaptador;
    private SharedPreferences sharedpreferences;
    private Animation animation;
    private NotificationManager mManager;
    private GoogleSignInResult result;
    /**
     * One-shot flags read from preferences in onCreate; each one is written back as false when
     * acted on, so its action happens once.
     */
    private boolean openDialogVersion, openWebView, dialogCharging, starAlarmDischarging;
    private ViewPager viewPager;
    /**
     * Set by the battery receiver to a charging or discharging tag; it stays empty until a status
     * arrives, and startAlarm refuses to start only while it holds the charging tag.
     */
    private String statusBattery = "";
    /**
     * idContacts, listName, listNumber and listEmail are parallel: entry i of each belongs to the
     * same contact, so every add, remove and reverse has to touch all four together.
     */
    private ArrayList<String> idContacts = new ArrayList<String>();
    /**
     * Rows shown while selecting, in the forms "name - number", "name - email" or "name - number -
     * email", followed by a blank row that marks the end of the list.
     */
    private ArrayList<String> listContacts = new ArrayList<String>();
    /**
     * Rows built from the database by consulta_lista, in the same text forms and also closed by a
     * blank row.
     */
    private ArrayList<String> listSql = new ArrayList<String>();
    private ArrayList<String> listName = new ArrayList<String>();
    private ArrayList<String> listNumber = new ArrayList<String>();
    private ArrayList<String> listEmail = new ArrayList<String>();
    /**
     * Input fields of the shared dialog layouts; each dialog hides the field it does not use.
     */
    private EditText valorEdit,valorEdit2;
    /**
     * RC_SIGN_IN identifies the Google Sign-In result in onActivityResult.
     */
    private static final int RequestPermissionCode=1, RC_SIGN_IN = 1001;
    private GoogleApiClient apiClient = null;
    /**
     * Handle to the test email task; openDialogUser blocks on its get() before reading rdo_prueba.
     */
    private AsyncTask<Void, Void, Boolean> emailPrueba;

    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED and unregistered in onDestroy; it keeps
     * statusBattery, level, the battery icon and the level text current.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
                // Registering a null receiver for the sticky battery action returns the last
                // battery intent without subscribing, and the charging status is read from it.
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                Intent  batteryStatus = context.registerReceiver(null, ifilter);
                // Only charging and discharging change statusBattery; full, not-charging or
                // unknown statuses leave the previous tag in place.
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusBattery = "BATTERY_STATUS_CHARGING";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusBattery = "BATTERY_STATUS_DISCHARGING";
                        break;
                }

                // The level comes from the delivered intent and defaults to 0 when the extra is
                // missing, which ImageBattery shows with its default drawable bateria_veinte.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                ImageBattery(level);
                batteryLevel.setText(String.valueOf(level) + "%");
            }
        };

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.N)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        // Permission requests are asynchronous, so the rest of onCreate runs before the user
        // answers.
        checkAndRequestPermissions();

        // The build's application id selects the messaging topic: the full package subscribes to
        // "full", any other id to "lite"; the same test sets the contact limit and several texts
        // further down.
        if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
            FirebaseMessaging.getInstance().subscribeToTopic("full");
        }else {
            FirebaseMessaging.getInstance().subscribeToTopic("lite");
        }
        // Every build also subscribes to the version topic, besides its edition topic.
        FirebaseMessaging.getInstance().subscribeToTopic("Version1.7.");

        batteryLevel = (TextView)findViewById(R.id.battery_level);
        // Battery changes are sticky, so registering delivers the current state right away;
        // batteryLevel is looked up first because onReceive writes into it.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
            // Free contact slots: 20 in the full build, 5 otherwise; Add_Contact counts down from
            // here and removing a row counts back up.
            num_contactos=20;
        }else {
            num_contactos=5;
        }
        // Defaults that stay in use until consulta_lista loads saved settings from the database
        // later in onCreate.
        msgText = (String) getText(R.string.initial_msg);
        envioNotificacion = "Si";
        msgEncendido = "No";
        sendSMS = true;
        sendEmail = true;
        tanto_porciento = 5;
        letDelete = true;
        Btn_Guardar=(Button)findViewById(R.id.button_save);
        Btn_Select=(Button)findViewById(R.id.button_select);
        Btn_Select_Save=(Button)findViewById(R.id.button_select_save);
        Btn_Select_Neutro=(Button)findViewById(R.id.button_select_neutro);
        Btn_Borrar=(Button)findViewById(R.id.button_delete);
        Btn_Editar=(Button)findViewById(R.id.button_edit);
        Btn_Start=(Button)findViewById(R.id.button_start);
        Btn_Stop=(Button)findViewById(R.id.button_stop);
        Btn_Estado3 =(Button)findViewById(R.id.estado3);
        Btn_Estado2 =(Button)findViewById(R.id.estado2);
        Btn_Estado1 =(Button)findViewById(R.id.estado);
        imgSMS = (ImageView)findViewById(R.id.imgSMS);
        imgEmail = (ImageView)findViewById(R.id.imgEmail);
        checkBoxEmail = (CheckBox)findViewById(R.id.checkBoxEmail);
        checkBoxSMS = (CheckBox)findViewById(R.id.checkBoxSMS);
        MainLayout=(PercentRelativeLayout)findViewById(R.id.randomViewInMainLayout);
        Frame=(FrameLayout)findViewById(R.id.frame);
        Cuadro=(LinearLayout)findViewById(R.id.cuadro);
        CuadroState=(LinearLayout)findViewById(R.id.cuadro_state);
        CuadroState2=(LinearLayout)findViewById(R.id.cuadro_state2);
        CuadroState3=(LinearLayout)findViewById(R.id.cuadro_state3);
        literalText=(TextView)findViewById(R.id.literal);
        sendText=(TextView)findViewById(R.id.sendText);
        // Rotation animation loaded once and started on Btn_Estado1 whenever the running state is
        // shown.
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);

        if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
            // Example: with the default threshold 5 the label reads part1, a space, 5, then part2;
            // the lite text reuses the second half of the full-build string.
            literalText.setText(getText(R.string.select_up_to_20_contacts_part1) + " " + tanto_porciento + getText(R.string.select_up_to_20_contacts_part2));
        }else {
            literalText.setText(getText(R.string.select_up_to_5_contacts_part1) + " " + tanto_porciento + getText(R.string.select_up_to_20_contacts_part2));
        }

        MsgText=(TextView)findViewById(R.id.mensaje);
        MsgText.setText(msgText);

        // Opens EditActivity with request code 2; its message, threshold and two checkbox values
        // come back through onActivityResult.
        Btn_Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ir = new Intent(MainActivity.this, EditActivity.class);
                startActivityForResult(ir,2);
            }
        });

        // Saves the parallel lists as they stand, together with the current settings.
        Btn_Guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Guardar_lista(idContacts,listName,
                        listNumber,listEmail);
            }
        });

        // Delete confirmation dialog, the only alert that is handed apiClient.
        Btn_Borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlert(6);
            }
        });

        // Starts the alarm, or only warns when the phone is charging.
        Btn_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(Btn_Start);
            }
        });

        Btn_Stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAlarm();
            }
        });

        // All three state panels open the same summary dialog, whose label follows estado_alert.
        Btn_Estado3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlert(7);
            }
        });

        Btn_Estado2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlert(7);
            }
        });

        Btn_Estado1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlert(7);
            }
        });

        Btn_Start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAlarm(Btn_Start);
            }
        });

        Btn_Stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAlarm();
            }
        });

        // Re-reads both checkbox states into sendSMS and sendEmail and redraws the selection list:
        // 0 numbers only, 1 emails only, 2 both. When both boxes end unchecked nothing is redrawn.
        // Example: email already checked and SMS newly checked gives setListView(2).
        checkBoxSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxEmail.isChecked()){
                    sendEmail=true;
                }else{
                    sendEmail=false;
                }
                if(checkBoxSMS.isChecked()){
                    sendSMS=true;
                    if(sendEmail==false){
                        setListView(0);
                    }else{
                        setListView(2);
                    }
                }else{
                    sendSMS=false;
                    if(sendEmail==true){
                        setListView(1);
                    }
                }
            }
        });

        // Mirror of the SMS checkbox handler with the roles swapped; unchecking email while SMS
        // stays checked gives setListView(0).
        checkBoxEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxSMS.isChecked()){
                    sendSMS=true;
                }else{
                    sendSMS=false;
                }
                if(checkBoxEmail.isChecked()){
                    sendEmail=true;
                    if(sendSMS==false){
                        setListView(1);
                    }else{
                        setListView(2);
                    }
                }else{
                    sendEmail=false;
                    if(sendSMS==true){
                        setListView(0);
                    }
                }
            }
        });

        // Tapping the SMS icon toggles the checkbox itself, then makes the same list choice as the
        // checkbox handler.
        imgSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxEmail.isChecked()){
                    sendEmail=true;
                }else{
                    sendEmail=false;
                }
                if(checkBoxSMS.isChecked()){
                    checkBoxSMS.setChecked(false);
                    sendSMS=false;
                    if(sendEmail==true){
                        setListView(1);
                    }
                }else{
                    checkBoxSMS.setChecked(true);
                    sendSMS=true;
                    if(sendEmail==false){
                        setListView(0);
                    }else{
                        setListView(2);
                    }
                }
            }
        });

        // Email icon counterpart of the SMS icon handler: it toggles the email checkbox and
        // redraws the list the same way.
        imgEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxSMS.isChecked()){
                    sendSMS=true;
                }else{
                    sendSMS=false;
                }
                if(checkBoxEmail.isChecked()){
                    checkBoxEmail.setChecked(false);
                    sendEmail=false;
                    if(sendSMS==true){
                        setListView(0);
                    }
                }else{
                    checkBoxEmail.setChecked(true);
                    sendEmail=true;
                    if(sendSMS==false){
                        setListView(1);
                    }else{
                        setListView(2);
                    }
                }
            }
        });

        list=(ListView)findViewById(R.id.listView_name);
        // The screen starts on listSql with SqlListAdapter; setListView, Add_Contact and the edit
        // flow later attach a ContactListAdapter over listContacts instead.
        adaptador = new SqlListAdapter(this, listSql);
        list.setAdapter(adaptador);

        // Tapping a row removes that contact while deletion is allowed and gives its slot back to
        // the counter.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                // After a duplicate pick all five lists are reversed together, which keeps their
                // entries aligned with each other.
                if(select_contact==true) {
                    Collections.reverse(listContacts);
                    Collections.reverse(idContacts);
                    Collections.reverse(listName);
                    Collections.reverse(listNumber);
                    Collections.reverse(listEmail);
                }
                // The tapped row must be a listed contact, deletion must be on, and the trailing
                // blank row is excluded.
                if (listContacts.contains(list.getItemAtPosition(i)) && letDelete!=false && list.getItemAtPosition(i)!="") {
                    // The shown list may leave out contacts or run in another order, so the
                    // tapped row is looked up in the contact lists by its text.
                    Object tapped = list.getItemAtPosition(i);
                    // When no contact matches the text, the display index i is used for the
                    // parallel lists as well.
                    int j = i;
                    for (int k = 0; k < listName.size(); k++) {
                        String row = listName.get(k) + " - ";
                        if (tapped.equals(row + listNumber.get(k) + " - " + listEmail.get(k))
                                || tapped.equals(row + listNumber.get(k)) || tapped.equals(row + listEmail.get(k))) {
                            j = k;
                            break;
                        }
                    }
                    // The parallel lists drop entry j and the display list drops row i, so both
                    // keep describing the same remaining contacts.
                    idContacts.remove(j);
                    listContacts.remove(i);
                    listName.remove(j);
                    listNumber.remove(j);
                    listEmail.remove(j);
                    adaptador.notifyDataSetChanged();
                    // Removal frees a slot: the counter rises by one while below 20 and the add
                    // button comes back. Example: a lite build with 5 contacts has 0 slots, and
                    // removing one leaves 1.
                    if(num_contactos>=0 && num_contactos<20){
                        num_contactos=num_contactos+1;
                        Btn_Select.setText((String)getText(R.string.add_contacts)+num_contactos+getText(R.string.add_contacts_close));
                        Btn_Select.setVisibility(View.VISIBLE);
                        Btn_Select_Neutro.setVisibility(View.INVISIBLE);
                    }
                    // With any free slot the add button replaces the list-full button.
                    if(num_contactos>0) {
                        Btn_Select.setVisibility(View.VISIBLE);
                        Btn_Select_Save.setVisibility(View.INVISIBLE);
                    }
                }
                // When only the blank row is left and it is tapped, the display list and the ids
                // are emptied and the save button hidden, as there is nothing to save.
                if(listContacts.size()==1 && list.getItemAtPosition(i)==""){
                    listContacts.clear();
                    idContacts.clear();
                    Btn_Guardar.setVisibility(View.INVISIBLE);
                }
            }
        });

		// PendingIntent without extras and request code 0; cancelAlarm builds an equal one, which
		// is what lets it cancel an alarm started earlier.
		Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

        // All persistent flags of this screen live in the private "MyPref" file.
        sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // When the stored "Dialog" flag is true the send confirmation opens; both of its buttons
        // write the flag back to false.
        openDialog = sharedpreferences.getBoolean("Dialog", false);
        if (openDialog) {
            openDialog();
        }
        // The intro pager shows until the user swipes left once; the swipe stores false under the
        // version-tagged key and then shows the privacy policy, which is also shown only once.
        openDialogVersion = sharedpreferences.getBoolean("viewPager1.7.", true);
        if(openDialogVersion){
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(new CustomPagerAdapter(this));
            ViewCompat.setTranslationZ(viewPager, android.R.attr.tintMode);
            viewPager.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
                public void onSwipeLeft() {
                    viewPager.setVisibility(View.GONE);
                    sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putBoolean("viewPager1.7.", false);
                    editor.commit();
                    privacyPolicy = sharedpreferences.getBoolean("privacyPolicy1.7.", true);
                    if (privacyPolicy) {
                        openAlert(4);
                        sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor2 = sharedpreferences.edit();
                        editor2.putBoolean("privacyPolicy1.7.", false);
                        editor2.commit();
                    }
                }

            });
        }

        // Reloads the saved contacts and settings; this sets state 3 or 4, which the running check
        // below may override with 5.
        consulta_lista();

        // Restores the running look after a restart, since only the preference survives: send
        // icons turn green and disabled, the checkboxes are hidden and the state becomes 5.
        isRunning = sharedpreferences.getBoolean("isRunning", false);
        if (isRunning) {
            Btn_Stop.setVisibility(View.VISIBLE);
            CuadroState.setVisibility(View.VISIBLE);
            CuadroState2.setVisibility(View.INVISIBLE);
            CuadroState3.setVisibility(View.INVISIBLE);
            Btn_Borrar.setVisibility(View.INVISIBLE);
            Btn_Guardar.setVisibility(View.INVISIBLE);
            Btn_Editar.setVisibility(View.INVISIBLE);
            estado_alert = 5;
            MainLayout.setBackgroundResource(R.color.verde_suave);
            Frame.setBackgroundResource(R.drawable.borde_literal_activo);
            Cuadro.setBackgroundResource(R.drawable.borde_literal_activo);
            MsgText.setBackgroundResource(R.drawable.borde_msg_activo);
            list.setBackgroundResource(R.color.verde_suave);
            Btn_Select_Save.setBackgroundResource(R.drawable.borde_msg_activo);
            sendText.setTextColor(getResources().getColor(R.color.verde));
            // An unchecked channel has its icon removed, so only the active channels appear.
            if(checkBoxSMS.isChecked()){
                imgSMS.setImageResource(R.drawable.ic_sms_green);
                imgSMS.setEnabled(false);
            }else{
                imgSMS.setVisibility(View.GONE);
            }
            if(checkBoxEmail.isChecked()){
                imgEmail.setImageResource(R.drawable.ic_email_green);
                imgEmail.setEnabled(false);
            }else{
                imgEmail.setVisibility(View.GONE);
            }
            checkBoxSMS.setVisibility(View.GONE);
            checkBoxEmail.setVisibility(View.GONE);
            Btn_Estado1.startAnimation(animation);
        }

        // One-shot flag: alert 11 is shown and the flag cleared so it does not show again.
        dialogCharging = sharedpreferences.getBoolean("dialogCharging", false);
        if (dialogCharging) {
            openAlert(11);
            sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor8 = sharedpreferences.edit();
            editor8.putBoolean("dialogCharging", false);
            editor8.commit();
        }

        // One-shot restart of the alarm; the flag is cleared before startAlarm so it cannot fire
        // twice, and startAlarm still refuses while the phone is charging.
        starAlarmDischarging = sharedpreferences.getBoolean("starAlarmDischarging", false);
        if (starAlarmDischarging) {
            sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6 = sharedpreferences.edit();
            editor6.putBoolean("starAlarmDischarging", false);
            editor6.commit();
            startAlarm(Btn_Start);
        }

        // The launch intent goes through the same path as intents delivered later.
        Intent appLinkIntent = getIntent();
        onNewIntent(appLinkIntent);

        // Google Sign-In that requests the email; enableAutoManage ties the client's connection to
        // this activity's lifecycle.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();


    // The full build does nothing here; other builds open a web page once, clearing "openWebView"
    // before launching so it is not repeated, with a different address when the device language is
    // Spanish.
    if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {

    }else {
        openWebView = sharedpreferences.getBoolean("openWebView", true);
        if (openWebView) {
            sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor7 = sharedpreferences.edit();
            editor7.putBoolean("openWebView", false);
            editor7.commit();
            Intent browserIntent;
            if(Locale.getDefault().getLanguage().equals("es")){
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/freecodes.php?i=es"));
            }else {
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/freecodes.php"));
            }
            startActivity(browserIntent);
        }
    }

}
    private void setListView(int typeView){
        // A fresh list object replaces the old one, so any other field still holding the old list
        // keeps the previous rows.
        listContacts = new ArrayList<String>();
        switch (typeView) {
            case 0:
                for (int i = 0; i < listNumber.size(); i++) {
                    if (listNumber.get(i).equals("") != true) {
                        listContacts.add(listName.get(i).toString() + " - " + listNumber.get(i).toString());
                    }
                }
                break;
            case 1:
                for (int i = 0; i < listEmail.size(); i++) {
                    if (listEmail.get(i).equals("") != true) {
                        listContacts.add(listName.get(i).toString() + " - " + listEmail.get(i).toString());
                    }
                }
                break;
            case 2:
                for (int i = 0; i < listName.size(); i++) {
                    String number = listNumber.get(i).toString();
                    String email = listEmail.get(i).toString();
                    // The three exclusive conditions pick one form per contact; a contact with
                    // neither number nor email produces no row.
                    if (number.equals("") != true && email.equals("") != true) {
                        listContacts.add(listName.get(i).toString() + " - " + number + " - " + email);
                    }
                    if (number.equals("") != true && email.equals("") == true) {
                        listContacts.add(listName.get(i).toString() + " - " + number);
                    }
                    if (number.equals("") == true && email.equals("") != true) {
                        listContacts.add(listName.get(i).toString() + " - " + email);
                    }
                }
                break;
            default:
                for (int i = 0; i < listName.size(); i++) {
                    String number = listNumber.get(i).toString();
                    String email = listEmail.get(i).toString();
                    if (number.equals("") != true && email.equals("") != true) {
                        listContacts.add(listName.get(i).toString() + " - " + number + " - " + email);
                    }
                    if (number.equals("") != true && email.equals("") == true) {
                        listContacts.add(listName.get(i).toString() + " - " + number);
                    }
                    if (number.equals("") == true && email.equals("") != true) {
                        listContacts.add(listName.get(i).toString() + " - " + email);
                    }
                }
                break;
        }
        // Blank row closing the list; the click handler and Add_Contact treat it as a marker, not
        // as a contact.
        listContacts.add("");
        list = (ListView) findViewById(R.id.listView_name);
        adaptador = new ContactListAdapter(this, listContacts);
        list.setAdapter(adaptador);
    }

    /**
     * Called from onCreate with the launch intent and by the system for later intents; it passes
     * each one on to handleIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String appLinkAction = intent.getAction();
        Uri appLinkData = intent.getData();
        if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null){
            String lastPathSegment = appLinkData.getLastPathSegment();
            Uri.parse("content://com.belrimex.ilowbattery/").buildUpon().appendPath(lastPathSegment).build();
        }
    }


    /**
     * Send confirmation dialog that cannot be dismissed by back or an outside touch and names the
     * channels stored in preferences. Yes sends right away and posts a notification; No cancels
     * the alarm.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);

        dialog.setCancelable(false);

        dialog.setContentView(R.layout.custom_dialog_delete);

        // The channels are read from preferences with false defaults, not taken from the current
        // fields.
        sendSMS = sharedpreferences.getBoolean("sendSMS", false);
        sendEmail = sharedpreferences.getBoolean("sendEmail", false);

        // Exactly one true flag picks its single-channel title; both true, or both false, pick the
        // combined title.
        if(sendSMS && sendEmail==false) {
            stringDialog = (String)getText(R.string.title_dialog_will_send_sms);
        }else{
            if(sendSMS==false && sendEmail) {
                stringDialog = (String)getText(R.string.title_dialog_will_send_email);
            }else{
                stringDialog = (String)getText(R.string.title_dialog_will_send_sms_email);
            }
        }
        TextView text = (TextView) dialog.findViewById(R.id.text_title_dialog4);
        text.setText(stringDialog);

        TextView text2 = (TextView) dialog.findViewById(R.id.text_answer_dialog4);
        text2.setText(getString(R.string.continue_question));

        ImageView image = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);
        // The dialog layout is shared with the contact input dialogs, so both input fields are
        // hidden here.
        image.setBackgroundResource(R.mipmap.ic_will_send_sms);

        valorEdit = (EditText) dialog.findViewById(R.id.valorEdit);
        valorEdit.setVisibility(View.GONE);

        valorEdit2 = (EditText) dialog.findViewById(R.id.valorEdit2);
        valorEdit2.setVisibility(View.GONE);

        Button btnSi = (Button) dialog.findViewById(R.id.buttonsi);
        btnSi.setText(getString(R.string.yes_text));
        btnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before sending so the dialog will not reopen on the next
                // start.
                dialog.dismiss();
                sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedpreferences.edit();
                editor2.putBoolean("Dialog", false);
                editor2.commit();

                // Same choice as the title: one true flag sends on that channel only; otherwise
                // both SMS and email are sent.
                if(sendSMS && sendEmail==false) {
                    sendMsg(0);
                }else{
                    if(sendSMS==false && sendEmail) {
                        sendMsg(1);
                    }else{
                        sendMsg(0);
                        sendMsg(1);
                    }
                }

                mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                int icono = R.mipmap.ic_stat_ic_notify;

                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
                if(sendSMS && sendEmail==false) {
                    stringDialog = (String)getText(R.string.title_notify_sms_sent);
                }else{
                    if(sendSMS==false && sendEmail) {
                        stringDialog = (String)getText(R.string.title_notify_email_sent);
                    }else{
                        stringDialog = (String)getText(R.string.title_notify_email_sms_sent);
                    }
                }

                // The content text is wrapped in a black font tag and converted with fromHtml so
                // it shows as styled text.
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(MainActivity.this)
                                .setContentIntent(contentIntent)
                                .setSmallIcon(icono)
                                .setSubText(getText(R.string.subtitle_notify_sms_sent))
                                .setContentTitle(stringDialog)
                                .setContentText(fromHtml("<font color='#000000'>"+getText(R.string.text_notify_sms_sent)+"</font>"))
                                .setVibrate(new long[]{100, 250, 100, 500})
                                .setAutoCancel(true);

                // Notification id 1, so a later notification from here replaces this one instead
                // of stacking.
                mManager.notify(1, mBuilder.build());
            }
        });

        Button btnNo = (Button) dialog.findViewById(R.id.buttonno);
        btnNo.setText(getString(R.string.no_text));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No clears the flag, stores msgEncendido as "No" and cancels the alarm before
                // closing.
                sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sharedpreferences.edit();
                editor3.putBoolean("Dialog", false);
                editor3.putString("msgEncendido", "No");
                editor3.commit();
                cancelAlarm();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Builds the shared texts, then shows a ViewDialog whose content depends on type_alert; the
     * trailing numbers and the API client go straight to ViewDialog. For example 0 uses the
     * charging text, 6 the delete question and 8 the choose-a-send-type text.
     */
    public void openAlert(int type_alert) {
        String stringMsgEncendido = "";
        // The stored "Si"/"No" values are shown as the localized yes and no texts.
        if (msgEncendido.equals("Si")) {
            stringMsgEncendido = (String) getText(R.string.yes_text);
        } else {
            stringMsgEncendido = (String) getText(R.string.no_text);
        }
        String stringEnvioNotificacion = "";
        if (envioNotificacion.equals("Si")) {
            stringEnvioNotificacion = (String) getText(R.string.yes_text);
        } else {
            stringEnvioNotificacion = (String) getText(R.string.no_text);
        }
        String Titulo_text = (String) getText(R.string.settings);

        String estado_text = "";
        // State label: 3 and any unknown state read as selected, 4 as saved, 5 as active.
        switch (estado_alert) {
            case 3:
                estado_text = (String) getText(R.string.selected);
                break;
            case 4:
                estado_text = (String) getText(R.string.saved);
                break;
            case 5:
                estado_text = (String) getText(R.string.active);
                break;
            default:
                estado_text = (String) getText(R.string.selected);
                break;
        }

        // Spanish puts the state below the settings title, other languages above it; in English
        // state 5 gives the active text, a newline, then the settings text.
        String language = Locale.getDefault().getLanguage();
        if (language.equals("es")) {
            Titulo_text = Titulo_text + "\n" + estado_text;
        } else {
            Titulo_text = estado_text + "\n" + Titulo_text;
        }
        ViewDialog alert = new ViewDialog();

        switch (type_alert) {
            case 0:
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getText(R.string.text_bateria_charging), "", "", "", "", "", "", "", "", "",1,0,null);
                break;
            case 1:
                // Cases 1 and 2 differ only in the final hint: save the changes, or select at
                // least one contact.
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getText(R.string.edit_has_changed), (String) getText(R.string.percentage_send_sms), " " + tanto_porciento + "%", (String) getText(R.string.send_notify_before_sms), " " + stringEnvioNotificacion + ".", (String) getText(R.string.send_sms_phone_on), " " + stringMsgEncendido + ".","" + sendSMS, "" + sendEmail, "'" + getText(R.string.click_save_changes) + "'",3,1,null);
                break;
            case 2:
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getText(R.string.edit_has_changed), (String) getText(R.string.percentage_send_sms), " " + tanto_porciento + "%", (String) getText(R.string.send_notify_before_sms), " " + stringEnvioNotificacion + ".", (String) getText(R.string.send_sms_phone_on), " " + stringMsgEncendido + ".","" + sendSMS, "" + sendEmail, "'" + getText(R.string.select_least_one_contact) + "'",3,1,null);
                break;
            case 3:
                alert.showDialog(MainActivity.this, Titulo_text, (String) getText(R.string.percentage_send_sms), " " + tanto_porciento + "%.", (String) getText(R.string.send_notify_before_sms), " " + stringEnvioNotificacion + ".", (String) getText(R.string.send_sms_phone_on), " " + stringMsgEncendido + ".", "", "", "",4,1,null);
                break;
            case 4:
                alert.showDialog(MainActivity.this, getString(R.string.privaty_policy), getString(R.string.privaty_policy1)+"\n\n\n"+getString(R.string.privaty_policy2)+"\n\n"+getString(R.string.privaty_policy3)+"\n\n\n"+getString(R.string.privaty_policy4)+"\n\n"+getString(R.string.privaty_policy5)+"\n"+getString(R.string.privaty_policy6)+"\n\n\n"+getString(R.string.privaty_policy7)+"\n\n"+getString(R.string.privaty_policy8)+"\n\n\n"+getString(R.string.privaty_policy9)+"\n\n"+getString(R.string.privaty_policy10)+"\n\n\n"+getString(R.string.privaty_policy11)+"\n\n"+getString(R.string.privaty_policy12), getString(R.string.privaty_policy13), getString(R.string.i_read_accept_privacy_policy), "", "", "", "", "", "",6,0,null);
                break;
            case 5:
                alert.showDialog(MainActivity.this, getString(R.string.full_version_title), getString(R.string.full_version_description), "", getString(R.string.full_version_item1), "", getString(R.string.full_version_item2), "", getString(R.string.full_version_item3), "", getString(R.string.full_version_item4),0,0,null);
                break;
            case 6:
                alert.showDialog(MainActivity.this, getString(R.string.attention)+"\n"+(getString(R.string.title_delete_bbdd)), getString(R.string.continue_question), getString(R.string.yes_text), getString(R.string.no_text), "", "", "", "", "","",2,0,apiClient);
                break;
            case 7:
                // From the selecting state with no channel chosen, the summary is replaced by the
                // choose-a-send-type notice.
                if(estado_alert==3 && sendSMS==false && sendEmail==false){
                    openAlert(8);
                }else {
                    // estado_alert is also passed as the dialog type, so the dialog's look follows
                    // the screen state.
                    alert.showDialog(MainActivity.this, Titulo_text, (String) getText(R.string.percentage_send_sms), " " + tanto_porciento + "%.", (String) getText(R.string.send_notify_before_sms), " " + stringEnvioNotificacion + ".", (String) getText(R.string.send_sms_phone_on), " " + stringMsgEncendido + ".", "" + sendSMS, "" + sendEmail, "",estado_alert,0,null);
                }
                break;
            case 8:
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getText(R.string.select_type_send), "", "", "", "", "", "", "", "","",1,0,null);
                break;
            case 9:
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getString(R.string.wrong_autetication), "", "", "", "", "", "", "", "","",1,0,null);
                break;
            case 10:
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getString(R.string.error_sent), "", "", "", "", "", "", "", "","",1,0,null);
                break;
            case 11:
                alert.showDialog(MainActivity.this, getText(R.string.attention)+"\n"+getString(R.string.ilowbattery_off), getString(R.string.ask_connect_charger), "", "", "", "", "", "", "","",7,0,null);
                break;
        }
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24, so newer devices use the flag version in
     * legacy mode and older ones the single-argument form; the annotation silences the deprecation
     * warning.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }
    /**
     * Sends over one channel: 0 SMS to every non-empty number, 1 one email per non-empty address,
     * 2 a test email to the sender's own address. Callers choose 0 or 1 from sendSMS and
     * sendEmail.
     */
    public void sendMsg(int sendtype){
        switch (sendtype) {
            case 0:
                SmsManager smsManager = SmsManager.getDefault();
                if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {

                }else {
                    // Lite builds append the promotional text to the msgText field itself rather
                    // than to a copy.
                    msgText = msgText + " " + getString(R.string.publi_lite);
                }
                // divideMessage splits the text into SMS-sized parts so a long message goes out as
                // one multipart message per recipient.
                ArrayList<String> divide_msg = smsManager.divideMessage(msgText);
                String elemento;
                Iterator<String> idIterator = listNumber.iterator();
                while (idIterator.hasNext()) {
                    elemento = idIterator.next();
                    // Blank entries belong to email-only contacts and are skipped.
                    if (elemento.equals("") != true) {
                        smsManager.sendMultipartTextMessage(elemento, null, divide_msg, null, null);
                    }
                }
                break;
            case 1:
                String link_email = "https://links.app-site.example/app";
                if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {

                }else {
                    msgText = msgText + " " + getString(R.string.publi_lite);
                    link_email = "https://links.app-site.example/app";
                }
                // Sender credentials and account name are read from preferences at send time, so
                // values saved by openDialogUser take effect without a restart.
                emailUser = sharedpreferences.getString("emailUser", "");
                passUser = sharedpreferences.getString("passUser", "");
                nameCount = sharedpreferences.getString("nameCount", "");
                Iterator<String> idIteratorEmail = listEmail.iterator();
                while (idIteratorEmail.hasNext()) {
                    elemento = idIteratorEmail.next();
                    if (elemento.equals("") != true) {
                        String[] toArr = {elemento};

                        String name_app = getString(R.string.ilowbattery_info_text);
                        String msg_info = getString(R.string.msg_sent_by);
                        String a_traves_app = getString(R.string.a_traves_app);
                        String info_subject_text = getString(R.string.info_subject_text);
                        // A new task per recipient: an AsyncTask instance can be executed once,
                        // and each task sends a single mail.
                        SendEmailAsyncTask email = new SendEmailAsyncTask();
                        email.activity = this;
                        email.m = new Mail(emailUser, passUser);
                        email.m.set_from(emailUser);
                        // The body is the message, four blank lines, then the sent-by text, the
                        // account name, the sender address in brackets, the via-app text and the
                        // link.
                        email.m.setBody(msgText + "\n\n\n\n\n" + msg_info + " " + nameCount + " (" + emailUser + ") " + a_traves_app + " " + link_email);
                        email.m.set_to(toArr);
                        email.m.set_subject(name_app + " " + nameCount + " " + info_subject_text);
                        email.execute();
                    }
                }
                break;
            case 2:
                // Case 2 mails the sender's own address with fixed test texts; the handle returned
                // by execute is kept so openDialogUser can wait on it.
                String[] toArrTrial = {emailUser};

                SendEmailAsyncTask email = new SendEmailAsyncTask();
                email.activity = this;
                email.m = new Mail(emailUser, passUser);
                email.m.set_from(emailUser);
                email.m.setBody(getString(R.string.text_email_prueba) + "\n\n\n\n\n" + getString(R.string.privaty_policy_email));
                email.m.set_to(toArrTrial);
                email.m.set_subject(getString(R.string.subject_email_prueba));
                emailPrueba = email.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one Mail on a background thread. As an inner class it reads and writes the activity's
     * pruebaEmail and rdo_prueba, which is how the test result reaches openDialogUser.
     */
    class SendEmailAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Prepared by sendMsg with sender, body, recipients and subject before execute is called.
         */
        Mail m;
        /**
         * Context for the failure Toast in onPostExecute.
         */
        MainActivity activity;
        // The test email shows its own result in openDialogUser.
        boolean prueba = pruebaEmail;

        /**
         * The prueba field is copied from pruebaEmail while this constructor runs, before
         * doInBackground resets the flag, so onPostExecute still knows which kind of email it
         * sent.
         */
        public SendEmailAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Sets rdo_prueba only for the test email: a successful send gives 1, a false send -1,
            // AuthenticationFailedException 0, any other exception -1.
            // AuthenticationFailedException is caught first because it is a subclass of
            // MessagingException. The flag is then cleared so later alert emails leave rdo_prueba
            // alone.
            try {
                if (m.send()) {
                    if(pruebaEmail){
                        pruebaEmail=false;
                        rdo_prueba=1;
                    }
                } else {
                    if(pruebaEmail) {
                        pruebaEmail = false;
                        rdo_prueba = -1;
                    }
                    return false;
                }
                return true;
            } catch (AuthenticationFailedException e) {
                if(pruebaEmail) {
                    pruebaEmail = false;
                    rdo_prueba = 0;
                }
                e.printStackTrace();
                return false;
            } catch (MessagingException e) {
                e.printStackTrace();
                if(pruebaEmail) {
                    pruebaEmail = false;
                    rdo_prueba = -1;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                if(pruebaEmail) {
                    pruebaEmail = false;
                    rdo_prueba = -1;
                }
                return false;
            }
        }

        // An alert email that was not sent is told to the user, whose notification says sent.
        @Override
        protected void onPostExecute(Boolean sent) {
            if (!sent && !prueba) {
                Toast.makeText(activity, getString(R.string.error_sent), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Schedules the alert alarm and switches the screen to the running state, unless the phone is
     * charging, in which case it only shows alert 0.
     */
    public void startAlarm(View view) {
        if(statusBattery.equals("BATTERY_STATUS_CHARGING")){
            openAlert(0);
        }else {
            // The first alarm fires now and then every 20000 ms (20 s), waking the device; from
            // API 19 the system may batch repeating alarms, so the timing is approximate.
            manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            int interval = 20000;
            manager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);

            // The extras carry the threshold, notification choice, both channel flags, the three
            // contact lists and the message.
            Intent msgIntent = new Intent(MainActivity.this, AlarmReceiver.class);
            msgIntent.putExtra("tanto_porciento", tanto_porciento);
            msgIntent.putExtra("notificacion", envioNotificacion);
            msgIntent.putExtra("sendSMS", sendSMS);
            msgIntent.putExtra("sendEmail", sendEmail);
            msgIntent.putExtra("lista_nombres", listName);
            msgIntent.putExtra("lista_numeros", listNumber);
            msgIntent.putExtra("lista_emails", listEmail);
            msgIntent.putExtra("msgText", msgText);
            // PendingIntent matching ignores extras, so this intent matches the one just scheduled
            // (same receiver, request code 0) and FLAG_UPDATE_CURRENT rewrites that scheduled
            // intent's extras. That is how the alarm set above receives these settings.
            pendingIntent = PendingIntent.getBroadcast(this, 0, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Running state: edit, delete, save and start are hidden, stop is shown, the state
            // becomes 5 and the layout turns green.
            Btn_Editar.setVisibility(View.INVISIBLE);
            Btn_Borrar.setVisibility(View.INVISIBLE);
            Btn_Stop.setVisibility(View.VISIBLE);
            Btn_Start.setVisibility(View.INVISIBLE);
            CuadroState.setVisibility(View.VISIBLE);
            CuadroState2.setVisibility(View.INVISIBLE);
            Btn_Guardar.setVisibility(View.INVISIBLE);
            estado_alert = 5;
            MainLayout.setBackgroundResource(R.color.verde_suave);
            Frame.setBackgroundResource(R.drawable.borde_literal_activo);
            Cuadro.setBackgroundResource(R.drawable.borde_literal_activo);
            MsgText.setBackgroundResource(R.drawable.borde_msg_activo);
            list.setBackgroundResource(R.drawable.borde_list_activo);
            Btn_Select_Save.setBackgroundResource(R.drawable.borde_msg_activo);
            sendText.setTextColor(getResources().getColor(R.color.verde));
            if(checkBoxSMS.isChecked()){
                imgSMS.setImageResource(R.drawable.ic_sms_green);
                imgSMS.setEnabled(false);
            }
            if(checkBoxEmail.isChecked()){
                imgEmail.setImageResource(R.drawable.ic_email_green);
                imgEmail.setEnabled(false);
            }

            // isRunning is written through the application context's preferences; onCreate reads
            // it to restore this look after a restart.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor5 = pref.edit();
            editor5.putBoolean("isRunning", true);
            editor5.commit();

            Btn_Estado1.startAnimation(animation);

            // These three flags are only ever set to true here; a false choice leaves any earlier
            // stored value in place.
            if (envioNotificacion.equals("Si")) {
                sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3 = sharedpreferences.edit();
                editor3.putBoolean("notificacion", true);
                editor3.commit();
            }
            if (sendSMS) {
                sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor4 = sharedpreferences.edit();
                editor4.putBoolean("sendSMS", true);
                editor4.commit();
            }
            if (sendEmail) {
                sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putBoolean("sendEmail", true);
                editor6.commit();
            }

            sharedpreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            // msgEncendido is re-read from preferences; when it is "Si" the numbers and emails are
            // also copied into preferences as Numero_i and Email_i with their counts. Example:
            // numbers ["600", ""] store listNumberSize 2, Numero_0 "600" and Numero_1 "".
            msgEncendido = sharedpreferences.getString("msgEncendido", "No");
            if (msgEncendido.equals("Si")) {
                SharedPreferences.Editor editor2 = sharedpreferences.edit();

                editor2.putBoolean("notificacion", true);
                if (sendSMS) {
                    editor2.putInt("listNumberSize", listNumber.size());
                    for (int i = 0; i < listNumber.size(); i++) {
                        editor2.putString("Numero_" + i, listNumber.get(i));
                    }
                }
                if (sendEmail) {
                    editor2.putInt("listEmailSize", listEmail.size());
                    for (int i = 0; i < listEmail.size(); i++) {
                        editor2.putString("Email_" + i, listEmail.get(i));
                    }
                }
                editor2.commit();
            }

            Toast toastSaved = Toast.makeText(this, getText(R.string.alarm_on), Toast.LENGTH_SHORT);
            toastSaved.show();

            // Shows the state summary, which now reads as active.
            openAlert(7);
        }
    }

    /**
     * Stops the alarm and switches the screen to the saved state. It acts when an alarm was
     * started in this session (manager is set) or the screen started in the running state.
     */
    public void cancelAlarm() {
        if (manager != null || isRunning==true) {
            // An intent equal to the scheduled one is rebuilt; extras do not count for matching,
            // so cancel removes the alarm even though it was scheduled with extras. The local
            // manager and pendingIntent shadow the fields.
            Intent alarmIntent = new Intent(this, AlarmReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pendingIntent);

            Btn_Editar.setVisibility(View.VISIBLE);
            Btn_Borrar.setVisibility(View.VISIBLE);
            Btn_Stop.setVisibility(View.INVISIBLE);
            Btn_Start.setVisibility(View.VISIBLE);
            CuadroState.setVisibility(View.INVISIBLE);
            CuadroState2.setVisibility(View.VISIBLE);
            // Saved state: edit, delete and start come back, the state becomes 4 and the layout
            // turns red.
            estado_alert = 4;
            MainLayout.setBackgroundResource(R.color.rojo_suave);
            Frame.setBackgroundResource(R.drawable.borde_guardar);
            Cuadro.setBackgroundResource(R.drawable.borde_msg_guardar);
            MsgText.setBackgroundResource(R.drawable.borde_msg_interior_guardar);
            list.setBackgroundResource(R.drawable.borde_list_guardar);
            Btn_Borrar.setBackgroundResource(R.drawable.borde);
            Btn_Borrar.setTextColor(getResources().getColor(R.color.azul));
            Btn_Editar.setBackgroundResource(R.drawable.borde);
            Btn_Editar.setTextColor(getResources().getColor(R.color.azul));
            Btn_Select_Save.setBackgroundResource(R.drawable.borde_msg_interior_guardar);
            sendText.setTextColor(getResources().getColor(R.color.rojo));
            if(checkBoxSMS.isChecked()){
                imgSMS.setImageResource(R.drawable.ic_sms_red);
                imgSMS.setEnabled(false);
            }
            if(checkBoxEmail.isChecked()){
                imgEmail.setImageResource(R.drawable.ic_email_red);
                imgEmail.setEnabled(false);
            }

            // Clearing isRunning keeps the next launch from restoring the running look.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor4 = pref.edit();
            editor4.putBoolean("isRunning", false);
            editor4.commit();

            Toast toastSaved = Toast.makeText(this, getText(R.string.alarm_off), Toast.LENGTH_SHORT);
            toastSaved.show();
        }
    }

    /**
     * Opens the system contact picker only when at least one channel is on; otherwise shows alert
     * 8.
     */
    public void onClickSelectContact(View btnSelectContact) {
        if(sendSMS || sendEmail) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    REQUEST_CODE_PICK_CONTACTS);
        }else{
            openAlert(8);
        }
    }

    /**
     * Handles three results: the contact picker, Google Sign-In and EditActivity with request code
     * 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
            uriContact = data.getData();
            // The display list includes its blank row, so below 21 allows at most 20 contacts plus
            // the marker; the lite limit of 5 comes from Add_Contact hiding the add button at zero
            // free slots.
            if(listContacts.size()<21) {
                retrieveContactId();
            }
        }
        // A successful sign-in stores the account display name as nameCount, which sendMsg uses in
        // email subjects and bodies, then shows the settings summary.
        if (requestCode == RC_SIGN_IN) {
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                nameCount = acct.getDisplayName();

                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putString("nameCount", nameCount);
                editor6.commit();

                openAlert(3);
            }
        }

        if (requestCode == 2 && resultCode == RESULT_OK) {
            // EditActivity returns the message under "etxt", the threshold as a string under
            // "progress" that is parsed to an int, and the two "Si"/"No" choices.
            msgTextEdit = data.getStringExtra("etxt");
            tanto_porciento_edit = Integer.parseInt(data.getStringExtra("progress"));
            envioNotificacionEdit = data.getStringExtra("checkbox");
            msgEncendidoEdit = data.getStringExtra("checkbox2");

            // The edited message is shown at once, before any comparison with the current
            // settings.
            MsgText.setText(msgTextEdit);

            // Nothing changed: lite builds show the full-version dialog, and with no saved list
            // the selecting panel is shown, with the save button only while contacts are listed.
            if (msgTextEdit.equals(msgText) && tanto_porciento_edit.equals(tanto_porciento) && envioNotificacionEdit.equals(envioNotificacion) && msgEncendidoEdit.equals(msgEncendido)) {
                if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {

                }else {
                    openAlert(5);
                }
                if (listSql.size() <= 0) {
                    if (listContacts.size() > 0) {
                        Btn_Guardar.setVisibility(View.VISIBLE);
                        Btn_Borrar.setVisibility(View.INVISIBLE);
                        CuadroState2.setVisibility(View.INVISIBLE);
                        CuadroState3.setVisibility(View.VISIBLE);

                    } else {
                        Btn_Guardar.setVisibility(View.INVISIBLE);
                        Btn_Borrar.setVisibility(View.INVISIBLE);
                        CuadroState2.setVisibility(View.INVISIBLE);
                        CuadroState3.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Something changed while a list is saved: the edits are applied and the screen
                // returns to selecting, so the user must save again before starting.
                if (listSql.size() > 0) {
                    tanto_porciento = tanto_porciento_edit;
                    msgText = msgTextEdit;
                    msgEncendido = msgEncendidoEdit;
                    envioNotificacion = envioNotificacionEdit;
                    if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
                        num_contactos=20;
                    }else {
                        num_contactos=5;
                    }
                    // Free slots are the limit minus the contact count, since listNumber holds one
                    // entry per contact. Example: a lite build with 3 saved contacts gives 5 - 3 =
                    // 2.
                    num_contactos = num_contactos-listNumber.size();
                    if (num_contactos == 0) {
                        Btn_Select_Save.setText(getText(R.string.contact_list_full));
                        Btn_Select_Save.setVisibility(View.VISIBLE);
                        Btn_Select.setVisibility(View.INVISIBLE);
                    } else {
                        Btn_Select.setText((String) getText(R.string.add_contacts) + num_contactos + getText(R.string.add_contacts_close));
                        Btn_Select_Save.setVisibility(View.INVISIBLE);
                        Btn_Select.setVisibility(View.VISIBLE);
                    }
                    Btn_Guardar.setVisibility(View.VISIBLE);
                    Btn_Borrar.setVisibility(View.INVISIBLE);
                    Btn_Start.setVisibility(View.INVISIBLE);
                    CuadroState2.setVisibility(View.INVISIBLE);
                    CuadroState3.setVisibility(View.VISIBLE);
                    estado_alert = 3;
                    MainLayout.setBackgroundResource(R.color.azul_claro);
                    Frame.setBackgroundResource(R.drawable.borde);
                    Cuadro.setBackgroundResource(R.drawable.borde_msg);
                    MsgText.setBackgroundResource(R.drawable.borde_msg_interior);
                    list.setBackgroundResource(R.drawable.borde_list);
                    Btn_Editar.setBackgroundResource(R.drawable.borde);
                    Btn_Editar.setTextColor(getResources().getColor(R.color.azul));
                    sendText.setTextColor(getResources().getColor(R.color.azul));
                    if(sendSMS){
                        checkBoxSMS.setChecked(true);
                    }else{
                        checkBoxSMS.setChecked(false);
                    }if(sendEmail){
                        checkBoxEmail.setChecked(true);
                    }else{
                        checkBoxEmail.setChecked(false);
                    }
                    imgSMS.setImageResource(R.drawable.ic_sms_blue);
                    imgEmail.setImageResource(R.drawable.ic_email_blue);
                    imgSMS.setEnabled(true);
                    imgEmail.setEnabled(true);
                    imgSMS.setVisibility(View.VISIBLE);
                    imgEmail.setVisibility(View.VISIBLE);
                    checkBoxSMS.setVisibility(View.VISIBLE);
                    checkBoxEmail.setVisibility(View.VISIBLE);
                    if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
                        literalText.setText(getText(R.string.select_up_to_20_contacts_part1)+" "+tanto_porciento+getText(R.string.select_up_to_20_contacts_part2));
                    }
                    // The selecting list takes over; afterwards listSql and listContacts refer to
                    // the same list object, so a change through either field shows in both.
                    if(listContacts.size()>0){
                        listSql=listContacts;
                    }
                    listContacts=listSql;
                    list = (ListView) findViewById(R.id.listView_name);
                    adaptador = new ContactListAdapter(this, listContacts);
                    list.setAdapter(adaptador);
                    // Rows can be removed again while selecting, and alert 1 asks the user to
                    // save.
                    letDelete = true;
                    openAlert(1);
                } else {
                    // No saved list and no contacts yet: the edits are applied and alert 2 asks
                    // for at least one contact.
                    if (listContacts.size() == 0) {
                        tanto_porciento = tanto_porciento_edit;
                        msgText = msgTextEdit;
                        envioNotificacion = envioNotificacionEdit;
                        msgEncendido = msgEncendidoEdit;
                        Btn_Guardar.setVisibility(View.INVISIBLE);
                        CuadroState2.setVisibility(View.INVISIBLE);
                        CuadroState3.setVisibility(View.VISIBLE);
                        estado_alert = 3;
                        if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
                            literalText.setText(getText(R.string.select_up_to_20_contacts_part1)+" "+tanto_porciento+getText(R.string.select_up_to_20_contacts_part2));
                        }
                        openAlert(2);
                    } else {
                        // No saved list but contacts selected: the edits are applied, the save
                        // button is shown and alert 1 asks to save.
                        tanto_porciento = tanto_porciento_edit;
                        msgText = msgTextEdit;
                        envioNotificacion = envioNotificacionEdit;
                        msgEncendido = msgEncendidoEdit;
                        Btn_Guardar.setVisibility(View.VISIBLE);
                        Btn_Start.setVisibility(View.INVISIBLE);
                        Btn_Borrar.setVisibility(View.INVISIBLE);
                        CuadroState2.setVisibility(View.INVISIBLE);
                        CuadroState3.setVisibility(View.VISIBLE);
                        estado_alert = 3;
                        if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
                            literalText.setText(getText(R.string.select_up_to_20_contacts_part1)+" "+tanto_porciento+getText(R.string.select_up_to_20_contacts_part2));
                        }
                        openAlert(1);
                    }
                }
            }
        }

    }

    /**
     * First step of adding a picked contact: reads its _ID and, unless idContacts already holds
     * it, collects the name and then the number and/or email. With SMS on the number step runs
     * first and chains to the email step when email is on too.
     */
    private void retrieveContactId() {
        select_contact=false;
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);
        if (cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursorID.close();
        // A contact picked twice is refused with a Toast, and select_contact is set for the click
        // handler.
        if(idContacts.contains(contactID)!=true){
            retrieveContactName();
            if(sendSMS) {
                retrieveContactNumber();
            }else{
                if(sendEmail){
                    retrieveContactEmail();
                }
            }
        }else{
            select_contact=true;
            Toast toastSaved = Toast.makeText(this, getText(R.string.select_contact_alredy_included), Toast.LENGTH_SHORT);
            toastSaved.show();
        }
    }

    /**
     * Reads DISPLAY_NAME from the picked contact's row into contactName.
     */
    private void retrieveContactName() {
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
        }
        cursor.close();
    }

    /**
     * Looks up the contact's first email row and, when there is none, asks for one in a dialog.
     * The branch taken decides the Add_Contact type: 1 email only, 2 number and email, 0 number
     * only when the user cancels while a number is known.
     */
    private void retrieveContactEmail() {
        // Reset so an earlier contact's email is not reused.
        contactEmail = null;
        Cursor cursorEmail = getContentResolver().query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contactID}, null);

        if (cursorEmail.moveToFirst()) {
            contactEmail = cursorEmail.getString(cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
        }
        if(contactEmail==null) {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);

            dialog.setCancelable(false);

            dialog.setContentView(R.layout.custom_dialog_delete);

            TextView text = (TextView) dialog.findViewById(R.id.text_title_dialog4);
            text.setText(getString(R.string.empty_email));

            TextView text2 = (TextView) dialog.findViewById(R.id.text_answer_dialog4);
            text2.setText(getString(R.string.ask_empty));

            ImageView image = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);
            image.setBackgroundResource(R.drawable.ic_email_empty);

            valorEdit = (EditText) dialog.findViewById(R.id.valorEdit);
            valorEdit.setVisibility(View.INVISIBLE);

            valorEdit2 = (EditText) dialog.findViewById(R.id.valorEdit2);
            valorEdit2.setVisibility(View.VISIBLE);

            Button btnSi = (Button) dialog.findViewById(R.id.buttonsi);
            btnSi.setText(getString(R.string.save));
            btnSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = valorEdit2.getText().toString().trim();
                    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

                    // A valid address is added as email only when SMS is off, otherwise together
                    // with the number; an invalid one shows the format error and keeps the dialog
                    // open.
                    if (email.matches(emailPattern)) {
                        contactEmail = email;
                        if(sendSMS==false){
                            Add_Contact(1);
                        }else {
                            Add_Contact(2);
                        }
                        dialog.dismiss();

                    } else {
                        TextView errorFormat = (TextView) dialog.findViewById(R.id.error_format);
                        errorFormat.setVisibility(View.VISIBLE);
                    }

                }
            });

            Button btnNo = (Button) dialog.findViewById(R.id.buttonno);
            btnNo.setText(getString(R.string.cancel));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel keeps the contact only as a number contact, and only when a number is
                    // known; otherwise the contact is dropped.
                    if(sendSMS && contactNumber!=null) {
                        Add_Contact(0);
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else{
            // An email was found: with SMS off the contact is email only; with SMS on it also
            // carries the number when one is known.
            if(sendSMS==false) {
                Add_Contact(1);
            } else {
                if (contactNumber!=null) {
                    Add_Contact(2);
                } else {
                    Add_Contact(1);
                }
            }
        }
        // The cursor closes right after the dialog is shown; the dialog's buttons use fields, not
        // the cursor.
        cursorEmail.close();
    }

    /**
     * Looks up a mobile number for contactID; other phone types are not considered. When none is
     * found the user may type one; afterwards the email step runs if email is on, else the contact
     * is added number only.
     */
    private void retrieveContactNumber() {
        // Reset so an earlier contact's number is not reused.
        contactNumber = null;
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactID},
                null);
        if (cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        if(contactNumber==null) {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);

            dialog.setCancelable(false);

            dialog.setContentView(R.layout.custom_dialog_delete);

            TextView text = (TextView) dialog.findViewById(R.id.text_title_dialog4);
            text.setText(getString(R.string.empty_number));

            TextView text2 = (TextView) dialog.findViewById(R.id.text_answer_dialog4);
            text2.setText(getString(R.string.ask_empty));

            ImageView image = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);
            image.setBackgroundResource(R.drawable.ic_phone_blue);

            valorEdit = (EditText) dialog.findViewById(R.id.valorEdit);
            valorEdit.setVisibility(View.VISIBLE);

            valorEdit2 = (EditText) dialog.findViewById(R.id.valorEdit2);
            valorEdit2.setVisibility(View.GONE);

            Button btnSi = (Button) dialog.findViewById(R.id.buttonsi);
            btnSi.setText(getString(R.string.save));
            btnSi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valorEdit = (EditText) dialog.findViewById(R.id.valorEdit);
                    // Optional "+" or "(area code)" prefix followed by digits, dashes, dots or spaces
                    if (valorEdit.getText().toString().matches("^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\-\\. ]{3,15}$")) {
                        contactNumber=valorEdit.getText().toString();
                        // With email on the email step decides the final type; otherwise the typed
                        // number is added alone.
                        if (sendEmail) {
                            retrieveContactEmail();
                        }else {
                            Add_Contact(0);
                        }
                        dialog.dismiss();

                    } else {
                        TextView errorFormat = (TextView) dialog.findViewById(R.id.error_format);
                        errorFormat.setVisibility(View.VISIBLE);
                    }
                }
            });

            Button btnNo = (Button) dialog.findViewById(R.id.buttonno);
            btnNo.setText(getString(R.string.cancel));
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling still goes on to the email step when email is on; with
                    // contactNumber null that step can add the contact as email only.
                    if (sendEmail) {
                        retrieveContactEmail();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }else{
            // A mobile number was found: with email off it is added alone, otherwise the email
            // step decides between number-only and full contact.
            if (sendEmail==false) {
                Add_Contact(0);
            }else {
                retrieveContactEmail();
            }
        }
        // Closed after the dialog is shown, as in the email lookup.
        cursorPhone.close();
    }

    /**
     * Appends the current contact to every list, then reverses all five lists and re-adds the
     * blank marker. Identical appends and reversals keep display rows and parallel entries in the
     * same order, though not in time order: adding Ana, Ben and Cat in turn leaves Cat, Ana, Ben.
     */
    private void Add_Contact(int addtype){
        // The id is appended ahead of the other lists and reversed together with them below.
        idContacts.add(contactID);
        // A slot is used; the counter stops at 0, and at 0 the add button gives way to the
        // list-full button.
        if(num_contactos>0) {
            num_contactos = num_contactos - 1;
            Btn_Select.setText((String)getText(R.string.add_contacts)+num_contactos+getText(R.string.add_contacts_close));
        }
        if(num_contactos==0){
            Btn_Select_Save.setText(getText(R.string.contact_list_full));
            Btn_Select_Save.setVisibility(View.VISIBLE);
            Btn_Select.setVisibility(View.INVISIBLE);
        }
        // The blank marker is taken off so it can be re-added as the last row after the reversal.
        if(listContacts.contains("")){
            listContacts.remove("");
        }
        switch (addtype) {
            case 0:
                listContacts.add(contactName+" - "+contactNumber);
                listName.add(contactName);
                listNumber.add(contactNumber);
                listEmail.add("");
                Collections.reverse(listContacts);
                Collections.reverse(idContacts);
                Collections.reverse(listName);
                Collections.reverse(listNumber);
                Collections.reverse(listEmail);
                if(listContacts.size()>0) {
                    listContacts.add("");
                }
                break;
            case 1:
                listContacts.add(contactName+" - "+contactEmail);
                listName.add(contactName);
                listNumber.add("");
                listEmail.add(contactEmail);
                Collections.reverse(listContacts);
                Collections.reverse(idContacts);
                Collections.reverse(listName);
                Collections.reverse(listNumber);
                Collections.reverse(listEmail);
                if(listContacts.size()>0) {
                    listContacts.add("");
                }
                break;
            case 2:
                listContacts.add(contactName+" - "+contactNumber+" - "+contactEmail);
                listName.add(contactName);
                // Null becomes an empty string in the parallel lists, because later code calls
                // equals on their entries.
                if(contactNumber==null){
                    contactNumber="";
                }
                listNumber.add(contactNumber);
                if(contactEmail==null){
                    contactEmail="";
                }
                listEmail.add(contactEmail);
                Collections.reverse(listContacts);
                Collections.reverse(idContacts);
                Collections.reverse(listName);
                Collections.reverse(listNumber);
                Collections.reverse(listEmail);
                if(listContacts.size()>0) {
                    listContacts.add("");
                }
                break;
            default:
                listContacts.add(contactName+" - "+contactNumber+" - "+contactEmail);
                listName.add(contactName);
                if(contactNumber==null){
                    contactNumber="";
                }
                listNumber.add(contactNumber);
                if(contactEmail==null){
                    contactEmail="";
                }
                listEmail.add(contactEmail);
                Collections.reverse(listContacts);
                Collections.reverse(idContacts);
                Collections.reverse(listName);
                Collections.reverse(listNumber);
                Collections.reverse(listEmail);
                if(listContacts.size()>0) {
                    listContacts.add("");
                }
                break;
        }

        // A new adapter is attached so the list shows the new order.
        list=(ListView)findViewById(R.id.listView_name);
        adaptador = new ContactListAdapter(this, listContacts);
        list.setAdapter(adaptador);

        // With any row listed, saving becomes possible.
        if(listContacts.size()>0){
            Btn_Guardar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Persists the contacts and settings, then moves to the saved state; without any channel it
     * only shows alert 8. The parameters shadow the fields of the same names, and the save button
     * passes those fields.
     */
    private void Guardar_lista(ArrayList idContacts, ArrayList listName,
                               ArrayList listNumber, ArrayList listEmail) {
        if(sendEmail==false && sendSMS==false){
            openAlert(8);
        }else{

            // The whole database file is deleted and recreated, so each save replaces every
            // earlier contact and settings row instead of adding to them.
            this.deleteDatabase("contactslowbatery");
            ContactSQLiteOpenHelper admin =
                    new ContactSQLiteOpenHelper(this, "contactslowbatery", null, 1);

            String sql = "";
            SQLiteDatabase bd = admin.getWritableDatabase();

            // Quotes are stripped from the message before storing, for example It's becomes Its,
            // and the cleaned text also stays in msgText.
            if(msgText.indexOf("'") != -1){
                msgText=msgText.replace("'","");
            }
            if(msgText.indexOf('"') != -1){
                msgText=msgText.replace("\"","");
            }

            // One row per contact with bound parameters, in the column order id, name, phone,
            // email that consulta_lista reads back by position.
            for (int i = 0; i < idContacts.size(); i++) {
                sql = "INSERT INTO contactslowbatery (id, nombre, telefono, email) VALUES (?,?,?,?) ";
                bd.execSQL(sql, new Object[]{String.valueOf(idContacts.get(i)), String.valueOf(listName.get(i)), String.valueOf(listNumber.get(i)), String.valueOf(listEmail.get(i))});
            }
            Toast toastSaved = Toast.makeText(this, getText(R.string.contacts_saved), Toast.LENGTH_SHORT);
            toastSaved.show();

            bd = admin.getWritableDatabase();
            // A single settings row: threshold, message, notification choice and msgEncendido.
            sql = "INSERT INTO settingslowbatery (tantoporciento, mensaje, notificacion, msgEncendido) VALUES (?,?,?,?) ";
            bd.execSQL(sql, new Object[]{String.valueOf(tanto_porciento), String.valueOf(msgText), String.valueOf(envioNotificacion), String.valueOf(msgEncendido)});

            bd.close();

            Btn_Borrar.setVisibility(View.VISIBLE);
            Btn_Guardar.setVisibility(View.INVISIBLE);
            Btn_Start.setVisibility(View.VISIBLE);
            CuadroState3.setVisibility(View.INVISIBLE);
            CuadroState2.setVisibility(View.VISIBLE);
            MainLayout.setBackgroundResource(R.color.rojo_suave);
            Frame.setBackgroundResource(R.drawable.borde_guardar);
            Cuadro.setBackgroundResource(R.drawable.borde_msg_guardar);
            MsgText.setBackgroundResource(R.drawable.borde_msg_interior_guardar);
            list.setBackgroundResource(R.drawable.borde_list_guardar);
            Btn_Borrar.setBackgroundResource(R.drawable.borde);
            Btn_Borrar.setTextColor(getResources().getColor(R.color.azul));
            Btn_Editar.setBackgroundResource(R.drawable.borde);
            Btn_Editar.setTextColor(getResources().getColor(R.color.azul));
            Btn_Select_Save.setBackgroundResource(R.drawable.borde_msg_interior_guardar);
            checkBoxSMS.setVisibility(View.GONE);
            checkBoxEmail.setVisibility(View.GONE);
            // Records that the channel choice is saved; consulta_lista reads it to decide how the
            // icons show.
            if(saveMailingType==false){
                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putBoolean("saveMailingType", true);
                editor6.commit();
            }
            // Both channel flags are stored whether true or false, unlike startAlarm, which stores
            // only true.
            if(sendSMS==true){
                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putBoolean("sendSMS", true);
                editor6.commit();
            }else{
                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putBoolean("sendSMS", false);
                editor6.commit();
            }
            if(sendEmail==true){
                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putBoolean("sendEmail", true);
                editor6.commit();
            }else{
                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                editor6.putBoolean("sendEmail", false);
                editor6.commit();
            }
            // Reloads from the freshly written database so the display matches what is stored.
            consulta_lista();
            // Any email channel without a stored sender address leads to openDialogUser;
            // otherwise, and for SMS only, the settings summary is shown.
            if(sendSMS && sendEmail){
                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                emailUser = sharedpreferences.getString("emailUser","");
                if(emailUser.equals("")){
                    openDialogUser();
                }else{
                    openAlert(3);
                }
            }else{
                if(sendSMS && sendEmail==false){
                    openAlert(3);
                }else{
                    if(sendSMS==false && sendEmail){
                        sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        emailUser = sharedpreferences.getString("emailUser","");
                        if(emailUser.equals("")){
                            openDialogUser();
                        }else{
                            openAlert(3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks for the sender mailbox and password and checks them by sending a test email to that
     * address before anything is stored. The dialog closes, and on failure a new one opens
     * together with an error alert.
     */
    private void openDialogUser(){
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_red);

        dialog.setCancelable(false);

        dialog.setContentView(R.layout.custom_dialog_gmail);

        Button btnSi = (Button) dialog.findViewById(R.id.buttonsi);
        btnSi.setText(getString(R.string.save));
        btnSi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valorEdit = (EditText) dialog.findViewById(R.id.valorEdit);
                String email = valorEdit.getText().toString().trim();
                // Same address pattern as the contact email dialog.
                String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";

                if (email.matches(emailPattern)) {
                    valorEdit2 = (EditText) dialog.findViewById(R.id.valorEdit2);
                    String pass = valorEdit2.getText().toString().trim();

                    emailUser = email;
                    passUser = pass;
                    // pruebaEmail must be true before sendMsg(2) builds the task, because the task
                    // copies it in its constructor.
                    pruebaEmail=true;
                    sendMsg(2);

                    dialog.dismiss();
                    // This runs on the UI thread, which stays blocked until the email attempt
                    // ends.
                    try {
                        // Waits until the test email has set rdo_prueba
                        emailPrueba.get();
                        // -1 means a send error and reopens the dialog with alert 10; 0 means an
                        // authentication failure and reopens it with alert 9; 1 stores the
                        // credentials and starts Google Sign-In, whose result stores the account
                        // name and shows the summary.
                        switch (rdo_prueba){
                            case -1:
                            openDialogUser();
                            openAlert(10);
                            break;
                            case 0:
                                openDialogUser();
                                openAlert(9);
                                break;
                            case 1:
                                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor6 = sharedpreferences.edit();
                                editor6.putString("emailUser", emailUser);
                                editor6.putString("passUser", passUser);
                                editor6.commit();
                                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
                                startActivityForResult(signInIntent, RC_SIGN_IN);
                                Toast toastSaved = Toast.makeText(MainActivity.this, getString(R.string.data_saved), Toast.LENGTH_LONG);
                                toastSaved.show();
                                break;
                            default:
                                break;
                        }
                    }catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                } else {
                    TextView errorFormat = (TextView) dialog.findViewById(R.id.error_format);
                    errorFormat.setVisibility(View.VISIBLE);
                }

            }
        });
        dialog.show();
    }

    /**
     * Reloads everything from the database: clears the lists, reads the contacts, picks the saved
     * (4) or selecting (3) state by row count, builds listSql, then loads the settings and
     * refreshes the channel icons.
     */
    public void consulta_lista(){
        // All six lists are cleared first so a reload does not append to old entries.
        listContacts.clear();
        listSql.clear();
        idContacts.clear();
        listName.clear();
        listNumber.clear();
        listEmail.clear();
        ContactSQLiteOpenHelper admin =
                new ContactSQLiteOpenHelper(this, "contactslowbatery", null, 1);

        SQLiteDatabase bd = admin.getWritableDatabase();

        Cursor c = bd.rawQuery("select * from contactslowbatery", null);
        // No saved contacts: selecting state, with the add button showing the free slot count.
        if (c.getCount() == 0) {
            Btn_Select_Save.setVisibility(View.INVISIBLE);
            Btn_Select.setText((String)getText(R.string.add_contacts)+num_contactos+getText(R.string.add_contacts_close));
            Btn_Select_Neutro.setVisibility(View.INVISIBLE);
            Btn_Borrar.setVisibility(View.INVISIBLE);
            Btn_Guardar.setVisibility(View.INVISIBLE);
            Btn_Select.setVisibility(View.VISIBLE);
            Btn_Start.setVisibility(View.INVISIBLE);
            Btn_Stop.setVisibility(View.INVISIBLE);
            CuadroState.setVisibility(View.INVISIBLE);
            CuadroState2.setVisibility(View.INVISIBLE);
            CuadroState3.setVisibility(View.VISIBLE);
            estado_alert = 3;
        }else{
            Btn_Select_Save.setText((String)getText(R.string.saved_contacts)+c.getCount()+getText(R.string.add_contacts_close));
            Btn_Select_Save.setVisibility(View.VISIBLE);
            Btn_Select.setVisibility(View.INVISIBLE);
            Btn_Borrar.setVisibility(View.VISIBLE);
            Btn_Select_Neutro.setVisibility(View.INVISIBLE);
            Btn_Start.setVisibility(View.VISIBLE);
            Btn_Stop.setVisibility(View.INVISIBLE);
            CuadroState.setVisibility(View.INVISIBLE);
            CuadroState2.setVisibility(View.VISIBLE);
            CuadroState3.setVisibility(View.INVISIBLE);
            MainLayout.setBackgroundResource(R.color.rojo_suave);
            Frame.setBackgroundResource(R.drawable.borde_guardar);
            Cuadro.setBackgroundResource(R.drawable.borde_msg_guardar);
            MsgText.setBackgroundResource(R.drawable.borde_msg_interior_guardar);
            list.setBackgroundResource(R.drawable.borde_list_guardar);
            Btn_Borrar.setBackgroundResource(R.drawable.borde);
            Btn_Borrar.setTextColor(getResources().getColor(R.color.azul));
            Btn_Editar.setBackgroundResource(R.drawable.borde);
            Btn_Editar.setTextColor(getResources().getColor(R.color.azul));
            sendText.setTextColor(getResources().getColor(R.color.rojo));
            checkBoxSMS.setVisibility(View.GONE);
            checkBoxEmail.setVisibility(View.GONE);
            estado_alert = 4;
            letDelete=false;
        }
        if (c.moveToFirst()) {
            String num,nom,tel,email;
            do {
                // Columns are read by position in the order Guardar_lista inserts them: id, name,
                // phone, email.
                num = c.getString(0);
                nom = c.getString(1);
                tel = c.getString(2);
                email = c.getString(3);
                listName.add(nom);
                listNumber.add(tel);
                listEmail.add(email);
                idContacts.add(num);

                sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                // Both channel flags default to true when absent from preferences.
                sendSMS = sharedpreferences.getBoolean("sendSMS", true);
                sendEmail = sharedpreferences.getBoolean("sendEmail", true);
                // Rows use the same forms as setListView; with only one channel on, contacts
                // lacking it are left out of the display but still loaded into the parallel lists.
                if(sendSMS && sendEmail){
                    if(tel.equals("")!=true && email.equals("")!=true){
                        listSql.add(nom+" - "+tel+" - "+email);
                    }
                    if(tel.equals("")!=true && email.equals("")==true){
                        listSql.add(nom+" - "+tel);
                    }
                    if(tel.equals("")==true && email.equals("")!=true){
                        listSql.add(nom+" - "+email);
                    }
                }else{
                    if(sendSMS && sendEmail==false){
                        if(tel.equals("")!=true) {
                            listSql.add(nom+" - "+tel);
                        }
                    }else{
                        if(sendSMS==false && sendEmail) {
                            if(email.equals("")!=true) {
                                listSql.add(nom+" - "+email);
                            }
                        }
                    }
                }
            } while (c.moveToNext());
            // Only the display list is reversed; the parallel lists keep database order, which is
            // why the click handler matches rows by text.
            Collections.reverse(listSql);
            // Blank marker closing the list, as in setListView.
            listSql.add("");
            adaptador = new SqlListAdapter(this, listSql);
            list.setAdapter(adaptador);
        }

        SQLiteDatabase bd2 = admin.getWritableDatabase();
        Cursor c2 = bd2.rawQuery("select * from settingslowbatery", null);

        // If several settings rows exist the last one wins; Guardar_lista writes one per save into
        // a freshly created database.
        if(c2.moveToFirst()) {
            do {
                tanto_porciento = c2.getInt(0);
                msgText = c2.getString(1);
                envioNotificacion = c2.getString(2);
                msgEncendido = c2.getString(3);

            } while (c2.moveToNext());
        }

        MsgText.setText(msgText);
        if("com.belrimex.ilowbattery.full".equals(BuildConfig.APPLICATION_ID)) {
            literalText.setText(getText(R.string.select_up_to_20_contacts_part1)+" "+tanto_porciento+getText(R.string.select_up_to_20_contacts_part2));
        }

        // The loaded msgEncendido is mirrored into preferences, where startAlarm reads it.
        if(msgEncendido.equals("Si")){
            sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6 = sharedpreferences.edit();
            editor6.putString("msgEncendido", "Si");
            editor6.commit();
        }else{
            sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor6 = sharedpreferences.edit();
            editor6.putString("msgEncendido", "No");
            editor6.commit();
        }

        // With saved contacts, a channel that is off loses its icon and checkbox, and a channel
        // that is on shows a red, disabled icon.
        if(c.getCount()>0) {
            sendSMS = sharedpreferences.getBoolean("sendSMS", true);
            sendEmail = sharedpreferences.getBoolean("sendEmail", true);
            if (sendSMS == false) {
                imgSMS.setVisibility(View.GONE);
                checkBoxSMS.setVisibility(View.GONE);
            } else {
                imgSMS.setImageResource(R.drawable.ic_sms_red);
                imgSMS.setEnabled(false);
            }
            if (sendEmail == false) {
                imgEmail.setVisibility(View.GONE);
                checkBoxEmail.setVisibility(View.GONE);
            } else {
                imgEmail.setImageResource(R.drawable.ic_email_red);
                imgEmail.setEnabled(false);
            }
        }

        sharedpreferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        saveMailingType = sharedpreferences.getBoolean("saveMailingType", false);
        // Saved contacts without a stored channel choice show only the red SMS icon.
        if(saveMailingType==false && c.getCount()>0){
            sendText.setTextColor(getResources().getColor(R.color.rojo));
            imgSMS.setImageResource(R.drawable.ic_sms_red);
            imgSMS.setEnabled(false);
            imgSMS.setVisibility(View.VISIBLE);
            checkBoxSMS.setVisibility(View.GONE);
            checkBoxEmail.setVisibility(View.GONE);
            imgEmail.setVisibility(View.GONE);
        }

        // Both cursors and the database are closed at the end, after the row count of c was last
        // read above.
        c.close();
        c2.close();
        bd.close();
    }


    /**
     * Maps the level to one of twenty drawables in bands of five: 1-5 bateria_uno, 6-10
     * bateria_dos, and so on up to 96-100 bateria_veinte. Any other value, such as 0 or a negative
     * number, takes the default bateria_veinte. Example: level 37 falls in 36-40 and shows
     * bateria_ocho.
     */
    public void ImageBattery(int level){
        switch (level) {
            case 1:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 2:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 3:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 4:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 5:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_uno);
                break;
            case 6:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 7:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 8:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 9:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 10:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dos);
                break;
            case 11:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 12:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 13:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 14:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 15:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_tres);
                break;
            case 16:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);
                break;
            case 17:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);
                break;
            case 18:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);
                break;
            case 19:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);
                break;
            case 20:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cuatro);
                break;
            case 21:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cinco);
                break;
            case 22:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cinco);
                break;
            case 23:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cinco);
                break;
            case 24:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cinco);
                break;
            case 25:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_cinco);
                break;
            case 26:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_seis);
                break;
            case 27:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_seis);
                break;
            case 28:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_seis);
                break;
            case 29:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_seis);
                break;
            case 30:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_seis);
                break;
            case 31:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_siete);
                break;
            case 32:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_siete);
                break;
            case 33:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_siete);
                break;
            case 34:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_siete);
                break;
            case 35:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_siete);
                break;
            case 36:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_ocho);
                break;
            case 37:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_ocho);
                break;
            case 38:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_ocho);
                break;
            case 39:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_ocho);
                break;
            case 40:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_ocho);
                break;
            case 41:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_nueve);
                break;
            case 42:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_nueve);
                break;
            case 43:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_nueve);
                break;
            case 44:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_nueve);
                break;
            case 45:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_nueve);
                break;
            case 46:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diez);
                break;
            case 47:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diez);
                break;
            case 48:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diez);
                break;
            case 49:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diez);
                break;
            case 50:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diez);
                break;
            case 51:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_once);
                break;
            case 52:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_once);
                break;
            case 53:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_once);
                break;
            case 54:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_once);
                break;
            case 55:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_once);
                break;
            case 56:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_doce);
                break;
            case 57:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_doce);
                break;
            case 58:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_doce);
                break;
            case 59:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_doce);
                break;
            case 60:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_doce);
                break;
            case 61:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_trece);
                break;
            case 62:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_trece);
                break;
            case 63:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_trece);
                break;
            case 64:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_trece);
                break;
            case 65:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_trece);
                break;
            case 66:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_catorce);
                break;
            case 67:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_catorce);
                break;
            case 68:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_catorce);
                break;
            case 69:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_catorce);
                break;
            case 70:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_catorce);
                break;
            case 71:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_quince);
                break;
            case 72:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_quince);
                break;
            case 73:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_quince);
                break;
            case 74:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_quince);
                break;
            case 75:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_quince);
                break;
            case 76:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciseis);
                break;
            case 77:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciseis);
                break;
            case 78:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciseis);
                break;
            case 79:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciseis);
                break;
            case 80:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciseis);
                break;
            case 81:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecisiete);
                break;
            case 82:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecisiete);
                break;
            case 83:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecisiete);
                break;
            case 84:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecisiete);
                break;
            case 85:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecisiete);
                break;
            case 86:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciocho);
                break;
            case 87:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciocho);
                break;
            case 88:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciocho);
                break;
            case 89:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciocho);
                break;
            case 90:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_dieciocho);
                break;
            case 91:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecinueve);
                break;
            case 92:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecinueve);
                break;
            case 93:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecinueve);
                break;
            case 94:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecinueve);
                break;
            case 95:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_diecinueve);
                break;
            case 96:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_veinte);
                break;
            case 97:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_veinte);
                break;
            case 98:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_veinte);
                break;
            case 99:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_veinte);
                break;
            case 100:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_veinte);
                break;
            default:
                imageBateria=(ImageView)findViewById(R.id.bateria);
                imageBateria.setImageResource(R.drawable.bateria_veinte);
                break;
        }
    }

    /**
     * Collects which of the contacts, SMS and internet permissions are not yet granted and
     * requests them in one call with RequestPermissionCode. Returns true when nothing was missing
     * and false when a request went out. INTERNET is a normal permission granted at install time,
     * so in practice only the other two get requested.
     */
    private boolean checkAndRequestPermissions() {
        int permissionSendMessage = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS);
        int contactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int internetPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        }
        if (permissionSendMessage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.INTERNET);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), RequestPermissionCode);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Firebase App Indexing view action for this screen; onStart and onStop pass equal actions to
     * start and end so the visit is recorded as one.
     */
    public Action getIndexApiAction() {
        return Actions.newView("Main", "http://www.app-site.example");
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        // end runs before super.onStop, mirroring start after super.onStart.
        FirebaseUserActions.getInstance().end(getIndexApiAction());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the battery receiver registered in onCreate; a receiver left registered when
        // the activity is destroyed is reported as leaked.
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

}
