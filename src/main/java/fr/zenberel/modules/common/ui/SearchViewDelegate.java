package fr.zenberel.modules.common.ui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

/**
 * The search of a screen's toolbar: a SearchView that expands from its menu item.
 */
public class SearchViewDelegate {

    private MenuItem searchItem;

    /**
     * @return the SearchView the item expands to (its menu gives the class)
     */
    public SearchView addSearchViewToMenuItem(MenuItem item, Menu menu) {
        // Kept so that doCollapse can close it. A later call replaces it.
        searchItem = item;
        // Null when the item has no action view. The cast only works when the menu declares the
        // androidx SearchView.
        return (SearchView) item.getActionView();
    }

    /**
     * Closes the search when it is open.
     *
     * @return true when it was open
     */
    public boolean doCollapse() {
        // Before any item is added there is nothing to close.
        if (searchItem != null && searchItem.isActionViewExpanded()) {
            searchItem.collapseActionView();
            return true;
        }
        return false;
    }
}
