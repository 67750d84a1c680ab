/*
 * Shows one device's settings screen and passes edits to SettingsDevicePresenter, which onCreate
 * builds from the device parcel and an optional URL. The lifecycle sets the call order: onCreate
 * builds the presenter, onCreateView inflates the binding and wires the listeners, onViewCreated
 * attaches this view and asks the presenter to push the name, photo, admin state and audio/video
 * choice, and onDestroy detaches it. Save packs what changed into a bit mask for the presenter.
 * The presenter answers through the SettingsDeviceView methods, which toggle progress, collect
 * message text and show it once as a snackbar.
 */
package app.settings.device;

import app.ui.binding.DeviceSettingsBinding;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.grouplist.ModuleStatusFragment;
import app.photo.PhotoDeviceFragment;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Objects;

public final class SettingsDeviceFragment extends Fragment implements SettingsDeviceView {
    /**
     * Shared builder that packs the device and URL into the arguments, so onCreate can read them
     * back after the fragment is recreated.
     */
    public static final Factory factory = new Factory();
    private static final String TAG = SettingsDeviceFragment.class.getSimpleName();

    private DeviceSettingsBinding binding;
    private TextView nameLabel;
    private TextView phoneLabel;
    private SwitchCompat switchAdmin;
    private ImageView adminIcon;
    private ImageView groupIcon;
    private RelativeLayout progressLayout;
    private ImageView closeButton;
    private CardView saveButton;
    private LinearLayout llAudioVideoOption;
    private LinearLayout llAudioVideo;
    private LinearLayout llOptions;
    /**
     * Built in onCreateView but only put on the spinner by setAudioVideoOptions; it stays null if
     * the fragment had no context.
     */
    private ArrayAdapter<?> adapterAudioVideo;
    private Spinner sAudioVideo;
    private LinearLayout selectImg;

    private Device item;

    /**
     * Multimedia mode from the presenter. The default 2 hides the spinner and stops save from
     * setting the audio/video bit until setAudioVideoOptions passes another value.
     */
    private int autoAudioVideo = 2;
    private SettingsDevicePresenter presenter;
    /**
     * Spinner position that matches the stored settings: 3 when audio auto is on, otherwise the
     * video value; save compares the current position against it to detect a change.
     */
    private int optionAutoAudioVideo;
    /**
     * Text that appendMessage builds up during one save reply and showPendingMessage clears.
     */
    private String message;

    private final Fragment createItemFragment() {
        return PhotoDeviceFragment.companion.newInstance(item);
    }

