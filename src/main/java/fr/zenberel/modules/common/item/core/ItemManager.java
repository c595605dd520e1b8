/*
 * Fetches one category's items for a source through ApiCache, parsing each element of the JSON
 * array with DynamicItem.fromJson. sourceId and categoryId are read at call time, so set both
 * before retrieveItems.
 */
package fr.zenberel.modules.common.item.core;

import android.net.Uri;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.model.DynamicItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Reads the items of one category of a source from the API.
 */
public class ItemManager {

    private long sourceId;
    private String categoryId;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void retrieveItems(CacheStrategy strategy, ApiCache.Callback<List<DynamicItem>> callback) {
        // Uri.encode keeps reserved characters in the category id from breaking the path; an id
        // a/b becomes a%2Fb.
        ApiCache.get("/sources/" + sourceId + "/categories/" + Uri.encode(categoryId) + "/items", strategy, json -> {
            JSONArray array = new JSONArray(json);
            List<DynamicItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // An element that fails to parse throws out of the parser, so ApiCache answers
                // with expired data or onDataNotRetrieved, never a partial list.
                items.add(DynamicItem.fromJson(array.getJSONObject(i)));
            }
            return items;
        }, callback);
    }
}
