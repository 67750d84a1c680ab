/*
 * Mutable holder for one schedule entry, made up of seven string fields with no validation, any of
 * which may be null. Besides the plain accessors, it can parse its raw JSON text into an
 * EventPacket on demand.
 */
package app.schedule;

import com.google.gson.GsonBuilder;

import app.net.EventPacket;

public final class ScheduleEntry {
    private String name;

    private String day;

    private String hour;

    private String action;

    private String code;

    private String ack;

    /**
     * Raw JSON text of the event; it is parsed only when getJsonAsPacket is called and is never
     * kept in parsed form.
     */
    private String json;

    public ScheduleEntry(String name, String day, String hour, String action, String code, String ack, String json) {
        this.name = name;
        this.day = day;
        this.hour = hour;
        this.action = action;
        this.code = code;
        this.ack = ack;
        this.json = json;
    }

    public final String getAck() {
        return ack;
    }

    public final String getAction() {
        return action;
    }

    public final String getCode() {
        return code;
    }

    public final String getDay() {
        return day;
    }

    public final String getHour() {
        return hour;
    }

    public final String getJson() {
        return json;
    }

    public final EventPacket getJsonAsPacket() {
        EventPacket eventPacket;
        try {
            String str = json;
            if (str == null || str.length() == 0) {
                eventPacket = null;
            } else {
                eventPacket = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, EventPacket.class);
            }
            return eventPacket;
        } catch (Exception ex) {
        }
        return null;
    }

    public final String getName() {
        return name;
    }

    public final void setAck(String str) {
        ack = str;
    }

    public final void setAction(String str) {
        action = str;
    }

    public final void setCode(String str) {
        code = str;
    }

    public final void setDay(String str) {
        day = str;
    }

    public final void setHour(String str) {
        hour = str;
    }

    public final void setJson(String str) {
        json = str;
    }

    public final void setName(String str) {
        name = str;
    }
}
