package app.packet;

/** Sends one packet at a time for a queue. */
public interface PacketSender {

    void onResponse(boolean ok, String result);

    void setQueue(PacketQueue queue);

    void sendPacket(Packet packet);

    void cancel();
}
