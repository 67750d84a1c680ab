/*
 * Shows a full-screen countdown for an alarm of a given type and lets the user stop it or send it
 * at once. A Timer ticks once a second, and TickHandler passes each tick to updateCountdown, which
 * calls the listener when the count runs out. A long press on the cancel button may first ask for
 * biometrics, then reaches reportAndDismiss, which logs the event and closes without calling the
 * listener. A long press on the other button calls the listener at once through cancelAlarm. The
 * sent flag and the timer are the state these paths share.
 */
package alarms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.log.Logger;
import app.util.BiometricHelper;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CancelAlarmDialog extends Dialog {

    Timer timer;
    Handler handler;
    private String alarmType, reference;
    /// Variable de tiempo restante
    private int remainingMillis;
    private TextView timerLabel;
    /**
     * sent is set only by reportAndDismiss and keeps a late tick from confirming. snackEnabled is
     * cleared by a long press so the click Android sends after it shows no hint.
     */
    private boolean sent = false, snackEnabled = true;
    private FragmentActivity activity;
    CancelListener listener;


    protected ImageView logo;
    protected View header;

    /**
     * The layout is set here, before onCreate, so initViews can look up views at once. The timer
     * therefore starts when the dialog is built, not when it is shown. alarmType must not be null,
     * since equals is called on it in several places.
     */
    public CancelAlarmDialog(FragmentActivity activity, String alarmType, String reference, CancelListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.setContentView(R.layout.cancel_sos_alarm);
        this.activity = activity;
        this.alarmType = alarmType;
        this.reference = reference;
        this.listener = listener;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        remainingMillis = RenvaTroApplication.appGlobalData.getCountdownMillis();
        initViews();
    }

    /**
     * Biometrics are asked for only when the global setting is the string "true", alarm
     * restoration is 1 and security is on in settings; in every other case reportAndDismiss runs
     * at once. On a biometric error nothing happens, so the dialog and its countdown keep running.
     */
    private void confirmSend(){
        //Verifica si se quiere autenticar el boton del panico
        if (RenvaTroApplication.appGlobalData.getAuthenticationRequired() != null && RenvaTroApplication.appGlobalData.getAuthenticationRequired().equals("true") && RenvaTroApplication.instance.getAlarmRestoration() == 1) {
            if (SeguridadFragment.Companion.isSecurityEnabled(activity)) {
                    BiometricHelper.authenticateWithBiometrics(activity, new BiometricHelper.BiometricCallback() {
                            @Override
                            public void onSuccess() {
                                reportAndDismiss();
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                reportAndDismiss();
            }
        } else {
            reportAndDismiss();
        }
    }

    /**
     * Matching is exact and case-sensitive, so "sos" or any unknown type gets the default colour
     * resource.
     */
    private int colorFor(String alarmType) {
        if (alarmType.equals("SOS")) {
            return RenvaTroApplication.appConfigData.getPanicoColor();
        } else if (alarmType.equals("ASSISTANCE")) {
            return RenvaTroApplication.appConfigData.getAsistenciaColor();
        } else if (alarmType.equals("FIRE")) {
            return RenvaTroApplication.appConfigData.getFireButtonColor();
        } else if (alarmType.equals("ON MY WAY")) {
            return RenvaTroApplication.appConfigData.getOnMyWayColor();
        } else if (alarmType.equals("I AM HERE")) {
            return RenvaTroApplication.appConfigData.getEstoyAquiColor();
        } else {
            return ContextCompat.getColor(activity, R.color.greenRenvaTro);
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so Android still delivers the click when
     * the finger lifts. Clearing snackEnabled first makes that click's showSnackbar call show
     * nothing and only set the flag again.
     */
    private boolean onCancelLongPress(View v) {
        snackEnabled = false;
        Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);

        confirmSend();
        return false;
    }

    /**
     * A short tap only shows, for 1.5 seconds, a hint to hold the button.
     */
    private void onCancelClick(View v) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * Same long-press pattern as the cancel button, but with no authentication: it confirms the
     * alarm through the listener at once.
     */
    private boolean onFireLongPress(View v) {
        snackEnabled = false;
        Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);

        cancelAlarm();

        return false;
    }

    private void onFireClick(View v) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * With a countdown of 3000 the ticks show 3, 2, 1 and then 0. At that last tick
     * remainingMillis becomes -1000 and the alarm is confirmed, about three seconds after the
     * first tick, which comes with no delay.
     */
    private void updateCountdown() {
        int remainingSeconds = remainingMillis/1000;
        timerLabel.setText(String.valueOf(remainingSeconds));

        remainingMillis -= 1000;
        // Checking sent keeps a tick already queued before reportAndDismiss stopped the timer from
        // confirming the alarm after it was stopped.
        if (remainingMillis == -1000 && !sent) {
            timer.cancel();
            if (this.listener != null) {
                listener.onAlarmConfirmed(alarmType);
            }
            try {
                // Any exception from dismiss is only logged; by then the listener has already been
                // told.
                dismiss();
            } catch (Exception ex){
                Log.d("CancelAlarmDialog", "Exception: " + ex.getMessage());
            }
        }
    }

    /**
     * The snackbar is built every time, but it is shown only when snackEnabled is true.
     */
    private void showSnackbar(String message, int duration) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.vieContentPage), message, Snackbar.LENGTH_INDEFINITE);
        View snackView = snackbar.getView();
        snackView.setBackground(ContextCompat.getDrawable(findViewById(R.id.vieContentPage).getContext(),R.drawable.background_snackbar));
        if (snackEnabled) {
            snackbar.show();
            // LENGTH_INDEFINITE plus this delayed dismiss gives a duration in milliseconds instead
            // of the fixed Snackbar lengths.
            new Handler().postDelayed(() -> snackbar.dismiss(),duration);
        }
        // Set back to true in every case, so a long press hides the hint only for the one click
        // that follows it.
        snackEnabled = true;
    }

    @SuppressLint("HandlerLeak")
    protected void initViews() {
        CardView cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnLongClickListener(this::onCancelLongPress);
        cancelButton.setOnClickListener(this::onCancelClick);

        CardView fireButton = findViewById(R.id.buttonFireNow);
        fireButton.setOnLongClickListener(this::onFireLongPress);
        fireButton.setOnClickListener(this::onFireClick);

        timerLabel = findViewById(R.id.labelTimer);
        TextView titleText = findViewById(R.id.act_event_estaqui_txt_title);
        LinearLayout llBackTitle = findViewById(R.id.llBackTitle);
        llBackTitle.setBackgroundColor(colorFor(alarmType));

        // Only SOS, FIRE and ASSISTANCE get a title here: the configured label when it is not
        // empty, otherwise a string resource. Other types keep the layout's text.
        if(alarmType.equals("SOS")) {
            if (RenvaTroApplication.appConfigData.getPanicLabel().equals("")) {
                titleText.setText(R.string.panic);
            } else {
                titleText.setText(RenvaTroApplication.appConfigData.getPanicLabel());
            }
        } else if(alarmType.equals("FIRE")) {
            if(RenvaTroApplication.appConfigData.getFireLabel().equals("")){
                titleText.setText(R.string.fire);
            }else{
                titleText.setText(RenvaTroApplication.appConfigData.getFireLabel());
            }
        } else if(alarmType.equals("ASSISTANCE")) {
            if(RenvaTroApplication.appConfigData.getAssistanceLabel().equals("")) {
                titleText.setText(R.string.assistance);
            }else{
                titleText.setText(RenvaTroApplication.appConfigData.getAssistanceLabel());
            }
        }


        // Tick the countdown once per second
        handler = new TickHandler(this);
        // The Timer thread must not touch views, so each tick only posts an empty message.
        // TickHandler, bound to the looper of the thread running initViews, does the update there.
        // The period is 1000 ms with no first delay, so the full count shows at once.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * Sends the alarm now. It stops the timer, passes the type to the listener and closes,
     * swallowing any dismiss failure.
     */
    public void cancelAlarm(){
        timer.cancel();
        if (this.listener != null) {
            listener.onAlarmConfirmed(alarmType);
        }
        try {
            dismiss();
        } catch (Exception ex){}
    }

    /**
     * The log name is the configured label for FIRE or ASSISTANCE when that label is set, and
     * otherwise the raw type. For example, FIRE with an empty fire label logs "FIRE", and SOS
     * always logs "SOS".
     */
    public void reportAndDismiss() {
        if (alarmType.equals("FIRE") && !RenvaTroApplication.appConfigData.getFireLabel().equals("")){
            new Logger().logEvent(RenvaTroApplication.appConfigData.getFireLabel(), reference, "");
        }else if(alarmType.equals("ASSISTANCE") && !RenvaTroApplication.appConfigData.getAssistanceLabel().equals("")) {
            new Logger().logEvent(RenvaTroApplication.appConfigData.getAssistanceLabel(), reference, "");
        } else {
            new Logger().logEvent(alarmType, reference, "");
        }

        // The timer is stopped and sent is set before dismiss, so no later tick can reach the
        // listener.
        timer.cancel();
        sent = true;
        try {
            dismiss();
        } catch (Exception ex){}
    }

    /**
     * Back is swallowed, so the dialog can close only through its buttons or the end of the
     * countdown.
     */
    @Override
    public void onBackPressed() {
        // Ignore
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rlContentPage = (RelativeLayout) findViewById(R.id.vieContentPage);

        ImageView imageBackground =  (ImageView) findViewById(R.id.backgroundLayout);
        logo = (ImageView) findViewById(R.id.logo);
        header = findViewById(R.id.header);

        // Images are applied only when the content page, the header and the logo all exist in the
        // layout.
        if (rlContentPage != null && header != null && logo != null) {

            BitmapDrawable background = RenvaTroApplication.instance.getBackgroundDrawable();
            BitmapDrawable smallBackground =  RenvaTroApplication.instance.getSmallBackground();
            if (background != null) {
                imageBackground.setImageBitmap(background.getBitmap());
            }

            // When both bitmaps exist, the small background wins because it is applied second.
            if (smallBackground != null){
                imageBackground.setImageBitmap(smallBackground.getBitmap());
            }

            if(background == null && smallBackground == null) {
                // The drawable is looked up by name in the activity's package; getIdentifier gives
                // 0 when none exists.
                int resource = activity.getResources().getIdentifier("app_background", "drawable", activity.getPackageName());
                imageBackground.setImageResource(resource);
            }

            Bitmap logoImg = RenvaTroApplication.instance.getLogoBitmap();
            if(Objects.nonNull(logoImg)) {
                logo.setImageBitmap(logoImg);
            } else {
                int logoResource = activity.getResources().getIdentifier("logo", "drawable", activity.getPackageName());
                logo.setImageResource(logoResource);
            }
        }
    }

    /**
     * Holds the dialog through a WeakReference so that queued tick messages do not keep a
     * discarded dialog alive. Once the dialog has been collected, ticks are dropped.
     */
    static class TickHandler extends Handler {
        WeakReference<CancelAlarmDialog> dialogRef;
        public TickHandler(CancelAlarmDialog dialog){
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg){
            CancelAlarmDialog dialog = dialogRef.get();

            if (dialog != null) {
                dialog.updateCountdown();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
