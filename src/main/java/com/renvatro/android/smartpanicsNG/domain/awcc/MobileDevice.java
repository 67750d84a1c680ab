/*
 * Holds one mobile device of the account and its last known position. It can travel between
 * Android components as a Parcel, using writeToParcel and CREATOR, which must handle the fields in
 * the same order. Only the photo and the parking-lot flag can change after creation.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A mobile device (vehicle or pet tracker) of the account, with its last position: a row of rest/dispositivomovil. */
public class MobileDevice implements Parcelable, Serializable {

    private String movilId;
    private int cuentaId;
    @SerializedName("Name")
    private String nombre;
    private String photo;
    private String latitud;
    private String longitud;
    private Boolean parkingLot;

    public String getMovilId() { return movilId; }

    public int getCuentaId() { return cuentaId; }

    public String getNombre() { return nombre; }

    public String getPhoto() { return photo; }

    public String getLatitud() { return latitud; }

    public String getLongitud() { return longitud; }

    public void setPhoto(String photo) { this.photo = photo; }

    /**
     * A null parking-lot value counts as false, so callers never have to unbox a missing flag.
     */
    public boolean getParkingLot() { return parkingLot != null && parkingLot; }

    public void setParkingLot(Boolean parkingLot) { this.parkingLot = parkingLot; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in a fixed order that createFromParcel reads back one for one.
        // Adding, removing or reordering a field here without doing the same there shifts every
        // later value.
        out.writeString(movilId);
        out.writeInt(cuentaId);
        out.writeString(nombre);
        out.writeString(photo);
        out.writeString(latitud);
        out.writeString(longitud);
        // The Boolean is flattened to 1 or 0. A null flag is written as 0 and so comes back as
        // false.
        out.writeInt(getParkingLot() ? 1 : 0);
    }

    public static final Creator<MobileDevice> CREATOR = new Creator<MobileDevice>() {
        @Override
        public MobileDevice createFromParcel(Parcel in) {
            MobileDevice device = new MobileDevice();
            device.movilId = in.readString();
            device.cuentaId = in.readInt();
            device.nombre = in.readString();
            device.photo = in.readString();
            device.latitud = in.readString();
            device.longitud = in.readString();
            // Only a written 1 becomes true. After a round trip, parkingLot is never null.
            device.parkingLot = in.readInt() == 1;
            return device;
        }

        @Override
        public MobileDevice[] newArray(int size) {
            return new MobileDevice[size];
        }
    };
}
