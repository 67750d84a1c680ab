package modules;

/** Which licensed modules (AWCC, video, TrackGuard) the server reported for this session. */
public class SecurityModuleState {

    private static int awccEnabled;
    private static int videoEnabled;
    private static int trackGuardEnabled;

    public static int getAwccEnabled() { return awccEnabled; }

    public static void setAwccEnabled(int enabled) { awccEnabled = enabled; }

    public static void setVideoEnabled(int enabled) { videoEnabled = enabled; }

    public static void setTrackGuardEnabled(int enabled) { trackGuardEnabled = enabled; }
}
