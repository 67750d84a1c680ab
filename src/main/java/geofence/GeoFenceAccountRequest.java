package geofence;

/** Body that links a geofence to an account (Rest/GeoFenseCuenta). */
public class GeoFenceAccountRequest {
}
