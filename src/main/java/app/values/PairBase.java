/*
 * Holds two ints, both 0 until set, behind plain getters and setters; ExtendedValue builds on it
 * by adding one more.
 */
package app.values;

import model.ValueHolder;

/**
 * Pair-based value holder base class.
 */
public class PairBase implements ValueHolder {
    private int first;
    private int second;

    public int getSecond() {
        return second;
    }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
