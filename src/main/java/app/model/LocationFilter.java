package app.model;

/** A circle (centre and radius, as text) that media are filtered by. */
public class LocationFilter {

    private String radius = "";
    private String latitude = "";
    private String longitude = "";

    public String getRadius() { return radius; }

    public String getLatitude() { return latitude; }

    public String getLongitude() { return longitude; }
}
