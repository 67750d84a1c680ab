package app.packet;

/** One unit a PacketSender delivers: an event body or a file to upload. */
public interface Packet {

    String getId();

    /** The body sent (for a file packet, the file's path). */
    String buildJson();

    /** The short form sent by SMS when the network send fails. */
    String toSpFormat();

    int getRetryCount();

    void setRetryCount(int retries);

    String getContentType();

    void reportSendError();

    void reportReceived();

    /** Logs the send, once per packet. */
    void sendAlarm();

    PacketCallback getListener();

    void setListener(PacketCallback listener);

    void setActive(boolean active);

    boolean isActive();
}
