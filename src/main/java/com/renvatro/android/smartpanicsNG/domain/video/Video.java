package com.renvatro.android.smartpanicsNG.domain.video;

/**
 * A camera of the account's video module (read by Gson from the camera lists the screens hand on
 * under KEY_LIST).
 */
public class Video {
    public static final String KEY_LIST = "video_list";

    private String videoUid;
    private String name;
    private String description;

    public String getVideoUid() { return videoUid; }

    public String getName() { return name; }

    public String getDescription() { return description; }
}
