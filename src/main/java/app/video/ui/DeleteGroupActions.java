/*
 * Host callbacks DeleteViewFragment invokes on confirming or cancelling deletion.
 */
package app.video.ui;

public interface DeleteGroupActions {
    void onCancelDelete();

    void onConfirmDelete();
}
