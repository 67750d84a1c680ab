/*
 * Gives typed access to the views of the fragment_cameras_selection layout, whose root is a
 * RelativeLayout. It holds two buttons, a close image, a card, two linear layouts, a RecyclerView
 * and a title. inflate creates the layout and passes its root to bind, and bind also accepts a
 * view inflated elsewhere. bind resolves eight children by id in a fixed order and builds the
 * holder only if all are present; otherwise it throws, naming the first missing id.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

/**
 * View binding para el layout fragment_cameras_selection.
 */
public final class CameraSelectionBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatButton buttonAccept;

    @NonNull
    public final AppCompatButton btnBack;

    @NonNull
    public final ImageView imageClose;

    @NonNull
    public final CardView cardCamSelection;

    @NonNull
    public final LinearLayout layoutButtons;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final RecyclerView recyclerCameras;

    @NonNull
    public final TextView textTitle;

    /**
     * Only bind calls this. buttonAccept and btnBack share a type, as do layoutButtons and
     * layoutHeader, so a swap in argument order would compile and bind the wrong views.
     */
    private CameraSelectionBinding(
            @NonNull RelativeLayout rootView,
            @NonNull AppCompatButton buttonAccept,
            @NonNull AppCompatButton btnBack,
            @NonNull ImageView imageClose,
            @NonNull CardView cardCamSelection,
            @NonNull LinearLayout layoutButtons,
            @NonNull LinearLayout layoutHeader,
            @NonNull RecyclerView recyclerCameras,
            @NonNull TextView textTitle) {
        this.rootView = rootView;
        this.buttonAccept = buttonAccept;
        this.btnBack = btnBack;
        this.imageClose = imageClose;
        this.cardCamSelection = cardCamSelection;
        this.layoutButtons = layoutButtons;
        this.layoutHeader = layoutHeader;
        this.recyclerCameras = recyclerCameras;
        this.textTitle = textTitle;
    }

    @NonNull
    public RelativeLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static CameraSelectionBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false, so the root still gets layout parameters from
        // parent. It is added to parent explicitly below only when the flag is set.
        View root = inflater.inflate(R.layout.fragment_cameras_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraSelectionBinding bind(@NonNull View view) {
        int id;
        // Each break leaves this block with id holding the failed lookup, skipping construction
        // and landing on the throw.
        missingId:
        {
            // Ids and fields are named differently. btnAccept fills buttonAccept and btnClose
            // fills imageClose, which is an ImageView. cvCamSelection, llButtons, llHeader,
            // rvCameras and tvTitle fill the card, the two layouts, the list and the title.
            id = R.id.btnAccept;
            // A view found under this id but of another class fails this cast with
            // ClassCastException rather than breaking.
            AppCompatButton buttonAccept = (AppCompatButton) ViewBindings.findChildViewById(view, id);
            if (buttonAccept == null) {
                break missingId;
            }

            id = R.id.btnBack;
            AppCompatButton btnBack = (AppCompatButton) ViewBindings.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnClose;
            ImageView imageClose = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageClose == null) {
                break missingId;
            }

            id = R.id.cvCamSelection;
            CardView cardCamSelection = (CardView) ViewBindings.findChildViewById(view, id);
            if (cardCamSelection == null) {
                break missingId;
            }

            id = R.id.llButtons;
            LinearLayout layoutButtons = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutButtons == null) {
                break missingId;
            }

            id = R.id.llHeader;
            LinearLayout layoutHeader = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (layoutHeader == null) {
                break missingId;
            }

            id = R.id.rvCameras;
            RecyclerView recyclerCameras = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerCameras == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView textTitle = (TextView) ViewBindings.findChildViewById(view, id);
            if (textTitle == null) {
                break missingId;
            }

            // The root is assumed to be a RelativeLayout; any other root type throws
            // ClassCastException here.
            return new CameraSelectionBinding((RelativeLayout) view, buttonAccept, btnBack,
                    imageClose, cardCamSelection, layoutButtons, layoutHeader, recyclerCameras,
                    textTitle);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
