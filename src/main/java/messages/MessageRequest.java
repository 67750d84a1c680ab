/*
 * Carries one inbox message between screens as a Parcelable. writeToParcel and the CREATOR's
 * createFromParcel move the five fields through the parcel in the same fixed order. readDate is
 * the one field with a setter, so it can be filled after parsing.
 */
package messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/** An inbox message (rest/message); unread while its read date is empty. */
public class MessageRequest implements Parcelable {

    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String name;
    @SerializedName("Date")
    private String date;
    @SerializedName("Body")
    private String body;
    private String readDate;

    public String getId() { return id; }

    public String getName() { return name; }

    public String getDate() { return date; }

    public String getBody() { return body; }

    /**
     * Null becomes "", so callers have only one empty value to test for.
     */
    public String getReadDate() { return readDate == null ? "" : readDate; }

    public void setReadDate(String readDate) { this.readDate = readDate; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(name);
        out.writeString(date);
        out.writeString(body);
        out.writeString(readDate);
    }

    public static final Creator<MessageRequest> CREATOR = new Creator<MessageRequest>() {
        @Override
        public MessageRequest createFromParcel(Parcel in) {
            // Reads must follow the write order above. Swapping two reads would silently put, say,
            // the name into date.
            MessageRequest message = new MessageRequest();
            message.id = in.readString();
            message.name = in.readString();
            message.date = in.readString();
            message.body = in.readString();
            message.readDate = in.readString();
            return message;
        }

        @Override
        public MessageRequest[] newArray(int size) {
            return new MessageRequest[size];
        }
    };
}
