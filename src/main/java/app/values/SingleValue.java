/*
 * Holds one int, 0 until setValue is called, behind a getter and setter.
 */
package app.values;

import model.ValueHolder;

/**
 * Single-int value holder.
 */
public class SingleValue implements ValueHolder {
    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
