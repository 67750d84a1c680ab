/*
 * Drives one packet at a time through a subclass's send(), retrying after failures and, once
 * retries run out, either handing the packet to its queue as SMS chunks or reporting it failed.
 * sendPacket stores the packet, resets the retry budget from it and calls send(); the subclass's
 * SendTask reports back through onResponse. Success and final failure go to the PacketQueue given
 * to setQueue, so setQueue must be called before the first sendPacket. Retries are posted to a
 * Handler five seconds apart, and cancel drops them along with the running task.
 */
package app.net;

import android.os.Handler;
import android.util.Log;

import app.log.Logger;
import app.packet.Packet;
import app.packet.PacketQueue;
import app.packet.PacketSender;
import app.packet.SendTask;
import app.util.DeviceUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract class BasePacketSender implements PacketSender {
	private final static String logTag = "@-" + BasePacketSender.class.getSimpleName();

	protected Packet packet;
	protected SendTask task;
	PacketQueue queue;

	/**
	 * Retries left for the current packet; sendPacket resets it and retryOrFail counts it down.
	 */
	int retries;

	private int attempts = 1;

    Timer timer;

	/**
	 * Created on each retry with the no-argument constructor, so it binds to the calling thread's
	 * Looper; retryOrFail must run on a thread that has one.
	 */
	private Handler retryHandler;
	
	@Override
	public void onResponse(boolean ok, String result) {
		if(ok) {
			packet.reportReceived();
            queue.onPacketSent(packet.getId(), result);
		} else {
			retryOrFail(result);
		}
	}

	public abstract void send();
	
	@Override
	public void setQueue(PacketQueue queue) {
		this.queue = queue;
	}

	@Override
	public void sendPacket(Packet packet) {
        if(timer != null) {
            timer.cancel();
        }

		this.packet = packet;

		Log.d(logTag, "packet: " + packet.toSpFormat());

		// Each new packet gets a fresh retry budget from its own retry count.
		attempts = retries = packet.getRetryCount();

		// Logs the send start once, before the first attempt; retries call send() directly and do
		// not log it again.
		packet.sendAlarm();
		
		send();
	}

	@Override
	public void cancel() {
        if(timer != null) {
            timer.cancel();
        }
        // A retry still waiting would resend the cancelled packet.
        if(retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
		if(task != null)
			task.cancel();
	}

	void retryOrFail(final String result) {
		// With a retry count of 1, the first failure drops retries to 0 and resends, and the
		// second failure takes the SMS or failure branch, so a packet gets retryCount + 1
		// attempts.
		if(retries > 0) {
			retries--;

            // Retry after 5 seconds
            retryHandler = new Handler();
            // The runnable reads packet and retries only when it runs, so it resends whichever
            // packet is current at that moment.
            retryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    send();
                    Log.d("PacketSender","PacketSender: Reintentos pendientes "+retries+" packet "+ packet.getId() + " - Response: "+result);
                    Logger lg = new Logger();
                    lg.logError("PacketSender: Reintentos pendientes "+retries+" packet "+ packet.getId()+" - Response: "+result);
                }
            },5000);



		} else {
           // SMS fallback needs the global backup flag set to 1 and an active packet; EventPacket
           // starts active, FilePacket does not.
           if(RenvaTroApplication.instance.getSmsBackupEnabled() == 1 && packet.isActive()) {
        	   
			   String number = RenvaTroApplication.appConfigData.getSmsRecipient();
        	   
            	// A null or empty number skips SMS and falls through to failure.
            	if(number != null && !number.isEmpty()) {
					// On this path the queue takes over the packet, so reportSendError and
					// onPacketFailed are skipped.
					queue.onSmsSent(buildSmsChunks(), number);

					Log.d("PacketSender","Enviando SMS para packet "+ packet.getId());
					return;
				}
			} else {
				Log.d("PacketSender","Fallo envio packet "+ packet.getId());
                Logger lg = new Logger();
                lg.logError("PacketSender: Fallo envio packet "+ packet.getId() + " - Retries: "+retries+ " - Response: "+result);
			}

			packet.reportSendError();
			queue.onPacketFailed(packet.getId());
		}
	}

	// Splits the SP-format packet into 110-character SMS chunks tagged with device and packet ids
	private List<String> buildSmsChunks() {
		String spEnc = packet.toSpFormat();

		List<String> smsChunks = new ArrayList<String>();
		
		List<String> chunks = new ArrayList<String>();
		int pageSize = 110;

		String deviceId = DeviceUtils.getDeviceId(RenvaTroApplication.instance);
		// Keeps the last six characters of the device id, so the id must have at least six or
		// substring throws.
		deviceId = deviceId.substring(deviceId.length() - 6);

		// A 250-character SP string gives chunks of 110, 110 and 30; an empty string gives no
		// chunks at all.
		for(int i = 0; i < spEnc.length(); i += pageSize) {
			int end = i+pageSize;
			if(end > spEnc.length()) {
				chunks.add(spEnc.substring(i));
			} else {
				chunks.add(spEnc.substring(i, end));
			}

		}

		int pageNo = 1;

		for(String chunk : chunks) {
			String packetId = packet.getId();
			// For device suffix D, packet id 12-3 and three chunks, the second chunk's tag id is
			// D-12-3-2/3.
			packetId = deviceId + "-" + packetId + "-" + (pageNo++) + "/" + chunks.size();

			String smsChunk = "<SP id=" + packetId + ">" + chunk + "</SP>";
			smsChunks.add(smsChunk);

			Log.d(logTag, smsChunk);
		}

		return smsChunks;
	}
}
