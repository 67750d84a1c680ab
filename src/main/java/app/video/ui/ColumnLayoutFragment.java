/*
 * Lets the user choose one of three column layouts and hands the choice to the hosting activity as
 * a column count of 1, 2 or 3. On view creation it picks the visible buttons from the new-group
 * flag and wires the seven buttons. It then restores the mode from the count the host reports
 * through ColumnLayoutListener. The toggle buttons change columnCount through setColumnMode, and
 * next or accept pass the current count to the host. The primary button calls the host without a
 * count, and back goes through the activity's back handling.
 */
package app.video.ui;

import app.ui.binding.FragmentColumnLayoutBinding;
import app.util.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ColumnLayoutFragment extends Fragment {

    public static final Companion Companion = new Companion(null);
    private FragmentColumnLayoutBinding binding;
    private boolean isNewGroup = true;
    /**
     * Only setColumnMode changes this, always to 1, 2 or 3; this value, not the enum, is what
     * onNext and onAccept receive.
     */
    private int columnCount = 1;
    private ColumnLayoutListener callback;

    /**
     * Declaration order matters: restoreColumnMode picks a mode by ordinal, so COLUMN, COLUMN_FOUR
     * and COLUMN_SIX stand for counts 1, 2 and 3, and reordering or inserting constants changes
     * that mapping.
     */
    public enum ColumnMode {
        COLUMN,
        COLUMN_FOUR,
        COLUMN_SIX
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Only the new-group flag goes into the arguments; the column count comes from the host at
         * view creation.
         */
        public final ColumnLayoutFragment newInstance(boolean isNewGroup) {
            ColumnLayoutFragment fragment = new ColumnLayoutFragment();
            Bundle args = new Bundle();
            args.putBoolean("is_new_group", isNewGroup);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }
    }

    /**
     * Needs binding from onCreateView; each lambda passes this fragment to a static handler.
     */
    private final void bindClickListeners() {
        FragmentColumnLayoutBinding fragmentColumnLayoutBinding = binding;
        if (fragmentColumnLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        fragmentColumnLayoutBinding.buttonPrimary.setOnClickListener(v -> onPrimaryClick(this, v));
        fragmentColumnLayoutBinding.btnBack.setOnClickListener(v -> onBackClick(this, v));
        fragmentColumnLayoutBinding.btnAccept.setOnClickListener(v -> onAcceptClick(this, v));
        fragmentColumnLayoutBinding.btnNext.setOnClickListener(v -> onNextClick(this, v));
        fragmentColumnLayoutBinding.buttonSingleColumn.setOnClickListener(v -> onSingleColumnClick(this, v));
        fragmentColumnLayoutBinding.buttonFourColumn.setOnClickListener(v -> onFourColumnClick(this, v));
        fragmentColumnLayoutBinding.buttonSixColumn.setOnClickListener(v -> onSixColumnClick(this, v));
    }

    /**
     * Unlike next and accept, the primary action reports no column count to the host.
     */
    private static final void onPrimaryClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        ColumnLayoutListener columnLayoutListener = columnLayoutFragment.callback;
        if (columnLayoutListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iViewType");
            throw null;
        }
        columnLayoutListener.onPrimary();
    }

    private static final void onBackClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        columnLayoutFragment.requireActivity().onBackPressed();
    }

    /**
     * Passes the count as it stands at click time: the restored value, unless a toggle has been
     * pressed since.
     */
    private static final void onNextClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        ColumnLayoutListener columnLayoutListener = columnLayoutFragment.callback;
        if (columnLayoutListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iViewType");
            throw null;
        }
        columnLayoutListener.onNext(columnLayoutFragment.columnCount);
    }

    /**
     * Sends the same count as onNext, through onAccept; which of the two buttons is visible
     * depends on isNewGroup.
     */
    private static final void onAcceptClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        ColumnLayoutListener columnLayoutListener = columnLayoutFragment.callback;
        if (columnLayoutListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iViewType");
            throw null;
        }
        columnLayoutListener.onAccept(columnLayoutFragment.columnCount);
    }

    /**
     * Each toggle handler only picks a mode; setColumnMode updates both the count and the checked
     * states.
     */
    private static final void onSingleColumnClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        columnLayoutFragment.setColumnMode(ColumnMode.COLUMN);
    }

    private static final void onFourColumnClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        columnLayoutFragment.setColumnMode(ColumnMode.COLUMN_FOUR);
    }

    private static final void onSixColumnClick(ColumnLayoutFragment columnLayoutFragment, View it) {
        Intrinsics.checkNotNullParameter(columnLayoutFragment, "columnLayoutFragment");
        columnLayoutFragment.setColumnMode(ColumnMode.COLUMN_SIX);
    }

    /**
     * Sets the count and checks exactly one of the three toggles, so after each call the checked
     * toggle matches columnCount. Example: COLUMN_FOUR gives columnCount 2, with only
     * buttonFourColumn checked.
     */
    private final void setColumnMode(ColumnMode mode) {
        FragmentColumnLayoutBinding ui = binding;
        if (ui == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }

        switch (mode) {
            case COLUMN:
                columnCount = 1;
                ui.buttonSingleColumn.setChecked(true);
                ui.buttonFourColumn.setChecked(false);
                ui.buttonSixColumn.setChecked(false);
                break;
            case COLUMN_FOUR:
                columnCount = 2;
                ui.buttonSingleColumn.setChecked(false);
                ui.buttonFourColumn.setChecked(true);
                ui.buttonSixColumn.setChecked(false);
                break;
            case COLUMN_SIX:
                columnCount = 3;
                ui.buttonSingleColumn.setChecked(false);
                ui.buttonFourColumn.setChecked(false);
                ui.buttonSixColumn.setChecked(true);
                break;
        }
    }

    /**
     * Takes the count from the host, so the screen opens on the host's current choice rather than
     * on the default of 1.
     */
    private final void restoreColumnMode() {
        ColumnLayoutListener columnLayoutListener = callback;
        if (columnLayoutListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iViewType");
            throw null;
        }

        // The host must return 1, 2 or 3: 0 or 4 falls outside values() and throws
        // ArrayIndexOutOfBoundsException. Example: 3 maps to index 2, COLUMN_SIX, which sets
        // columnCount back to 3.
        int count = columnLayoutListener.getColumnCount();

        // Column counts 1..3 map onto the modes in declaration order
        setColumnMode(ColumnMode.values()[count - 1]);
    }

    /**
     * A new group shows back and next and hides accept; an existing group shows only accept, so
     * next and accept are never visible together.
     */
    private final void updateButtonVisibility() {
        if (isNewGroup) {
            FragmentColumnLayoutBinding binding = this.binding;
            AppCompatButton appCompatButton;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            appCompatButton = binding.btnBack;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnBack");
            ViewUtils.show(appCompatButton);

            appCompatButton = binding.btnNext;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnNext");
            ViewUtils.show(appCompatButton);

            appCompatButton = binding.btnAccept;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnAccept");
            ViewUtils.hide(appCompatButton);
        } else {
            FragmentColumnLayoutBinding binding = this.binding;
            AppCompatButton appCompatButton;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            appCompatButton = binding.btnAccept;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnAccept");
            ViewUtils.show(appCompatButton);

            appCompatButton = binding.btnBack;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnBack");
            ViewUtils.hide(appCompatButton);

            appCompatButton = binding.btnNext;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnNext");
            ViewUtils.hide(appCompatButton);
        }
    }

    /**
     * restoreColumnMode runs last and needs both binding from onCreateView and callback from
     * onAttach.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        updateButtonVisibility();
        bindClickListeners();
        restoreColumnMode();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host activity must implement ColumnLayoutListener; otherwise attaching throws a
        // ClassCastException.
        callback = (ColumnLayoutListener) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        // Without arguments isNewGroup stays true; if the arguments lack the key, getBoolean
        // yields false.
        if (args != null) {
            this.isNewGroup = args.getBoolean("is_new_group");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Not attached to the container here; the fragment manager adds the returned root itself.
        FragmentColumnLayoutBinding fragmentColumnLayoutBinding = FragmentColumnLayoutBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(fragmentColumnLayoutBinding, "inflate(inflater, container, false)");
        this.binding = fragmentColumnLayoutBinding;
        if (fragmentColumnLayoutBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return fragmentColumnLayoutBinding.getRoot();
    }


}
