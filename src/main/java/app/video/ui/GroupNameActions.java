/*
 * Host callbacks that receive the typed name on accept or next, and handle back.
 */
package app.video.ui;

public interface GroupNameActions {
    void onAcceptClicked(String str);

    void onBackClicked();

    void onNextClicked(String str);
}
