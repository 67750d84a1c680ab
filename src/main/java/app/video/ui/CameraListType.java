/*
 * Gives Gson the generic List-of-Video type so that JSON arrays deserialize into video lists.
 */
package app.video.ui;

import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.video.Video;

import java.util.List;

public final class CameraListType extends TypeToken<List<? extends Video>> {
    CameraListType() {
    }
}
