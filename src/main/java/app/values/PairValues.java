/*
 * Holds two ints, each 0 until its setter is called, next to what it inherits from BaseValues; the
 * accessors only read and write these fields.
 */
package app.values;

import model.ValueHolder;

/**
 * Two-int value holder extending {@link BaseValues}.
 */
public class PairValues extends BaseValues implements ValueHolder {
    private int first;
    private int second;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
