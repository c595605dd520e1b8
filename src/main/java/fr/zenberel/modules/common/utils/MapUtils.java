/*
 * Builds marker icons and map bounds for Google Maps views. The icon is a filled circle drawn onto
 * a new bitmap in the colour the theme gives for colorPrimary. The bounds helper grows a
 * LatLngBounds.Builder by a whole other box.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * A location marker of the given size in pixels, in the theme's primary colour.
     */
    public static BitmapDescriptor getPrimaryColoredLocationIcon(Context context, int size) {
        TypedValue primary = new TypedValue();
        // Passing true resolves references, so a colour that points at a resource still ends up as
        // a colour value in data.
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(primary.data);
        // The centre and the radius are both half the size, so for 48 the circle sits at 24,24
        // with radius 24 and touches all four edges.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Widens the bounds being built to hold the given bounds.
     */
    public static void include(LatLngBounds.Builder builder, LatLngBounds bounds) {
        // Including the two opposite corners is enough for the builder to cover the given box.
        builder.include(bounds.northeast);
        builder.include(bounds.southwest);
    }
}
