/*
 * Shows a list of media paths in a RecyclerView, choosing for each item between a zoomable image
 * page and a video page by the path's extension. Images are loaded as bitmaps with Glide into a
 * ZoomLayout, whose touch handling decides whether the parent list may take the gesture. Videos
 * get a fresh VideoPlayerController on each bind. The adapter keeps a reference to the list it was
 * given, so later changes to that list need the usual notify calls.
 */
package ui.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.player.VideoPlayerController;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.PlayerView;
import com.otaliastudios.zoom.ZoomLayout;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;

public class MediaCarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> mediaPaths;
    private Context context;

    public MediaCarouselAdapter(Context context, ArrayList<String> mediaPaths) {
        this.context = context;
        this.mediaPaths      = mediaPaths;
    }

    /**
     * Only a path ending exactly in ".mp4" is a video (type 1). The check is case-sensitive, so
     * "clip.MP4" or any other extension gives the image type 0.
     */
    @Override
    public int getItemViewType(int position) {
        String mediaPath = mediaPaths.get(position);
        if (mediaPath.endsWith(".mp4")) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        // The two layouts match the two values getItemViewType returns; the default branch is
        // reached only if those values change without a new case here.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.item_image_carrusel_environment, parent, false);
                return new ImageViewHolder(view);

            case 1:
                view = inflater.inflate(R.layout.item_video_carrusel_environment, parent, false);
                return new VideoViewHolder(view);

            default:
                throw new IllegalArgumentException("Tipo de vista desconocido");
        }
    }

    @Override
    public int getItemCount() {
        return mediaPaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String mediaPath = mediaPaths.get(position);
        // The holder's own view type picks the cast, so it always matches the holder class that
        // was created for that type.
        switch (holder.getItemViewType()) {
            case 0:
                ((ImageViewHolder) holder).loadImage(mediaPath);
                break;
            case 1:
                ((VideoViewHolder) holder).play(mediaPath);
                break;
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final ZoomLayout zoomLayout;
        private CustomTarget<Bitmap> target;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            zoomLayout = itemView.findViewById(R.id.zoomLayout);
        }

        /**
         * Each bind replaces the touch listener and queues one bitmap load. The holder's earlier
         * load is cancelled first, so a slow old image cannot land on a reused view.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void loadImage(String path) {
                // Keep the parent from intercepting touches while zooming or using several fingers
                zoomLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Two or more fingers, or any zoom above 1, claim the gesture for the
                        // ZoomLayout, so the parent list does not scroll.
                        if (event.getPointerCount() > 1 ||
                                zoomLayout.getZoom() > 1f) {
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                        } else {
                            int act = event.getActionMasked();

                            // Once a finger lifts or the gesture is cancelled at normal zoom, the
                            // parent may intercept again and scroll to the next item.
                            if ((act == MotionEvent.ACTION_UP ||
                                    act == MotionEvent.ACTION_CANCEL ||
                                    act == MotionEvent.ACTION_POINTER_UP) &&
                                    zoomLayout.getZoom() <= 1.05f) {
                                v.getParent()
                                        .requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // Returning false lets ZoomLayout still receive and handle every event
                        // itself.
                        return false;
                    }
                });
                zoomLayout.getViewTreeObserver().addOnPreDrawListener(new
                            ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removed at once, so the load starts only on the first draw pass
                            // after this bind.
                            zoomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                            if (target != null) {
                                Glide.with(RenvaTroApplication.getInstance()).clear(target);
                            }
                            // Glide is bound to the application, so the request is not tied to any
                            // Activity's lifecycle.
                            target = Glide.with(RenvaTroApplication.getInstance()).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
                                // Nothing is done when the load is cleared, so the last bitmap
                                // stays in the ImageView until the next one arrives.
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    imageView.setImageBitmap(resource);
                                    // Zoom and pan left over from the previous image are reset to
                                    // zoom 1 without animation.
                                    zoomLayout.getEngine().clear();
                                    zoomLayout.moveTo(1f, 0.5f, 0.5f, false);
                                }
                            });
                            // Returning true lets this draw pass go ahead.
                            return true;
                        }
                    });
        }
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final PlayerView playerView;
        /**
         * Public, so code outside the holder can reach the controller it currently shows.
         */
        public VideoPlayerController player;

        public VideoViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.playerView);
        }

        /**
         * Each bind releases the player of the item this holder showed before, then creates a new
         * controller.
         */
        public void play(String path) {
            if (player != null) {
                player.releasePlayer();
            }
            player = new VideoPlayerController(playerView.getContext(), Uri.parse(path));
            player.attachPlayer(playerView.getContext(), playerView);
        }
    }
}
