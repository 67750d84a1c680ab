/*
 * Gives typed access to the views of the activity_terms layout, which has a RelativeLayout root.
 * Alongside plain views it holds a guideline, a view kept only as View, and a nested
 * RetryButtonBinding. bind resolves twenty children by id in order and reuses the root as
 * viewContentPage. It then finds the viewRetry container and wraps it with
 * RetryButtonBinding.bind. A missing id stops the build and raises an exception naming it. Several
 * fields take names that differ from their layout ids.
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

import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.smartpanics.android.protegida.R;

public final class TermsBinding {
    /**
     * The same object as viewContentPage, because bind passes the cast root for both.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView renvaTroTerms;

    @NonNull
    public final CardView termsAcceptButton;

    @NonNull
    public final CardView termsDeclineButton;

    @NonNull
    public final ImageView backgroundLayout;

    @NonNull
    public final AppCompatButton btnSendLog;

    @NonNull
    public final Guideline centerGuideline;

    @NonNull
    public final ConstraintLayout constraintLayout1;

    @NonNull
    public final CardView cv1;

    @NonNull
    public final LinearLayout header;

    /**
     * Held as a plain View. bind applies no cast to it, so the layout may use any view type under
     * this id.
     */
    @NonNull
    public final View initialSetup;

    @NonNull
    public final LinearLayout llTerm;

    @NonNull
    public final LinearLayout llTermCond;

    @NonNull
    public final LinearLayout llTermSuccess;

    @NonNull
    public final ImageView logo;

    @NonNull
    public final ScrollView scrollView2;

    @NonNull
    public final TextView terms;

    @NonNull
    public final TextView tv1;

    @NonNull
    public final TextView tvAppVersion;

    @NonNull
    public final TextView tvTermCond;

    @NonNull
    public final TextView tvTitle;

    /**
     * Never looked up by id. bind assigns the root itself, so it is the same RelativeLayout that
     * getRoot() returns.
     */
    @NonNull
    public final RelativeLayout viewContentPage;

    /**
     * A nested binding, not a view. Its own child views are resolved by RetryButtonBinding.bind
     * from the viewRetry container found in this layout.
     */
    @NonNull
    public final RetryButtonBinding viewRetry;

    private TermsBinding(@NonNull RelativeLayout rootView, @NonNull TextView renvaTroTerms,
            @NonNull CardView termsAcceptButton, @NonNull CardView termsDeclineButton,
            @NonNull ImageView backgroundLayout, @NonNull AppCompatButton btnSendLog,
            @NonNull Guideline centerGuideline, @NonNull ConstraintLayout constraintLayout1,
            @NonNull CardView cv1, @NonNull LinearLayout header, @NonNull View initialSetup,
            @NonNull LinearLayout llTerm, @NonNull LinearLayout llTermCond,
            @NonNull LinearLayout llTermSuccess, @NonNull ImageView logo,
            @NonNull ScrollView scrollView2, @NonNull TextView terms, @NonNull TextView tv1,
            @NonNull TextView tvAppVersion, @NonNull TextView tvTermCond, @NonNull TextView tvTitle,
            @NonNull RelativeLayout viewContentPage, @NonNull RetryButtonBinding viewRetry) {
        this.rootView = rootView;
        this.renvaTroTerms = renvaTroTerms;
        this.termsAcceptButton = termsAcceptButton;
        this.termsDeclineButton = termsDeclineButton;
        this.backgroundLayout = backgroundLayout;
        this.btnSendLog = btnSendLog;
        this.centerGuideline = centerGuideline;
        this.constraintLayout1 = constraintLayout1;
        this.cv1 = cv1;
        this.header = header;
        this.initialSetup = initialSetup;
        this.llTerm = llTerm;
        this.llTermCond = llTermCond;
        this.llTermSuccess = llTermSuccess;
        this.logo = logo;
        this.scrollView2 = scrollView2;
        this.terms = terms;
        this.tv1 = tv1;
        this.tvAppVersion = tvAppVersion;
        this.tvTermCond = tvTermCond;
        this.tvTitle = tvTitle;
        this.viewContentPage = viewContentPage;
        this.viewRetry = viewRetry;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * For callers with no container. It delegates with a null parent and no attach, so the root
     * gets no parent layout parameters from inflation.
     */
    @NonNull
    public static TermsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching and adds the root by hand when asked. attachToParent as true
     * requires a non-null parent.
     */
    @NonNull
    public static TermsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_terms, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TermsBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so after any break it names the id that failed.
        int id;
        missingId: {
            // The field is renvaTroTerms, but the id keeps its capital S. The accept and decline
            // cards likewise map from act_terms_btn_* ids to termsAcceptButton and
            // termsDeclineButton.
            id = R.id.RenvaTroTerms;
            TextView RenvaTroTerms = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (RenvaTroTerms == null) {
                break missingId;
            }

            id = R.id.act_terms_btn_accept;
            CardView actTermsBtnAccept = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (actTermsBtnAccept == null) {
                break missingId;
            }

            id = R.id.act_terms_btn_decline;
            CardView actTermsBtnDecline = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (actTermsBtnDecline == null) {
                break missingId;
            }

            id = R.id.backgroundLayout;
            ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }

            id = R.id.btnSendLog;
            AppCompatButton btnSendLog = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (btnSendLog == null) {
                break missingId;
            }

            // Guideline is a View subclass in ConstraintLayout, so it is found by id like any
            // other child.
            id = R.id.centerGuideline;
            Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (centerGuideline == null) {
                break missingId;
            }

            id = R.id.constraintLayout1;
            ConstraintLayout constraintLayout1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout1 == null) {
                break missingId;
            }

            id = R.id.cv1;
            CardView cv1 = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cv1 == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.initialSetup;
            // No cast is needed here because the field type is View. Only absence can fail this
            // step.
            View initialSetup = ViewBindings.findChildViewById(rootView, id);
            if (initialSetup == null) {
                break missingId;
            }

            id = R.id.ll_term;
            LinearLayout llTerm = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llTerm == null) {
                break missingId;
            }

            id = R.id.ll_term_cond;
            LinearLayout llTermCond = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llTermCond == null) {
                break missingId;
            }

            id = R.id.ll_term_success;
            LinearLayout llTermSuccess = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (llTermSuccess == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.scrollView2;
            ScrollView scrollView2 = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView2 == null) {
                break missingId;
            }

            id = R.id.terms;
            TextView terms = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (terms == null) {
                break missingId;
            }

            id = R.id.tv1;
            TextView tv1 = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tv1 == null) {
                break missingId;
            }

            id = R.id.tvAppVersion;
            TextView tvAppVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvAppVersion == null) {
                break missingId;
            }

            id = R.id.tvTermCond;
            TextView tvTermCond = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTermCond == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Assigned between lookups, but it involves no id, so a failure in the next step still
            // reports viewRetry, not tvTitle.
            RelativeLayout viewContentPage = (RelativeLayout) rootView;

            // Only the container is checked here. Whether its children satisfy RetryButtonBinding
            // is decided inside that class's bind.
            id = R.id.viewRetry;
            View viewRetry = ViewBindings.findChildViewById(rootView, id);
            if (viewRetry == null) {
                break missingId;
            }
            // This runs after every other lookup has passed, so a problem inside the retry view
            // surfaces only once the twenty views above are present.
            RetryButtonBinding binding_viewRetry = RetryButtonBinding.bind(viewRetry);

            // The arguments follow the constructor's parameter order. Many share the TextView,
            // CardView or LinearLayout type, so a reordering would still compile but bind the
            // wrong views.
            return new TermsBinding((RelativeLayout) rootView, RenvaTroTerms, actTermsBtnAccept,
                    actTermsBtnDecline, backgroundLayout, btnSendLog, centerGuideline,
                    constraintLayout1, cv1, header, initialSetup, llTerm, llTermCond,
                    llTermSuccess, logo, scrollView2, terms, tv1, tvAppVersion, tvTermCond,
                    tvTitle, viewContentPage, binding_viewRetry);
        }
        // Example: if the cards and backgroundLayout are found but btnSendLog is absent, id holds
        // R.id.btnSendLog. The message ends with id/btnSendLog, and no later id, including
        // viewRetry, is looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
