/*
 * Collects typed references to the views of the config_seguridad_fragment layout. inflate builds
 * the layout and passes its root to bind. bind searches the root's children for eleven IDs in a
 * fixed order and throws on the first one missing. Otherwise it gives the root and all eleven
 * views to the private constructor. The fields are final, so an instance always points at that one
 * view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class SecurityConfigBinding {
    /**
     * Field names differ from their IDs. alarmStartsToggle comes from checkAlarmStarts,
     * alarmRestorationToggle from checkAlarmRestoration, configurationToggle from
     * checkConfiguration, applicationStartsToggle from checkApplicationStarts and biometricToggle
     * from scBiometria.
     */
    public final SwitchCompat alarmStartsToggle;
    public final SwitchCompat alarmRestorationToggle;
    public final SwitchCompat configurationToggle;
    /**
     * acceptButton comes from btnAccept, closeButton from btnCerrar, headerLayout from llHeader,
     * serverCard from cvServer and buttonTitle from tvTitleButton.
     */
    public final CardView acceptButton;
    public final ImageView closeButton;
    public final LinearLayout headerLayout;
    public final CardView serverCard;
    public final SwitchCompat biometricToggle;
    public final SwitchCompat applicationStartsToggle;
    public final TextView buttonTitle;
    /**
     * Holds the view given to bind, cast to ScrollView, so this layout's root must be a
     * ScrollView. contentLayout is a separate child found under vieContentPage, not the root.
     */
    private final ScrollView rootView;
    public final RelativeLayout contentLayout;

    /**
     * The five SwitchCompat parameters follow bind's lookup order, not the field order above. The
     * assignments below are therefore the only place that says which switch lands in which field,
     * and swapping two of those arguments still compiles.
     */
    private SecurityConfigBinding(ScrollView scrollView, CardView cardView, ImageView imageView, SwitchCompat switchCompat, SwitchCompat switchCompat2, SwitchCompat switchCompat3, SwitchCompat switchCompat4, CardView cardView2, LinearLayout linearLayout, SwitchCompat switchCompat5, TextView textView, RelativeLayout relativeLayout) {
        this.rootView = scrollView;
        this.acceptButton = cardView;
        this.closeButton = imageView;
        this.alarmRestorationToggle = switchCompat;
        this.alarmStartsToggle = switchCompat2;
        this.applicationStartsToggle = switchCompat3;
        this.configurationToggle = switchCompat4;
        this.serverCard = cardView2;
        this.headerLayout = linearLayout;
        this.biometricToggle = switchCompat5;
        this.buttonTitle = textView;
        this.contentLayout = relativeLayout;
    }

    /**
     * Expects this layout's root as view, since every ID is searched among its children. view is
     * cast to ScrollView only in the return, after all eleven children are found. A child declared
     * under an ID but as a different class throws ClassCastException at its own cast rather than
     * the missing-view message.
     */
    public static SecurityConfigBinding bind(View view) {
        // i tracks the ID being searched. If, say, checkConfiguration is absent, the nested ifs
        // fall through with i equal to R.id.checkConfiguration and the message names it.
        int i = R.id.btnAccept;
        CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.btnAccept);
        if (cardView != null) {
            i = R.id.btnCerrar;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.btnCerrar);
            if (imageView != null) {
                i = R.id.checkAlarmRestoration;
                SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.checkAlarmRestoration);
                if (switchCompat != null) {
                    i = R.id.checkAlarmStarts;
                    SwitchCompat switchCompat2 = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.checkAlarmStarts);
                    if (switchCompat2 != null) {
                        i = R.id.checkApplicationStarts;
                        SwitchCompat switchCompat3 = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.checkApplicationStarts);
                        if (switchCompat3 != null) {
                            i = R.id.checkConfiguration;
                            SwitchCompat switchCompat4 = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.checkConfiguration);
                            if (switchCompat4 != null) {
                                i = R.id.cvServer;
                                CardView cardView2 = (CardView) ViewBindings.findChildViewById(view, R.id.cvServer);
                                if (cardView2 != null) {
                                    i = R.id.llHeader;
                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llHeader);
                                    if (linearLayout != null) {
                                        i = R.id.scBiometria;
                                        SwitchCompat switchCompat5 = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.scBiometria);
                                        if (switchCompat5 != null) {
                                            i = R.id.tvTitleButton;
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitleButton);
                                            if (textView != null) {
                                                i = R.id.vieContentPage;
                                                RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.vieContentPage);
                                                if (relativeLayout != null) {
                                                    return new SecurityConfigBinding((ScrollView) view, cardView, imageView, switchCompat, switchCompat2, switchCompat3, switchCompat4, cardView2, linearLayout, switchCompat5, textView, relativeLayout);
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
        // Only reached after a null lookup. The ID left in i is turned into its resource name for
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * attachToRoot is false, so viewGroup just supplies layout parameters. z decides whether the
     * root is then added to viewGroup or left for the caller to attach, and binding follows either
     * way.
     */
    public static SecurityConfigBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.config_seguridad_fragment, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ScrollView getRootView() {
        return this.rootView;
    }
}
