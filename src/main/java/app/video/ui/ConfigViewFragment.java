/*
 * Shows a configuration screen titled with a view name and turns each of five taps into one call
 * on the hosting ConfigGroupActions. The host is captured in onAttach by casting the Context, the
 * name is first read from the fragment arguments in onCreate, the layout binding is created in
 * onCreateView, and the taps are wired in onViewCreated. On every onResume the name is fetched
 * again from the host and the title is redrawn, so the host's current name wins over the argument
 * value. The binding, the name and the host reference are the state these steps share.
 */
package app.video.ui;

import app.ui.binding.ConfigGroupBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigViewFragment extends Fragment {
    /**
     * Single shared Factory built through the marker constructor; callers use it to create
     * instances that carry arguments.
     */
    public static final Factory factory = new Factory(null);
    /**
     * Set in onCreateView; each reader throws UninitializedPropertyAccessException if it reads
     * this before then.
     */
    private ConfigGroupBinding binding;
    /**
     * Filled from the arguments in onCreate, then replaced by the host's value on each onResume.
     */
    private String viewName;
    /**
     * The host, cast from the Context in onAttach; all tap handlers and onResume go through it.
     */
    private ConfigGroupActions configGroup;

    /**
     * Must run after onCreateView has set binding. The code fixes the pairing: btnClose calls
     * onAddView, editNameLayout onEditView, viewTypeLayout onMoveUp, camSelectionLayout onMoveDown
     * and deleteGroupLayout onRemoveView.
     */
    private final void setupClickListeners() {
        ConfigGroupBinding configGroupBinding = this.binding;
        if (configGroupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            configGroupBinding = null;
        }
        configGroupBinding.btnClose.setOnClickListener(view -> handleAddView(this, view));
        configGroupBinding.editNameLayout.setOnClickListener(view -> handleEditView(this, view));
        configGroupBinding.viewTypeLayout.setOnClickListener(view -> handleMoveUp(this, view));
        configGroupBinding.camSelectionLayout.setOnClickListener(view -> handleMoveDown(this, view));
        configGroupBinding.deleteGroupLayout.setOnClickListener(view -> handleRemoveView(this, view));
    }

    /**
     * The five handlers share one shape: check the fragment, read configGroup at click time, throw
     * naming "iConfigGroup" if it is unset, then make one host call. The clicked View is unused.
     */
    private static final void handleAddView(ConfigViewFragment configViewFragment, View it) {
        Intrinsics.checkNotNullParameter(configViewFragment, "configViewFragment");
        ConfigGroupActions configGroupActions = configViewFragment.configGroup;
        if (configGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iConfigGroup");
            configGroupActions = null;
        }
        configGroupActions.onAddView();
    }

    private static final void handleEditView(ConfigViewFragment configViewFragment, View it) {
        Intrinsics.checkNotNullParameter(configViewFragment, "configViewFragment");
        ConfigGroupActions configGroupActions = configViewFragment.configGroup;
        if (configGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iConfigGroup");
            configGroupActions = null;
        }
        configGroupActions.onEditView();
    }

    private static final void handleMoveUp(ConfigViewFragment configViewFragment, View it) {
        Intrinsics.checkNotNullParameter(configViewFragment, "configViewFragment");
        ConfigGroupActions configGroupActions = configViewFragment.configGroup;
        if (configGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iConfigGroup");
            configGroupActions = null;
        }
        configGroupActions.onMoveUp();
    }

    private static final void handleMoveDown(ConfigViewFragment configViewFragment, View it) {
        Intrinsics.checkNotNullParameter(configViewFragment, "configViewFragment");
        ConfigGroupActions configGroupActions = configViewFragment.configGroup;
        if (configGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iConfigGroup");
            configGroupActions = null;
        }
        configGroupActions.onMoveDown();
    }

    private static final void handleRemoveView(ConfigViewFragment configViewFragment, View it) {
        Intrinsics.checkNotNullParameter(configViewFragment, "configViewFragment");
        ConfigGroupActions configGroupActions = configViewFragment.configGroup;
        if (configGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iConfigGroup");
            configGroupActions = null;
        }
        configGroupActions.onRemoveView();
    }

    /**
     * Formats R.string.configure_view with viewName as its only argument and sets the result on
     * groupTitleText. A null binding or a null viewName, for example when the host's getViewName
     * returned null, throws before setText runs.
     */
    private final void showViewName() {
        TextView textView;
        ConfigGroupBinding configGroupBinding = this.binding;
        String str = null;
        if (configGroupBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            textView = null;
        } else {
            textView = configGroupBinding.groupTitleText;
        }
        Object[] objArr = new Object[1];
        String str2 = this.viewName;
        if (str2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewName");
        } else {
            str = str2;
        }
        objArr[0] = str;
        textView.setText(getString(R.string.configure_view, objArr));
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        ConfigGroupActions configGroupActions = this.configGroup;
        if (configGroupActions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iConfigGroup");
            configGroupActions = null;
        }
        // This runs on every resume, so a name the host changed while this screen was in the
        // background shows when the screen returns.
        this.viewName = configGroupActions.getViewName();
        showViewName();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        setupClickListeners();
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host must implement ConfigGroupActions, or this cast throws ClassCastException while
        // attaching.
        this.configGroup = (ConfigGroupActions) context;
    }

    /**
     * When getArguments() returns a bundle, a missing "view_name" becomes "" rather than null. Without a
     * bundle, viewName stays unset until onResume reads it from the host.
     */
    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle it = getArguments();
        if (it != null) {
            String viewName = it.getString("view_name");
            if (viewName == null) {
                viewName = "";
            }
            Intrinsics.checkNotNullExpressionValue(viewName, "it.getString(VIEW_NAME) ?: \"\"");
            this.viewName = viewName;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        ConfigGroupBinding inflate = ConfigGroupBinding.inflate(inflater, viewGroup, false);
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
        /**
         * Public entry used for the shared factory field; the marker argument is ignored and
         * construction goes to the private constructor.
         */
        public Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The key "view_name" must match the one onCreate reads. For example, newInstance("Lobby")
         * leaves "Lobby" in the arguments for onCreate to copy into viewName.
         */
        public final ConfigViewFragment newInstance(String groupName) {
            Intrinsics.checkNotNullParameter(groupName, "groupName");
            ConfigViewFragment configViewFragment = new ConfigViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("view_name", groupName);
            configViewFragment.setArguments(bundle);
            return configViewFragment;
        }

        private Factory() {
        }
    }
}
