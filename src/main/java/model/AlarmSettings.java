/*
 * Gson fills this tree from the login answer. It holds top-level flags, the account, terms,
 * landing page, dealer geofence, a general AlarmConfig and the user's SmartPanicSettings, plus
 * flat fields for the panic, fire and assistance buttons. Absent objects and strings stay null and
 * absent ints stay 0. Of all these fields, only config and smartPanic can be replaced afterwards
 * through setters.
 */
package model;

/**
 * The login answer of the server (handler/SmartPanicsLoginHandler), read by Gson. An unknown user
 * gets an answer without account.
 */
public class AlarmSettings {

    private boolean success;
    private String status;
    private String action;
    private String type;
    private LoginAccount account;
    private Terms terms;
    private Landing landing;
    private Configuration configuration;
    /**
     * The general config. The user's own overrides arrive separately inside smartPanic.
     */
    private AlarmConfig config;
    private SmartPanicSettings smartPanic;
    // Home alarm buttons: position (0 = hidden), countdown, texts and sound of each.
    private int panicCode, fireCode, assistanceCode, onTheGoCode, hereIAmCode;
    /**
     * An absent key leaves 0 both here and in the codes above. A button the answer omits is
     * therefore hidden, just as with an explicit 0.
     */
    private int panicDelay, fireDelay, assistanceDelay;
    /**
     * The message, sound, note and extra texts stay null when absent, and no default is filled in.
     */
    private String panicMessage, fireMessage, assistanceMessage;
    private String panicSound, fireSound, assistanceSound;
    private String panicNote, fireNote, assistanceNote;
    private String panicExtra, fireExtra, assistanceExtra;

    public static class Terms {
        private String text;

        public String getText() { return text; }
    }

    public static class Landing {
        private String landingUrl;

        public String getLandingUrl() { return landingUrl; }
    }

    /** The dealer geofence sent with the login. */
    public static class Configuration {
        private String geofenceName;
        /**
         * geofenceDispersion is an int and geofenceCoords is a single string. Splitting the
         * coordinates is left to the reader.
         */
        private int geofenceDispersion;
        private String geofenceCoords;

        public String getGeofenceName() { return geofenceName; }

        public int getGeofenceDispersion() { return geofenceDispersion; }

        public String getGeofenceCoords() { return geofenceCoords; }
    }

    public boolean isSuccess() { return success; }

    public String getStatus() { return status; }

    public String getAction() { return action; }

    public String getType() { return type; }

    public LoginAccount getAccount() { return account; }

    public Terms getTerms() { return terms; }

    public Landing getLanding() { return landing; }

    public Configuration getConfiguration() { return configuration; }

    public AlarmConfig getConfig() { return config; }

    /**
     * Lets a caller swap in a different config after parsing. getConfig then returns that object,
     * not the parsed one.
     */
    public void setConfig(AlarmConfig config) { this.config = config; }

    public SmartPanicSettings getSmartPanic() { return smartPanic; }

    public void setSmartPanic(SmartPanicSettings smartPanic) { this.smartPanic = smartPanic; }

    public int getPanicCode() { return panicCode; }

    public int getFireCode() { return fireCode; }

    public int getAssistanceCode() { return assistanceCode; }

    public int getOnTheGoCode() { return onTheGoCode; }

    public int getHereIAmCode() { return hereIAmCode; }

    public int getPanicDelay() { return panicDelay; }

    public int getFireDelay() { return fireDelay; }

    public int getAssistanceDelay() { return assistanceDelay; }

    public String getPanicMessage() { return panicMessage; }

    public String getFireMessage() { return fireMessage; }

    public String getAssistanceMessage() { return assistanceMessage; }

    public String getPanicSound() { return panicSound; }

    public String getFireSound() { return fireSound; }

    public String getAssistanceSound() { return assistanceSound; }

    public String getPanicNote() { return panicNote; }

    public String getFireNote() { return fireNote; }

    public String getAssistanceNote() { return assistanceNote; }

    public String getPanicExtra() { return panicExtra; }

    public String getFireExtra() { return fireExtra; }

    public String getAssistanceExtra() { return assistanceExtra; }
}
