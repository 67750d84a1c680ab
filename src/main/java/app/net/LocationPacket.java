/*
 * Turns an Android Location into the JSON row of a position report and logs its send, error and
 * receipt under the channel name. Only the @Expose fields are serialized, so the retry count,
 * active flag and listener stay out of the body. Its id is the sequence number, and each log entry
 * takes its day and hour from the position's own time, not the clock at logging.
 */
package app.net;

import android.location.Location;
import android.util.Log;

import app.log.Logger;
import app.packet.Packet;
import app.packet.PacketCallback;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One position report, posted to /Rest/p_posicionesSP/ as a row of that table: the same names
 * the position search gives back (sp_cIMEI, sp_tfechahora, sp_rLatitud ...). Positions get no
 * SMS fallback (inactive).
 */
public class LocationPacket implements Packet {

	@Expose
	@SerializedName("sp_cIMEI")
	private String deviceId;

	@Expose
	@SerializedName("sp_tfechahora")
	private String dateTime;

	@Expose
	@SerializedName("sp_rLatitud")
	private String latitude;

	@Expose
	@SerializedName("sp_rLongitud")
	private String longitude;

	@Expose
	@SerializedName("sp_rPrecision")
	private String accuracy;

	/** km/h */
	@Expose
	@SerializedName("sp_nVelocidad")
	private int speed;

	@Expose
	@SerializedName("sp_nBateria")
	private int battery;

	@Expose
	@SerializedName("sp_nRumbo")
	private int course;

	@Expose
	@SerializedName("sp_nSecuencia")
	private long sequence;

	@Expose
	@SerializedName("sp_cCanal")
	private String channel;

	@Expose
	@SerializedName("sp_cTexto")
	private String text;

	/**
	 * Start values: one retry counted and not active; setRetryCount and setActive change them.
	 */
	private int retryCount = 1;
	private boolean active = false;
	private PacketCallback listener;

	public LocationPacket(Location location, Date date, long sequence, float battery, String text,
						  String deviceId, String channel) {
		this.deviceId = deviceId;
		// A fixed pattern with Locale.US keeps the digits ASCII and always yields 19 characters,
		// which the report methods cut up later.
		this.dateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(date);
		this.latitude = String.valueOf(location.getLatitude());
		this.longitude = String.valueOf(location.getLongitude());
		// Accuracy in whole metres as text: 4.6 m becomes "5".
		this.accuracy = String.valueOf(Math.round(location.getAccuracy()));
		// Location speed is in m/s; times 3.6 gives km/h, so 10 m/s becomes 36.
		this.speed = Math.round(location.getSpeed() * 3.6f);
		this.battery = Math.round(battery);
		// Bearing in whole degrees; it is 0 when the fix carries no bearing.
		this.course = Math.round(location.getBearing());
		this.sequence = sequence;
		this.text = text;
		this.channel = channel;
	}

	@Override
	public String getId() {
		return String.valueOf(sequence);
	}

	@Override
	public String buildJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	@Override
	public String toSpFormat() {
		// There is no SMS form for a position.
		return "";
	}

	@Override
	public int getRetryCount() {
		return retryCount;
	}

	@Override
	public void setRetryCount(int retries) {
		retryCount = retries;
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

	@Override
	public void reportSendError() {
		// Stripping the non-digits leaves the 14 digits yyyyMMddHHmmss, so the first 8 give the
		// day and the next 6 the hour, in the log table's formats.
		String dia = dateTime.replaceAll("\\D", "");
		new Logger().logEvent(channel, dia.substring(0, 8), dia.substring(8, 14), "ERROR SENDING POSITION " + channel + " - " + sequence, "", getId());
	}

	@Override
	public void reportReceived() {
		String dia = dateTime.replaceAll("\\D", "");
		new Logger().logEvent(channel, dia.substring(0, 8), dia.substring(8, 14), "POSITION " + channel + " RECEIVED - " + sequence, "", getId());
	}

	/** Logs the send with the position as JSON (the log screen shows it on the map). */
	@Override
	public void sendAlarm() {
		String dia = dateTime.replaceAll("\\D", "");
		// The JSON is stored with the log entry so the position can be read back from the log.
		String json = buildJson();
		Log.d("POSITION JSON LOG", json);
		new Logger().logEventJson(channel, dia.substring(0, 8), dia.substring(8, 14),
				"SEND " + channel + ". Position (Lat:" + latitude + ", Long:" + longitude + ", Acur:" + accuracy + ")", "", getId(), json);
	}

	@Override
	public PacketCallback getListener() {
		return listener;
	}

	@Override
	public void setListener(PacketCallback listener) {
		this.listener = listener;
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
