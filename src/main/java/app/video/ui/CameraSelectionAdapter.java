/*
 * Shows one row per camera with its name, description and a checkbox, and keeps each row's checked
 * state in the SelectableCamera it came from. Checkbox changes write straight into the camera
 * list, then tell the listener whether any camera is still selected. getSelectedVideos later reads
 * those same flags to return the chosen videos in list order.
 */
package app.video.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CameraSelectionItemBinding;

import com.renvatro.android.smartpanicsNG.domain.video.SelectableCamera;
import com.renvatro.android.smartpanicsNG.domain.video.Video;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CameraSelectionAdapter extends RecyclerView.Adapter<CameraSelectionAdapter.CameraViewHolder> {

    /**
     * Held by reference, not copied: checkbox listeners flip isSelected on these objects, and
     * getSelectedVideos and the any-selected check read them back.
     */
    private final List<SelectableCamera> cameras;
    private final Context context;
    /**
     * Receives true while at least one camera is checked and false once the last one is cleared;
     * it is called only on checkbox changes, never at bind time.
     */
    private final Function1<Boolean, Unit> onCameraCheckedListener;

    public CameraSelectionAdapter(List<SelectableCamera> cameraList, Context context, Function1<? super Boolean, Unit> onCameraCheckedListener) {
        this.cameras = cameraList;
        this.context = context;
        this.onCameraCheckedListener = (Function1<Boolean, Unit>) onCameraCheckedListener;
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CameraSelectionItemBinding itemBinding = CameraSelectionItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new CameraViewHolder(itemBinding);
    }

    @Override
    public int getItemCount() {
        return cameras.size();
    }

    /**
     * Filters in two passes, first to the selected cameras and then to their videos, and returns
     * an empty list, never null, when nothing is selected. Example: cameras A (selected), B and C
     * (selected) give A's video followed by C's video.
     */
    public List<Video> getSelectedVideos() {
        List<SelectableCamera> selectedCameras = new ArrayList<>();
        for (SelectableCamera camera : cameras) {
            if (camera.isSelected()) {
                selectedCameras.add(camera);
            }
        }
        // The selected list is a Collection, so the capacity is its exact size; the fallback of 10
        // applies only to iterables that are not collections.
        List<Video> videos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selectedCameras, 10));

        for(SelectableCamera camera: selectedCameras) {
            videos.add(camera.getVideo());
        }

        return videos;
    }

    @Override
    public void onBindViewHolder(@NonNull CameraViewHolder holder, int position) {
        SelectableCamera videoForAdapter = cameras.get(position);
        Video video = videoForAdapter.getVideo();

        holder.getTitle().setText(video.getName());
        holder.getSubtitle().setText(video.getDescription());

        CheckBox checkBox = holder.getCheckBox();
        // A holder may be recycled from another row, so its old listener is removed before
        // setChecked. Otherwise restoring this row's state would write into the previous row's
        // camera and fire the callback.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(videoForAdapter.isSelected());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            videoForAdapter.setSelected(isChecked);
            // Reports whether at least one camera is still selected
            boolean anySelected = false;
            for (SelectableCamera camera : cameras) {
                if (camera.isSelected()) {
                    anySelected = true;
                    break;
                }
            }
            onCameraCheckedListener.invoke(anySelected);
        });
    }

    /**
     * Looks up the three row views once per holder; the not-null checks throw if the inflated
     * layout lacks any of them.
     */
    public final class CameraViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView subtitle;
        private final CheckBox checkBox;

        public CameraViewHolder(@NonNull CameraSelectionItemBinding itemBinding) {
            super(itemBinding.getRoot());
            TextView tvTitle = itemBinding.tvTitle;
            Intrinsics.checkNotNullExpressionValue(tvTitle, "itemBinding.tvTitle");
            this.title = tvTitle;
            TextView tvSubtitle = itemBinding.tvSubtitle;
            Intrinsics.checkNotNullExpressionValue(tvSubtitle, "itemBinding.tvSubtitle");
            this.subtitle = tvSubtitle;
            CheckBox checkBox = itemBinding.checkBox;
            Intrinsics.checkNotNullExpressionValue(checkBox, "itemBinding.checkBox");
            this.checkBox = checkBox;
        }

        public final TextView getSubtitle() {
            return subtitle;
        }

        public final TextView getTitle() {
            return title;
        }

        public final CheckBox getCheckBox() {
            return checkBox;
        }
    }

}
