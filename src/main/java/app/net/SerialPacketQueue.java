/*
 * Sends packets one at a time through a single sender, with the head of the list being the packet
 * in flight. enqueue starts sending only when the list was empty; each sent, failed or SMS
 * callback notifies the head packet's listener, clears it so it fires once, drops the head and
 * starts the next. Callbacks act on the head whatever id they carry.
 */
package app.net;

import android.util.Log;

import app.packet.Packet;
import app.packet.PacketQueue;
import app.packet.PacketSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SerialPacketQueue implements PacketQueue {
	private final static String logTag = "@-" + SerialPacketQueue.class.getSimpleName();

	private PacketSender sender;
	private long queueId;
	private ArrayList<Packet> packets;

	public SerialPacketQueue(long queueId, PacketSender sender) {
		this.queueId = queueId;

		// Registers itself as the sender's result target; a sender reports only to the last queue
		// that did this.
		sender.setQueue(this);
		this.sender = sender;

		this.packets = new ArrayList<Packet>();
	}

	private void sendNext() {
		if(!packets.isEmpty()) {
			// Drops the finished head before starting the new head.
			packets.remove(0);
			if(!packets.isEmpty()) {
				Log.d(logTag, "Cola " + queueId + " Pendientes " + packets.size());

				sender.sendPacket(packets.get(0));
			}
		}
	}

	@Override
	public void onSmsSent(List<String> messages, String number) {
		if(!packets.isEmpty()) {
			Packet ps = packets.get(0);
			if(ps.getListener() != null) {
				Log.d(logTag, "Sending sms");
				// The listener is handed the SMS chunks and number to send; the queue itself sends
				// nothing.
				ps.getListener().onSmsSent(messages, number);
				ps.setListener(null);
			}

			sendNext();
		}
	}

	@Override
	public void onPacketSent(String packetId, String result) {
		if(!packets.isEmpty()) {
			Packet ps = packets.get(0);
			if(ps.getListener() != null) {
				ps.getListener().onPacketSent(ps.getId(), queueId, result);

				ps.setListener(null);
			}
			sendNext();
		}
	}

	@Override
	public void onPacketFailed(String packetId) {
		if(!packets.isEmpty()) {
			Packet ps = packets.get(0);
			if(ps.getListener() != null) {
				ps.getListener().onPacketFailed(ps.getId(), queueId);

				ps.setListener(null);
			}
			sendNext();
		}
	}

	public void cancelAll() {
		// Stops the in-flight send and any pending retry; nothing new starts, since the list ends
		// up empty.
		sender.cancel();
        try {
		    Iterator<Packet> iterator = packets.iterator();
		    while(iterator.hasNext()) {
			    iterator.next().setListener(null);
			    iterator.remove();
		    }
        } catch (Exception ex) {}
	}

    public void cancelPacket(String packetId) {
        if(!packets.isEmpty()) {
			// Checked before removal, since only the head's identity decides whether the sender
			// must be stopped and restarted.
			boolean inFlight = packets.get(0).getId().equals(packetId);
			if (inFlight) {
				Log.d("PacketSender", "Cancelando envio" + packets.get(0).getId());
				sender.cancel();
			}

			Iterator<Packet> iterator = packets.iterator();
			while (iterator.hasNext()) {
				Packet p = iterator.next();
				Log.d("PacketSender", "Actual " + p.getId() + " A borrar " + packetId);
				// Removes every packet with this id, not just the first.
				if (p.getId().equals(packetId)) {
					Log.d("PacketSender", "Borrado" + p.getId());
					p.setListener(null);
					iterator.remove();
				}
			}

			// Only a cancelled in-flight packet frees the sender for the next one.
			if(inFlight && !packets.isEmpty()) {
				Log.d("PacketSender", "Cola "+queueId+" Pendientes "+packets.size());
				sender.sendPacket(packets.get(0));
			}
		}
    }

	public void enqueue(Packet packet) {
		packets.add(packet);

		// Size 1 means the list was empty and the sender idle; otherwise the packet waits for
		// sendNext.
		if(packets.size() == 1) {
			sender.sendPacket(packet);
		}

		Log.d(logTag, "Agregado packet a cola " + queueId + " Total " + packets.size());
		Log.d(logTag, "Packet: " + packet.buildJson());
	}
}
