/*
 * Gives typed access to the views of the account_calls_fragments layout, so callers need no
 * lookups of their own. inflate builds the view tree and passes its root to bind. bind looks up
 * twelve child views by id in a fixed order and passes them, with the root, to the private
 * constructor. Every field is final and set once, so a binding keeps pointing at the tree it was
 * built from. If a required child is absent, binding ends with a NullPointerException that names
 * the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class AccountCallsBinding {
    /**
     * Same object as container. It is kept private and read through getRoot.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView btnCerrar;

    @NonNull
    public final AppCompatButton buttonReintentar;

    @NonNull
    public final TextView labelAccount;

    @NonNull
    public final RelativeLayout layoutReintentar;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final RecyclerView listGrabadas;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final RelativeLayout loading;

    @NonNull
    public final TextView outboundCalls;

    @NonNull
    public final TextView recordedCalls;

    @NonNull
    public final SwipeRefreshLayout swipeContainer;

    @NonNull
    public final TextView textTitle;

    /**
     * This is the root view itself, cast rather than looked up, so it is identical to root and
     * cannot be missing.
     */
    @NonNull
    public final RelativeLayout container;

    /**
     * Private, so instances come only from bind, which has already found every argument. The
     * constructor only stores the references and checks nothing.
     */
    private AccountCallsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
            @NonNull AppCompatButton buttonReintentar, @NonNull TextView labelAccount,
            @NonNull RelativeLayout layoutReintentar, @NonNull RecyclerView list,
            @NonNull RecyclerView listGrabadas, @NonNull LinearLayout llHeader,
            @NonNull RelativeLayout loading, @NonNull TextView outboundCalls,
            @NonNull TextView recordedCalls, @NonNull SwipeRefreshLayout swipeContainer,
            @NonNull TextView textTitle, @NonNull RelativeLayout container) {
        this.root = rootView;
        this.btnCerrar = btnCerrar;
        this.buttonReintentar = buttonReintentar;
        this.labelAccount = labelAccount;
        this.layoutReintentar = layoutReintentar;
        this.list = list;
        this.listGrabadas = listGrabadas;
        this.llHeader = llHeader;
        this.loading = loading;
        this.outboundCalls = outboundCalls;
        this.recordedCalls = recordedCalls;
        this.swipeContainer = swipeContainer;
        this.textTitle = textTitle;
        this.container = container;
    }

    /**
     * Returns the top of the bound tree, the same RelativeLayout that bind received.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflating with attachToParent false lets the parent supply layout parameters without adding
     * the view. The view is then added here only when asked, so passing true requires a non-null
     * parent. Binding runs after the optional addView, so if a lookup fails, the new view has
     * already been added to the parent.
     */
    @NonNull
    public static AccountCallsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_calls_fragments, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks each required child in turn and stops at the first one absent; views after it are
     * never looked up. Example: if labelAccount is absent, btnCerrar and buttonReintentar are
     * found, id is left at R.id.labelAccount, and the break skips the constructor.
     */
    @NonNull
    public static AccountCallsBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        // A break leaves this block with id still holding the failed lookup. Control cannot fall
        // off the end of the block because it returns.
        missingId: {
            id = R.id.btnCerrar;
            ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnCerrar == null) {
                break missingId;
            }

            id = R.id.buttonReintentar;
            AppCompatButton buttonReintentar = ViewBindings.findChildViewById(rootView, id);
            if (buttonReintentar == null) {
                break missingId;
            }

            id = R.id.labelAccount;
            TextView labelAccount = ViewBindings.findChildViewById(rootView, id);
            if (labelAccount == null) {
                break missingId;
            }

            id = R.id.layoutReintentar;
            RelativeLayout layoutReintentar = ViewBindings.findChildViewById(rootView, id);
            if (layoutReintentar == null) {
                break missingId;
            }

            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.listGrabadas;
            RecyclerView listGrabadas = ViewBindings.findChildViewById(rootView, id);
            if (listGrabadas == null) {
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

            id = R.id.outbound_calls;
            TextView outboundCalls = ViewBindings.findChildViewById(rootView, id);
            if (outboundCalls == null) {
                break missingId;
            }

            id = R.id.recorded_calls;
            TextView recordedCalls = ViewBindings.findChildViewById(rootView, id);
            if (recordedCalls == null) {
                break missingId;
            }

            id = R.id.swipeContainer;
            SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
            if (swipeContainer == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout fails here with ClassCastException, outside the
            // missing-view path, and its message names no id.
            RelativeLayout container = (RelativeLayout) rootView;

            // Several parameters share a type (four TextViews, two RecyclerViews), so swapping two
            // of them would still compile. The order must match the constructor.
            return new AccountCallsBinding((RelativeLayout) rootView, btnCerrar, buttonReintentar,
                    labelAccount, layoutReintentar, list, listGrabadas, llHeader, loading,
                    outboundCalls, recordedCalls, swipeContainer, textTitle, container);
        }
        // getResourceName turns the numeric id into its qualified package:type/entry name, so the
        // message names the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
