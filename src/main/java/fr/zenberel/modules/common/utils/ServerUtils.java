package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.net.Uri;

public final class ServerUtils {

    private ServerUtils() {
    }

    /**
     * The icon URL asking the server for the size of the screen's density bucket.
     */
    public static String getIconUrlDependingOnScreenDPI(Context context, String url) {
        float density = context.getResources().getDisplayMetrics().density;
        // Thresholds are tested from the highest down, so a density of 2.625 gives xhdpi, and
        // anything below 1.5 gives mdpi.
        String bucket = density >= 4 ? "xxxhdpi" : density >= 3 ? "xxhdpi" : density >= 2 ? "xhdpi" : density >= 1.5 ? "hdpi" : "mdpi";
        // Any existing query parameters are kept, and the new one is appended.
        return Uri.parse(url).buildUpon().appendQueryParameter("dpi", bucket).build().toString();
    }
}
