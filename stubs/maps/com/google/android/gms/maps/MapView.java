/*
 * Stand-in for the Google Maps SDK (Google Play services renders the real map and is absent here):
 * only the members this project calls; it keeps markers, shapes, listeners and camera in memory.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE5E3DF);
    }

    /**
     * Hands the map over once this view is attached, then reports the camera idle.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> {
            callback.onMapReady(map);
            map.reportCameraIdle();
        });
    }

    /**
     * Empty here; the real MapView needs these lifecycle calls.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
