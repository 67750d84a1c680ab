package com.renvatro.android.smartpanicsNG.domain;

import org.json.JSONObject;

/**
 * A member of the user's group as the environment map shows it: name, phone, photo, last event,
 * position and whether the member administers the group (groupEnabled 1, from its Config text).
 */
public class GroupMember {
    private String imgName;
    private String imei;
    private String tel;
    private String user;
    private String lastEvent;
    private double latitud;
    private double longitud;
    private int groupEnabled;

    /** Reads groupEnabled from the member's Config JSON text; unreadable text leaves it 0. */
    public void parseConfig(String config) {
        try {
            groupEnabled = new JSONObject(config).optInt("groupEnabled", 0);
        } catch (Exception e) {
            groupEnabled = 0;
        }
    }

    public int getGroupEnabled() { return groupEnabled; }

    public String getImgName() { return imgName; }

    public void setImgName(String imgName) { this.imgName = imgName; }

    public String getImei() { return imei; }

    public void setImei(String imei) { this.imei = imei; }

    public String getTel() { return tel; }

    public void setTel(String tel) { this.tel = tel; }

    public String getUser() { return user; }

    public void setUser(String user) { this.user = user; }

    public String getLastEvent() { return lastEvent; }

    public void setLastEvent(String lastEvent) { this.lastEvent = lastEvent; }

    public double getLatitud() { return latitud; }

    public void setLatitud(double latitud) { this.latitud = latitud; }

    public double getLongitud() { return longitud; }

    public void setLongitud(double longitud) { this.longitud = longitud; }
}
