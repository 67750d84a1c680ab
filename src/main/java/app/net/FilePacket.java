/*
 * Wraps a file to upload, named by its file name, for the packet queue. The name is both the id
 * and the buildJson output, which FileUploadTask opens as the file path, and the content type
 * becomes the upload's media type. It has no SP form, logs nothing when sending starts, and starts
 * inactive, so BasePacketSender skips the SMS fallback for it unless setActive(true) is called;
 * success and failure are logged with the name.
 */
package app.net;

import app.log.Logger;
import app.packet.Packet;
import app.packet.PacketCallback;
import app.util.DeviceUtils;

public class FilePacket implements Packet {

	private int retryCount = 1;
	private String fileName;
    private String contentType;


    private PacketCallback listener;

	boolean active;
	
	int state;
	
	public FilePacket(PacketCallback listener, String fileName, String contentType) {
		this.listener = listener;
		this.state = 0;
		this.active = false;
		this.fileName = fileName;
        this.contentType = contentType;
	}
	
	public String getFileName() {
		return this.fileName;
	}

	@Override
	public String getId() {
		return fileName;
	}

	@Override
	public String buildJson() {
		return fileName;
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String toSpFormat() {
        return "";
    }

    @Override
    public void reportSendError() {
        // getTimestamp must return at least 14 characters; the first 8 and the next 6 are logged
        // as date and time.
        String dia = DeviceUtils.getTimestamp();
        Logger lg = new Logger();
        lg.logEvent("FILE SEND Failed: "+ this.fileName,dia.substring(0,8),dia.substring(8,14),"","","");
    }

	@Override
	public void reportReceived() {
		String dia = DeviceUtils.getTimestamp();
		Logger lg = new Logger();
		lg.logEvent("FILE RECEIVED: "+ this.fileName,dia.substring(0,8),dia.substring(8,14),"","","");
	}

	@Override
	public void setListener(PacketCallback listener) {
		this.listener = listener;
	}

	@Override
	public void setRetryCount(int retries) {
		this.retryCount = retries;
	}

	@Override
	public void sendAlarm() {

	}

	@Override
	public PacketCallback getListener() {
		return this.listener;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isActive() {
		return active;
	}
}
