/*
 * Keeps the process-wide set of serial packet queues, each bound to one sender and addressed by a
 * numeric id. createQueue hands out ids 1, 2, 3 in order from a static counter, and the other
 * methods look the queue up by that id. An unknown id makes sendPacket, cancelPacket and
 * cancelAllPackets do nothing.
 */
package app.net;

import android.util.Log;
import android.util.LongSparseArray;

import app.packet.Packet;
import app.packet.PacketSender;

public class PacketQueueManager {

    private final static String logTag = "@-" + PacketQueueManager.class.getSimpleName();

    private static PacketQueueManager instance;

    /**
     * Static, so ids stay unique for the life of the process.
     */
    private static long lastQueueId = 0;

    LongSparseArray<SerialPacketQueue> queues;

    private PacketQueueManager() {
        queues = new LongSparseArray<SerialPacketQueue>();
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static PacketQueueManager getInstance() {
        if(instance == null) {
            instance = new PacketQueueManager();
        }

        return instance;
    }

    public void cancelAllPackets(long queueId) {
        Log.d(logTag, "cancelAllPackets: ");
        SerialPacketQueue packetQueue = queues.get(queueId);
        if(packetQueue != null) {
            packetQueue.cancelAll();
        }
    }

    public void cancelPacket(String packetId, long queueId) {
        Log.d(logTag, "cancelPacket: ");
        SerialPacketQueue packetQueue = queues.get(queueId);
        if(packetQueue != null)
            packetQueue.cancelPacket(packetId);
    }

    public long createQueue(PacketSender sender) {
        Log.d(logTag, "createQueue: "+sender);
        lastQueueId++;
        SerialPacketQueue queue = new SerialPacketQueue(lastQueueId, sender);
        queues.put(lastQueueId, queue);
        return lastQueueId;
    }

    public void sendPacket(Packet packet, long queueId) {
        Log.d(logTag, "sendPacket: ");
        SerialPacketQueue packetQueue = queues.get(queueId);
        // Logged before the lookup, so a packet for an unknown queue is still logged but then
        // dropped.
        Log.d(logTag, packet.toSpFormat());

        if(packetQueue != null) {
            Log.d(logTag, "queue.sendPacket: ");
            packetQueue.enqueue(packet);
        }
    }
}
