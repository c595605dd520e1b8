/*
 * Keeps one LocationManager bound to the application context, created on first request.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;

/**
 * The application's single {@link LocationManager}.
 */
public final class LocationManager_ extends LocationManager {

    private static LocationManager_ instance_;

    private LocationManager_(Context context) {
        super(context);
    }

    public static synchronized LocationManager_ getInstance_(Context context) {
        Context application = context.getApplicationContext();
        // Rebuilt when the stored context differs from the current application context.
        // synchronized so concurrent first calls create only one.
        if (instance_ == null || instance_.context != application) {
            instance_ = new LocationManager_(application);
        }
        return instance_;
    }
}
