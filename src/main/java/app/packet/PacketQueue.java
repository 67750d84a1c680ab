package app.packet;

import java.util.List;

/** What a PacketSender reports the in-flight packet's outcome to. */
public interface PacketQueue {

    void onPacketSent(String packetId, String result);

    void onSmsSent(List<String> messages, String number);

    void onPacketFailed(String packetId);
}
