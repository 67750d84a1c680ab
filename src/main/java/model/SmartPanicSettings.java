/*
 * Gson maps the user part of the login answer onto these fields. name and phone each accept either
 * of two keys, and config holds the user's own AlarmConfig. accountId, cueClinea and sosCustomUrl
 * can be changed after parsing through setters.
 */
package model;

import com.google.gson.annotations.SerializedName;

/** The logged-in user (device) of a login answer, with its own config overrides. */
public class SmartPanicSettings {

    /**
     * Gson reads either "name" or "nombre" into this field and writes it back as "name".
     */
    @SerializedName(value = "name", alternate = {"nombre"})
    private String name;
    @SerializedName(value = "phone", alternate = {"telefono"})
    private String phone;
    private long userId;
    private String userName;
    private int accountId;
    private String grupoId;
    /**
     * Declared as Object, so Gson builds maps, lists, strings, booleans or doubles from whatever
     * JSON arrives. Any number in it comes back as a Double.
     */
    private Object sessionData;
    private AlarmConfig config;
    private String userToken;
    private String sessionId;
    private long sessionTimeout;
    private String cueClinea;
    private String sosCustomUrl;

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public long getUserId() { return userId; }

    public String getUserName() { return userName; }

    public int getAccountId() { return accountId; }

    public void setAccountId(int accountId) { this.accountId = accountId; }

    public String getGrupoId() { return grupoId; }

    public Object getSessionData() { return sessionData; }

    public AlarmConfig getConfig() { return config; }

    public String getUserToken() { return userToken; }

    public String getSessionId() { return sessionId; }

    public long getSessionTimeout() { return sessionTimeout; }

    public String getCueClinea() { return cueClinea; }

    public void setCueClinea(String cueClinea) { this.cueClinea = cueClinea; }

    public String getSosCustomUrl() { return sosCustomUrl; }

    public void setSosCustomUrl(String sosCustomUrl) { this.sosCustomUrl = sosCustomUrl; }
}
