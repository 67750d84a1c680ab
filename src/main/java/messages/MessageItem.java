package messages;

import com.google.gson.annotations.SerializedName;

/** A device row of the group (rest/smartpanic): its id and IMEI. */
public class MessageItem {

    @SerializedName("Id")
    private String id;
    @SerializedName("Imei")
    private String deviceId;

    public String getId() { return id; }

    public String getDeviceId() { return deviceId; }
}
