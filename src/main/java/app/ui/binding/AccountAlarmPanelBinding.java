/*
 * Holds typed references to the views of the account alarm panel layout so callers can use them
 * without repeated lookups. inflate builds the layout and passes its root to bind. bind finds each
 * required child by id in a fixed order and throws on the first one that is absent, so a returned
 * binding has every field non-null. The root itself must be a RelativeLayout and is exposed twice:
 * through getRoot and through the rootContainer field.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * A class used to access your app's views.
 * Views can be directly used in your logic.
 */
public final class AccountAlarmPanelBinding {
    /**
     * The layout's top-level view, kept private and handed out only through getRoot.
     */
    private final @NonNull
    RelativeLayout rootView;

    public final @NonNull
    ImageView btnClose;

    public final @NonNull
    AppCompatButton buttonRetry;

    public final @NonNull
    TextView cellPhoneConnectionText;

    public final @NonNull
    TextView accountLabel;

    public final @NonNull
    RelativeLayout retryLayout;

    public final @NonNull
    LinearLayout headerLayout;

    public final @NonNull
    RelativeLayout loadingLayout;

    public final @NonNull
    ScrollView scrollView;

    public final @NonNull
    TextView titleText;

    public final @NonNull
    TextView cellIdText;

    public final @NonNull
    TextView companyOneText;

    public final @NonNull
    TextView companyTwoText;

    public final @NonNull
    TextView equipmentText;

    public final @NonNull
    TextView panelText;

    public final @NonNull
    TextView sim1Text;

    public final @NonNull
    TextView sim2Text;

    public final @NonNull
    TextView locationText;

    /**
     * The same object as rootView, cast from the root passed to bind and exposed as a public
     * field.
     */
    public final @NonNull
    RelativeLayout rootContainer;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private AccountAlarmPanelBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose, @NonNull AppCompatButton buttonRetry, @NonNull TextView cellPhoneConnectionText, @NonNull TextView accountLabel, @NonNull RelativeLayout retryLayout, @NonNull LinearLayout headerLayout, @NonNull RelativeLayout loadingLayout, @NonNull ScrollView scrollView, @NonNull TextView titleText, @NonNull TextView cellIdText, @NonNull TextView companyOneText, @NonNull TextView companyTwoText, @NonNull TextView equipmentText, @NonNull TextView panelText, @NonNull TextView sim1Text, @NonNull TextView sim2Text, @NonNull TextView locationText, @NonNull RelativeLayout rootContainer) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.buttonRetry = buttonRetry;
        this.cellPhoneConnectionText = cellPhoneConnectionText;
        this.accountLabel = accountLabel;
        this.retryLayout = retryLayout;
        this.headerLayout = headerLayout;
        this.loadingLayout = loadingLayout;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.cellIdText = cellIdText;
        this.companyOneText = companyOneText;
        this.companyTwoText = companyTwoText;
        this.equipmentText = equipmentText;
        this.panelText = panelText;
        this.sim1Text = sim1Text;
        this.sim2Text = sim2Text;
        this.locationText = locationText;
        this.rootContainer = rootContainer;
    }

    /**
     * Returns the exact RelativeLayout that bind received, the view callers attach or display.
     */
    public @NonNull
    RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates account_alarmpanel_fragments and binds it. When attachToParent is true, parent must
     * be non-null because addView is called on it directly.
     */
    public static @NonNull
    AccountAlarmPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // Inflating with attach false still applies the parent's layout parameters, but it returns
        // the inflated view rather than parent. That way bind always gets the layout's own root,
        // and attaching happens separately below.
        View root = inflater.inflate(R.layout.account_alarmpanel_fragments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    AccountAlarmPanelBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it still holds the id that failed. For
        // example, if buttonReintentar is absent, the block exits there and the message names that
        // id.
        int id;
        // Labelled block: any missing view breaks out to the throw below, while success returns
        // from inside. Code after the block therefore runs only on failure.
        missingId:
        {
            // Lookups run in this order and stop at the first miss, so only the first absent view
            // is reported even when several are missing.
            id = R.id.btnCerrar;
            // findChildViewById searches the views under rootView and yields null when none has
            // the id. The cast throws ClassCastException if the found view is of another type.
            ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.buttonReintentar;
            AppCompatButton buttonRetry = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (buttonRetry == null) {
                break missingId;
            }

            id = R.id.cell_phone_connection;
            TextView cellPhoneConnectionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cellPhoneConnectionText == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            TextView accountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountLabel == null) {
                break missingId;
            }

            id = R.id.layoutReintentar;
            RelativeLayout retryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (retryLayout == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.loading;
            RelativeLayout loadingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.textViewCelullarId;
            TextView cellIdText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (cellIdText == null) {
                break missingId;
            }

            id = R.id.textViewEmpresa1;
            TextView companyOneText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (companyOneText == null) {
                break missingId;
            }

            id = R.id.textViewEmpresa2;
            TextView companyTwoText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (companyTwoText == null) {
                break missingId;
            }

            id = R.id.textViewEquipo;
            TextView equipmentText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (equipmentText == null) {
                break missingId;
            }

            id = R.id.textViewPanel;
            TextView panelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (panelText == null) {
                break missingId;
            }

            id = R.id.textViewSim1;
            TextView sim1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sim1Text == null) {
                break missingId;
            }

            id = R.id.textViewSim2;
            TextView sim2Text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sim2Text == null) {
                break missingId;
            }

            id = R.id.textViewUbicacion;
            TextView locationText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (locationText == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout. This is reached only
            // after every child lookup has succeeded.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            return new AccountAlarmPanelBinding((RelativeLayout) rootView, btnClose, buttonRetry,
                    cellPhoneConnectionText, accountLabel, retryLayout, headerLayout, loadingLayout,
                    scrollView, titleText, cellIdText, companyOneText, companyTwoText, equipmentText,
                    panelText, sim1Text, sim2Text, locationText, rootContainer);
        }
        // getResourceName turns the failing id into its full package:type/entry name for the
        // message. It throws Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as a NullPointerException carrying the resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
