/*
 * Holds typed references to the views of the second connection step layout, including a nested
 * LoadingBinding for the included loading view. inflate builds the layout and passes its root to
 * bind. bind looks up each required child by id in a fixed order and throws with the resource name
 * of the first one that is absent. A returned binding therefore has every field set. The root must
 * be a RelativeLayout, exposed through getRoot and rootContainer.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * A class used to access your app's views.
 * Views can be directly used in your logic.
 */
public final class ConnectionSecondStepBinding {
    /**
     * The top-level view, handed out through getRoot and identical to rootContainer.
     */
    private final @NonNull
    RelativeLayout rootView;

    public final @NonNull
    ImageView backgroundLayout;

    public final @NonNull
    CardView btnStart;

    public final @NonNull
    CardView buttonReadQr;

    public final @NonNull
    CardView buttonTest;

    public final @NonNull
    Guideline centerGuideline;

    public final @NonNull
    ConstraintLayout constraintLayout;

    public final @NonNull
    CardView cardView1;

    public final @NonNull
    LinearLayout headerLayout;

    /**
     * Kept as a plain View with no cast, so the element with this id may be any view type.
     */
    public final @NonNull
    View initialSetupView;

    public final @NonNull
    AppCompatEditText nameInput;

    public final @NonNull
    AppCompatEditText phoneInput;

    public final @NonNull
    ImageView arrowImage;

    public final @NonNull
    LinearLayout manualConnLayout;

    public final @NonNull
    LinearLayout infoLayout;

    public final @NonNull
    LinearLayout permInfoLayout;

    public final @NonNull
    LinearLayout qrSignatureLayout;

    public final @NonNull
    LinearLayout stepsLayout;

    public final @NonNull
    ImageView logo;

    public final @NonNull
    ScrollView stepOneScroll;

    public final @NonNull
    TextView tv1Text;

    public final @NonNull
    TextView appVersionText;

    public final @NonNull
    TextView nameText;

    public final @NonNull
    TextView noAccountText;

    /**
     * The same object as rootView, cast from the root passed to bind.
     */
    public final @NonNull
    RelativeLayout rootContainer;

    /**
     * Binding built from the viewLoading child. Only this binding is kept, not the child view
     * itself.
     */
    public final @NonNull
    LoadingBinding loadingBinding;

