/*
 * Host callbacks that supply the view name and five tap actions.
 */
package app.video.ui;

public interface ConfigGroupActions {
    String getViewName();

    void onAddView();

    void onEditView();

    void onMoveDown();

    void onMoveUp();

    void onRemoveView();
}
