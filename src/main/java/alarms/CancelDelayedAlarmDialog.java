/*
 * Shows a full-screen panel for a running timed alarm, with its title bar pulsing. The panel only
 * sends broadcasts and updates its views; none of its handlers dismisses it. Long presses send
 * cancel, fire-now or five-minute events as broadcasts to this app's own package. Cancel can first
 * ask for biometrics. The timer text and the image-upload progress come in through setTimerText
 * and handleImageUpdate. pulseAnimator and pulseStopped tie the pulse to onStart and onStop.
 */
package alarms;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.util.BiometricHelper;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import java.util.Objects;

public class CancelDelayedAlarmDialog extends Dialog {

    boolean pendingImageState = false;
    private View pendingImage;
    private boolean snackEnabled = true;
    /**
     * Built once in initViews. onStart and onStop call it without a null check, so it must exist
     * before the dialog is shown.
     */
    private AnimatorSet pulseAnimator;
    /**
     * Read in the animator's end callback. It decides whether the pulse loops again or stays
     * stopped.
     */
    private boolean pulseStopped = false;
    private LinearLayout titleBar;
    private FragmentActivity activity;
    TextView titleText;
    CancelListener listener;
    TextView timerLabel;
    private ProgressBar progressBar;
    protected ImageView logo;
    protected View header;

    /**
     * The layout is set and initViews runs here, before onCreate. The buttons are wired and the
     * pulse is already running when the dialog is built.
     */
    public CancelDelayedAlarmDialog(FragmentActivity activity, CancelListener listener) {
        super(activity, R.style.CustomDialogTheme);
        this.setContentView(R.layout.cancel_delayed_alarm);
        this.listener = listener;
        this.activity = activity;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initViews();
    }

