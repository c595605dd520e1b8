package fr.zenberel.modules.common.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

/**
 * The device's location, as the modules read it.
 */
public class LocationManager {

    protected final Context context;

    protected LocationManager(Context context) {
        this.context = context;
    }

    /**
     * The most recent fix any provider of the device has, or null without location permission.
     */
    public Location getLastKnownLocation() {
        // Either grant is enough for the system call below.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return lastFixOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    /**
     * The most recent fix any provider of the system service has; the caller holds the permission.
     */
    public static Location lastFixOf(android.location.LocationManager system) {
        Location best = null;
        for (String provider : system.getAllProviders()) {
            Location location = system.getLastKnownLocation(provider);
            // The newest fix by time wins, and on a tie the first provider's fix is kept. The
            // result is null when no provider has a fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