    /**
     * Private, so instances come only from bind. The argument order must match the call at the end
     * of bind, because many parameters share a type and a swap would still compile.
     */
    private ConnectionSecondStepBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backgroundLayout, @NonNull CardView btnStart, @NonNull CardView buttonReadQr, @NonNull CardView buttonTest, @NonNull Guideline centerGuideline, @NonNull ConstraintLayout constraintLayout, @NonNull CardView cardView1, @NonNull LinearLayout headerLayout, @NonNull View initialSetupView, @NonNull AppCompatEditText nameInput, @NonNull AppCompatEditText phoneInput, @NonNull ImageView arrowImage, @NonNull LinearLayout manualConnLayout, @NonNull LinearLayout infoLayout, @NonNull LinearLayout permInfoLayout, @NonNull LinearLayout qrSignatureLayout, @NonNull LinearLayout stepsLayout, @NonNull ImageView logo, @NonNull ScrollView stepOneScroll, @NonNull TextView tv1Text, @NonNull TextView appVersionText, @NonNull TextView nameText, @NonNull TextView noAccountText, @NonNull RelativeLayout rootContainer, @NonNull LoadingBinding loadingBinding) {
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.btnStart = btnStart;
        this.buttonReadQr = buttonReadQr;
        this.buttonTest = buttonTest;
        this.centerGuideline = centerGuideline;
        this.constraintLayout = constraintLayout;
        this.cardView1 = cardView1;
        this.headerLayout = headerLayout;
        this.initialSetupView = initialSetupView;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.arrowImage = arrowImage;
        this.manualConnLayout = manualConnLayout;
        this.infoLayout = infoLayout;
        this.permInfoLayout = permInfoLayout;
        this.qrSignatureLayout = qrSignatureLayout;
        this.stepsLayout = stepsLayout;
        this.logo = logo;
        this.stepOneScroll = stepOneScroll;
        this.tv1Text = tv1Text;
        this.appVersionText = appVersionText;
        this.nameText = nameText;
        this.noAccountText = noAccountText;
        this.rootContainer = rootContainer;
        this.loadingBinding = loadingBinding;
    }

    /**
     * Returns the exact RelativeLayout that bind received.
     */
    public @NonNull
    RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the caller decides where the returned root
     * goes.
     */
    public static @NonNull
    ConnectionSecondStepBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it.
     */
    public static @NonNull
    ConnectionSecondStepBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so inflate returns the layout's root rather than parent, which is what
        // bind must receive. parent still supplies layout parameters when given.
        View root = inflater.inflate(R.layout.connection_second_step_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    ConnectionSecondStepBinding bind(@NonNull View rootView) {
        // Set before every lookup so that, after a break, it holds the id that was not found.
        int id;
        // Labelled block: a miss breaks to the throw after it and success returns from inside, so
        // the throw is reached only on failure.
        missingId:
        {
            // Lookups stop at the first miss. If both cv1 and header are absent, only cv1 is
            // reported because it is checked first.
            id = R.id.backgroundLayout;
            // findChildViewById searches the views under rootView and returns null when none has
            // the id. A view of another type makes the cast throw ClassCastException.
            ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }

            id = R.id.btn_comenzar;
            CardView btnStart = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnStart == null) {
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

            id = R.id.centerGuideline;
            Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (centerGuideline == null) {
                break missingId;
            }

            id = R.id.constraintLayout1;
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.cv1;
            CardView cardView1 = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView1 == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = R.id.initialSetup;
            // No cast here, so this lookup can fail only by returning null.
            View initialSetupView = ViewBindings.findChildViewById(rootView, id);
            if (initialSetupView == null) {
                break missingId;
            }

            id = R.id.inputName;
            AppCompatEditText nameInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.inputTelefono;
            AppCompatEditText phoneInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.ivFlecha;
            ImageView arrowImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (arrowImage == null) {
                break missingId;
            }

            id = R.id.ll_conn_manual;
            LinearLayout manualConnLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (manualConnLayout == null) {
                break missingId;
            }

            id = R.id.llInfo;
            LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = R.id.ll_perm_info;
            LinearLayout permInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (permInfoLayout == null) {
                break missingId;
            }

            id = R.id.llQrSignature;
            LinearLayout qrSignatureLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (qrSignatureLayout == null) {
                break missingId;
            }

            id = R.id.llSteps;
            LinearLayout stepsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stepsLayout == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.svStep1;
            ScrollView stepOneScroll = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (stepOneScroll == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1Text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tv1Text == null) {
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

            id = R.id.txNoAccount;
            TextView noAccountText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (noAccountText == null) {
                break missingId;
            }

            // This cast runs before the viewLoading lookup, so a root that is not a RelativeLayout
            // throws ClassCastException even if viewLoading is missing.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.viewLoading;
            // Fetched as a plain View and then passed to LoadingBinding.bind. Any exception that
            // call throws propagates out of this bind.
            View viewLoading = ViewBindings.findChildViewById(rootView, id);
            if (viewLoading == null) {
                break missingId;
            }
            LoadingBinding loadingBinding = LoadingBinding.bind(viewLoading);

            return new ConnectionSecondStepBinding((RelativeLayout) rootView, backgroundLayout,
                    btnStart, buttonReadQr, buttonTest, centerGuideline, constraintLayout, cardView1,
                    headerLayout, initialSetupView, nameInput, phoneInput, arrowImage,
                    manualConnLayout, infoLayout, permInfoLayout, qrSignatureLayout, stepsLayout,
                    logo, stepOneScroll, tv1Text, appVersionText, nameText, noAccountText,
                    rootContainer, loadingBinding);
        }
        // getResourceName gives the failing id's package:type/entry name. It throws
        // Resources.NotFoundException for an id these resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing required view is reported as a NullPointerException naming it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