    /**
     * Uses the same gate as the SOS dialog: biometrics only when the setting is "true", alarm
     * restoration is 1 and security is on. On a biometric error no cancel is sent and the panel
     * stays.
     */
    private void confirmCancel() {
        if (RenvaTroApplication.appGlobalData.getAuthenticationRequired() != null && RenvaTroApplication.appGlobalData.getAuthenticationRequired().equals("true") && RenvaTroApplication.instance.getAlarmRestoration() == 1) {
            if (SeguridadFragment.Companion.isSecurityEnabled(activity)) {
                BiometricHelper.authenticateWithBiometrics(activity, new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onSuccess() {
                        sendCancel();
                    }

                    @Override
                    public void onError() {
                    }
                });
            } else {
                sendCancel();
            }
        } else {
            sendCancel();
        }
    }

    /**
     * Broadcasts the "TIMER NOW" event. The action string is the same for all events here, and the
     * EVENT extra tells them apart.
     */
    private void sendTimerNow() {
        Intent intent = new Intent("com.smartpanics.android.protegida.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER NOW");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(RenvaTroApplication.instance.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Returning false lets Android still fire the click after the long press. Clearing
     * snackEnabled makes that click show no hint.
     */
    private boolean onCancelLongPress(View v) {
        snackEnabled = false;
        Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);

        confirmCancel();
        return false;
    }

    /**
     * A short tap on any of the three action buttons only shows a 1.5 second hint to hold it.
     */
    private void onCancelClick(View v) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * Asks for no authentication, unlike cancel.
     */
    private boolean onFireLongPress(View v) {
        snackEnabled = false;
        Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);
        sendTimerNow();
        return false;
    }

    private void onFireClick(View v) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * Sends TIMER_MIN on a long press. As with the other actions, the panel stays open.
     */
    private boolean onFiveMinLongPress(View v) {
        snackEnabled = false;
        Vibrator vibe = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(500);

        sendFiveMinutes();

        return false;
    }

    private void onFiveMinClick(View v) {
        showSnackbar(activity.getString(R.string.alert_keep_btn_press), 1500);
    }

    /**
     * The only event sent through confirmCancel, so it is the only one that may wait for
     * biometrics.
     */
    private void sendCancel() {
        Intent intent = new Intent("com.smartpanics.android.protegida.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER_CANCEL");
        intent.setPackage(RenvaTroApplication.instance.getPackageName());
        activity.sendBroadcast(intent);
    }

    private void sendFiveMinutes() {
        Intent intent = new Intent("com.smartpanics.android.protegida.service.impl.OnMyWayService");
        intent.putExtra("EVENT", "TIMER_MIN");
        intent.setPackage(RenvaTroApplication.instance.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Only builds the animator; initViews and onStart start it. One cycle fades the title bar from
     * 0.2 to full alpha over 1 second and back over 1 second, so it pulses every 2 seconds with
     * ease in and out.
     */
    private void startPulse() {
        ObjectAnimator alphaRed = ObjectAnimator.ofFloat(titleBar,
                "alpha", 0.2f, 1f);
        alphaRed.setDuration(1000);
        alphaRed.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator alphaWhite = ObjectAnimator.ofFloat(titleBar,
                "alpha", 1f,0.2f);
        alphaWhite.setDuration(1000);
        alphaWhite.setInterpolator(new AccelerateDecelerateInterpolator());

        pulseAnimator = new AnimatorSet();
        pulseAnimator.playSequentially(alphaRed, alphaWhite);
        // An AnimatorSet does not repeat by itself, so the end callback restarts it. The callback
        // also runs on cancel, which is why onStop must set pulseStopped before cancelling.
        pulseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!pulseStopped) {
                    pulseAnimator.start();
                }
            }
        });
    }

    /**
     * Shows the hint only when snackEnabled is set, for duration milliseconds, and always sets the
     * flag back afterwards.
     */
    private void showSnackbar(String message, int duration) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.vieContentPage), message, Snackbar.LENGTH_INDEFINITE);
        View snackView = snackbar.getView();
        snackView.setBackground(ContextCompat.getDrawable(findViewById(R.id.vieContentPage).getContext(), R.drawable.background_snackbar));
        if (snackEnabled) {
            snackbar.show();
            new Handler().postDelayed(() -> snackbar.dismiss(), duration);
        }
        snackEnabled = true;
    }

    @SuppressLint("HandlerLeak")
    protected void initViews() {
        // titleBar must be found before startPulse, since the animators target it. startPulse must
        // run before start, since it creates pulseAnimator.
        titleBar = findViewById(R.id.llBackTitle);
        startPulse();
        pulseAnimator.start();
        titleText = findViewById(R.id.act_event_estaqui_txt_title_del);
        // An empty configured label falls back to the string resource.
        if(!RenvaTroApplication.appConfigData.getOnMyWayLabel().equals("")){
            titleText.setText(RenvaTroApplication.appConfigData.getOnMyWayLabel());
        }else{
            titleText.setText(activity.getResources().getString(R.string.on_the_go));
        }

        titleBar.setBackgroundColor(RenvaTroApplication.appConfigData.getOnMyWayColor());
        CardView cancelButton = findViewById(R.id.buttonCancel);
        cancelButton.setOnLongClickListener(this::onCancelLongPress);
        cancelButton.setOnClickListener(this::onCancelClick);

        CardView fireButton = findViewById(R.id.buttonFireNow);
        fireButton.setOnLongClickListener(this::onFireLongPress);
        fireButton.setOnClickListener(this::onFireClick);

        LinearLayout fiveMinutesButton = findViewById(R.id.buttonFiveMin);
        fiveMinutesButton.setOnLongClickListener(this::onFiveMinLongPress);
        fiveMinutesButton.setOnClickListener(this::onFiveMinClick);

        timerLabel = findViewById(R.id.labelTimer);
        progressBar = findViewById(R.id.progressBar);
        pendingImage = findViewById(R.id.progressStatus);

        // Sends CANCEL_IMAGE with the same action and package limit as the timer events.
        AppCompatButton cancelPending = findViewById(R.id.cancelPhotoButton);
        cancelPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.smartpanics.android.protegida.service.impl.OnMyWayService");
                intent.putExtra("EVENT", "CANCEL_IMAGE");
                intent.setPackage(RenvaTroApplication.instance.getPackageName());
                activity.sendBroadcast(intent);
            }
        });

        LinearLayout buttonCamara = findViewById(R.id.buttonCamara);
        buttonCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the owning activity to be a HomeActivity; any other activity
                // throws a ClassCastException here.
                HomeActivity myActivity =  (HomeActivity) activity;
                myActivity.takePicture();
            }
        });
    }

    /**
     * Back is ignored, so the panel cannot be closed by the user.
     */
    @Override
    public void onBackPressed() {
        // Ignore
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rlContentPage = (RelativeLayout) findViewById(R.id.vieContentPage);

        ImageView imageBackground = (ImageView) findViewById(R.id.backgroundLayout);
        logo = (ImageView) findViewById(R.id.logo);

        header = findViewById(R.id.header);

        // Unlike the SOS dialog, this check does not include logo, so a missing logo view would
        // fail at the logo lines.
        if (rlContentPage != null && header != null)
        {
            BitmapDrawable background =  RenvaTroApplication.instance.getBackgroundDrawable();
            BitmapDrawable smallBackground =  RenvaTroApplication.instance.getSmallBackground();
            if(background != null) {
                imageBackground.setImageBitmap(background.getBitmap());
            }

            // The small background replaces the full one when both exist.
            if (smallBackground != null){
                imageBackground.setImageBitmap(smallBackground.getBitmap());
            }

            if(background == null && smallBackground == null) {
                // getIdentifier gives 0 when no drawable of that name exists in the package.
                int resource = RenvaTroApplication.instance.getResources().getIdentifier("app_background", "drawable", RenvaTroApplication.instance.getPackageName());
                imageBackground.setImageResource(resource);
            }

            Bitmap logoImg = RenvaTroApplication.instance.getLogoBitmap();
            if(Objects.nonNull(logoImg)) {
                logo.setImageBitmap(logoImg);
            } else {
                int logoResource = RenvaTroApplication.instance.getResources().getIdentifier("logo", "drawable", RenvaTroApplication.instance.getPackageName());
                logo.setImageResource(logoResource);
            }
        }
    }

    /**
     * pulseStopped is set before cancel because cancel triggers onAnimationEnd, which would
     * otherwise start the pulse again at once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        pulseStopped = true;
        pulseAnimator.cancel();
    }

    /**
     * The pulse is usually already running from construction, so it is started only if it is not.
     * This avoids restarting it midway.
     */
    @Override
    protected void onStart() {
        super.onStart();
        pulseStopped = false;
        if (!pulseAnimator.isStarted()) {
            pulseAnimator.start();
        }
    }

    /**
     * Expects an intent with extras. The progress key is checked first, so it wins when both keys
     * are present.
     */
    public void handleImageUpdate(Intent intent){
        if(intent.getExtras().containsKey("ON_MY_WAY_IMAGE_PROGRESS")){
            int progress = intent.getExtras().getInt("ON_MY_WAY_IMAGE_PROGRESS");
            if(progressBar != null && pendingImage != null) {
                // For example, 40 shows the pending indicator with the bar at 40, and 100 hides
                // the indicator and fills the bar. Nothing changes if either view is missing.
                if (progress == 100) {
                    pendingImage.setVisibility(View.GONE);
                } else {
                    pendingImage.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(progress);
            }
        } else if(intent.getExtras().containsKey("ON_MY_WAY_IMAGE_STATUS")){
            // Success and failure both hide the pending indicator; only the toast text differs.
            if(intent.getExtras().getBoolean("ON_MY_WAY_IMAGE_STATUS")){
                if(pendingImage != null){
                    pendingImage.setVisibility(View.GONE);
                }
                Toast.makeText(activity, activity.getResources().getString(R.string.sending_image_ok), Toast.LENGTH_LONG).show();
            } else {
                if(pendingImage != null) {
                    pendingImage.setVisibility(View.GONE);
                }
                Toast.makeText(activity, activity.getResources().getString(R.string.sending_image_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Any exception, such as timerLabel not yet found, is swallowed, so a late timer update never
     * crashes the caller.
     */
    public void setTimerText(String text) {
        try {
            timerLabel.setText(text);
        } catch (Exception ex){}
    }

    public void setPendingImage(boolean pendingImage) {
        this.pendingImageState = pendingImage;
    }

}