    private final void bindViews() {
        nameLabel = binding.nameLabel;
        phoneLabel = binding.phoneLabel;
        adminIcon = binding.adminIcon;
        groupIcon = binding.groupIcon;
        switchAdmin = binding.adminToggle;
        // The loading overlay is found by id from the root view instead of being read from the
        // binding.
        progressLayout = binding.getRootView().findViewById(R.id.view_loading);
        saveButton = binding.saveButton;
        sAudioVideo = binding.audioVideoSpinner;
        llAudioVideoOption = binding.audioVideoOptionLayout;
        llAudioVideo = binding.audioVideoLayout;
        llOptions = binding.optionsLayout;
        closeButton = binding.closeButton;
        selectImg = binding.imageSelectLayout;
        closeButton.setOnClickListener(v -> {
            // Close the audio/video chooser first; otherwise leave the screen
            if (llAudioVideo.isShown()) {
                llAudioVideo.setVisibility(View.GONE);
                llOptions.setVisibility(View.VISIBLE);
            } else {
                getParentFragmentManager().popBackStack();
            }
        });
        saveButton.setOnClickListener(v -> {
            // Bit 1: admin changed, bit 2: audio/video option changed
            int flags;
            // The admin bit is set only while the group is not yet enabled, so saving a device
            // that is already admin does not send it again.
            if (switchAdmin.isChecked() && !presenter.isGroupEnabled()) {
                flags = 1;
            } else {
                flags = 0;
            }
            // Example: with mode 1 and stored position 0, picking 3 gives flags 2 (or 3 with the
            // admin bit), and the branch below sends video 0 with audio 1; picking 1 instead sends
            // video 1 with audio 0.
            if (autoAudioVideo != 2 && optionAutoAudioVideo != sAudioVideo.getSelectedItemPosition()) {
                flags += 2;
            }
            if (sAudioVideo.getSelectedItemPosition() == 3) {
                presenter.saveSettings(0, 1, flags);
            } else {
                presenter.saveSettings(sAudioVideo.getSelectedItemPosition(), 0, flags);
            }
        });
        llAudioVideoOption.setOnClickListener(v -> {
            // Only one of the two panels is on screen at a time.
            llOptions.setVisibility(View.GONE);
            llAudioVideo.setVisibility(View.VISIBLE);
        });
        switchAdmin.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                adminIcon.setImageResource(R.drawable.ic_estrella);
            } else {
                adminIcon.setImageResource(R.drawable.ic_module_users);
            }
        });
        selectImg.setOnClickListener(v -> {
            // Swaps in the photo screen for the same device that item holds.
            ModuleStatusFragment.Companion.replaceFragment(getParentFragmentManager(), createItemFragment());
        });
    }

    // Placeholder drawable shown when the group photo cannot be loaded
    private final int errorDrawable(int groupEnabled) {
        return groupEnabled == 1 ? R.drawable.ic_group_photo_enabled : R.drawable.ic_group_photo_disabled;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the presenter's copy of the device, which may already have groupEnabled set to 1
        // after a successful admin save, so a recreated screen keeps that value.
        bundle.putParcelable("EXTRA_DEVICE_OBJECT", presenter.currentItem());
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void showItem(String name, String tel, int isAdmin, String photoUrl) {
        nameLabel.setText(name);
        phoneLabel.setText(tel);
        RequestCreator load;
        if (isAdmin == 1) {
            // Caching is off in memory and on the network, so a new photo at the same URL is
            // fetched again every time; if loading fails, the enabled group picture is shown.
            load = Picasso.get().load(photoUrl).error(errorDrawable(1)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);
            load.into(groupIcon);
        } else {
            // Any value other than 1 resets the admin icon and picks the disabled placeholder.
            adminIcon.setImageResource(R.drawable.ic_module_users);
            load = Picasso.get().load(photoUrl).error(errorDrawable(isAdmin)).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE);
            load.into(groupIcon);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Attach must come before bindView, because the presenter skips every view call while no
        // view is attached.
        presenter.attachView(this);
        presenter.bindView();
    }

    @Override
    public void showPendingMessage() {
        // When getView() is null the text is dropped without being shown.
        if (message != null && getView() != null) {
            if (message.length() > 0) {
                Snackbar.make(binding.getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
        // Cleared even when nothing was shown, so the next reply starts from empty text.
        message = "";
    }

    @Override
    public void setAudioVideoOptions(int multimediaMode, int videoAuto, int audioAuto) {
        autoAudioVideo = multimediaMode;
        // Example: videoAuto 2 with audioAuto 0 selects position 2; any non-zero audioAuto selects
        // position 3 whatever the video value is.
        optionAutoAudioVideo = audioAuto != 0 ? 3 : videoAuto;
        // The adapter is set here, after the views exist; if it is null, the spinner has no
        // entries.
        sAudioVideo.setAdapter(adapterAudioVideo);
        sAudioVideo.setSelection(optionAutoAudioVideo);
        int visibility;
        if (multimediaMode != 2) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        sAudioVideo.setVisibility(visibility);
    }

    @Override
    public void showProgress(boolean show) {
        progressLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "onCreate");
        // Saved state takes priority over the arguments, and a device missing from either place
        // throws a NullPointerException here.
        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("EXTRA_DEVICE_OBJECT");
            Objects.requireNonNull(parcelable);
            item = (Device) parcelable;
        } else {
            Device device;
            Bundle arguments = getArguments();
            if (arguments != null) {
                device = (Device) arguments.getParcelable("EXTRA_DEVICE_OBJECT");
            } else {
                device = null;
            }
            Objects.requireNonNull(device);
            item = device;
        }
        Bundle arguments2 = getArguments();
        // A missing URL becomes an empty string before it reaches the presenter.
        String string = arguments2 != null ? arguments2.getString("URL") : null;
        if (string == null) {
            string = "";
        }
        presenter = new SettingsDevicePresenter(item, string);
    }

    @Override
    public void setAdminChecked(boolean checked) {
        SwitchCompat switchCompat;
        // Checking also locks the switch so it cannot be turned off by hand; unchecking returns
        // early and leaves the clickable setting as it was.
        if (checked) {
            switchAdmin.setChecked(true);
            switchCompat = switchAdmin;
        } else {
            switchCompat = switchAdmin;
            switchCompat.setChecked(false);
            return;
        }
        switchCompat.setClickable(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // bindViews reads from this binding, so inflation has to happen first.
        binding = DeviceSettingsBinding.inflate(layoutInflater, viewGroup, false);
        Context context = getContext();
        if (context != null) {
            adapterAudioVideo = ArrayAdapter.createFromResource(context, R.array.auto_audio_video, R.layout.spinner_item);
        }
        bindViews();
        return binding.getRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is detached here, so replies that arrive later find no view and skip every UI
        // update.
        presenter.detachView();
    }

    @Override
    public void appendMessage(int resId) {
        String text;
        // Example: a message of "A" and a resource that reads "B" give "A B"; a null or empty
        // message takes the resource text alone.
        if (message != null && message.length() != 0) {
            text = message + " " + getString(resId);
        } else {
            text = getString(resId);
        }
        message = text;
    }

    public static final class Factory {
        private Factory() {
        }

        public final SettingsDeviceFragment newInstance(Device item, String url) {
            SettingsDeviceFragment settingsDeviceFragment = new SettingsDeviceFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("EXTRA_DEVICE_OBJECT", item);
            bundle.putString("URL", url);
            settingsDeviceFragment.setArguments(bundle);
            return settingsDeviceFragment;
        }
    }
}
