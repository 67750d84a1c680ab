/*
 * Binds the fragment_account_schedules layout. bind resolves twelve required child views under a
 * RelativeLayout root: a close image, a retry button, four text views, relative and linear layouts
 * and a SwipeRefreshLayout. It stores them, with the root, in public final fields. inflate creates
 * the tree and delegates to bind. Binding stops at the first absent id and raises an exception
 * naming it, so any returned instance has no null fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class DalvoLorBinding {
    private final RelativeLayout rootView;

    public final ImageView btnClose;
    public final TextView accountLabel;
    public final TextView alternativesText;
    public final RelativeLayout alternativeScheduleLayout;
    public final LinearLayout headerLayout;
    public final RelativeLayout loadingLayout;
    public final AppCompatButton retryButton;
    public final RelativeLayout retryLayout;
    /**
     * Filled with the root itself rather than by lookup, so it is the same reference that
     * getRootView returns.
     */
    public final RelativeLayout rootLayout;
    public final RelativeLayout scheduleLayout;
    public final SwipeRefreshLayout swipeContainer;
    public final TextView titleText;
    public final TextView weeklyText;

    /**
     * Parameters are positional and follow lookup order. Three RelativeLayouts and three TextViews
     * each come in a row, so reordering same-typed arguments would compile yet mis-wire the
     * fields.
     */
    private DalvoLorBinding(RelativeLayout rootView, ImageView btnClose,
            AppCompatButton retryButton, TextView accountLabel, RelativeLayout scheduleLayout,
            RelativeLayout alternativeScheduleLayout, RelativeLayout retryLayout, LinearLayout headerLayout,
            RelativeLayout loadingLayout, SwipeRefreshLayout swipeContainer, TextView titleText,
            TextView alternativesText, TextView weeklyText, RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.retryButton = retryButton;
        this.accountLabel = accountLabel;
        this.scheduleLayout = scheduleLayout;
        this.alternativeScheduleLayout = alternativeScheduleLayout;
        this.retryLayout = retryLayout;
        this.headerLayout = headerLayout;
        this.loadingLayout = loadingLayout;
        this.swipeContainer = swipeContainer;
        this.titleText = titleText;
        this.alternativesText = alternativesText;
        this.weeklyText = weeklyText;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static DalvoLorBinding bind(@NonNull View rootView) {
        int id;
        // btnCerrar, labelAccount, loading and swipeContainer also appear in AccountEventsBinding.
        // Each lookup searches only beneath this rootView, so a shared name resolves to the view
        // in this layout.
        id = R.id.btnCerrar;
        ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (btnClose != null) {
            // Must be an AppCompatButton; a view of another class under this id throws
            // ClassCastException rather than the missing-view exception.
            id = R.id.buttonReintentar;
            AppCompatButton retryButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (retryButton != null) {
                id = R.id.labelAccount;
                TextView accountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (accountLabel != null) {
                    // layout_horario and layout_horario_alternativo are looked up one after the
                    // other as RelativeLayouts, and both are required.
                    id = R.id.layout_horario;
                    RelativeLayout scheduleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                    if (scheduleLayout != null) {
                        id = R.id.layout_horario_alternativo;
                        RelativeLayout alternativeScheduleLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                        if (alternativeScheduleLayout != null) {
                            id = R.id.layoutReintentar;
                            RelativeLayout retryLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                            if (retryLayout != null) {
                                id = R.id.llHeader;
                                LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (headerLayout != null) {
                                    // Cast to RelativeLayout, matching AccountEventsBinding's use
                                    // of the same name; a different class under this id fails the
                                    // cast.
                                    id = R.id.loading;
                                    RelativeLayout loadingLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                    if (loadingLayout != null) {
                                        id = R.id.swipeContainer;
                                        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (swipeContainer != null) {
                                            // The three trailing text views are the last checks;
                                            // reaching the constructor requires all twelve lookups
                                            // to have passed.
                                            id = R.id.text_title;
                                            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (titleText != null) {
                                                id = R.id.textview_alternatives;
                                                TextView alternativesText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (alternativesText != null) {
                                                    id = R.id.textview_weekly;
                                                    TextView weeklyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (weeklyText != null) {
                                                        // rootView is cast again without a lookup, so
                                                        // rootLayout and rootView are one object. A root of
                                                        // another class throws ClassCastException before any
                                                        // instance exists.
                                                        RelativeLayout rootLayout = (RelativeLayout) rootView;
                                                        return new DalvoLorBinding((RelativeLayout) rootView, btnClose, retryButton, accountLabel, scheduleLayout, alternativeScheduleLayout, retryLayout, headerLayout, loadingLayout, swipeContainer, titleText, alternativesText, weeklyText, rootLayout);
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
        // For example, a layout lacking textview_weekly passes the first eleven checks and leaves
        // id set to that view's id. The message then ends with its resource name. If an earlier
        // view is also absent, that one is reported instead, since checking stops at the first
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static DalvoLorBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Forcing false returns this layout's own root, which bind casts to RelativeLayout. With
        // true the inflater would return the parent instead.
        View view = layoutInflater.inflate(R.layout.fragment_account_schedules, root, false);
        if (attachToRoot) {
            // Attachment happens only on request and before bind; root must then be non-null.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }
}
