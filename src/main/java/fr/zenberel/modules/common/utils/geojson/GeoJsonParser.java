/*
 * Parses GeoJSON text once, in the constructor, into flat lists of marker points and polygon
 * rings. getBoundingBox folds every collected position into one box, and addToMap draws them
 * tagged with a caller's object. Colour and marker icon are plain state read only by addToMap, so
 * styleWithColor and setMarkerIcon must come before it to take effect. A JSON fault at any nesting
 * depth reaches the caller as an IllegalArgumentException.
 */
package fr.zenberel.modules.common.utils.geojson;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a GeoJSON geometry, feature or feature collection, and draws its points as markers and
 * its polygons (outer rings) as shapes on a map.
 */
public class GeoJsonParser {

    private static final int DEFAULT_COLOR = 0xFF1E6FB8;
    /**
     * Alpha for the polygon fill, about one third opaque (85 of 255), while strokes keep the full
     * colour.
     */
    private static final int FILL_ALPHA = 0x55;

    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> polygons = new ArrayList<>();
    private int color = DEFAULT_COLOR;
    private BitmapDescriptor markerIcon;

    /**
     * @throws IllegalArgumentException when the text is not GeoJSON
     */
    public GeoJsonParser(String geoJson) {
        try {
            // JSONObject rejects text that is not an object, such as "not json", and read raises
            // on missing keys or unknown types; both land in the catch below.
            read(new JSONObject(geoJson));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid GeoJSON: " + e.getMessage(), e);
        }
    }

    private void read(JSONObject json) throws JSONException {
        // Recursion follows the nesting: a FeatureCollection reads each feature, a Feature reads
        // its geometry, and only the geometry cases add positions.
        String type = json.getString("type");
        switch (type) {
            case "FeatureCollection":
                JSONArray features = json.getJSONArray("features");
                for (int i = 0; i < features.length(); i++) {
                    read(features.getJSONObject(i));
                }
                break;
            case "Feature":
                read(json.getJSONObject("geometry"));
                break;
            case "Point":
                points.add(latLng(json.getJSONArray("coordinates")));
                break;
            case "Polygon":
                // Only ring 0, the outer boundary, is kept, so holes are dropped and a polygon
                // with a hole is drawn and bounded as if filled.
                polygons.add(ring(json.getJSONArray("coordinates").getJSONArray(0)));
                break;
            case "MultiPolygon":
                JSONArray multi = json.getJSONArray("coordinates");
                for (int i = 0; i < multi.length(); i++) {
                    polygons.add(ring(multi.getJSONArray(i).getJSONArray(0)));
                }
                break;
            default:
                // Types such as LineString end here and fail the whole parse, even inside a
                // collection whose other features are valid.
                throw new JSONException("Unsupported GeoJSON type " + type);
        }
    }

    private static List<LatLng> ring(JSONArray coordinates) throws JSONException {
        List<LatLng> ring = new ArrayList<>();
        for (int i = 0; i < coordinates.length(); i++) {
            ring.add(latLng(coordinates.getJSONArray(i)));
        }
        return ring;
    }

    /**
     * GeoJSON gives longitude first.
     */
    private static LatLng latLng(JSONArray position) throws JSONException {
        // For [2.0, 48.0] this gives latitude 48.0 and longitude 2.0.
        return new LatLng(position.getDouble(1), position.getDouble(0));
    }

    /**
     * @throws IllegalStateException when the GeoJSON holds no position
     */
    public LatLngBounds getBoundingBox() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        for (List<LatLng> polygon : polygons) {
            for (LatLng point : polygon) {
                builder.include(point);
            }
        }
        // build throws IllegalStateException when no position was included, which is the case
        // named in the doc comment.
        return builder.build();
    }

    /**
     * @param color a colour such as "#RRGGBB"; null keeps the default one
     */
    public void styleWithColor(String color) {
        // parseColor throws IllegalArgumentException for text it cannot read, leaving the colour
        // unchanged.
        this.color = color == null ? DEFAULT_COLOR : Color.parseColor(color);
    }

    public void setMarkerIcon(BitmapDescriptor markerIcon) {
        this.markerIcon = markerIcon;
    }

    /**
     * Draws the shapes, each tagged with the given object so that taps on it can be told apart.
     */
    public void addToMap(GoogleMap map, Object tag, String markerTitle) {
        for (LatLng point : points) {
            Marker marker = map.addMarker(new MarkerOptions().position(point).icon(markerIcon).title(markerTitle));
            if (marker != null) {
                marker.setTag(tag);
            }
        }
        // Keeps the RGB bits and replaces the alpha byte: "#2E7D32" parses to 0xFF2E7D32 and gives
        // a fill of 0x552E7D32.
        int fillColor = (color & 0x00FFFFFF) | (FILL_ALPHA << 24);
        for (List<LatLng> polygon : polygons) {
            map.addPolygon(new PolygonOptions().addAll(polygon).strokeColor(color).fillColor(fillColor).clickable(true))
                    .setTag(tag);
        }
    }
}
