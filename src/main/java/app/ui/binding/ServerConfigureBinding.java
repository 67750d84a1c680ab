/*
 * Gives typed access to the views of the connection_server_configure_fragment layout, including a
 * nested binding for the loading view. inflate creates the tree and passes its root to bind. bind
 * finds nine required children in a fixed order, casts the root, then finds viewLoading and binds
 * it through LoadingBinding.bind. All results go to a private constructor with final fields. The
 * first absent view ends binding with a NullPointerException naming that id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.protegida.R;

public final class ServerConfigureBinding {
    /**
     * Same object as container, returned by getRoot.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView btnCerrar;

    /**
     * A CardView rather than a Button, so click handling is set on the card.
     */
    @NonNull
    public final CardView buttonTest;

    @NonNull
    public final CardView cvServer;

    @NonNull
    public final TextView labelIp;

    @NonNull
    public final TextView labelName;

    @NonNull
    public final TextView labelPuerto;

    @NonNull
    public final TextView labelTelefono;

    @NonNull
    public final LinearLayout llHeader;

    @NonNull
    public final TextView tvTitleButton;

    @NonNull
    public final RelativeLayout container;

    /**
     * A binding for the child with id viewLoading, not the View itself. Its own views are reached
     * through it.
     */
    @NonNull
    public final LoadingBinding viewLoadingBinding;

    /**
     * Private; bind supplies every argument after finding it, and the constructor stores them
     * unchecked.
     */
    private ServerConfigureBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCerrar,
            @NonNull CardView buttonTest, @NonNull CardView cvServer, @NonNull TextView labelIp,
            @NonNull TextView labelName, @NonNull TextView labelPuerto,
            @NonNull TextView labelTelefono, @NonNull LinearLayout llHeader,
            @NonNull TextView tvTitleButton, @NonNull RelativeLayout container,
            @NonNull LoadingBinding viewLoadingBinding) {
        this.root = rootView;
        this.btnCerrar = btnCerrar;
        this.buttonTest = buttonTest;
        this.cvServer = cvServer;
        this.labelIp = labelIp;
        this.labelName = labelName;
        this.labelPuerto = labelPuerto;
        this.labelTelefono = labelTelefono;
        this.llHeader = llHeader;
        this.tvTitleButton = tvTitleButton;
        this.container = container;
        this.viewLoadingBinding = viewLoadingBinding;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Inflates without attaching so parent layout parameters apply, then adds the view only when
     * attachToParent is true. A true flag needs a non-null parent, and the view stays attached
     * even if binding then fails.
     */
    @NonNull
    public static ServerConfigureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.connection_server_configure_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks children up in the order written and reports only the first one absent. Example: if
     * cvServer is absent, btnCerrar and buttonTest are found, id is left at R.id.cvServer, and
     * everything later is skipped.
     */
    @NonNull
    public static ServerConfigureBinding bind(@NonNull View rootView) {
        // The id of each lookup is kept so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.btnCerrar;
            ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
            if (btnCerrar == null) {
                break missingId;
            }

            id = R.id.buttonTest;
            CardView buttonTest = ViewBindings.findChildViewById(rootView, id);
            if (buttonTest == null) {
                break missingId;
            }

            id = R.id.cvServer;
            CardView cvServer = ViewBindings.findChildViewById(rootView, id);
            if (cvServer == null) {
                break missingId;
            }

            id = R.id.labelIp;
            TextView labelIp = ViewBindings.findChildViewById(rootView, id);
            if (labelIp == null) {
                break missingId;
            }

            id = R.id.labelName;
            TextView labelName = ViewBindings.findChildViewById(rootView, id);
            if (labelName == null) {
                break missingId;
            }

            id = R.id.labelPuerto;
            TextView labelPuerto = ViewBindings.findChildViewById(rootView, id);
            if (labelPuerto == null) {
                break missingId;
            }

            id = R.id.labelTelefono;
            TextView labelTelefono = ViewBindings.findChildViewById(rootView, id);
            if (labelTelefono == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
            if (llHeader == null) {
                break missingId;
            }

            id = R.id.tvTitleButton;
            TextView tvTitleButton = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleButton == null) {
                break missingId;
            }

            // The cast comes before the viewLoading lookup, so a root of the wrong type fails with
            // ClassCastException before viewLoading is checked.
            RelativeLayout container = (RelativeLayout) rootView;

            // Looked up last, so it is reported only when all nine earlier children exist.
            id = R.id.viewLoading;
            View viewLoading = ViewBindings.findChildViewById(rootView, id);
            if (viewLoading == null) {
                break missingId;
            }
            // Any exception from the nested bind propagates unchanged and does not pass through
            // this method's missing-view message.
            LoadingBinding viewLoadingBinding = LoadingBinding.bind(viewLoading);

            // Five TextView parameters sit together, so swapped arguments would compile but bind
            // the wrong views. The order must match the constructor.
            return new ServerConfigureBinding((RelativeLayout) rootView, btnCerrar, buttonTest,
                    cvServer, labelIp, labelName, labelPuerto, labelTelefono, llHeader,
                    tvTitleButton, container, viewLoadingBinding);
        }
        // Converts the failed id into its qualified resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
