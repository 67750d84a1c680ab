package app.video.ui;

/**
 * The host of ColumnLayoutFragment: the column count it starts from, and where the chosen count
 * goes (next step of a new view, or accept when editing one).
 */
public interface ColumnLayoutListener {
    void onPrimary();

    void onNext(int columnCount);

    void onAccept(int columnCount);

    int getColumnCount();
}
