/*
 * Holds one device, turns settings edits from the view into a JSON body sent by HTTP PUT, and
 * reports the outcome back to the view. saveSettings edits the device's stored JSON and records
 * the requested options as pending. sendSettings posts the body, and its callback reads the same
 * bit mask: bit 1 for admin (group enabled) and bit 2 for the audio/video options. On success the
 * pending options become the saved ones; on failure the view is reset to the saved ones. Every
 * view call checks the field first, because the view can be detached at any time.
 */
package app.settings.device;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;

import app.network.RequestMode;

import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

import app.util.FileUtils;

public final class SettingsDevicePresenter {
    private final Device item;
    private final String url;

    private SettingsDeviceView view;

    /**
     * Audio option from the last save request, kept until the reply decides whether it becomes
     * savedFlags.
     */
    private int pendingFlags;
    /**
     * Video option from the last save request; it becomes savedOption on success.
     */
    private int pendingSpinner;

    /**
     * Mode passed back to the view after a failed option save; the view hides its spinner for 2.
     */
    private final int mode = 2;
    /**
     * Last confirmed video option, and below it the audio option, both starting from the device's
     * current values.
     */
    private int savedOption;
    private int savedFlags;

    public SettingsDevicePresenter(final Device item, final String url) {
        this.item = item;
        this.url = url;
        this.savedOption = item.getEnvioVideoAuto();
        this.savedFlags = item.getEnvioAudioAuto();
    }

    public void detachView() {
        this.view = null;
    }

    private final void sendSettings(final int which, final JSONObject body) {
        final SettingsDeviceView view = this.view;
        if (view != null) {
            view.showProgress(true);
        }
        final RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        final String port = String.valueOf(companion.getServerConfig().getPort());
        final String host = companion.getServerConfig().getHost();
        final StringBuilder sb = new StringBuilder();
        sb.append(host);
        sb.append(":");
        sb.append(port);
        sb.append("/Rest/SmartPanic/");
        sb.append(this.item.getId());
        String requestUrl = sb.toString();
        // The cache-buster parameter is appended after the device id.
        requestUrl += FileUtils.getCacheBusterParam(true);
        final ResultCallback setAdminResultCallback = new ResultCallback() {
            @Override
            public void onResult(final boolean success, final String response) {
                final SettingsDeviceView view = SettingsDevicePresenter.this.view;
                if (view != null) {
                    view.showProgress(false);
                }
                if (success) {
                    if ((which & 0x1) > 0) {
                        // Only the in-memory device is updated, so isGroupEnabled becomes true and
                        // later saves stop sending the admin bit.
                        item.setGroupEnabled(1);
                        final SettingsDeviceView view2 = SettingsDevicePresenter.this.view;
                        if (view2 != null) {
                            view2.appendMessage(R.string.admin_set_ok_android);
                            view2.setAdminChecked(true);
                        }
                    }
                    // A successful save of the options alone adds no message text, so the snackbar
                    // is not shown.
                    if ((which & 0x2) > 0) {
                        savedFlags = pendingFlags;
                        savedOption = pendingSpinner;
                    }
                }
                else {
                    if ((which & 0x1) > 0) {
                        final SettingsDeviceView view3 = SettingsDevicePresenter.this.view;
                        if (view3 != null) {
                            view3.appendMessage(R.string.set_as_admin_error);
                            view3.setAdminChecked(false);
                        }
                    }
                    if ((which & 0x2) > 0) {
                        final SettingsDeviceView view4 = SettingsDevicePresenter.this.view;
                        if (view4 != null) {
                            view4.appendMessage(R.string.edit_config_info_error);
                            // The view goes back to the last confirmed options, and the pending
                            // values are rolled back to match.
                            view4.setAudioVideoOptions(mode, savedOption, savedFlags);
                        }
                        pendingFlags = savedFlags;
                        pendingSpinner = savedOption;
                    }
                }
                final SettingsDeviceView view5 = SettingsDevicePresenter.this.view;
                if (view5 != null) {
                    // Shows whatever text the branches above collected, joined into one snackbar.
                    view5.showPendingMessage();
                }
            }
        };
        new HttpPutStringRequest(requestUrl, "application/json", body.toString(), setAdminResultCallback, RequestMode.HYBRID).execute();
    }

    private final void applyViewOptions() {
        final SettingsDeviceView view = this.view;
        if (view != null) {
            view.setAudioVideoOptions(this.item.getHabilitarMultimedia(), this.item.getEnvioVideoAuto(), this.item.getEnvioAudioAuto());
        }
    }

    public final boolean isGroupEnabled() {
        return this.item.getGroupEnabled() == 1;
    }

    public final Device currentItem() {
        return this.item;
    }

    public final void bindView() {
        final SettingsDeviceView view = this.view;
        if (view != null) {
            view.showItem(this.item.getNombre(), this.item.getTelefono(), this.item.getGroupEnabled(), this.url);
            view.setAdminChecked(this.item.getGroupEnabled() == 1);
            this.applyViewOptions();
        }
    }

    public final void saveSettings(final int videoOption, int audioOption, final int flags) {
        try {
            final JSONObject root = new JSONObject(this.item.getJson());
            // Config is stored inside the device JSON as a string. A blank one starts a new
            // object, while a missing key throws and ends the save without a request.
            final String string = root.getString("Config");
            final JSONObject config;
            if (StringsKt.trim((CharSequence) string).toString().length() == 0) {
                config = new JSONObject();
            }
            else {
                config = new JSONObject(root.getString("Config"));
            }
            // Name is blanked and __type dropped on every save, even when flags is 0 and no
            // setting changes.
            root.put("Name", "");
            root.remove("__type");
            if ((flags & 0x1) > 0) {
                config.put("groupEnabled", "1");
                config.put("groupMax", "0");
            }
            if ((flags & 0x2) > 0) {
                config.put("envioAudioAuto", audioOption);
                config.put("envioVideoAuto", videoOption);
            }
            // Config is sent back as a serialized string, the same form it was read in.
            root.put("Config", config.toString());
            // Stored as pending before sending, so the callback can commit them or roll them back.
            this.pendingSpinner = videoOption;
            this.pendingFlags = audioOption;
            this.sendSettings(flags, root);
        }
        catch (JSONException e) {
            // On bad JSON no request is made and the progress overlay is never shown.
            e.printStackTrace();
        }
    }

    public void attachView(final SettingsDeviceView view) {
        this.view = view;
    }
}
