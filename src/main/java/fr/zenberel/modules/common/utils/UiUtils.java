/*
 * Adds a divider decoration to a RecyclerView, drawn with a drawable resource in the given
 * orientation.
 */
package fr.zenberel.modules.common.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * Draws the drawable between the rows of the list.
     *
     * @param orientation {@link DividerItemDecoration#VERTICAL} or HORIZONTAL
     */
    public static void addDivider(RecyclerView recyclerView, int drawableRes, int orientation) {
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), orientation);
        // When the resource yields no drawable, the decoration keeps its default divider instead
        // of failing.
        Drawable drawable = ContextCompat.getDrawable(recyclerView.getContext(), drawableRes);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        // Each call adds one more decoration, so calling it twice on a list draws two dividers in
        // each gap.
        recyclerView.addItemDecoration(divider);
    }
}
