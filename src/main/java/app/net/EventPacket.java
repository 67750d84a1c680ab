/*
 * Holds one alarm event (ids, account, event code, zone, media ids, free-text news, position,
 * battery and course) and renders it in two text forms: buildJson for the HTTP body, and
 * toSpFormat, the same fields under one-letter keys, for logging and SMS chunks. Both forms stamp
 * the time at which they are built unless setUseCurrentTime(false) makes them use the constructor
 * timestamp. sendAlarm, reportReceived and reportSendError write start, success and failure
 * entries to the app Logger, labelled by the SMS text when one is set and by the channel
 * otherwise. Fields marked @Expose are the ones the Gson dump in sendAlarm includes.
 */
package app.net;

import android.net.Uri;
import android.util.Log;

import app.log.Logger;
import app.packet.Packet;
import app.packet.PacketCallback;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventPacket implements Packet {

	/**
	 * Defaults to one retry; BasePacketSender copies it into its retry budget when sending starts.
	 */
	@Expose
	private int retryCount = 1;
		
	@Expose
    private int packetSeq;
	
	@Expose
    private int packetId;
    
	@Expose
    private long timestamp;

	@Expose
	private String accountId;
	
	@Expose
	private String eventCid;
	
	@Expose
	private String eventZone;
	
	@Expose
	boolean active;
	
	@Expose
	int state;

	@Expose
	private String smsText;
	
	@Expose
	private String audioId;
	
	@Expose
	private String videoId;
	
	@Expose
	private String imageId;
	
	@Expose
	private String news;
	
	@Expose
	private String latitude;
	
	@Expose
	private String longitude;
	
	@Expose
	private String accuracy;
	
	@Expose
	private String channel;
	
	@Expose
	private String geo;
	
	@Expose
	private String method;
	
	@Expose
	private String contentType;

	/**
	 * Not exposed, so the Gson dump leaves it out; true by default.
	 */
	private boolean useCurrentTime;

	@Expose
	private int course;
	
	@Expose
	private int battery;

	/**
	 * Not exposed; SerialPacketQueue notifies it once and then sets it to null.
	 */
	private PacketCallback listener;
	
	public EventPacket(PacketCallback listener, long timestamp, String channel,
					   int packetId, int packetSeq, String eventCid, String accountId, String latitude,
					   String longitude, String accuracy, String method, int battery, int course,
					   String eventZone, String audioId, String imageId,
					   String news, String videoId, String geo) {
		
		this.listener = listener;
		this.timestamp = timestamp;
		this.state = 0;
		this.active = true;
		
		this.channel = channel;
		
		this.packetId = packetId;
		this.packetSeq = packetSeq;
		this.eventCid = eventCid;
		this.accountId = accountId;
		
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.eventZone = eventZone;
		// Starts empty, so the log methods label entries by channel until setSmsText is called.
		this.smsText = "";
		this.audioId = audioId;
		this.imageId = imageId;
		this.news = news;
		this.method = method;

		// Passed as the content type of the POST that JsonPostTask builds.
		contentType = "application/x-www-form-urlencoded; charset=utf-8 ";
		useCurrentTime = true;

		//DEVICE INFO
		this.battery = battery;
		this.course = course;
		this.videoId = videoId;
		this.geo = geo;
	}
		
	public String getAccuracy() {
		return accuracy;
	}

	public String getEventCid() {
		return eventCid;
	}
	
	public String getSmsText() {
		return smsText;
	}
	
	public String getChannel() {
		return channel;
	}
	
	@Override
	public String getId() {
		// Packet id 12 and sequence 3 give "12-3"; SerialPacketQueue matches cancellations against
		// this string.
		return String.valueOf(packetId) + "-" + String.valueOf(packetSeq);
	}

    @Override
	public String buildJson() {
		

		// With useCurrentTime left true the time is taken when the text is built, so two calls a
		// second apart can differ.
		String eventDateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(
		        useCurrentTime ? new Date() : new Date(timestamp)).toString();
		// news is dereferenced, so it must not be null; single quotes become %27 so they do not
		// end the quoted value.
		return "{"+
		            "source:'Mobile',"+
					"packetId: " + packetId + ","+
					"packetSeq: "+ packetSeq + ","+
					"accountId:'"+ accountId + "',"+
					"eventCID:'" + eventCid + "',"+
					"eventzone:'"+ eventZone + "',"+
					"eventDateTime:@" + eventDateTime + ","+
					"imageId:'"+ imageId + "',"+
					"audioId:'"+ audioId + "'," +
					"videoId:'"+ videoId + "'," +
					"news:'" + news.replace("'","%27") + "',"+
					"battery:"+battery+","+
					"course:"+course+","+
					"positioninfo:{"+
					"latitude:'" + latitude + "',"+
					"longitude:'" + longitude + "',"+
					"accuracy:'" + accuracy + "',"+
					"geo:'" + geo + "',"+
					"method:'" + method + "'}"+
			"}";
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
		String eventDateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(
				useCurrentTime ? new Date() : new Date(timestamp)).toString();
	
		// news is URI-encoded first; apostrophes pass through Uri.encode unchanged, so they are
		// replaced afterwards as in buildJson.
		return "{"+
				"src:'SP',"+
				"a: " + packetId + ","+
				"b: "+ packetSeq + ","+
				"c:'"+ accountId + "',"+
				"d:'" + eventCid + "',"+
				"e:'"+ eventZone + "',"+
				"f:@" + eventDateTime + ","+
				"g:'"+ imageId + "',"+
				"h:'"+ audioId + "',"+
				"q:'"+ videoId + "',"+
				"i:'" + Uri.encode(news).replace("'","%27") + "',"+
				"o:"+battery+","+
				"p:"+course+","+
				"j:{"+
					"k:'" + latitude + "',"+
					"l:'" + longitude + "',"+
					"m:'" + accuracy + "',"+
					"n:'" + method + "',"+
					"r:'" + geo + "'}"+
				"}";
	}
	
	
	
    public String getAudioId() {
		return audioId;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getPacketId() {
		return packetId;
	}

	public String getImageId() {
		return imageId;
	}

    public String getMethod() {
        return method;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

	@Override
    public void reportSendError() {

		// A yyyyMMddHHmmss string; characters 0-8 go to logEvent as the date and 8-14 as the time.
		String dia = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(
        		new Date()).toString();
        
        Logger lg = new Logger();
        
        // The label is the SMS text when set, otherwise the channel.
        if(!this.getSmsText().equals("")) {
            lg.logEvent(this.getChannel(),dia.substring(0,8),dia.substring(8,14),"ERROR SENDING ALARM "+ this.getSmsText()+" - "+String.valueOf(this.getPacketId()),this.getEventCid(),String.valueOf(this.getPacketId()));
        } else {
            lg.logEvent(this.getChannel(),dia.substring(0,8),dia.substring(8,14),"ERROR SENDING ALARM "+ this.getChannel()+" - "+String.valueOf(this.getPacketId()),this.getEventCid(),String.valueOf(this.getPacketId()));
        }
    }

	@Override
	public void reportReceived() {

		String dia = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(
				new Date()).toString();

		Logger logger = new Logger();

		if(!this.getSmsText().equals("")) {
			logger.logEvent(this.getChannel(),dia.substring(0,8),dia.substring(8,14),"ALARM "+ this.getSmsText()+" RECEIVED - "+String.valueOf(this.getPacketId()),this.getEventCid(),String.valueOf(this.getPacketId()));
		} else {
			logger.logEvent(this.getChannel(),dia.substring(0,8),dia.substring(8,14),"ALARM "+ this.getChannel()+" RECEIVED - "+String.valueOf(this.getPacketId()),this.getEventCid(),String.valueOf(this.getPacketId()));
		}

	}


	@Override
	public void setListener(PacketCallback listener) {
		this.listener = listener;
	}

	@Override
	public void setRetryCount(int retries) {
		retryCount = retries;
	}

	@Override
	public void sendAlarm() {
		String eventDateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(
				new Date()).toString();

		Logger logger = new Logger();

		// news must not be null here either; only whether it is non-empty is logged, not its text.
		String logData = ". Data (PhotoId: "+this.getImageId()+", AudioId: "+this.getAudioId()+", VideoId: "+this.videoId+", Novedad: "+ !news.equals("") +")";
		String logPosition = ". Position (Lat:"+this.getLatitude()+", Long:"+this.getLongitude()+", Acur:"+this.getAccuracy()+", Bearing:"+this.course+", Src:"+this.method+", Geo:"+this.geo+")";
		// Only @Expose fields are serialized, so listener and useCurrentTime stay out of the dump.
		String logJson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);

		Log.d("EVENT JSON LOG",logJson);

		if(!smsText.equals("")) {
			Log.i("LOG","SEND ALARM "+getSmsText()+" "+eventCid+logData+logPosition);
			logger.logEventJson(channel, eventDateTime.substring(0, 8), eventDateTime.substring(8, 14), "SEND ALARM " + getSmsText() + " " + eventCid + logData + logPosition, eventCid, String.valueOf(packetId), logJson);
		} else {
			Log.i("LOG","SEND ALARM "+channel+" "+eventCid+logData+logPosition);
			logger.logEventJson(channel, eventDateTime.substring(0, 8), eventDateTime.substring(8, 14), "SEND ALARM " + channel + " " + eventCid + logData + logPosition, eventCid, String.valueOf(packetId), logJson);
		}
	}

	@Override
	public PacketCallback getListener() {
		return listener;
	}

	@Override
	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	/**
	 * False stamps both text forms with the constructor timestamp instead of the build time.
	 */
	public void setUseCurrentTime(boolean useCurrentTime) {
		this.useCurrentTime = useCurrentTime;
	}
	
}
