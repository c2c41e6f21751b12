/*
 * Builds and shows one of eight custom pop-up dialogs, chosen by a number, for the activity passed
 * in. The single entry method inflates a layout for the chosen case, fills its text views from the
 * string arguments, picks icons and colours, and wires button listeners. Some cases only show
 * information and close. Others write flags to the "MyPref" shared preferences, open a store page,
 * or clear the stored account, sign out of Google and restart MainActivity. View references are
 * kept in instance fields, so each call overwrites what the previous call stored.
 */
package com.belrimex.ilowbattery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Locale;

/**
 * Used as a helper rather than as a running screen: every resource lookup, preference read,
 * animation load and activity start goes through the activity argument, not through this
 * instance's own context.
 */
public  class ViewDialog extends MainActivity {

    /**
     * Each case assigns these from the dialog it is building, so after a call they point at the
     * views of the most recently built dialog. Listeners that read them at click time depend on
     * that.
     */
    private TextView text6,text5,text4,text3,text2, text,valor_text1,valor_text2,valor_text3,valor_text4;
    private ImageView ic_icono1,ic_icono2;// varialble para el icono del dialogo
    private ImageView ic_Email,ic_SMS;
    private Button btnClose;
    /**
     * Reassigned to the same "MyPref" file both while building a dialog and inside click handlers.
     */
    private SharedPreferences pref;
    private Animation animation;
    private EditText valorEdit;
    /**
     * Only case 0 sets this, and its download listener reads the field when the button is clicked,
     * not when the dialog is built.
     */
    private Uri uri;
    /**
     * Only case 2 copies the parameter into this field. Its sign-out listener uses the final
     * parameter of the same name, which shadows the field.
     */
    private GoogleApiClient apiClient;
    /**
     * Case 3 receives its SMS and email switches as text; only the exact string "false" hides an
     * icon.
     */
    private String sendSMS,sendEmail;
    private Button btnAceptar,btnNo,btnSi;
    private PercentRelativeLayout dialogLayout;
    private View linea;
    private CheckBox checkCondiciones;

