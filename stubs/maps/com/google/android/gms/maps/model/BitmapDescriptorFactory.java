/*
 * Stand-in for the Google Maps SDK (Google Play services renders the real map and is absent here):
 * only the members this project calls; it keeps markers, shapes, listeners and camera in memory.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
