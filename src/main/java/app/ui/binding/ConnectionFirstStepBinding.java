/*
 * Holds typed references to the views of the connection_first_step_activity layout, so callers
 * look each one up only once. Callers get an instance from inflate, which inflates the layout and
 * hands its root to bind, or by calling bind directly on a root inflated elsewhere. bind searches
 * for each required id in a fixed order and stops at the first one it cannot find, throwing with
 * that id's resource name. If every id is found, bind passes all the views to the private
 * constructor. The nested loading view is wrapped in a LoadingBinding, and the root RelativeLayout
 * is exposed both through getRootView and as the mainLayout field.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.smartpanics.android.protegida.R;

/**
 * ViewBinding para el layout connection_first_step_activity.xml
 */
public final class ConnectionFirstStepBinding {
    /**
     * Root of the inflated layout, kept private and read through getRootView. bind passes the same
     * object for mainLayout, so the two fields always refer to one view.
     */
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final ImageView backgroundLayout;
    @NonNull
    public final CardView btnStart;
    @NonNull
    public final CardView btnForm;
    @NonNull
    public final CardView btnManual;
    @NonNull
    public final CardView btnProvider;
    @NonNull
    public final AppCompatButton btnSendLog;
    @NonNull
    public final CardView btnBack;
    @NonNull
    public final CardView buttonReadQr;
    @NonNull
    public final CardView buttonTest;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final LinearLayout header;
    @NonNull
    public final ImageView image;
    /**
     * Declared as plain View, so bind does no cast for it and accepts any view class under that
     * id.
     */
    @NonNull
    public final View initialSetup;
    @NonNull
    public final AppCompatEditText inputIp;
    @NonNull
    public final AppCompatEditText inputPort;
    @NonNull
    public final ImageView arrowIcon;
    @NonNull
    public final TextView labelIp;
    @NonNull
    public final TextView labelPort;
    @NonNull
    public final LinearLayout linearLayout1;
    @NonNull
    public final LinearLayout buttonsLayout;
    @NonNull
    public final LinearLayout connErrorLayout;
    @NonNull
    public final LinearLayout connManualLayout;
    @NonNull
    public final LinearLayout connSuccessLayout;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final LinearLayout manualInfoLayout;
    @NonNull
    public final LinearLayout otherProviderLayout;
    @NonNull
    public final LinearLayout permInfoLayout;
    @NonNull
    public final LinearLayout selectTypeConnLayout;
    @NonNull
    public final LinearLayout selectTypeConnInfoLayout;
    @NonNull
    public final LinearLayout step1Layout;
    @NonNull
    public final LinearLayout step2Layout;
    @NonNull
    public final LinearLayout step3Layout;
    @NonNull
    public final LinearLayout stepsLayout;
    /**
     * A nested binding rather than a view. bind builds it with LoadingBinding.bind from the view
     * found under the loading id, and that view is reached through loading.getRootView().
     */
    @NonNull
    public final LoadingBinding loading;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final Spinner countrySpinner;
    @NonNull
    public final ScrollView step1Scroll;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView appVersionText;
    @NonNull
    public final TextView nameText;
    /**
     * Not looked up as a separate child: it is the cast root that bind receives, identical to
     * rootView.
     */
    @NonNull
    public final RelativeLayout mainLayout;

