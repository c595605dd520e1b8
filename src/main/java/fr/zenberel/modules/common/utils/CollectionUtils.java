package fr.zenberel.modules.common.utils;

import android.location.Location;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class CollectionUtils {

    /**
     * What the sorts read from categories and items. A position of 0,0 means none.
     */
    public interface Sortable {
        Double getLatitude();

        Double getLongitude();

        String getSortName();
    }

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean hasItems(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * A copy sorted from the nearest to the location; the elements without a position come last.
     */
    public static <T extends Sortable> List<T> sortByNearestElements(Location location, List<T> elements) {
        // Sorting a copy leaves the caller's list in its order.
        List<T> sorted = new ArrayList<>(elements);
        // Collections.sort is stable, so elements at the same distance keep their input order.
        // This includes all the unplaced ones, which share Double.MAX_VALUE.
        Collections.sort(sorted, (first, second) -> Double.compare(distance(location, first), distance(location, second)));
        return sorted;
    }

    /**
     * A copy sorted by name in the device's language, whatever the case and accents.
     */
    public static <T extends Sortable> List<T> sortByAlpha(List<T> elements) {
        Collator collator = Collator.getInstance();
        // PRIMARY strength ignores case and accents, so "beach" sorts before "Culture".
        collator.setStrength(Collator.PRIMARY);
        List<T> sorted = new ArrayList<>(elements);
        // String.valueOf turns a null name into the text "null", so the sort does not throw on it.
        Collections.sort(sorted, (first, second) -> collator.compare(String.valueOf(first.getSortName()), String.valueOf(second.getSortName())));
        return sorted;
    }

    private static double distance(Location location, Sortable element) {
        Double latitude = element.getLatitude();
        Double longitude = element.getLongitude();
        // A null coordinate or exactly 0,0 counts as no position. MAX_VALUE then ranks it after
        // any real distance in metres.
        if (latitude == null || longitude == null || (latitude == 0 && longitude == 0)) {
            return Double.MAX_VALUE;
        }
        return LocationUtils.distance(location.getLatitude(), location.getLongitude(), latitude, longitude);
    }
}
