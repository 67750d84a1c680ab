package app.presenter;

import com.google.android.gms.maps.model.LatLng;

/**
 * The screen AttachmentsPresenter drives: loading and list state, the address and location filter,
 * and the video, audio and photo buttons.
 */
public interface MediaView {
    void setAddressText(String text);

    void setFilterLocation(LatLng position, int radius);

    void setLoading(boolean loading);

    void setListVisible(boolean visible);

    void setRetryVisible(boolean visible);

    void setVideoEnabled(boolean enabled);

    void setAudioEnabled(boolean enabled);

    void setPhotoEnabled(boolean enabled);

    void refreshButtons();
}
