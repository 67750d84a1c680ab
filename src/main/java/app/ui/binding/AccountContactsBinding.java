/*
 * Gives typed access to the views of the account_contacts_fragment layout. inflate creates the
 * tree and passes its root to bind. bind finds nine required children by id in a fixed order and
 * hands them, with the root, to a private constructor that stores them in final fields. Several
 * fields are named differently from the ids they are bound to, so the layout must be searched by
 * id, not by field name. The first absent child stops binding with a NullPointerException naming
 * its id.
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class AccountContactsBinding {
    /**
     * Same object as container, exposed through getRoot.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView btnCerrar;

    /**
     * Bound from the id buttonReintentarContactos.
     */
    @NonNull
    public final AppCompatButton retryButton;

    @NonNull
    public final TextView labelAccount;

    /**
     * Bound from the id layoutReintentarContactos.
     */
    @NonNull
    public final RelativeLayout retryLayout;

    /**
     * Bound from the id listContactos. Unlike the other account screens, it is a ListView, so it
     * needs a ListView-style adapter.
     */
    @NonNull
    public final ListView contactsList;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final RelativeLayout loading;

    /**
     * Bound from the id swipeContainer.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView textTitle;

    /**
     * The root view cast to RelativeLayout rather than a looked-up child.
     */
    @NonNull
    public final RelativeLayout container;

    /**
     * Reachable only from bind, after every view has been found. The constructor stores references
     * without checking them.
     */
    private AccountContactsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
            @NonNull AppCompatButton retryButton, @NonNull TextView labelAccount,
            @NonNull RelativeLayout retryLayout, @NonNull ListView contactsList,
            @NonNull LinearLayout llHeader, @NonNull RelativeLayout loading,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView textTitle,
            @NonNull RelativeLayout container) {
        this.root = rootView;
        this.btnCerrar = btnCerrar;
        this.retryButton = retryButton;
        this.labelAccount = labelAccount;
        this.retryLayout = retryLayout;
        this.contactsList = contactsList;
        this.llHeader = llHeader;
        this.loading = loading;
        this.swipeRefresh = swipeRefresh;
        this.textTitle = textTitle;
        this.container = container;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * The parent only lends layout parameters during inflation. The view joins it through addView
     * only when attachToParent is true, which then requires a non-null parent. Binding happens
     * after that, so a failed lookup leaves the view attached.
     */
    @NonNull
    public static AccountContactsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_contacts_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up children in the order written and reports only the first absent one. Example: if
     * listContactos is absent, id holds R.id.listContactos when the break runs, and llHeader and
     * the later lookups are skipped.
     */
    @NonNull
    public static AccountContactsBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        // The labelled block gives one shared failure path: every break lands after it with id
        // set, and success returns from inside.
        missingId: {
            id = R.id.btnCerrar;
            ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnCerrar == null) {
                break missingId;
            }

            id = R.id.buttonReintentarContactos;
            AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            TextView labelAccount = ViewBindings.findChildViewById(rootView, id);
            if (labelAccount == null) {
                break missingId;
            }

            id = R.id.layoutReintentarContactos;
            RelativeLayout retryLayout = ViewBindings.findChildViewById(rootView, id);
            if (retryLayout == null) {
                break missingId;
            }

            id = R.id.listContactos;
            ListView contactsList = ViewBindings.findChildViewById(rootView, id);
            if (contactsList == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.loading;
            RelativeLayout loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.swipeContainer;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // A root of another type throws ClassCastException here instead of the missing-view
            // exception.
            RelativeLayout container = (RelativeLayout) rootView;

            return new AccountContactsBinding((RelativeLayout) rootView, btnCerrar, retryButton,
                    labelAccount, retryLayout, contactsList, llHeader, loading, swipeRefresh,
                    textTitle, container);
        }
        // The qualified resource name makes the message readable. Only one missing id is reported
        // even if several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
