/*
 * Wraps the view tree of the account_fragment layout and exposes its close image, account label,
 * module RecyclerView and NestedScrollView as final fields. inflate builds the tree and passes it
 * to bind. bind resolves each required child by id and either returns a filled instance or throws.
 * bind also works on any tree from this layout whose root is a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class AccountDataBinding {
    private final LinearLayout rootView;

    public final ImageView closeButton;
    public final TextView accountLabel;
    public final RecyclerView modulesList;
    public final NestedScrollView scrollView;

    private AccountDataBinding(LinearLayout rootView, ImageView closeButton, TextView accountLabel,
            RecyclerView modulesList, NestedScrollView scrollView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.accountLabel = accountLabel;
        this.modulesList = modulesList;
        this.scrollView = scrollView;
    }

    @NonNull
    public static AccountDataBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup, so when a check fails and control drops out of the nested
        // ifs, it still holds the id that was missing.
        int id;
        id = R.id.btnCerrarDatos;
        ImageView closeButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.labelAccount;
            TextView accountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (accountLabel != null) {
                id = R.id.listModules;
                RecyclerView modulesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (modulesList != null) {
                    id = R.id.scrollview;
                    NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
                    if (scrollView != null) {
                        return new AccountDataBinding((LinearLayout) rootView, closeButton, accountLabel, modulesList, scrollView);
                    }
                }
            }
        }
        // Reached only after a null lookup. For example, if btnCerrarDatos exists but labelAccount
        // does not, id equals the labelAccount id here, and the message ends with that view's full
        // resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static AccountDataBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with false returns this layout's own root, which bind must cast. A non-null
        // root only lends layout parameters.
        View view = layoutInflater.inflate(R.layout.account_fragment, root, false);
        if (attachToRoot) {
            // root is dereferenced here, so a true attachToRoot needs a non-null root.
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }
}
