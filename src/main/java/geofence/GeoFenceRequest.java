package geofence;

/** Body of a geofence create/update (Rest/GeoFense). */
public class GeoFenceRequest {

    private String id;

    public String getId() { return id; }
}
