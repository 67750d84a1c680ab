/*
 * Holds typed references to the views of the connection landing page layout. Callers obtain one
 * through either inflate overload, which builds the layout and hands its root to bind, or by
 * calling bind on an existing view. bind looks up each required child by id, stops at the first
 * one missing and throws with its resource name, so a returned binding has no null fields. The
 * root must be a RelativeLayout and is reachable through getRoot and rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * A class used to access your app's views.
 * Views can be directly used in your logic.
 */
public final class ConnectionLandingPageBinding {
    /**
     * The top-level view, returned by getRoot and identical to rootContainer.
     */
    private final @NonNull
    RelativeLayout rootView;

    public final @NonNull
    ImageView backgroundLayout;

    public final @NonNull
    CardView btnTryConn;

    public final @NonNull
    CardView btnBack;

    public final @NonNull
    Guideline centerGuideline;

    public final @NonNull
    ConstraintLayout constraintLayout;

    public final @NonNull
    LinearLayout stepOneLayout;

    public final @NonNull
    LinearLayout stepsLayout;

    public final @NonNull
    LinearLayout webLayout;

    public final @NonNull
    ImageView logo;

    public final @NonNull
    RelativeLayout tryConnLayout;

    public final @NonNull
    TextView titleText;

    public final @NonNull
    TextView appVersionText;

    /**
     * The same object as rootView, cast from the root given to bind.
     */
    public final @NonNull
    RelativeLayout rootContainer;

    public final @NonNull
    WebView webView;

    /**
     * Private, so instances come only from bind after all lookups have passed.
     */
    private ConnectionLandingPageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backgroundLayout, @NonNull CardView btnTryConn, @NonNull CardView btnBack, @NonNull Guideline centerGuideline, @NonNull ConstraintLayout constraintLayout, @NonNull LinearLayout stepOneLayout, @NonNull LinearLayout stepsLayout, @NonNull LinearLayout webLayout, @NonNull ImageView logo, @NonNull RelativeLayout tryConnLayout, @NonNull TextView titleText, @NonNull TextView appVersionText, @NonNull RelativeLayout rootContainer, @NonNull WebView webView) {
        this.rootView = rootView;
        this.backgroundLayout = backgroundLayout;
        this.btnTryConn = btnTryConn;
        this.btnBack = btnBack;
        this.centerGuideline = centerGuideline;
        this.constraintLayout = constraintLayout;
        this.stepOneLayout = stepOneLayout;
        this.stepsLayout = stepsLayout;
        this.webLayout = webLayout;
        this.logo = logo;
        this.tryConnLayout = tryConnLayout;
        this.titleText = titleText;
        this.appVersionText = appVersionText;
        this.rootContainer = rootContainer;
        this.webView = webView;
    }

    public @NonNull
    RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut for a standalone layout: no parent and no attaching, so the returned root has no
     * parent until the caller adds it.
     */
    public static @NonNull
    ConnectionLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it.
     */
    public static @NonNull
    ConnectionLandingPageBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is passed as false so inflate returns the layout's own root instead of parent,
        // while still taking parent's layout parameters when parent is non-null.
        View root = inflater.inflate(R.layout.connection_landing_page_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull
    ConnectionLandingPageBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the view that was not
        // found.
        int id;
        // Any miss breaks to the throw after the block, while success returns from inside, so the
        // throw runs only on failure.
        missingId:
        {
            // Each lookup searches the views under rootView. A null result stops binding at that
            // point, and a view of the wrong type fails the cast with ClassCastException.
            id = R.id.backgroundLayout;
            ImageView backgroundLayout = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundLayout == null) {
                break missingId;
            }

            id = R.id.btnTryConn;
            CardView btnTryConn = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnTryConn == null) {
                break missingId;
            }

            id = R.id.btn_volver;
            CardView btnBack = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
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

            id = R.id.llStep1;
            LinearLayout stepOneLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stepOneLayout == null) {
                break missingId;
            }

            id = R.id.llSteps;
            LinearLayout stepsLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (stepsLayout == null) {
                break missingId;
            }

            id = R.id.llWebView;
            LinearLayout webLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (webLayout == null) {
                break missingId;
            }

            id = R.id.logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.relativelayoutTryCon;
            RelativeLayout tryConnLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (tryConnLayout == null) {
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

            // This cast comes before the webView lookup. A root that is not a RelativeLayout
            // therefore throws ClassCastException even when webView is also missing.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            id = R.id.webView;
            WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new ConnectionLandingPageBinding((RelativeLayout) rootView, backgroundLayout,
                    btnTryConn, btnBack, centerGuideline, constraintLayout, stepOneLayout,
                    stepsLayout, webLayout, logo, tryConnLayout, titleText, appVersionText,
                    rootContainer, webView);
        }
        // getResourceName expands the failing id into package:type/entry form. It throws
        // Resources.NotFoundException for an id these resources do not know.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException whose message carries that name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
