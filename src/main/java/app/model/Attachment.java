package app.model;

/** A media file of an event (type MP4, MP3 or JPG, and its path). */
public class Attachment {

    private String type;
    private String path;

    public String getType() { return type; }

    public String getPath() { return path; }
}