    /**
     * The argument slots mean different things per case. For example, valor_item1 is a value label
     * in cases 3 to 5 and the button caption in cases 2 and 6, while msg3 is the "no" caption in
     * case 2 and the checkbox label in case 6. Unused slots may hold anything the chosen case
     * ignores. type_icon matters only to cases 3 and 4, and apiClient only to case 2.
     */
    public void showDialog(final Activity activity, String msg, String msg2, String valor_item1, String msg3, String valor_item2
            , String msg4 , String valor_item3 ,String msg5, String valor_item4 , String msg6 , int num_dialog, int type_icon , final GoogleApiClient apiClient) {
        // Declared final so the anonymous click listeners below can dismiss this same instance.
        final Dialog dialog = new Dialog(activity);
        // Android requires window features to be requested before any content is added, so this
        // must come before the setContentView call in each case.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Each case has to call setContentView before its findViewById calls. Otherwise the
        // lookups return null and the following setText calls throw.
        switch (num_dialog) {
            case 0:
                // Back and outside taps do not close this dialog, so only the close and download
                // buttons remove it.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);// borde del dialog
                dialog.setContentView(R.layout.custom_dialog);// ubicacion del layout
                text = (TextView) dialog.findViewById(R.id.text_dialog);
                text.setText(msg);// titulo del dialog
                text2 = (TextView) dialog.findViewById(R.id.text_dialog2);
                text2.setText(msg2);
                text3 = (TextView) dialog.findViewById(R.id.text_dialog3);
                text3.setText(msg3);
                text4 = (TextView) dialog.findViewById(R.id.text_dialog4);
                text4.setText(msg4);
                text5 = (TextView) dialog.findViewById(R.id.text_dialog5);
                text5.setText(msg5);
                text6 = (TextView) dialog.findViewById(R.id.text_dialog6);
                text6.setText(msg6);

                Button dialogClose = (Button) dialog.findViewById(R.id.btn_cerrar);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar

                    }
                });

                uri = Uri.parse("https://play.google.com/store/apps/details?id=com.belrimex.ilowbattery.full");

                // Dismisses the dialog first, then sends a VIEW intent for the store URL, which
                // the system hands to whatever app handles that link.
                Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);// Intent para abrir el navegador
                        activity.startActivity(intent); // activando el navegador para ir a la descarga de la app lowBatteryFull

                    }
                });
                // VALIDANDO IDIOMA
                String languageFullApp = Locale.getDefault().getLanguage();
                // Compares only the two-letter language code, so any Spanish locale, for example
                // es_MX or es_ES, gets the Spanish store badge, and every other language gets the
                // English one.
                if (languageFullApp.equals("es")) {
                    dialogButton.setBackgroundResource(R.drawable.descarga_googleplay);
                } else {
                    dialogButton.setBackgroundResource(R.drawable.download_googleplay);
                }
                break;
            // The only case that can be closed with back or an outside tap, besides its close
            // button.
            case 1:
                dialog.setCancelable(true);// boton de cancelar atras
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_red);
                dialog.setContentView(R.layout.custom_dialog_red_alert);
                // Uses its own layout with a title and a bell icon. The other message arguments
                // are ignored.
                text = (TextView) dialog.findViewById(R.id.text_title_dialog2);
                text.setText(msg);// titulo del dialog
                ic_icono1 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);// inicializando el icono o imagen
                ic_icono1.setBackgroundResource(R.drawable.ic_bell);// Icono o imagen aplicada al dialog
                Button dialogCloseDialog2 = (Button) dialog.findViewById(R.id.btn_cerrar_dialog2);
                dialogCloseDialog2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar

                    }
                });

                break;
            // Confirmation dialog for erasing local data. The yes button is captioned with
            // valor_item1 and the no button with msg3.
            case 2:
                // FINALIZANDO APP Y BORRAR INFORMACION
                this.apiClient = apiClient;
                // Not cancelable, so the user must explicitly choose yes or no.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);// borde del dialog
                dialog.setContentView(R.layout.custom_dialog_delete);// ubicacion del layout
                text = (TextView) dialog.findViewById(R.id.text_title_dialog4);
                text.setText(msg);// titulo del dialog
                text2 = (TextView) dialog.findViewById(R.id.text_answer_dialog4);
                text2.setText(msg2);
                valorEdit = (EditText) dialog.findViewById(R.id.valorEdit);//edittext
                // The layout holds an input field that this dialog does not use, so it is hidden
                // and takes no space.
                valorEdit.setVisibility(View.GONE);
                btnSi = (Button) dialog.findViewById(R.id.buttonsi);
                btnSi.setText(valor_item1);
                // Clears local data, signs out, closes the dialog and relaunches MainActivity.
                btnSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the cleanup runs. The steps below still
                        // complete because they use the activity, not the dialog.
                        dialog.dismiss();
                        // BORRANDO CONTACTOS CON INICIO DE SESION GMAIL
                        activity.deleteDatabase("contactslowbatery");
                        // Besides dropping the contacts database, the three account keys are
                        // overwritten with empty strings rather than removed, so later reads
                        // return "" whether or not a default is given.
                        pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("emailUser", "");
                        editor.putString("passUser", "");
                        editor.putString("nameCount", "");
                        // commit writes synchronously and updates the in-memory preferences at
                        // once, so the read just below already sees the cleared value.
                        editor.commit();
                        // (Logout)
                        Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                                new ResultCallback<Status>() {
                                    @Override
                                    public void onResult(Status status) {

                                    }
                                });
                        // The value was set to "" a few lines earlier, so equals("") is true and
                        // MainActivity is started on every tap of yes.
                        String User = pref.getString("emailUser", "");// GET VALOR REF
                        if (User.equals("")) {
                            Intent intentMain = new Intent(activity, MainActivity.class);
                            activity.startActivity(intentMain);
                        }
                    }
                });

                btnNo = (Button) dialog.findViewById(R.id.buttonno);
                btnNo.setText(msg3);
                // The no button only dismisses the dialog; nothing is cleared.
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar

                    }
                });

                ic_icono1 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);// inicializando el icono o imagen
                ic_icono1.setBackgroundResource(R.drawable.ic_ios_trash);// Icono o imagen aplicada al dialog

                break;

            // Blue summary dialog built on the shared settings layout, which cases 4 and 5 also
            // use in red and green.
            case 3:
                dialog.setCancelable(false);// boton de cancelar atras
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);
                dialog.setContentView(R.layout.custom_dialog_settings);
                // This container and the divider line are restyled per case, because the three
                // settings cases share one layout.
                dialogLayout = (PercentRelativeLayout) dialog.findViewById(R.id.randomViewInMainLayoutDialog5);
                linea = dialog.findViewById(R.id.linea);
                dialogLayout.setBackgroundResource(R.drawable.borde);
                linea.setBackgroundResource(R.color.azul);
                text = (TextView) dialog.findViewById(R.id.text_title_dialog5);
                text.setText(msg);// titulo del dialog
                text.setTextColor(activity.getResources().getColor(R.color.azul));
                // Three label rows from msg2 to msg4 are paired with three value rows from
                // valor_item1 to valor_item3. The fourth value row is filled only when type_icon
                // is 1.
                text2 = (TextView) dialog.findViewById(R.id.texto_item1);
                text2.setText(msg2);
                text3 = (TextView) dialog.findViewById(R.id.texto_item2);
                text3.setText(msg3);
                text4 = (TextView) dialog.findViewById(R.id.texto_item3);
                text4.setText(msg4);
                valor_text1 = (TextView) dialog.findViewById(R.id.valor_item1);
                valor_text1.setText(valor_item1);
                valor_text2 = (TextView) dialog.findViewById(R.id.valor_item2);
                valor_text2.setText(valor_item2);
                valor_text3 = (TextView) dialog.findViewById(R.id.valor_item3);
                valor_text3.setText(valor_item3);
                // Looked up here but given text only in the type_icon 1 branch below. The other
                // branches hide it.
                valor_text4 = (TextView) dialog.findViewById(R.id.valor_item4);
                Button dialogCloseDialog4 = (Button) dialog.findViewById(R.id.btn_cerrar_dialog5);
                dialogCloseDialog4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar

                    }
                });

                ic_icono1 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);// inicializando el icono o imagen
                ic_icono2 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg2);// icon img2
                ic_SMS = (ImageView) dialog.findViewById(R.id.imgSMS);// inicializando el icono o imagen
                ic_Email = (ImageView) dialog.findViewById(R.id.imgEmail);
                // Values other than 1 take the same settings icons and blue values as 0. For
                // example, type_icon 5 gives the same result as 0.
                switch (type_icon) {
                    case 0:
                        ic_icono1.setBackgroundResource(R.drawable.ic_settings_blue);// Icono o imagen aplicada al dialog
                        ic_icono2.setBackgroundResource(R.drawable.ic_settings_blue);
                        valor_text1.setTextColor(activity.getResources().getColor(R.color.azul));
                        valor_text2.setTextColor(activity.getResources().getColor(R.color.azul));
                        valor_text3.setTextColor(activity.getResources().getColor(R.color.azul));
                        valor_text4.setVisibility(View.GONE);
                        break;
                    // Edit style: the value text turns red and a fourth value row appears showing
                    // msg6.
                    case 1:
                        ic_icono1.setBackgroundResource(R.drawable.ic_window_edit_blue);
                        ic_icono2.setBackgroundResource(R.drawable.ic_window_edit_blue);
                        valor_text1.setTextColor(activity.getResources().getColor(R.color.rojo));
                        valor_text2.setTextColor(activity.getResources().getColor(R.color.rojo));
                        valor_text3.setTextColor(activity.getResources().getColor(R.color.rojo));
                        valor_text4.setText(msg6);
                        valor_text4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ic_icono1.setBackgroundResource(R.drawable.ic_settings_blue);// Icono o imagen aplicada al dialog
                        ic_icono2.setBackgroundResource(R.drawable.ic_settings_blue);
                        valor_text1.setTextColor(activity.getResources().getColor(R.color.azul));
                        valor_text2.setTextColor(activity.getResources().getColor(R.color.azul));
                        valor_text3.setTextColor(activity.getResources().getColor(R.color.azul));
                        valor_text4.setVisibility(View.GONE);
                        break;
                }
                // msg5 and valor_item4 are reused as text flags, so both must be non-null here or
                // equals throws. For example, "false" hides the SMS icon, while "true" or any
                // other text shows the blue SMS icon.
                sendSMS = msg5; sendEmail = valor_item4;
                if (sendSMS.equals("false")) {
                    ic_SMS.setVisibility(View.GONE);
                } else {
                    ic_SMS.setBackgroundResource(R.drawable.ic_sms_blue);
                }
                if (sendEmail.equals("false")) {
                    ic_Email.setVisibility(View.GONE);
                } else {
                    ic_Email.setBackgroundResource(R.drawable.ic_email_blue);
                }
                // Same view id as the close button wired above, so this only changes its image and
                // keeps the dismiss listener.
                btnClose = (Button) dialog.findViewById(R.id.btn_cerrar_dialog5);
                btnClose.setBackgroundResource(R.drawable.ic_close_blue);
                break;

            // Red variant of the settings layout. Here the SMS and email icons come from saved
            // preferences, not from the arguments.
            case 4:
                dialog.setCancelable(false);// boton de cancelar atras
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_red);
                dialog.setContentView(R.layout.custom_dialog_settings);
                dialogLayout = (PercentRelativeLayout) dialog.findViewById(R.id.randomViewInMainLayoutDialog5);
                linea = dialog.findViewById(R.id.linea);
                dialogLayout.setBackgroundResource(R.drawable.borde_guardar);
                linea.setBackgroundResource(R.color.rojo);
                text = (TextView) dialog.findViewById(R.id.text_title_dialog5);
                text.setText(msg);// titulo del dialog
                text.setTextColor(activity.getResources().getColor(R.color.rojo));
                text2 = (TextView) dialog.findViewById(R.id.texto_item1);
                text2.setText(msg2);
                text3 = (TextView) dialog.findViewById(R.id.texto_item2);
                text3.setText(msg3);
                text4 = (TextView) dialog.findViewById(R.id.texto_item3);
                text4.setText(msg4);
                valor_text1 = (TextView) dialog.findViewById(R.id.valor_item1);
                valor_text1.setText(valor_item1);
                valor_text2 = (TextView) dialog.findViewById(R.id.valor_item2);
                valor_text2.setText(valor_item2);
                valor_text3 = (TextView) dialog.findViewById(R.id.valor_item3);
                valor_text3.setText(valor_item3);
                valor_text1.setTextColor(activity.getResources().getColor(R.color.rojo));
                valor_text2.setTextColor(activity.getResources().getColor(R.color.rojo));
                valor_text3.setTextColor(activity.getResources().getColor(R.color.rojo));
                valor_text4 = (TextView) dialog.findViewById(R.id.valor_item4);
                valor_text4.setVisibility(View.GONE);
                Button dialogCloseDialog5 = (Button) dialog.findViewById(R.id.btn_cerrar_dialog5);
                dialogCloseDialog5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar

                    }
                });

                ic_icono1 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);// inicializando el icono o imagen
                ic_icono2 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg2);// icon img2
                ic_SMS = (ImageView) dialog.findViewById(R.id.imgSMS);// inicializando el icono o imagen
                ic_Email = (ImageView) dialog.findViewById(R.id.imgEmail);
                // Only the icon changes with type_icon here. The value colours stay red in every
                // branch.
                switch (type_icon) {
                    case 0:
                        ic_icono1.setBackgroundResource(R.drawable.ic_settings_red);// Icono o imagen aplicada al dialog
                        ic_icono2.setBackgroundResource(R.drawable.ic_settings_red);
                        break;
                    case 1:
                        ic_icono1.setBackgroundResource(R.drawable.ic_save_red);
                        ic_icono2.setBackgroundResource(R.drawable.ic_save_red);
                        break;
                    default:
                        ic_icono1.setBackgroundResource(R.drawable.ic_settings_red);// Icono o imagen aplicada al dialog
                        ic_icono2.setBackgroundResource(R.drawable.ic_settings_red);
                        break;
                }
                btnClose = (Button) dialog.findViewById(R.id.btn_cerrar_dialog5);
                btnClose.setBackgroundResource(R.drawable.ic_close_red);

                // Both keys default to true, so before anything has been saved both icons are
                // shown.
                pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                boolean sendSMSRed = pref.getBoolean("sendSMS", true);
                if (!sendSMSRed) {
                    ic_SMS.setVisibility(View.GONE);
                } else {
                    ic_SMS.setBackgroundResource(R.drawable.ic_sms_red);
                }
                boolean sendEmail = pref.getBoolean("sendEmail", true);
                if (!sendEmail) {
                    ic_Email.setVisibility(View.GONE);
                } else {
                    ic_Email.setBackgroundResource(R.drawable.ic_email_red);
                }
                break;
            // Green variant. It always uses settings icons, ignores type_icon, and reads the same
            // two preference keys as case 4.
            case 5:

                dialog.setCancelable(false);// boton de cancelar atras
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_green);
                dialog.setContentView(R.layout.custom_dialog_settings);
                dialogLayout = (PercentRelativeLayout) dialog.findViewById(R.id.randomViewInMainLayoutDialog5);
                linea = dialog.findViewById(R.id.linea);
                dialogLayout.setBackgroundResource(R.drawable.borde_btn_start);
                linea.setBackgroundResource(R.color.verde);
                text = (TextView) dialog.findViewById(R.id.text_title_dialog5);
                text.setText(msg);// titulo del dialog
                text.setTextColor(activity.getResources().getColor(R.color.verde));
                text2 = (TextView) dialog.findViewById(R.id.texto_item1);
                text2.setText(msg2);
                text3 = (TextView) dialog.findViewById(R.id.texto_item2);
                text3.setText(msg3);
                text4 = (TextView) dialog.findViewById(R.id.texto_item3);
                text4.setText(msg4);
                valor_text1 = (TextView) dialog.findViewById(R.id.valor_item1);
                valor_text1.setText(valor_item1);
                valor_text2 = (TextView) dialog.findViewById(R.id.valor_item2);
                valor_text2.setText(valor_item2);
                valor_text3 = (TextView) dialog.findViewById(R.id.valor_item3);
                valor_text3.setText(valor_item3);
                valor_text1.setTextColor(activity.getResources().getColor(R.color.verde));
                valor_text2.setTextColor(activity.getResources().getColor(R.color.verde));
                valor_text3.setTextColor(activity.getResources().getColor(R.color.verde));
                valor_text4 = (TextView) dialog.findViewById(R.id.valor_item4);
                valor_text4.setVisibility(View.GONE);
                Button dialogCloseDialog6 = (Button) dialog.findViewById(R.id.btn_cerrar_dialog5);// btn para cerrar el dialog
                dialogCloseDialog6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar

                    }
                });

                ic_icono1 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);// inicializando el icono o imagen
                ic_icono1.setBackgroundResource(R.drawable.ic_settings_green);// Icono o imagen aplicada al dialog

                ic_icono2 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg2);// icon img2
                ic_icono2.setBackgroundResource(R.drawable.ic_settings_green);

                btnClose = (Button) dialog.findViewById(R.id.btn_cerrar_dialog5);
                btnClose.setBackgroundResource(R.drawable.ic_close_green);

                ic_SMS = (ImageView) dialog.findViewById(R.id.imgSMS);// inicializando el icono o imagen
                ic_Email = (ImageView) dialog.findViewById(R.id.imgEmail);
                pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                boolean AlarmSMS = pref.getBoolean("sendSMS", true);
                if (!AlarmSMS) {
                    ic_SMS.setVisibility(View.GONE);
                } else {
                    ic_SMS.setBackgroundResource(R.drawable.ic_sms_green);
                }

                boolean AlarmEmail = pref.getBoolean("sendEmail", true);
                if (!AlarmEmail) {
                    ic_Email.setVisibility(View.GONE);
                } else {
                    ic_Email.setBackgroundResource(R.drawable.ic_email_green);
                }

                // One Animation object drives both icons, so they rotate in step. It is stored in
                // the shared field.
                animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_animation);// animacion de rotacion de los iconos
                ic_icono1.startAnimation(animation);
                ic_icono2.startAnimation(animation);
                break;
            // Privacy policy dialog. It is not cancelable, so the accept button is the only way to
            // close it.
            case 6:

                dialog.setCancelable(false);// boton de cancelar atras (Dialog
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_blue);
                dialog.setContentView(R.layout.custom_dialog_privacy_policy);// dialog para politica de privacidad
                text = (TextView) dialog.findViewById(R.id.text_title_dialog6);
                text.setText(msg);// titulo del dialog
                // apuntando texto de las condiciones
                text2 = (TextView) dialog.findViewById(R.id.texto_condiciones);
                text2.setText(msg2);
                btnAceptar = (Button) dialog.findViewById(R.id.btnAceppt);
                btnAceptar.setText(valor_item1);
                // Accepting writes privacyPolicy as false. Reading that key as false marks the
                // policy as already accepted.
                btnAceptar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();// metodo para cerrar
                        pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("privacyPolicy", false);
                        editor.commit();// commit changes
                    }
                });
                // Hidden but still taking its space, so the layout does not shift when the
                // checkbox reveals it.
                btnAceptar.setVisibility(View.INVISIBLE);// invisible
                checkCondiciones = (CheckBox) dialog.findViewById(R.id.checkBoxCondiciones);
                checkCondiciones.setText(msg3);
                // Reads the checkbox's state after the click has toggled it. Checked shows accept
                // with blue label text, and unchecked hides it again with red label text.
                checkCondiciones.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkCondiciones.isChecked()) {
                            checkCondiciones.setTextColor(activity.getResources().getColor(R.color.azul));
                            btnAceptar.setVisibility(View.VISIBLE);
                        } else {
                            checkCondiciones.setTextColor(activity.getResources().getColor(R.color.rojo));
                            btnAceptar.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                break;
            // Yes/no prompt shown in red. Both answers store starAlarmDischarging before closing,
            // so either choice leaves a definite value.
            case 7:
                dialog.setCancelable(false);// boton de cancelar atras
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.borde_window_red);
                dialog.setContentView(R.layout.custom_dialog_device_charging);
                text = (TextView) dialog.findViewById(R.id.text_title_dialog4);
                text.setText(msg);// titulo del dialog
                text2 = (TextView) dialog.findViewById(R.id.text_answer_dialog4);
                text2.setText(msg2);
                btnSi = (Button) dialog.findViewById(R.id.buttonsi);
                // The flag is committed before the dialog closes. Yes stores true.
                btnSi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("starAlarmDischarging", true);
                        editor.commit();// commit changes
                        dialog.dismiss();// metodo para cerrar

                    }
                });
                // No stores false under the same key, overwriting an earlier yes.
                btnNo = (Button) dialog.findViewById(R.id.buttonno);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pref = activity.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("starAlarmDischarging", false);
                        editor.commit();// commit changes
                        dialog.dismiss();// metodo para cerrar


                    }
                });

                ic_icono1 = (ImageView) dialog.findViewById(R.id.icon_dialog_msg);// inicializando el icono o imagen
                ic_icono1.setBackgroundResource(R.drawable.ic_bell);// Icono o imagen aplicada al dialog

                break;
            default:
                break;
        }
        // Shown once, after the chosen case has set the content, captions and listeners.
        dialog.show();// mostrar dialog
    }

}
