package app.scte35;

import codec.SpliceCommandEncoder;
import codec.ZoneAdapter.SpliceCodable;
import media.SpliceInfoSection;

/**
 * Base class for SCTE-35 splice command messages.
 */

public abstract class SpliceCommand implements SpliceCodable {
    /**
     * Always 0; this base class declares no special contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Encoding is delegated to SpliceCommandEncoder, so subclasses only need to supply their
     * fields.
     */
    @Override
    public SpliceInfoSection toSection() {
        return SpliceCommandEncoder.toSection(this);
    }

    @Override
    public byte[] toBytes() {
        return SpliceCommandEncoder.toBytes(this);
    }

    @Override
    public String toString() {
        // Gives only the concrete subclass name, never field values.
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
