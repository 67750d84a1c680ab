/*
 * Drives a media view for a set of attachments. loadAttachments asks the RecommendationsLoader for
 * a list, sorts its paths into video, audio and photo lists, and enables the matching buttons on
 * the view. setView must come before any method that touches the view. The presenter also turns
 * the shared location filter into a map position and radius, and prefixes resolved addresses with
 * a label.
 */
package app.presenter;

import com.google.android.gms.maps.model.LatLng;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;

import app.model.Attachment;
import app.model.LocationFilter;
import app.recommendations.RecommendationsLoader;
import subscriber.BannerSubscriber;
import app.util.ReverseGeocoder.AddressCallback;

public class AttachmentsPresenter {

    private MediaView mView;
    private RecommendationsLoader repository;
    private ArrayList<String> videoPaths;
    private ArrayList<String> photoPaths;
    private ArrayList<String> audioPaths;

    /**
     * Static, so a single value is shared by every instance, and each constructor overwrites it.
     */
    public static LocationFilter filter;

    public AttachmentsPresenter(RecommendationsLoader repository, LocationFilter filter) {
        this.repository = repository;
        this.filter = filter;
    }

    public void setView(MediaView view) {
        this.mView = view;
    }

    /**
     * The view gets the localised address label, then a colon and a space, then the resolved
     * address.
     */
    AddressCallback addressCallback = new AddressCallback() {
        @Override
        public void onAddressResolved(String address) {
            mView.setAddressText(
                    RenvaTroApplication.instance.getResources().getString(R.string.address) + ": " + address);
        }
    };

    /**
     * Replaces all three lists on each call. Types must match exactly, so "MP4", "MP3" and "JPG"
     * are sorted and any other type, including lowercase spellings, is skipped.
     */
    public void classifyAttachments(List<Attachment> aaList) {
        videoPaths = new ArrayList<>();
        photoPaths = new ArrayList<String>();
        audioPaths = new ArrayList<String>();

        for(Attachment a : aaList) {
            switch (a.getType()) {
                case "MP4":
                    videoPaths.add(a.getPath());
                    break;
                case "MP3":
                    audioPaths.add(a.getPath());
                    break;
                case "JPG":
                    photoPaths.add(a.getPath());
                    break;
            }
        }
    }

    /**
     * If latitude, longitude or radius is an empty string, the view gets no location and radius 0.
     * Otherwise the radius is parsed as a float and truncated, so "150.9" gives 150. Non-numeric
     * text throws NumberFormatException.
     */
    public void applyLocationFilter() {
        String filterRadius, filterLat, filterLon;

        filterRadius = filter.getRadius();
        filterLon = filter.getLongitude();
        filterLat = filter.getLatitude();

        if(filterLat.equals("") || filterLon.equals("") || filterRadius.equals("")) {
            mView.setFilterLocation(null, 0);
        } else {
            LatLng latLng = new LatLng(Double.parseDouble(filterLat), Double.parseDouble(filterLon));
            mView.setFilterLocation(latLng, (int) Float.parseFloat(filterRadius));
        }
    }

    public void loadAttachments() {
        // The view shows loading and hides both the list and retry until the subscriber reports.
        // onError shows retry, while onNext fills the lists and shows the list.
        mView.setLoading(true);
        mView.setListVisible(false);
        mView.setRetryVisible(false);

        repository.execute(new BannerSubscriber<List<Attachment>>() {
            @Override
            public void onError(Throwable t) {
                mView.setLoading(false);
                mView.setRetryVisible(true);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<Attachment> attachments) {
                classifyAttachments(attachments);
                updateButtons();

                mView.setLoading(false);
                mView.setListVisible(true);
            }
        });
    }

    public ArrayList<String> getAudioPaths() {
        return audioPaths;
    }

    public ArrayList<String> getPhotoPaths() {
        return photoPaths;
    }

    public ArrayList<String> getVideoPaths() {
        return videoPaths;
    }

    public void reload() {
        loadAttachments();
    }

    /**
     * Must follow classifyAttachments, which creates the lists. Each button is enabled exactly
     * when its list is non-empty, and refreshButtons runs only if at least one is enabled.
     */
    public void updateButtons() {
        boolean update = false;

        if (videoPaths.size() > 0) {
            update = true;
            mView.setVideoEnabled(true);
        } else {
            mView.setVideoEnabled(false);
        }

        if (audioPaths.size() > 0) {
            update = true;
            mView.setAudioEnabled(true);
        } else {
            mView.setAudioEnabled(false);
        }

        if(photoPaths.size() > 0) {
            update = true;
            mView.setPhotoEnabled(true);
        } else {
            mView.setPhotoEnabled(false);
        }

        if(update) {
            mView.refreshButtons();
        }
    }
}
