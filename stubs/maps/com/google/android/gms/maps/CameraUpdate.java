/*
 * Stand-in for the Google Maps SDK (Google Play services renders the real map and is absent here):
 * only the members this project calls; it keeps markers, shapes, listeners and camera in memory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Either bounds to frame with a padding, or a target with a zoom.
 */
public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom) {
        this.bounds = bounds;
        this.padding = padding;
        this.target = target;
        this.zoom = zoom;
    }
}
