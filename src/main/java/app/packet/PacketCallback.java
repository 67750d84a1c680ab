package app.packet;

import java.util.List;

/** Outcome of one packet, reported by its queue. */
public interface PacketCallback {

    /** The send failed and the packet went out as these SMS texts to the number. */
    void onSmsSent(List<String> messages, String number);

    void onPacketSent(String packetId, long queueId, String result);

    void onPacketFailed(String packetId, long queueId);
}
