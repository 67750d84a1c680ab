/*
 * Base for SCTE-35 splice command metadata entries, giving each a Parcelable content flag of zero
 * and a toString that names the concrete subclass.
 */
package app.scte35;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Base class for SCTE-35 splice command messages.
 */

public abstract class SpliceCommand implements Metadata.Entry {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
