/*
 * Builds the API paths for one source's configuration and category tree and hands them to ApiCache
 * with a JSON parser, so results reach the callback on the main thread. The path reads sourceId at
 * call time, so set it first; unset, it is 0.
 */
package fr.zenberel.modules.common.category.core;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.category.core.model.Configuration;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a source's configuration and category tree from the API.
 */
public class CategoryManager {

    private long sourceId;

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void getConfiguration(ApiCache.Callback<Configuration> callback) {
        // Always ASYNC_IF_NEEDED, so a configuration cached less than fifteen minutes ago is
        // answered at once.
        ApiCache.get("/sources/" + sourceId + "/configuration", CacheStrategy.ASYNC_IF_NEEDED,
                json -> Configuration.fromJson(new JSONObject(json)), callback);
    }

    public void retrieveCategories(CacheStrategy strategy, ApiCache.Callback<List<BaseCategory>> callback) {
        // The caller picks the strategy, and the parser expects a top-level JSON array.
        ApiCache.get("/sources/" + sourceId + "/categories", strategy,
                json -> BaseCategory.listFromJson(new JSONArray(json)), callback);
    }
}