    /**
     * Private, so instances come only from bind, after every reference has been checked for null.
     * All fields are final, so a binding keeps the views it was built with for its whole life.
     */
    private ConnectionFirstStepBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView backgroundLayout,
            @NonNull CardView btnStart,
            @NonNull CardView btnForm,
            @NonNull CardView btnManual,
            @NonNull CardView btnProvider,
            @NonNull AppCompatButton btnSendLog,
            @NonNull CardView btnBack,
            @NonNull CardView buttonReadQr,
            @NonNull CardView buttonTest,
            @NonNull LinearLayout container,
            @NonNull LinearLayout header,
            @NonNull ImageView image,
            @NonNull View initialSetup,
            @NonNull AppCompatEditText inputIp,
            @NonNull AppCompatEditText inputPort,
            @NonNull ImageView arrowIcon,
            @NonNull TextView labelIp,
            @NonNull TextView labelPort,
            @NonNull LinearLayout linearLayout1,
            @NonNull LinearLayout buttonsLayout,
            @NonNull LinearLayout connErrorLayout,
            @NonNull LinearLayout connManualLayout,
            @NonNull LinearLayout connSuccessLayout,
            @NonNull LinearLayout infoLayout,
            @NonNull LinearLayout manualInfoLayout,
            @NonNull LinearLayout otherProviderLayout,
            @NonNull LinearLayout permInfoLayout,
            @NonNull LinearLayout selectTypeConnLayout,
            @NonNull LinearLayout selectTypeConnInfoLayout,
            @NonNull LinearLayout step1Layout,
            @NonNull LinearLayout step2Layout,
            @NonNull LinearLayout step3Layout,
            @NonNull LinearLayout stepsLayout,
            @NonNull LoadingBinding loading,
            @NonNull ImageView logo,
            @NonNull Spinner countrySpinner,
            @NonNull ScrollView step1Scroll,
            @NonNull TextView titleText,
            @NonNull TextView appVersionText,
            @NonNull TextView nameText,
            @NonNull RelativeLayout mainLayout) {
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.btnStart = btnStart;
        this.btnForm = btnForm;
        this.btnManual = btnManual;
        this.btnProvider = btnProvider;
        this.btnSendLog = btnSendLog;
        this.btnBack = btnBack;
        this.buttonReadQr = buttonReadQr;
        this.buttonTest = buttonTest;
        this.container = container;
        this.header = header;
        this.image = image;
        this.initialSetup = initialSetup;
        this.inputIp = inputIp;
        this.inputPort = inputPort;
        this.arrowIcon = arrowIcon;
        this.labelIp = labelIp;
        this.labelPort = labelPort;
        this.linearLayout1 = linearLayout1;
        this.buttonsLayout = buttonsLayout;
        this.connErrorLayout = connErrorLayout;
        this.connManualLayout = connManualLayout;
        this.connSuccessLayout = connSuccessLayout;
        this.infoLayout = infoLayout;
        this.manualInfoLayout = manualInfoLayout;
        this.otherProviderLayout = otherProviderLayout;
        this.permInfoLayout = permInfoLayout;
        this.selectTypeConnLayout = selectTypeConnLayout;
        this.selectTypeConnInfoLayout = selectTypeConnInfoLayout;
        this.step1Layout = step1Layout;
        this.step2Layout = step2Layout;
        this.step3Layout = step3Layout;
        this.stepsLayout = stepsLayout;
        this.loading = loading;
        this.logo = logo;
        this.countrySpinner = countrySpinner;
        this.step1Scroll = step1Scroll;
        this.titleText = titleText;
        this.appVersionText = appVersionText;
        this.nameText = nameText;
        this.mainLayout = mainLayout;
    }

    /**
     * Returns the root that bind was given, cast to RelativeLayout. This is the view to attach or
     * display for the whole layout.
     */
    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    /**
     * Passes a null parent and no attaching. The returned root has no parent, and the layout_
     * attributes on the XML root are not turned into LayoutParams, because the inflater has no
     * container to build them for.
     */
    @NonNull
    public static ConnectionFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false. Attaching calls parent.addView, which
     * needs a real parent.
     */
    @NonNull
    public static ConnectionFirstStepBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is always disabled here so that inflate returns the layout's own root, which
        // bind requires. parent, when given, still lets the inflater create LayoutParams of the
        // parent's type for that root.
        View root = inflater.inflate(R.layout.connection_first_step_activity, parent, false);
        // Attaching is done by hand before bind runs. If bind then throws for a missing id, the
        // root has already been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind does all the lookups and the null checks; inflate adds no checks of its own.
        return bind(root);
    }

    /**
     * rootView must be this layout's RelativeLayout root. Every lookup runs before the root is
     * cast, so a root of another type fails with ClassCastException only at construction, after
     * all 40 lookups have succeeded.
     */
    @SuppressLint("ResourceType")
    @NonNull
    public static ConnectionFirstStepBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. It is set before each search, so after a break
        // it names exactly the view that was not found.
        int id;
        // A labeled block used as a jump target: any missing view breaks out to the error path
        // after the block. The return at the end of the block is reached only when all 40 lookups
        // find their views.
        missingId: {
            // The lookups run in this fixed order, so when several ids are absent only the first
            // one is reported. For example, if both btnForm and logo are missing, the search for
            // btnForm fails first and the message names its id.
            id = R.id.backgroundLayout;
            // findChildViewById returns null when no child of rootView, at any depth, has the id.
            // If a view with the id exists but has another class, this cast throws
            // ClassCastException and the null check is never reached.
            ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }

            // Several field names below differ from their resource ids, as here. The error message
            // always shows the resource id's name, not the field name.
            id = R.id.btn_comenzar;
            CardView btnStart = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
                break missingId;
            }

            id = R.id.btnForm;
            CardView btnForm = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnForm == null) {
                break missingId;
            }

            id = R.id.btn_manual;
            CardView btnManual = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnManual == null) {
                break missingId;
            }

            id = R.id.btnProvider;
            CardView btnProvider = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnProvider == null) {
                break missingId;
            }

            id = R.id.btnSendLog;
            AppCompatButton btnSendLog = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnSendLog == null) {
                break missingId;
            }

            id = R.id.btn_volver;
            CardView btnBack = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.buttonReadQR;
            CardView buttonReadQr = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (buttonReadQr == null) {
                break missingId;
            }

            id = R.id.buttonTest;
            CardView buttonTest = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (buttonTest == null) {
                break missingId;
            }

            id = R.id.contenedor;
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.initialSetup;
            // No cast is needed, because the field is declared as View.
            View initialSetup = ViewBindings.findChildViewById(rootView, id);
            if (initialSetup == null) {
                break missingId;
            }

            id = R.id.inputIp;
            AppCompatEditText inputIp = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputIp == null) {
                break missingId;
            }

            id = R.id.inputPuerto;
            AppCompatEditText inputPort = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (inputPort == null) {
                break missingId;
            }

            id = R.id.ivFlecha;
            ImageView arrowIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.labelIp;
            TextView labelIp = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelIp == null) {
                break missingId;
            }

            id = R.id.labelPuerto;
            TextView labelPort = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (labelPort == null) {
                break missingId;
            }

            id = R.id.linearLayout1;
            LinearLayout linearLayout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout1 == null) {
                break missingId;
            }

            id = R.id.llBotones;
            LinearLayout buttonsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonsLayout == null) {
                break missingId;
            }

            id = R.id.ll_conn_error;
            LinearLayout connErrorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (connErrorLayout == null) {
                break missingId;
            }

            id = R.id.ll_conn_manual;
            LinearLayout connManualLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (connManualLayout == null) {
                break missingId;
            }

            id = R.id.ll_conn_success;
            LinearLayout connSuccessLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (connSuccessLayout == null) {
                break missingId;
            }

            id = R.id.llInfo;
            LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.ll_manual_info;
            LinearLayout manualInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (manualInfoLayout == null) {
                break missingId;
            }

            id = R.id.llOtherProvider;
            LinearLayout otherProviderLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (otherProviderLayout == null) {
                break missingId;
            }

            id = R.id.ll_perm_info;
            LinearLayout permInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (permInfoLayout == null) {
                break missingId;
            }

            id = R.id.ll_select_type_conn;
            LinearLayout selectTypeConnLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (selectTypeConnLayout == null) {
                break missingId;
            }

            id = R.id.ll_select_type_conn_info;
            LinearLayout selectTypeConnInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (selectTypeConnInfoLayout == null) {
                break missingId;
            }

            id = R.id.llStep1;
            LinearLayout step1Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (step1Layout == null) {
                break missingId;
            }

            id = R.id.llStep2;
            LinearLayout step2Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (step2Layout == null) {
                break missingId;
            }

            id = R.id.llStep3;
            LinearLayout step3Layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (step3Layout == null) {
                break missingId;
            }

            id = R.id.llSteps;
            LinearLayout stepsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stepsLayout == null) {
                break missingId;
            }

            id = R.id.loading;
            // The included loading view is found as a plain View first, so that its own binding
            // can be built from it.
            View loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }
            // LoadingBinding.bind casts this view to RelativeLayout. A loading view of another
            // type therefore throws ClassCastException here rather than taking the missing-id
            // path. The nested binding is built before the remaining lookups, so a later missing
            // id discards it along with everything else.
            LoadingBinding loadingBinding = LoadingBinding.bind(loading);

            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.spnCountry;
            Spinner countrySpinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
            if (countrySpinner == null) {
                break missingId;
            }

            id = R.id.svStep1;
            ScrollView step1Scroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (step1Scroll == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tvAppVersion;
            TextView appVersionText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (appVersionText == null) {
                break missingId;
            }

            id = R.id.tvNombre;
            TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // The cast root is passed twice, once for the private root field and once for
            // mainLayout. Argument order must match the constructor's parameter list exactly,
            // because many neighbouring parameters share a type and a swap would still compile.
            return new ConnectionFirstStepBinding((RelativeLayout) rootView, backgroundLayout,
                    btnStart, btnForm, btnManual, btnProvider, btnSendLog,
                    btnBack, buttonReadQr, buttonTest, container, header,
                    image, initialSetup, inputIp, inputPort, arrowIcon,
                    labelIp, labelPort, linearLayout1, buttonsLayout,
                    connErrorLayout, connManualLayout, connSuccessLayout,
                    infoLayout, manualInfoLayout, otherProviderLayout,
                    permInfoLayout, selectTypeConnLayout, selectTypeConnInfoLayout,
                    step1Layout, step2Layout, step3Layout, stepsLayout,
                    loadingBinding, logo, countrySpinner, step1Scroll,
                    titleText, appVersionText, nameText, (RelativeLayout) rootView);
        }
        // Reached only through a break, while id still holds the failed lookup. getResourceName
        // turns that id into its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The caller never receives a partial binding. An instance exists only when every required
        // view was found, so a layout that lacks an id fails on the first bind rather than later,
        // when the field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
