/*
 * Gathers typed references to the thirty-one child views of the
 * config_seguimiento_dispositivo_fragments layout, plus its ScrollView root. inflate builds the
 * layout and passes the root to bind. bind checks each child ID in a fixed sequence, stops and
 * throws at the first one it cannot find, and otherwise calls the private constructor with the
 * root and every view. All fields are final, so one object always refers to one inflated tree,
 * which screens then use through the public fields and getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * There is no public constructor and bind returns only after each of its thirty-one checks passes,
 * so every view field of an instance is non-null.
 */
public final class TrackingDeviceConfigBinding {
    /**
     * Filled from btnAceptar. Like every field here, it is found through findChildViewById and
     * then cast, so the layout must declare a CardView under that ID.
     */
    public final CardView btnAccept;
    /**
     * Filled from btnCerrar, the same ID that DeviceSettingsBinding and SecurityConfigBinding use
     * for their closeButton.
     */
    public final ImageView btnClose;
    /**
     * Filled from HBToggle. It is the first ID bind looks up, so a layout without it fails before
     * any other check.
     */
    public final SwitchCompat hbToggle;
    /**
     * Filled from bateriaToggle, the second lookup in bind.
     */
    public final SwitchCompat batteryToggle;
    /**
     * Filled from fra_mov_btn_refresh. It is a different AppCompatButton from retryTrackingButton,
     * which comes from buttonReintentarSeguimiento.
     */
    public final AppCompatButton refreshButton;
    /**
     * Filled from sFrecuencias.
     */
    public final Spinner frequencySpinner;
    /**
     * Filled from llInfoAccount.
     */
    public final LinearLayout infoAccountLayout;
    /**
     * Filled from seekBarSpeedMax, which must be declared as an AppCompatSeekBar for the cast in
     * bind to pass.
     */
    public final AppCompatSeekBar seekBarSpeedMax;
    /**
     * subtitleText comes from tvSubTitle and titleText from tvTitle; these are the last two
     * TextViews bind checks.
     */
    public final TextView subtitleText;
    /**
     * textActive, textActivityControl, textBatteryControl and textMaxSpeed come from
     * textview_active, textview_activity_control, textview_baterry_control and textview_max_speed,
     * in that lookup order.
     */
    public final TextView textActive;
    public final TextView textActivityControl;
    public final TextView textBatteryControl;
    public final TextView textMaxSpeed;
    public final TextView titleText;
    /**
     * Holds the view given to bind, cast to ScrollView. getRootView returns this, not
     * contentLayout.
     */
    private final ScrollView rootView;
    /**
     * Filled from llControl.
     */
    public final LinearLayout controlLayout;
    /**
     * Filled from vieContentPage, the last ID bind looks up.
     */
    public final RelativeLayout contentLayout;
    /**
     * Filled from lbl_reporting_freq.
     */
    public final TextView labelReportingFreq;
    /**
     * Filled from layoutMaxSpeed.
     */
    public final LinearLayout layoutMaxSpeed;
    /**
     * Filled from labelSpeedMax, whose word order differs from the field name.
     */
    public final TextView labelMaxSpeed;
    /**
     * Filled from seguimientoToggle, the third and last SwitchCompat bind checks.
     */
    public final SwitchCompat trackingToggle;
    /**
     * Filled from textview_service_traking_no_avaible, matched exactly as written.
     */
    public final TextView textServiceTrackingUnavailable;
    /**
     * optionsLayout, optionControlLayout and optionTrackingLayout come from llOptions,
     * llOptionControl and llOptionTracking.
     */
    public final LinearLayout optionsLayout;
    public final LinearLayout optionControlLayout;
    public final LinearLayout optionTrackingLayout;
    /**
     * Filled from cvOptions.
     */
    public final CardView optionsCard;
    /**
     * trackingLayout comes from llTracking and layFreqReport from lay_freq_report.
     */
    public final LinearLayout trackingLayout;
    public final LinearLayout layFreqReport;
    /**
     * retryTrackingButton and retryTrackingLayout come from buttonReintentarSeguimiento and
     * layoutReintentarSeguimiento; both are required by bind.
     */
    public final AppCompatButton retryTrackingButton;
    public final RelativeLayout retryTrackingLayout;
    /**
     * loadingLayout comes from loading and unavailableLayout from layoutNoDisponible.
     */
    public final RelativeLayout loadingLayout;
    public final RelativeLayout unavailableLayout;

