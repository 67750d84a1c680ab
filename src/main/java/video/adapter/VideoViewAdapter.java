/*
 * Shows a list of Video items in a RecyclerView and runs a VideoPlayer for each row while it is on
 * screen. onBindViewHolder sets the label and stores a new player in players, keyed by adapter
 * position. onViewAttachedToWindow records the position in activeIndexes and starts that player;
 * onViewDetachedFromWindow removes the position and stops it. stopActiveCams lets the host stop
 * all attached players whose status falls in a fixed set. Because getItemViewType returns the
 * position, a holder is reused only for the same position.
 */
package video.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.video.Video;
import com.renvatro.android.smartpanicsNG.domain.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the RecyclerView of video views; one player is kept per position.
 */
public class VideoViewAdapter extends RecyclerView.Adapter<VideoViewAdapter.VideoViewHolder> {

    private static final String TAG = "@-" + VideoViewAdapter.class.getSimpleName();
    /**
     * Passed unchanged to every VideoPlayer built in onBindViewHolder.
     */
    private int displayMode;
    private Context context;
    private ArrayList<Video> videos;
    /**
     * Keyed by adapter position; entries are only replaced, never removed, so a detached position
     * keeps its stopped player.
     */
    private SparseArray<VideoPlayer> players;
    private VideoViewHolder lastHolder;
    /**
     * Positions whose rows are currently attached to the window; stopActiveCams iterates over this
     * list.
     */
    private List<Integer> activeIndexes;

    public VideoViewAdapter(Context context, ArrayList<Video> videos, int displayMode) {
        this.context = context;
        this.videos = videos;
        this.players = new SparseArray<>();
        this.activeIndexes = new ArrayList<>();
        this.displayMode = displayMode;
    }

    @Override
    public void onViewDetachedFromWindow(VideoViewHolder holder) {
        // Read before super is called; a holder with no position yields -1, which matches neither
        // collection, so nothing is stopped.
        int position = holder.getAdapterPosition();
        super.onViewDetachedFromWindow(holder);
        if (activeIndexes.contains(position)) {
            // The cast selects remove(Object) rather than remove(int index): for position 5 it
            // removes the value 5, not the sixth element.
            activeIndexes.remove((Object) position);
        }
        if (players.indexOfKey(position) >= 0) {
            // The player is stopped but stays in the map, so reattaching the same row can start it
            // again.
            players.get(position).stopCam();
        }
    }

    @Override
    public void onViewRecycled(VideoViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears every child of the row's container before the holder is reused.
        holder.container.removeAllViews();
    }

    public void stopActiveCams() {
        for (Integer integer : activeIndexes) {
            int state = players.get(integer).getStatus();
            // Only players in one of these running states are stopped
            if (state == 261 || state == 258
                    || state == 260 || state == 259) {
                players.get(integer).stopCam();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so RecyclerView never hands a holder bound to one position
        // to another position.
        return position;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate the layout with the correct id
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_view, viewGroup, false);
        Log.d(TAG, "inflating layout ");
        // Create the view holder
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, final int position) {
        // Retrieve the respective data element
        Video video = videos.get(position);
        holder.videoLabel.setText(video.getName());

        // A player is built on every call and replaces any stored one for the position, so it
        // always holds the views of the current holder.
        VideoPlayer player = new VideoPlayer(
                holder.surfaceFrame,
                holder.vlcTextureView,
                holder.progressBar,
                holder.retryButton,
                holder.videoLabel,
                context,
                video,
                holder.container,
                displayMode
        );

        // The previous player for this position is stopped before it is replaced, so it does not
        // keep running unreferenced.
        if (players.indexOfKey(position) >= 0) {
            players.get(position).stopCam();
        }
        // put replaces any existing player for this key.
        players.put(position, player);
        Log.d(TAG, "videoViews " + players.size());
    }

    @Override
    public void onViewAttachedToWindow(VideoViewHolder holder) {
        // Captured before super so the same position is used for both the list and the map.
        final int position = holder.getAdapterPosition();
        super.onViewAttachedToWindow(holder);
        if (!activeIndexes.contains(position)) {
            activeIndexes.add(position);
        }
        if (players.indexOfKey(position) >= 0) {
            // Starts only when onBindViewHolder has already stored a player for this position.
            players.get(position).startCam();
        }
        lastHolder = holder;
    }

    /**
     * Looks up the row's views once at creation; the fields are package-private and read by the
     * adapter when building each player.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FrameLayout surfaceFrame;
        ViewStub surfaceStub;
        ProgressBar progressBar;
        AppCompatImageButton retryButton;
        TextView videoLabel;
        // Vista para VLC
        TextureView vlcTextureView;

        public VideoViewHolder(View viewItem) {
            super(viewItem);
            container = viewItem.findViewById(R.id.ll_videoview);
            surfaceFrame = viewItem.findViewById(R.id.video_surface_frame);
            surfaceStub = viewItem.findViewById(R.id.surface_stub);
            progressBar = viewItem.findViewById(R.id.progress);
            retryButton = viewItem.findViewById(R.id.btn_retry);
            videoLabel = viewItem.findViewById(R.id.tvVid);
            vlcTextureView = viewItem.findViewById(R.id.vlc_texture_view);
        }
    }
}
