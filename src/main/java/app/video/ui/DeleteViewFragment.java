/*
 * Presents a delete confirmation that names a group and forwards its two buttons to the hosting
 * DeleteGroupActions. onAttach casts the Context to that host, onCreate copies the group name from
 * the arguments, onCreateView inflates the binding, and onViewCreated fills the subtitle and wires
 * the buttons. Unlike the configuration screen, this screen reads the name only from the arguments
 * and never from the host.
 */
package app.video.ui;

import app.ui.binding.DeleteGroupBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteViewFragment extends Fragment {
    public static final Factory factory = new Factory(null);
    private DeleteGroupBinding binding;
    private DeleteGroupActions deleteGroup;
    /**
     * Starts as "" so showDescription still formats a string when the fragment was created without
     * arguments.
     */
    private String groupName = "";

    /**
     * Needs binding from onCreateView: btnClose cancels and btnAccept confirms.
     */
    private final void setupClickListeners() {
        DeleteGroupBinding deleteGroupBinding = this.binding;
        if (deleteGroupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            deleteGroupBinding = null;
        }
        deleteGroupBinding.btnClose.setOnClickListener(view -> handleCancelDelete(this, view));
        deleteGroupBinding.btnAccept.setOnClickListener(view -> handleConfirmDelete(this, view));
    }

    /**
     * Both handlers read deleteGroup at click time and throw naming "iDeleteGroup" when it is
     * unset; the clicked View is unused.
     */
    private static final void handleConfirmDelete(DeleteViewFragment deleteViewFragment, View it) {
        Intrinsics.checkNotNullParameter(deleteViewFragment, "deleteViewFragment");
        DeleteGroupActions deleteGroupActions = deleteViewFragment.deleteGroup;
        if (deleteGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iDeleteGroup");
            deleteGroupActions = null;
        }
        deleteGroupActions.onConfirmDelete();
    }

    private static final void handleCancelDelete(DeleteViewFragment deleteViewFragment, View it) {
        Intrinsics.checkNotNullParameter(deleteViewFragment, "deleteViewFragment");
        DeleteGroupActions deleteGroupActions = deleteViewFragment.deleteGroup;
        if (deleteGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iDeleteGroup");
            deleteGroupActions = null;
        }
        deleteGroupActions.onCancelDelete();
    }

    /**
     * Formats R.string.delete_view_description with groupName into tvSubtitle; for example,
     * newInstance("Lobby") leads to "Lobby" being the format argument.
     */
    private final void showDescription() {
        DeleteGroupBinding deleteGroupBinding = this.binding;
        if (deleteGroupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            deleteGroupBinding = null;
        }
        deleteGroupBinding.tvSubtitle.setText(getString(R.string.delete_view_description, this.groupName));
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // The subtitle is set once here; groupName does not change after onCreate, so setting it
        // once is enough.
        showDescription();
        setupClickListeners();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host must implement DeleteGroupActions; otherwise this cast throws
        // ClassCastException on attach.
        this.deleteGroup = (DeleteGroupActions) context;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle it = getArguments();
        if (it != null) {
            String string = it.getString("group_name");
            if (string == null) {
                string = "";
            }
            Intrinsics.checkNotNullExpressionValue(string, "it.getString(GROUP_NAME) ?: \"\"");
            this.groupName = string;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching to viewGroup; the fragment manager places the returned root
        // in the container.
        DeleteGroupBinding inflate = DeleteGroupBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        ConstraintLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The name is stored under "group_name", the key onCreate reads. Renaming one key without the
         * other leaves the description showing "".
         */
        public final DeleteViewFragment newInstance(String groupName) {
            Intrinsics.checkNotNullParameter(groupName, "groupName");
            DeleteViewFragment deleteViewFragment = new DeleteViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("group_name", groupName);
            deleteViewFragment.setArguments(bundle);
            return deleteViewFragment;
        }

        private Factory() {
        }
    }
}
