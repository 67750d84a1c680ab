/*
 * Provides a screen for typing a group name in one of two modes, creating a new group or renaming
 * one, and hands the typed text to the hosting GroupNameActions. The mode flag comes from the
 * arguments in onCreate and the binding from onCreateView. onViewCreated then sets the title,
 * chooses which of btnNext or btnAccept is offered, and wires the listeners. A GroupNameWatcher on
 * the name field toggles both buttons by whether text is present, and each button reads the field
 * at click time and passes it to the host. The close button only tells the host to go back.
 */
package app.video.ui;

import app.ui.binding.FragmentGroupNameBinding;
import app.util.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GroupNameFragment extends Fragment {
    /**
     * Shared factory instance; newInstance is how the mode reaches onCreate through the arguments.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Set in onCreateView; updateButtons and setupListeners both read it and throw if it is still
     * unset.
     */
    private FragmentGroupNameBinding binding;
    /**
     * true applies only when the fragment has no arguments at all; with arguments, onCreate overwrites
     * it.
     */
    private boolean isNewGroup = true;
    /**
     * Host cast from the Context in onAttach; the three click handlers read it at click time.
     */
    private GroupNameActions listener;

    /**
     * The watcher and both name-reading lambdas receive this same binding object, so they act on
     * the views inflated for this instance. Close maps to onBackClicked, btnAccept to
     * onAcceptClicked and btnNext to onNextClicked.
     */
    private final void setupListeners() {
        FragmentGroupNameBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding = null;
        }
        TextView etGroupName = binding.etGroupName;
        Intrinsics.checkNotNullExpressionValue(etGroupName, "etGroupName");
        etGroupName.addTextChangedListener(new GroupNameWatcher(binding));
        binding.closeButton.setOnClickListener(view -> handleBackClick(this, view));
        FragmentGroupNameBinding boundBinding = binding;
        binding.btnAccept.setOnClickListener(view -> handleAcceptClick(boundBinding, this, view));
        binding.btnNext.setOnClickListener(view -> handleNextClick(boundBinding, this, view));
    }

    /**
     * Only tells the host to go back; the text in the field is not passed on.
     */
    private static final void handleBackClick(GroupNameFragment groupNameFragment, View it) {
        Intrinsics.checkNotNullParameter(groupNameFragment, "groupNameFragment");
        GroupNameActions groupNameActions = groupNameFragment.listener;
        if (groupNameActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iGroupName");
            groupNameActions = null;
        }
        groupNameActions.onBackClicked();
    }

    /**
     * Reads the field when clicked, so the host gets exactly what is shown, spaces included; for
     * example, "  Lobby " arrives unchanged. Throws naming "iGroupName" if no host was attached.
     */
    private static final void handleAcceptClick(FragmentGroupNameBinding this_apply, GroupNameFragment groupNameFragment, View it) {
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        Intrinsics.checkNotNullParameter(groupNameFragment, "groupNameFragment");
        String groupName = this_apply.etGroupName.getText().toString();
        GroupNameActions groupNameActions = groupNameFragment.listener;
        if (groupNameActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iGroupName");
            groupNameActions = null;
        }
        groupNameActions.onAcceptClicked(groupName);
    }

    /**
     * Reads the text the same way as handleAcceptClick but reports onNextClicked; updateButtons
     * decides which of the two buttons the user is offered.
     */
    private static final void handleNextClick(FragmentGroupNameBinding this_apply, GroupNameFragment groupNameFragment, View it) {
        Intrinsics.checkNotNullParameter(this_apply, "$this_apply");
        Intrinsics.checkNotNullParameter(groupNameFragment, "groupNameFragment");
        String groupName = this_apply.etGroupName.getText().toString();
        GroupNameActions groupNameActions = groupNameFragment.listener;
        if (groupNameActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iGroupName");
            groupNameActions = null;
        }
        groupNameActions.onNextClicked(groupName);
    }

    // Shows the button that fits the mode (new group or rename) and hides the other one
    private final void updateButtons() {
        // Holds the button passed to ViewUtils.hide after the branch: btnAccept in new-group mode
        // and btnNext in rename mode.
        AppCompatButton button;
        // Example: newInstance(true) gives the new_view title and passes btnNext to
        // ViewUtils.show, while newInstance(false) gives edit_name and passes btnAccept to
        // ViewUtils.show.
        if (this.isNewGroup) {
            FragmentGroupNameBinding titleBinding = this.binding;
            if (titleBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                titleBinding = null;
            }
            titleBinding.titleText.setText(getString(R.string.new_view));
            FragmentGroupNameBinding shownBinding = this.binding;
            if (shownBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                shownBinding = null;
            }
            AppCompatButton btnNext = shownBinding.btnNext;
            Intrinsics.checkNotNullExpressionValue(btnNext, "binding.btnNext");
            ViewUtils.show(btnNext);
            FragmentGroupNameBinding hiddenBinding = this.binding;
            if (hiddenBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                hiddenBinding = null;
            }
            button = hiddenBinding.btnAccept;
            Intrinsics.checkNotNullExpressionValue(button, "binding.btnAccept");
        } else {
            FragmentGroupNameBinding titleBinding = this.binding;
            if (titleBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                titleBinding = null;
            }
            titleBinding.titleText.setText(getString(R.string.edit_name));
            FragmentGroupNameBinding shownBinding = this.binding;
            if (shownBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                shownBinding = null;
            }
            AppCompatButton btnAccept = shownBinding.btnAccept;
            Intrinsics.checkNotNullExpressionValue(btnAccept, "binding.btnAccept");
            ViewUtils.show(btnAccept);
            FragmentGroupNameBinding hiddenBinding = this.binding;
            if (hiddenBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                hiddenBinding = null;
            }
            button = hiddenBinding.btnNext;
            Intrinsics.checkNotNullExpressionValue(button, "binding.btnNext");
        }
        ViewUtils.hide(button);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // updateButtons must follow onCreateView and onCreate, because it reads both binding and
        // isNewGroup.
        updateButtons();
        setupListeners();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host must implement GroupNameActions; otherwise the cast throws ClassCastException
        // during attach.
        this.listener = (GroupNameActions) context;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle it = getArguments();
        if (it != null) {
            // Bundle.getBoolean yields false when the key is absent, so arguments lacking
            // "is_new_group" select rename mode, unlike the field's initial true.
            this.isNewGroup = it.getBoolean("is_new_group");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated with attachToRoot false; the fragment manager attaches the returned root.
        FragmentGroupNameBinding inflate = FragmentGroupNameBinding.inflate(inflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        ConstraintLayout rootView = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(rootView, "binding.root");
        return rootView;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Takes only the mode flag: no starting name goes into the arguments, and onCreate reads
         * nothing else from them.
         */
        public final GroupNameFragment newInstance(boolean isNewGroup) {
            GroupNameFragment groupNameFragment = new GroupNameFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_new_group", isNewGroup);
            groupNameFragment.setArguments(bundle);
            return groupNameFragment;
        }

        private Factory() {
        }
    }

    // Enables both buttons only while the name field is not empty
    public static final class GroupNameWatcher implements TextWatcher {
        /**
         * Given once by setupListeners: the watcher reads etGroupName from this binding and
         * toggles its two buttons.
         */
        final FragmentGroupNameBinding binding;

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
        }

        public GroupNameWatcher(FragmentGroupNameBinding fragmentGroupNameBinding) {
            this.binding = fragmentGroupNameBinding;
        }

        /**
         * Reads etGroupName directly rather than the callback's charSequence. Any non-empty text
         * counts, so a single space enables both buttons and deleting the last character disables
         * them. Until the first edit, the buttons keep whatever enabled state the layout gave
         * them.
         */
        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            FragmentGroupNameBinding fragmentGroupNameBinding = this.binding;
            View btnAccept = fragmentGroupNameBinding.btnAccept;
            CharSequence text = this.binding.etGroupName.getText();
            Intrinsics.checkNotNullExpressionValue(text, "etGroupName.text");
            btnAccept.setEnabled(text.length() > 0);
            View btnNext = fragmentGroupNameBinding.btnNext;
            CharSequence text2 = this.binding.etGroupName.getText();
            Intrinsics.checkNotNullExpressionValue(text2, "etGroupName.text");
            btnNext.setEnabled(text2.length() > 0);
        }
    }
}
