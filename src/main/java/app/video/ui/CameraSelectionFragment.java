/*
 * Presents a checklist of cameras and returns the ones the user picks to the hosting activity. The
 * factory packs two JSON camera lists and a new-group flag into the fragment arguments. onCreate
 * parses them with Gson into videos and preSelectedCams, and onCreateView inflates the binding.
 * onViewCreated then sets the button labels, builds the adapter with the pre-selected cameras
 * already checked, and wires the buttons. The activity, cast to CameraSelectionListener in
 * onAttach, receives onCancel or the selected videos through onAccept, while back goes through the
 * activity's own back handling.
 */
package app.video.ui;

import app.ui.binding.CameraSelectionBinding;
import app.util.ViewUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.video.SelectableCamera;
import com.renvatro.android.smartpanicsNG.domain.video.Video;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CameraSelectionFragment extends Fragment {

    /**
     * Companion object holding the factory; its DefaultConstructorMarker constructor just
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);
    private CameraSelectionAdapter adapter;
    private CameraSelectionBinding binding;
    private CameraSelectionListener callback;
    private List<? extends Video> preSelectedCams = CollectionsKt.emptyList();
    private List<? extends Video> videos = CollectionsKt.emptyList();
    private boolean isNewGroup = true;

    public static final class Companion {

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both strings are read back by parseVideoList, so each must be a JSON array of Video or
         * be empty; an empty string yields an empty list, and null arguments are rejected before
         * any fragment is built.
         */
        public final CameraSelectionFragment newInstance(String camList, String preSelectedCamList, boolean isNewGroup) {
            Intrinsics.checkNotNullParameter(camList, "camList");
            Intrinsics.checkNotNullParameter(preSelectedCamList, "preSelectedCamList");
            CameraSelectionFragment fragment = new CameraSelectionFragment();
            Bundle args = new Bundle();
            args.putString(Video.KEY_LIST, camList);
            // These keys must match the ones onCreate reads; otherwise onCreate falls back to an
            // empty list and to isNewGroup false.
            args.putString("pre_selected_cams", preSelectedCamList);
            args.putBoolean("is_new_group", isNewGroup);
            fragment.setArguments(args);
            return fragment;
        }

        private Companion() {
        }
    }

    // Gives the checked-change callback access to the binding
    public static final CameraSelectionBinding getBinding(CameraSelectionFragment fragment) {
        return fragment.binding;
    }

    /**
     * Must run after onCreateView has set binding; otherwise it throws before any listener is
     * attached.
     */
    private final void bindClickListeners() {
        CameraSelectionBinding cameraSelectionBinding = binding;
        if (cameraSelectionBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        cameraSelectionBinding.imageClose.setOnClickListener(v -> onCancelClick(this, v));
        cameraSelectionBinding.btnBack.setOnClickListener(v -> onBackClick(this, v));
        cameraSelectionBinding.buttonAccept.setOnClickListener(v -> onAcceptClick(this, v));
    }

    /**
     * Forwards cancel to the host activity captured in onAttach, which runs before the view and
     * its buttons exist.
     */
    private static final void onCancelClick(CameraSelectionFragment cameraSelectionFragment, View it) {
        Intrinsics.checkNotNullParameter(cameraSelectionFragment, "cameraSelectionFragment");
        CameraSelectionListener cameraSelectionListener = cameraSelectionFragment.callback;
        if (cameraSelectionListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iCameraSelection");
            throw null;
        }
        cameraSelectionListener.onCancel();
    }

    private static final void onBackClick(CameraSelectionFragment cameraSelectionFragment, View it) {
        Intrinsics.checkNotNullParameter(cameraSelectionFragment, "cameraSelectionFragment");
        cameraSelectionFragment.requireActivity().onBackPressed();
    }

    /**
     * Does nothing when the adapter was never built (no context during setupAdapter) or when no
     * camera is checked, so the host's onAccept only receives a non-empty list. Example: three
     * cameras with none checked give an empty list, and the click returns early.
     */
    private static final void onAcceptClick(CameraSelectionFragment cameraSelectionFragment, View it) {
        List<Video> selectedVideos;
        Intrinsics.checkNotNullParameter(cameraSelectionFragment, "cameraSelectionFragment");
        CameraSelectionAdapter cameraSelectionAdapter = cameraSelectionFragment.adapter;
        if (cameraSelectionAdapter == null) {
            selectedVideos = null;
        } else {
            selectedVideos = cameraSelectionAdapter.getSelectedVideos();
        }

        Collection collection = selectedVideos;
        if (collection == null || collection.isEmpty()) {
            return;
        }
        
        CameraSelectionListener cameraSelectionListener = cameraSelectionFragment.callback;
        if (cameraSelectionListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iCameraSelection");
            throw null;
        }
        cameraSelectionListener.onAccept(selectedVideos);
    }

    /**
     * A new group shows the back button and labels accept as finish; an existing group hides back
     * and labels it accept.
     */
    private final void updateButtonLabels() {
        if (isNewGroup) {
            CameraSelectionBinding cameraSelectionBinding = binding;
            AppCompatButton appCompatButton;
            if (cameraSelectionBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            appCompatButton = cameraSelectionBinding.btnBack;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnBack");
            ViewUtils.show(appCompatButton);
            cameraSelectionBinding.buttonAccept.setText(getResources().getString(R.string.finish));
        } else {
            CameraSelectionBinding cameraSelectionBinding = binding;
            AppCompatButton appCompatButton;
            if (cameraSelectionBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }

            appCompatButton = cameraSelectionBinding.btnBack;
            Intrinsics.checkNotNullExpressionValue(appCompatButton, "binding.btnBack");
            ViewUtils.hide(appCompatButton);
            cameraSelectionBinding.buttonAccept.setText(getResources().getString(R.string.accept));
        }
    }

    /**
     * Wraps each video in a SelectableCamera whose selected flag is true when its uid appears
     * among the pre-selected videos' uids, so matching is by uid, not object identity. Example:
     * videos with uids 1 and 2 and a pre-selected list holding uid 2 give an unchecked row and
     * then a checked row. Without a context the adapter stays null, the recycler gets no adapter
     * and accept clicks are ignored.
     */
    private final void setupAdapter() {
        final List<SelectableCamera> selectableCameras;
        Context context = getContext();
        if (context != null) {
            Iterable videoList = videos;
            Collection collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(videoList, 10));
            Iterator iterator = videoList.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                Video video = (Video) item;

                SelectableCamera selectableCamera;
                Iterable preSelectedList = preSelectedCams;
                // Collects the uids of all pre-selected videos, duplicates included; contains
                // below compares them with equals.
                Collection collection2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(preSelectedList, 10));
                for (Object preSelectedItem : preSelectedList) {
                    Video video1 = (Video) preSelectedItem;
                    collection2.add(video1.getVideoUid());
                }
                selectableCamera = new SelectableCamera(video, collection2.contains(video.getVideoUid()));

                collection.add(selectableCamera);
            }
            // This mutable copy is handed to the adapter, whose SelectableCamera elements hold the
            // selection state from here on.
            selectableCameras = (List) CollectionsKt.toMutableList((Collection) collection);
            // Ties the accept button's enabled state to whether any camera is checked; it runs
            // only on checkbox changes, not when rows are first bound.
            adapter = new CameraSelectionAdapter(selectableCameras, context, new Function1<Boolean, Unit>() {
                public final void onChecked(boolean isChecked) {
                    // Reads binding through the static accessor; this runs later, on a checkbox
                    // tap, after onCreateView has set it.
                    CameraSelectionBinding cameraSelectionBinding = CameraSelectionFragment.getBinding(CameraSelectionFragment.this);
                    if (cameraSelectionBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    cameraSelectionBinding.buttonAccept.setEnabled(isChecked);
                }

                @Override
                public Unit invoke(Boolean isChecked) {
                    onChecked(isChecked);
                    return Unit.INSTANCE;
                }

            });
        }

        CameraSelectionBinding cameraSelectionBinding = binding;
        if (cameraSelectionBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the order unreversed,
        // giving a top-down list.
        cameraSelectionBinding.recyclerCameras.setLayoutManager(new LinearLayoutManager(getContext(), 1, false));
        cameraSelectionBinding.recyclerCameras.setAdapter(adapter);
    }

    /**
     * An empty string returns an empty mutable list without calling Gson; otherwise Gson builds
     * the list from the CameraListType token. Malformed JSON makes Gson throw, and input that
     * parses to null, such as the literal null, fails the not-null check.
     */
    private final List<Video> parseVideoList(String json) {
        if (json.length() == 0) {
            return (List) CollectionsKt.toMutableList((Collection) CollectionsKt.emptyList());
        }
        Type type = new CameraListType().getType();
        Object fromJson = new Gson().fromJson(json, type);
        Intrinsics.checkNotNullExpressionValue(fromJson, "{\n            val type =…listJson, type)\n        }");
        return (List) fromJson;
    }

    /**
     * Order matters: all three steps read binding set in onCreateView, and the wired buttons reach
     * the callback captured in onAttach.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        updateButtonLabels();
        setupAdapter();
        bindClickListeners();
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The host context must implement CameraSelectionListener; any other host fails here with
        // a ClassCastException.
        callback = (CameraSelectionListener) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the defaults stand: empty camera lists and isNewGroup true. A key
        // missing from existing arguments gives isNewGroup false or an empty list.
        Bundle args = getArguments();
        if (args != null) {
            this.isNewGroup = args.getBoolean("is_new_group");
            String string = args.getString(Video.KEY_LIST);
            if (string == null) {
                string = "";
            }
            Intrinsics.checkNotNullExpressionValue(string, "it.getString(Video.KEY_LIST) ?: \"\"");
            this.videos = parseVideoList(string);
            String string2 = args.getString("pre_selected_cams");
            if (string2 == null) {
                string2 = "";
            }
            Intrinsics.checkNotNullExpressionValue(string2, "it.getString(PRE_SELECTED_CAMS) ?: \"\"");
            this.preSelectedCams = parseVideoList(string2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        CameraSelectionBinding cameraSelectionBinding = CameraSelectionBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(cameraSelectionBinding, "inflate(inflater, container, false)");
        binding = cameraSelectionBinding;
        if (cameraSelectionBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return cameraSelectionBinding.getRootView();
    }
}
