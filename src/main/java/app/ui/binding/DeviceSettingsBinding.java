/*
 * Gives typed references to the views of the settings_device_fragment layout, so screen code can
 * use them without looking each one up itself. inflate builds that layout and passes its root to
 * bind. bind searches the root's children for fourteen IDs in a fixed order and throws at the
 * first one it cannot find. Otherwise it hands the root and all fourteen views to the private
 * constructor. Every field is final, so an instance stays tied to the one view tree it was built
 * from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * The constructor is private, so instances come only from bind or inflate. Callers read the public
 * view fields directly and reach the root through getRootView.
 */
public final class DeviceSettingsBinding {
    /**
     * Each field is filled from one child ID: adminIcon from ivAdmin, adminToggle from btn_admin,
     * closeButton from btnCerrar, saveButton from btnSave, groupIcon from ivGroup and optionsCard
     * from cvOptions.
     */
    public final ImageView adminIcon;
    public final SwitchCompat adminToggle;
    /**
     * The four LinearLayout fields come from llAudioVideo, llAudioVideoOption, llOptions and
     * llSelImage, and audioVideoSpinner from sAudioVideo. nameLabel, phoneLabel and titleText come
     * from labelName, labelPhone and tvTitle.
     */
    public final LinearLayout audioVideoLayout;
    public final LinearLayout audioVideoOptionLayout;
    public final Spinner audioVideoSpinner;
    public final ImageView closeButton;
    public final CardView saveButton;
    public final ImageView groupIcon;
    public final LinearLayout imageSelectLayout;
    public final TextView nameLabel;
    public final LinearLayout optionsLayout;
    public final CardView optionsCard;
    public final TextView phoneLabel;
    public final TextView titleText;
    /**
     * Holds the view given to bind, cast to RelativeLayout. It is private, so callers reach it
     * only through getRootView.
     */
    private final RelativeLayout rootView;

    /**
     * Parameters arrive in the order bind looks the views up, not in the order the fields are
     * declared. Three ImageViews, three TextViews and four LinearLayouts share types, so moving
     * two arguments of one type still compiles but puts the wrong view in a field.
     */
    private DeviceSettingsBinding(RelativeLayout relativeLayout, SwitchCompat switchCompat, ImageView imageView, CardView cardView, CardView cardView2, ImageView imageView2, ImageView imageView3, TextView textView, TextView textView2, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, Spinner spinner, TextView textView3) {
        this.rootView = relativeLayout;
        this.adminToggle = switchCompat;
        this.closeButton = imageView;
        this.saveButton = cardView;
        this.optionsCard = cardView2;
        this.adminIcon = imageView2;
        this.groupIcon = imageView3;
        this.nameLabel = textView;
        this.phoneLabel = textView2;
        this.audioVideoLayout = linearLayout;
        this.audioVideoOptionLayout = linearLayout2;
        this.optionsLayout = linearLayout3;
        this.imageSelectLayout = linearLayout4;
        this.audioVideoSpinner = spinner;
        this.titleText = textView3;
    }

    /**
     * Expects the root of this layout, because children are searched under view. view itself is
     * cast to RelativeLayout only in the final return, after every child is found, so a missing
     * child is reported ahead of a root of the wrong class. A child found under an ID but declared
     * as another class fails at its own cast.
     */
    public static DeviceSettingsBinding bind(View view) {
        // i is set to each ID just before that ID is looked up, so when a lookup gives null it
        // still holds the missing ID. For example, if llOptions is absent, ten checks pass and
        // control falls through with i equal to R.id.llOptions.
        int i = R.id.btn_admin;
        SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.btn_admin);
        if (switchCompat != null) {
            i = R.id.btnCerrar;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.btnCerrar);
            if (imageView != null) {
                i = R.id.btnSave;
                CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.btnSave);
                if (cardView != null) {
                    i = R.id.cvOptions;
                    CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, R.id.cvOptions);
                    if (cardView2 != null) {
                        i = R.id.ivAdmin;
                        ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.ivAdmin);
                        if (imageView2 != null) {
                            i = R.id.ivGroup;
                            ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, R.id.ivGroup);
                            if (imageView3 != null) {
                                i = R.id.labelName;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.labelName);
                                if (textView != null) {
                                    i = R.id.labelPhone;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.labelPhone);
                                    if (textView2 != null) {
                                        i = R.id.llAudioVideo;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llAudioVideo);
                                        if (linearLayout != null) {
                                            i = R.id.llAudioVideoOption;
                                            LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llAudioVideoOption);
                                            if (linearLayout2 != null) {
                                                i = R.id.llOptions;
                                                LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llOptions);
                                                if (linearLayout3 != null) {
                                                    i = R.id.llSelImage;
                                                    LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llSelImage);
                                                    if (linearLayout4 != null) {
                                                        i = R.id.sAudioVideo;
                                                        Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, R.id.sAudioVideo);
                                                        if (spinner != null) {
                                                            i = R.id.tvTitle;
                                                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
                                                            if (textView3 != null) {
                                                                // Reached only when all fourteen lookups returned a
                                                                // view. This is the single call of the private
                                                                // constructor.
                                                                return new DeviceSettingsBinding((RelativeLayout) view, switchCompat, imageView, cardView, cardView2, imageView2, imageView3, textView, textView2, linearLayout, linearLayout2, linearLayout3, linearLayout4, spinner, textView3);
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
        // Every failed null check ends here. getResourceName turns the int left in i into its
        // resource name, so the message says which view the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates with attachToRoot false, so viewGroup only supplies layout parameters. When z is
     * true the new root is added to viewGroup; when z is false the caller must attach it. The
     * fresh root always goes through bind, so a layout missing an ID throws from here as well.
     */
    public static DeviceSettingsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.settings_device_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public RelativeLayout getRootView() {
        return this.rootView;
    }
}
