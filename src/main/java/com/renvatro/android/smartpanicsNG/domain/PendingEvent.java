package com.renvatro.android.smartpanicsNG.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.net.EventPacket;
import app.net.FilePacket;
import app.packet.Packet;

/**
 * A packet kept in table delayed_events_queue to be sent later: type 1 a file (the FilePacket as
 * JSON), type 2 an event (the EventPacket's exposed fields as JSON).
 */
public class PendingEvent {

    private String dbId;
    private int type;
    private String data;

    public String getDbId() { return dbId; }

    public void setDbId(String dbId) { this.dbId = dbId; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    public void setData(String data) { this.data = data; }

    public Packet parseFilePacket() {
        return new Gson().fromJson(data, FilePacket.class);
    }

    public Packet parseEventPacket() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, EventPacket.class);
    }
}
