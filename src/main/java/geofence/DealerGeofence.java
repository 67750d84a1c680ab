package geofence;

import java.util.ArrayList;
import java.util.List;

/**
 * The dealer's geofence of the login configuration: a name, a dispersion (metres) and the polygon
 * given as "lat,lng" points separated by ';'.
 */
public class DealerGeofence {
    private final String geocercaName;
    private final int geocercaDispersion;
    private final List<double[]> geocercaCoords = new ArrayList<>();

    public DealerGeofence(String name, int dispersion, String coords) {
        this.geocercaName = name;
        this.geocercaDispersion = dispersion;
        if (coords != null) {
            for (String point : coords.split(";")) {
                String[] parts = point.trim().split(",");
                if (parts.length < 2) continue;
                try {
                    geocercaCoords.add(new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())});
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    public String getGeocercaName() {
        return geocercaName;
    }

    public int getGeocercaDispersion() {
        return geocercaDispersion;
    }

    /** The polygon's points as {latitude, longitude}. */
    public List<double[]> getGeocercaCoords() {
        return geocercaCoords;
    }
}
