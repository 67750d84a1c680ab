package app.location;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The user token of the last login (saved by the application in prefs "AWCC") as a URL parameter.
 */
public class TokenStore {

    public static String appendToken(String url, String param) throws MalformedURLException {
        new URL(url);
        String token = RenvaTroApplication.Companion.getMContext()
                .getSharedPreferences("AWCC", Context.MODE_PRIVATE).getString("AWCC_USER_TOKEN", "");
        return url + (url.contains("?") ? "&" : "?") + param + "=" + (token == null ? "" : token);
    }
}
