/*
 * Gives typed access to the views of the account_notifications_fragments layout, whose root is a
 * RelativeLayout. inflate builds that layout and passes the root to bind. bind resolves thirteen
 * children by id in the order written and builds the holder only when every one is found, throwing
 * on the first that is not. The root is stored twice: as the private rootView returned by
 * getRootView and as the public rootLayout, both the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding para el layout account_notifications_fragments.
 */
public final class FenneNiaBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Not found by id. bind assigns the root view itself, so this field and getRootView always
     * refer to one object.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final LinearLayout layoutDetail;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final RelativeLayout layoutLoading;

    @NonNull
    public final RelativeLayout layoutRetry;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final AppCompatButton buttonRetry;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final ListView listItems;

    @NonNull
    public final TextView labelAccount;

    @NonNull
    public final TextView labelClose;

    @NonNull
    public final TextView labelDestination;

    @NonNull
    public final TextView labelSubject;

    @NonNull
    public final TextView textTitle;

    /**
     * Parameter order differs from field declaration order, and five parameters are TextViews. The
     * argument list in bind must match this order exactly, because a swap between views of the
     * same type compiles and misbinds.
     */
    private FenneNiaBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView imageClose,
            @NonNull AppCompatButton buttonRetry,
            @NonNull TextView labelAccount,
            @NonNull TextView labelSubject,
            @NonNull TextView labelClose,
            @NonNull TextView labelDestination,
            @NonNull LinearLayout layoutDetail,
            @NonNull RelativeLayout layoutRetry,
            @NonNull ListView listItems,
            @NonNull LinearLayout layoutHeader,
            @NonNull RelativeLayout layoutLoading,
            @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull TextView textTitle,
            @NonNull RelativeLayout rootLayout) {
        this.rootView = rootView;
        this.imageClose = imageClose;
        this.buttonRetry = buttonRetry;
        this.labelAccount = labelAccount;
        this.labelSubject = labelSubject;
        this.labelClose = labelClose;
        this.labelDestination = labelDestination;
        this.layoutDetail = layoutDetail;
        this.layoutRetry = layoutRetry;
        this.listItems = listItems;
        this.layoutHeader = layoutHeader;
        this.layoutLoading = layoutLoading;
        this.swipeRefresh = swipeRefresh;
        this.textTitle = textTitle;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static FenneNiaBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false, so inflation never attaches. The root is added with
        // addView afterwards only when the caller asked, and then bound.
        View root = inflater.inflate(R.layout.account_notifications_fragments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FenneNiaBinding bind(@NonNull View view) {
        // Updated before every lookup, so when a lookup returns null it still names that view for
        // the exception message.
        int id;
        // Breaking out of this block skips construction and falls through to the throw.
        missingId:
        {
            // Several ids differ from field names. btnCerrar fills imageClose, buttonReintentar
            // fills buttonRetry, labelAsunto fills labelSubject and labelDestino fills
            // labelDestination. layoutReintentar fills layoutRetry, list fills listItems, loading
            // fills layoutLoading and swipeContainer fills swipeRefresh.
            id = R.id.btnCerrar;
            // A view with this id but of another class throws ClassCastException from the cast
            // instead of reaching the missing-view path.
            ImageView imageClose = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.buttonReintentar;
            AppCompatButton buttonRetry = (AppCompatButton) ViewBindings.findChildViewById(view, id);
            if (buttonRetry == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            TextView labelAccount = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelAccount == null) {
                break missingId;
            }

            id = R.id.labelAsunto;
            TextView labelSubject = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelSubject == null) {
                break missingId;
            }

            id = R.id.labelClose;
            TextView labelClose = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelClose == null) {
                break missingId;
            }

            id = R.id.labelDestino;
            TextView labelDestination = (TextView) ViewBindings.findChildViewById(view, id);
            if (labelDestination == null) {
                break missingId;
            }

            id = R.id.layout_detail;
            LinearLayout layoutDetail = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutDetail == null) {
                break missingId;
            }

            id = R.id.layoutReintentar;
            RelativeLayout layoutRetry = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (layoutRetry == null) {
                break missingId;
            }

            id = R.id.list;
            ListView listItems = (ListView) ViewBindings.findChildViewById(view, id);
            if (listItems == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout layoutHeader = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.loading;
            RelativeLayout layoutLoading = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (layoutLoading == null) {
                break missingId;
            }

            // Found by id like the others; the view must be a SwipeRefreshLayout, not just any
            // ViewGroup, or the cast throws.
            id = R.id.swipeContainer;
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (textTitle == null) {
                break missingId;
            }

            // Cast only after every lookup has passed; a root that is not a RelativeLayout throws
            // ClassCastException here.
            RelativeLayout rootLayout = (RelativeLayout) view;

            // Arguments follow the lookup order, which matches the constructor. rootView and
            // rootLayout receive the same root.
            return new FenneNiaBinding((RelativeLayout) view, imageClose, buttonRetry,
                    labelAccount, labelSubject, labelClose, labelDestination, layoutDetail,
                    layoutRetry, listItems, layoutHeader, layoutLoading, swipeRefresh, textTitle,
                    rootLayout);
        }
        // If labelAccount and text_title are both missing, labelAccount is checked first and is
        // the one named; text_title is never reached.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