    /**
     * Takes the root and then the thirty-one views in the exact order bind finds them, which is
     * unrelated to the field order above. Nine TextViews, eight LinearLayouts and four
     * RelativeLayouts share types, so an argument moved within one of those groups compiles but
     * binds the wrong widget. The assignment list below is the only record of which parameter
     * feeds which field.
     */
    private TrackingDeviceConfigBinding(ScrollView scrollView, SwitchCompat switchCompat, SwitchCompat switchCompat2, CardView cardView, ImageView imageView, AppCompatButton appCompatButton, CardView cardView2, AppCompatButton appCompatButton2, TextView textView, LinearLayout linearLayout, LinearLayout linearLayout2, RelativeLayout relativeLayout, RelativeLayout relativeLayout2, TextView textView2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7, LinearLayout linearLayout8, RelativeLayout relativeLayout3, Spinner spinner, AppCompatSeekBar appCompatSeekBar, SwitchCompat switchCompat3, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, RelativeLayout relativeLayout4) {
        this.rootView = scrollView;
        this.hbToggle = switchCompat;
        this.batteryToggle = switchCompat2;
        this.btnAccept = cardView;
        this.btnClose = imageView;
        this.retryTrackingButton = appCompatButton;
        this.optionsCard = cardView2;
        this.refreshButton = appCompatButton2;
        this.labelMaxSpeed = textView;
        this.layFreqReport = linearLayout;
        this.layoutMaxSpeed = linearLayout2;
        this.unavailableLayout = relativeLayout;
        this.retryTrackingLayout = relativeLayout2;
        this.labelReportingFreq = textView2;
        this.controlLayout = linearLayout3;
        this.infoAccountLayout = linearLayout4;
        this.optionControlLayout = linearLayout5;
        this.optionTrackingLayout = linearLayout6;
        this.optionsLayout = linearLayout7;
        this.trackingLayout = linearLayout8;
        this.loadingLayout = relativeLayout3;
        this.frequencySpinner = spinner;
        this.seekBarSpeedMax = appCompatSeekBar;
        this.trackingToggle = switchCompat3;
        this.textActive = textView3;
        this.textActivityControl = textView4;
        this.textBatteryControl = textView5;
        this.textMaxSpeed = textView6;
        this.textServiceTrackingUnavailable = textView7;
        this.subtitleText = textView8;
        this.titleText = textView9;
        this.contentLayout = relativeLayout4;
    }

