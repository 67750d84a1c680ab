package access;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.network.RequestMode;

/**
 * Whether requests of a mode can be made now: hybrid requests always; user requests only once a
 * user token from the last login is stored (prefs "AWCC", the token TokenStore sends).
 */
public final class ModeChecker {

    public static final ModeChecker INSTANCE = new ModeChecker();

    private ModeChecker() {
    }

    public boolean isAllowed(RequestMode mode) {
        if (mode != RequestMode.USER) {
            return true;
        }
        String token = RenvaTroApplication.Companion.getMContext()
                .getSharedPreferences("AWCC", Context.MODE_PRIVATE).getString("AWCC_USER_TOKEN", "");
        return token != null && !token.isEmpty();
    }
}
