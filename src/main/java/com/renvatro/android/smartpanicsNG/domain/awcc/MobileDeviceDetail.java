package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A mobile device record as the server answers it (rest/dispositivomovil/<id>). The whole record
 * is kept, so a PUT of it carries every field back unchanged but the ones set here.
 */
@JsonAdapter(MobileDeviceDetail.Adapter.class)
public class MobileDeviceDetail {
    private final JsonObject json;

    private MobileDeviceDetail(JsonObject json) {
        this.json = json;
    }

    /** The record id; a number read back as 5.0 gives "5". */
    public String getId() {
        if (!json.has("Id") || json.get("Id").isJsonNull()) return null;
        JsonPrimitive id = json.getAsJsonPrimitive("Id");
        if (id.isNumber() && id.getAsDouble() == Math.rint(id.getAsDouble())) return String.valueOf(id.getAsLong());
        return id.getAsString();
    }

    public void setParkingLot(Boolean parkingLot) {
        json.addProperty("parkingLot", parkingLot);
    }

    public void setPhoto(String photo) {
        json.addProperty("photo", photo);
    }

    public String getJson() {
        return json.toString();
    }

    static class Adapter extends TypeAdapter<MobileDeviceDetail> {
        @Override
        public void write(JsonWriter out, MobileDeviceDetail value) throws IOException {
            out.jsonValue(value.getJson());
        }

        @Override
        public MobileDeviceDetail read(JsonReader in) throws IOException {
            return new MobileDeviceDetail(JsonParser.parseReader(in).getAsJsonObject());
        }
    }
}