    /**
     * Expects the layout's root, because every ID is searched among its children. view is cast to
     * ScrollView only in the final return, after every child has been found, so a missing child is
     * reported ahead of a root of the wrong class. Each found child is cast to its widget class at
     * once, so a matching ID on another widget type throws ClassCastException instead of the
     * missing-view message.
     */
    public static TrackingDeviceConfigBinding bind(View view) {
        // i is reassigned to each ID before its lookup, so at any null it names the view being
        // searched. For example, if loading is absent, the first nineteen checks pass and i is
        // R.id.loading when control drops to the throw.
        int i = R.id.HBToggle;
        SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.HBToggle);
        if (switchCompat != null) {
            i = R.id.bateriaToggle;
            SwitchCompat switchCompat2 = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.bateriaToggle);
            if (switchCompat2 != null) {
                i = R.id.btnAceptar;
                CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.btnAceptar);
                if (cardView != null) {
                    i = R.id.btnCerrar;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.btnCerrar);
                    if (imageView != null) {
                        // The retry button is required here, and its container
                        // layoutReintentarSeguimiento is required a few checks later; bind treats
                        // no ID as optional.
                        i = R.id.buttonReintentarSeguimiento;
                        AppCompatButton appCompatButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.buttonReintentarSeguimiento);
                        if (appCompatButton != null) {
                            i = R.id.cvOptions;
                            CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, R.id.cvOptions);
                            if (cardView2 != null) {
                                i = R.id.fra_mov_btn_refresh;
                                AppCompatButton appCompatButton2 = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.fra_mov_btn_refresh);
                                if (appCompatButton2 != null) {
                                    i = R.id.labelSpeedMax;
                                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.labelSpeedMax);
                                    if (textView != null) {
                                        i = R.id.lay_freq_report;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.lay_freq_report);
                                        if (linearLayout != null) {
                                            i = R.id.layoutMaxSpeed;
                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutMaxSpeed);
                                            if (linearLayout2 != null) {
                                                // layoutNoDisponible, layoutReintentarSeguimiento,
                                                // loading and vieContentPage are the four
                                                // RelativeLayout lookups. Their order here fixes the
                                                // order of the four RelativeLayout constructor
                                                // parameters.
                                                i = R.id.layoutNoDisponible;
                                                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layoutNoDisponible);
                                                if (relativeLayout != null) {
                                                    i = R.id.layoutReintentarSeguimiento;
                                                    RelativeLayout relativeLayout2 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.layoutReintentarSeguimiento);
                                                    if (relativeLayout2 != null) {
                                                        i = R.id.lbl_reporting_freq;
                                                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.lbl_reporting_freq);
                                                        if (textView2 != null) {
                                                            i = R.id.llControl;
                                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llControl);
                                                            if (linearLayout3 != null) {
                                                                i = R.id.llInfoAccount;
                                                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llInfoAccount);
                                                                if (linearLayout4 != null) {
                                                                    i = R.id.llOptionControl;
                                                                    LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llOptionControl);
                                                                    if (linearLayout5 != null) {
                                                                        i = R.id.llOptionTracking;
                                                                        LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llOptionTracking);
                                                                        if (linearLayout6 != null) {
                                                                            i = R.id.llOptions;
                                                                            LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llOptions);
                                                                            if (linearLayout7 != null) {
                                                                                i = R.id.llTracking;
                                                                                LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llTracking);
                                                                                if (linearLayout8 != null) {
                                                                                    i = R.id.loading;
                                                                                    RelativeLayout relativeLayout3 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.loading);
                                                                                    if (relativeLayout3 != null) {
                                                                                        i = R.id.sFrecuencias;
                                                                                        Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, R.id.sFrecuencias);
                                                                                        if (spinner != null) {
                                                                                            i = R.id.seekBarSpeedMax;
                                                                                            AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(view, R.id.seekBarSpeedMax);
                                                                                            if (appCompatSeekBar != null) {
                                                                                                // This switch feeds trackingToggle, while the
                                                                                                // earlier HBToggle and bateriaToggle lookups feed
                                                                                                // hbToggle and batteryToggle.
                                                                                                i = R.id.seguimientoToggle;
                                                                                                SwitchCompat switchCompat3 = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.seguimientoToggle);
                                                                                                if (switchCompat3 != null) {
                                                                                                    i = R.id.textview_active;
                                                                                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.textview_active);
                                                                                                    if (textView3 != null) {
                                                                                                        i = R.id.textview_activity_control;
                                                                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.textview_activity_control);
                                                                                                        if (textView4 != null) {
                                                                                                            // The ID string must match the layout exactly as
                                                                                                            // written, textview_baterry_control. Renaming either
                                                                                                            // side alone makes every bind fail at this check.
                                                                                                            i = R.id.textview_baterry_control;
                                                                                                            TextView textView5 = (TextView) ViewBindings.findChildViewById(view, R.id.textview_baterry_control);
                                                                                                            if (textView5 != null) {
                                                                                                                i = R.id.textview_max_speed;
                                                                                                                TextView textView6 = (TextView) ViewBindings.findChildViewById(view, R.id.textview_max_speed);
                                                                                                                if (textView6 != null) {
                                                                                                                    // Matched as textview_service_traking_no_avaible.
                                                                                                                    // The same rule applies: the layout and this line
                                                                                                                    // must use identical IDs.
                                                                                                                    i = R.id.textview_service_traking_no_avaible;
                                                                                                                    TextView textView7 = (TextView) ViewBindings.findChildViewById(view, R.id.textview_service_traking_no_avaible);
                                                                                                                    if (textView7 != null) {
                                                                                                                        i = R.id.tvSubTitle;
                                                                                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(view, R.id.tvSubTitle);
                                                                                                                        if (textView8 != null) {
                                                                                                                            i = R.id.tvTitle;
                                                                                                                            TextView textView9 = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
                                                                                                                            if (textView9 != null) {
                                                                                                                                i = R.id.vieContentPage;
                                                                                                                                RelativeLayout relativeLayout4 = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.vieContentPage);
                                                                                                                                if (relativeLayout4 != null) {
                                                                                                                                    // Reached only after all thirty-one lookups succeed.
                                                                                                                                    // This is the single call site of the private
                                                                                                                                    // constructor.
                                                                                                                                    return new TrackingDeviceConfigBinding((ScrollView) view, switchCompat, switchCompat2, cardView, imageView, appCompatButton, cardView2, appCompatButton2, textView, linearLayout, linearLayout2, relativeLayout, relativeLayout2, textView2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, relativeLayout3, spinner, appCompatSeekBar, switchCompat3, textView3, textView4, textView5, textView6, textView7, textView8, textView9, relativeLayout4);
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // All null branches end here. getResourceName turns the ID left in i into its full
        // resource name, so the message points at the exact view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * attachToRoot is false, so viewGroup only supplies layout parameters. When z is true the root
     * is then added to viewGroup; otherwise the caller must attach it. bind runs in both cases, so
     * a layout missing any of the thirty-one IDs throws from here.
     */
    public static TrackingDeviceConfigBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.config_seguimiento_dispositivo_fragments, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Returns the ScrollView root that bind cast, not the vieContentPage layout held in
     * contentLayout.
     */
    public ScrollView getRootView() {
        return this.rootView;
    }
}
