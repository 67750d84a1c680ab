package app.values;

import model.ValueHolder;

/**
 * Value holder adding one int to {@link PairBase}.
 */
public class ExtendedValue extends PairBase implements ValueHolder {
    private int extra;

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}
