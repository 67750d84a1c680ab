package app.packet;

/** One transfer of a packet; it reports back through sender.onResponse. */
public abstract class SendTask {

    protected PacketSender sender;
    protected Packet packet;

    public SendTask(PacketSender sender, Packet packet) {
        this.sender = sender;
        this.packet = packet;
    }

    public abstract void execute();

    public abstract void cancel();
}
