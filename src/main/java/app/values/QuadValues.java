/*
 * Holds four independent ints, first to fourth, alongside what BaseValues provides. Each starts at
 * 0 and changes only through its own setter, and no setter checks or limits the value it is given.
 */
package app.values;

import model.ValueHolder;

/**
 * Four-int value holder extending {@link BaseValues}.
 */
public class QuadValues extends BaseValues implements ValueHolder {
    private int first;
    private int second;
    private int third;
    private int fourth;

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }
}
