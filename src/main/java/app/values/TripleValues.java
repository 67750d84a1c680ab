/*
 * Holds three ints that start at 0 and change only through their own setters, with no checks on
 * the values. Unlike PairValues and QuadValues, it extends no base class.
 */
package app.values;

import model.ValueHolder;

/**
 * Three-int value holder.
 */
public class TripleValues implements ValueHolder {
    private int first;
    private int second;
    private int third;

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFirst() {
        return first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
