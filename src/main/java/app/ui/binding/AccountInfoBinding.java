/*
 * Gives typed access to the views of the informacion_cuenta layout: a header, a retry area, a
 * loading view, a scroll view and six text views. inflate creates the tree and passes its root to
 * bind. bind looks up fourteen required children by id in a fixed order and passes them, with the
 * root, to a private constructor that stores each in a final field. The binding only holds
 * references; it sets no text and no visibility. The first absent child ends binding with a
 * NullPointerException naming that id.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class AccountInfoBinding {
    /**
     * Same object as contentRoot, returned by getRoot.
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
    public final LinearLayout llHeader;

    @NonNull
    public final RelativeLayout loading;

    /**
     * Required by bind like every other child, so the layout must keep a ScrollView with this id.
     */
    @NonNull
    public final ScrollView scrollView;

    /**
     * Bound from the id text_title.
     */
    @NonNull
    public final TextView textTitle;

    /**
     * First of six TextViews that bind requires and exposes as-is. Filling them is left to the
     * caller.
     */
    @NonNull
    public final TextView textViewAccountCode;

    @NonNull
    public final TextView textViewAccountStatus;

    @NonNull
    public final TextView textViewAccountType;

    @NonNull
    public final TextView textViewAddress1;

    @NonNull
    public final TextView textViewCity;

    @NonNull
    public final TextView textViewPhone;

    /**
     * The root cast to RelativeLayout rather than a looked-up child, so it is identical to root.
     */
    @NonNull
    public final RelativeLayout contentRoot;

    /**
     * Private so that only bind, after finding every view, can create a binding. The constructor
     * stores each argument unchecked.
     */
    private AccountInfoBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
            @NonNull AppCompatButton buttonReintentar, @NonNull TextView labelAccount,
            @NonNull RelativeLayout layoutReintentar, @NonNull LinearLayout llHeader,
            @NonNull RelativeLayout loading, @NonNull ScrollView scrollView,
            @NonNull TextView textTitle, @NonNull TextView textViewAccountCode,
            @NonNull TextView textViewAccountStatus, @NonNull TextView textViewAccountType,
            @NonNull TextView textViewAddress1, @NonNull TextView textViewCity,
            @NonNull TextView textViewPhone, @NonNull RelativeLayout contentRoot) {
        this.root = rootView;
        this.btnCerrar = btnCerrar;
        this.buttonReintentar = buttonReintentar;
        this.labelAccount = labelAccount;
        this.layoutReintentar = layoutReintentar;
        this.llHeader = llHeader;
        this.loading = loading;
        this.scrollView = scrollView;
        this.textTitle = textTitle;
        this.textViewAccountCode = textViewAccountCode;
        this.textViewAccountStatus = textViewAccountStatus;
        this.textViewAccountType = textViewAccountType;
        this.textViewAddress1 = textViewAddress1;
        this.textViewCity = textViewCity;
        this.textViewPhone = textViewPhone;
        this.contentRoot = contentRoot;
    }

    /**
     * Returns the top of the bound tree.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates without attaching so the parent's layout parameters apply, then adds the view only
     * when attachToParent is true. A true flag therefore needs a non-null parent. Because bind
     * runs last, a failed lookup happens after the view has been added.
     */
    @NonNull
    public static AccountInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.informacion_cuenta, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the fourteen children in the order written and stops at the first absent one, so
     * later ids are not checked. Example: if textViewCity is absent, the eleven lookups before it
     * succeed, id is left at R.id.textViewCity, and textViewPhone is never searched for.
     */
    @NonNull
    public static AccountInfoBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        // Every break exits here with id naming the failed lookup. Success returns from inside, so
        // only failures reach the code after the block.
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

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.text_title;
            TextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.textViewAccountCode;
            TextView textViewAccountCode = ViewBindings.findChildViewById(rootView, id);
            if (textViewAccountCode == null) {
                break missingId;
            }

            id = R.id.textViewAccountStatus;
            TextView textViewAccountStatus = ViewBindings.findChildViewById(rootView, id);
            if (textViewAccountStatus == null) {
                break missingId;
            }

            id = R.id.textViewAccountType;
            TextView textViewAccountType = ViewBindings.findChildViewById(rootView, id);
            if (textViewAccountType == null) {
                break missingId;
            }

            id = R.id.textViewAddress1;
            TextView textViewAddress1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewAddress1 == null) {
                break missingId;
            }

            id = R.id.textViewCity;
            TextView textViewCity = ViewBindings.findChildViewById(rootView, id);
            if (textViewCity == null) {
                break missingId;
            }

            id = R.id.textViewPhone;
            TextView textViewPhone = ViewBindings.findChildViewById(rootView, id);
            if (textViewPhone == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout throws ClassCastException here, which the
            // missing-view path does not cover.
            RelativeLayout contentRoot = (RelativeLayout) rootView;

            // Nine TextView parameters sit side by side, so two swapped arguments would still
            // compile but bind the wrong views. The order must match the constructor.
            return new AccountInfoBinding((RelativeLayout) rootView, btnCerrar, buttonReintentar,
                    labelAccount, layoutReintentar, llHeader, loading, scrollView, textTitle,
                    textViewAccountCode, textViewAccountStatus, textViewAccountType,
                    textViewAddress1, textViewCity, textViewPhone, contentRoot);
        }
        // getResourceName yields the qualified name of the failed id, so the exception names the
        // view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
