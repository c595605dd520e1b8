/*
 * Base of module screens built around a Google map. It forwards the fragment lifecycle to the
 * MapView, stores the GoogleMap once it is ready, and moves the camera to the device's most recent
 * location fix. The location permission is requested as the view is created unless a subclass
 * clears askLocationPermission, and a grant or a tap on the location button centres the map. map
 * stays null until onMapReady runs, so camera calls before then do nothing.
 */
package fr.zenberel.modules.common.map;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.location.LocationManager;

/**
 * A module screen holding a map: its layout includes {@code lp_common_map}, with the map view and
 * the button that centres the map on the user.
 */
public abstract class MapFragment extends AbstractModuleFragment {

    private static final float USER_ZOOM = 14;

    protected GoogleMap map;
    /**
     * Not set here. centerOnUserLocation passes it to lastFixOf, so a subclass must assign it
     * before the map is centred.
     */
    protected android.location.LocationManager locationManager;
    /**
     * When true the screen asks for the location permission as it opens.
     */
    protected boolean askLocationPermission = true;

    private MapView mapView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = view.findViewById(R.id.map_view);
        // MapView needs its own lifecycle calls; passing the saved state lets the map restore
        // itself.
        mapView.onCreate(savedInstanceState);
        // Asynchronous: the map arrives later through onMapReady, which subclasses should override
        // while calling super so that map is still set.
        mapView.getMapAsync(this::onMapReady);
        if (askLocationPermission && !checkLocationPermission()) {
            requestLocationPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases the map with the view; a new view gets a new MapView in onViewCreated.
        mapView.onDestroy();
        super.onDestroyView();
    }

    protected void onMapReady(GoogleMap googleMap) {
        map = googleMap;
    }

    public void animateCamera(CameraUpdate cameraUpdate) {
        if (map != null) {
            map.animateCamera(cameraUpdate);
        }
    }

    /**
     * Moves the camera onto the user's last known position, when there is one.
     */
    public void centerOnUserLocation(boolean animate) {
        Location best = LocationManager.lastFixOf(locationManager);
        // Returns quietly both before the map is ready and when no provider has a fix.
        if (map == null || best == null) {
            return;
        }
        // Centres on the fix at zoom 14, whatever the current zoom.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(best.getLatitude(), best.getLongitude()), USER_ZOOM);
        if (animate) {
            animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    public void userLocationClicked() {
        // With permission the map centres now. Otherwise the answer returns through
        // onRequestLocationPermissionResult, which centres only on a grant.
        if (checkLocationPermission()) {
            centerOnUserLocation(true);
        } else {
            requestLocationPermission();
        }
    }

    @Override
    public void onRequestLocationPermissionResult(boolean granted) {
        if (granted) {
            centerOnUserLocation(true);
        }
    }
}
