/*
 * Binds the views of the account_infomedica_fragments layout, which include a ListView, a
 * SwipeRefreshLayout, an AppCompatButton and several layouts, to typed public fields. inflate
 * builds the tree and delegates to bind. bind finds each required id under the root, casts it and
 * throws on the first one absent, so the private constructor only ever receives non-null views.
 * The root RelativeLayout serves as both rootLayout and rootContainer and is what getRoot returns.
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class AccountInfomedicaFragmentsBinding {
    private final RelativeLayout rootLayout;

    public final ImageView btnCerrar;
    /**
     * The view found under this id must be an AppCompatButton or a subclass of it, or the cast in
     * bind throws ClassCastException.
     */
    public final AppCompatButton buttonReintentar;

    public final TextView labelAccount;
    public final RelativeLayout layoutReintentar;

    public final ListView list;

    public final LinearLayout llHeader;

    public final RelativeLayout loading;
    public final SwipeRefreshLayout swipeContainer;

    public final TextView textTitle;

    /**
     * Private and positional. layoutReintentar, loading and rootContainer are all RelativeLayout,
     * so a change of order here compiles cleanly and misroutes views unless the call in bind
     * changes the same way.
     */
    private AccountInfomedicaFragmentsBinding(
            RelativeLayout rootLayout,
            ImageView btnCerrar,
            AppCompatButton buttonReintentar,
            TextView labelAccount,
            RelativeLayout layoutReintentar,
            ListView list,
            LinearLayout llHeader,
            RelativeLayout loading,
            SwipeRefreshLayout swipeContainer,
            TextView textTitle,
            RelativeLayout rootContainer
    ) {
        this.rootLayout = rootLayout;
        this.btnCerrar = btnCerrar;
        this.buttonReintentar = buttonReintentar;
        this.labelAccount = labelAccount;
        this.layoutReintentar = layoutReintentar;
        this.list = list;
        this.llHeader = llHeader;
        this.loading = loading;
        this.swipeContainer = swipeContainer;
        this.textTitle = textTitle;
        this.rootContainer = rootContainer;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /**
     * Holds the same object as rootLayout, exposed publicly.
     */
    public final RelativeLayout rootContainer;

    /**
     * Inflates without attaching so that the layout's own root is returned, then adds it to parent
     * by hand. parent must be non-null when attachToRoot is true.
     */
    public static AccountInfomedicaFragmentsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.account_infomedica_fragments, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the nine ids in a fixed order, and the first missing one ends the method with an
     * exception. rootView must be a RelativeLayout, or the cast at the end throws
     * ClassCastException.
     */
    public static AccountInfomedicaFragmentsBinding bind(View rootView) {
        // Reused for every lookup, so throwMissingView always receives the id that failed.
        int id;

        id = R.id.btnCerrar;
        ImageView btnCerrar = (ImageView) ViewBindings.findChildViewById(rootView, id);
        // throwMissingView never returns, so no later line sees a null btnCerrar.
        if (btnCerrar == null) throwMissingView(rootView, id);

        id = R.id.buttonReintentar;
        AppCompatButton buttonReintentar = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
        if (buttonReintentar == null) throwMissingView(rootView, id);

        id = R.id.labelAccount;
        TextView labelAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (labelAccount == null) throwMissingView(rootView, id);

        id = R.id.layoutReintentar;
        RelativeLayout layoutReintentar = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutReintentar == null) throwMissingView(rootView, id);

        id = R.id.list;
        ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
        if (list == null) throwMissingView(rootView, id);

        id = R.id.llHeader;
        LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (llHeader == null) throwMissingView(rootView, id);

        id = R.id.loading;
        RelativeLayout loading = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
        if (loading == null) throwMissingView(rootView, id);

        id = R.id.swipeContainer;
        SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
        if (swipeContainer == null) throwMissingView(rootView, id);

        // The id is text_title in underscore form, while the field is textTitle.
        id = R.id.text_title;
        TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textTitle == null) throwMissingView(rootView, id);

        // Cast after all lookups, so a missing child is reported before a wrong root type is
        // noticed.
        RelativeLayout rootContainer = (RelativeLayout) rootView;
        return new AccountInfomedicaFragmentsBinding(
                (RelativeLayout) rootView,
                btnCerrar,
                buttonReintentar,
                labelAccount,
                layoutReintentar,
                list,
                llHeader,
                loading,
                swipeContainer,
                textTitle,
                rootContainer
        );
    }

    /**
     * Always throws NullPointerException naming the missing id by its resource name, for example
     * one ending in id/list. It never returns.
     */
    private static void throwMissingView(View rootView, int missingId) {
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: " + resourceName);
    }
}
