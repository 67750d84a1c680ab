/*
 * Contract for a host that manages indexed items by count, selection and removal.
 */
package app.video.ui;

public interface ItemActions {
    int getCount();

    void refresh();

    void removeItem(int i);

    void setSelected(int i);
}
