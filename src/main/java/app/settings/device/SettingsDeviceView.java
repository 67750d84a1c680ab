/*
 * Callbacks the presenter uses to drive the device settings screen: data, admin state, progress
 * and messages.
 */
package app.settings.device;

public interface SettingsDeviceView {

    void appendMessage(int resId);

    void setAdminChecked(boolean checked);

    void showProgress(boolean show);

    void setAudioVideoOptions(int multimediaMode, int videoAuto, int audioAuto);

    void showItem(String name, String tel, int isAdmin, String photoUrl);

    void showPendingMessage();
}
