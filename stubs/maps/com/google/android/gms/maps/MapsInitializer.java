/*
 * Stand-in for the Google Maps SDK (Google Play services renders the real map and is absent here):
 * only the members this project calls; it keeps markers, shapes, listeners and camera in memory.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Nothing to set up here: always succeeds (0).
     */
    public static int initialize(Context context) {
        return 0;
    }
}
