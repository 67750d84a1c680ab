/*
 * Serializable holder that pairs a MobileDevice with an integer counter; the counter starts at
 * zero and can be read or overwritten, while the device stays as given to the constructor.
 */
package app.model;

import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;

import java.io.Serializable;

public class StateHolder implements Serializable {

    private MobileDevice device;
    private int count;

    public StateHolder(MobileDevice device) {
        this.device = device;
        this.count = 0;
    }

    public MobileDevice getDevice() {
        return device;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
