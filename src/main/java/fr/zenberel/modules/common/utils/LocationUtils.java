package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.location.Location;

import fr.zenberel.modules.common.R;

public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * @return the distance in metres between the two positions
     */
    public static float distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        float[] results = new float[1];
        // distanceBetween writes the distance into results[0]. One slot is enough since no bearing
        // is read.
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }

    /**
     * The distance as text in the unit of {@code BuildConfig.DEFAULT_DISTANCE_UNIT} (metric):
     * metres below a kilometre, else kilometres.
     */
    public static String formattedDistanceFromUser(Context context, float metres) {
        // Below 1000 the metres are rounded, so 999.6 shows as 1000 m. At or above it, 112300 m
        // passes 112.3 to the km string.
        if (metres < 1000) {
            return context.getString(R.string.lp_common_distance_m, Math.round(metres));
        }
        return context.getString(R.string.lp_common_distance_km, metres / 1000);
    }
}
