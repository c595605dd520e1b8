/*
 * An item of a category parsed from the API's JSON: texts, an icon, a position and sort name for
 * CollectionUtils, optional display params with a GeoJSON shape, and an optional typed payload.
 * Fields are only set by fromJson. getPredicateContains builds the filter a search applies over
 * title and description.
 */
package fr.zenberel.modules.common.model;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of a category. A position of 0,0 means it has none; a GeoJSON shape may place it
 * instead.
 */
public class DynamicItem implements Serializable, CollectionUtils.Sortable {

    private String id;
    private String title;
    private String description;
    private String icon;
    private Double latitude;
    private Double longitude;
    private Params params;
    private BaseItem data;

    public static DynamicItem fromJson(JSONObject json) throws JSONException {
        DynamicItem item = new DynamicItem();
        // Only id is required. A missing one throws JSONException, which fails the whole list
        // being parsed.
        item.id = json.getString("id");
        item.title = json.optString("title", null);
        item.description = json.optString("description", null);
        item.icon = json.optString("icon", null);
        // Missing coordinates become 0, never null, so 0,0 stands for no position.
        item.latitude = json.optDouble("latitude", 0);
        item.longitude = json.optDouble("longitude", 0);
        JSONObject params = json.optJSONObject("params");
        // Params stays null when the key is absent, so callers check getParams before reading the
        // shape.
        if (params != null) {
            item.params = new Params();
            // The geoJson value may be a JSON object or a string; it is kept as its JSON text, so
            // an object is stored as its compact serialized form for later parsing.
            Object geoJson = params.opt("geoJson");
            item.params.geoJson = geoJson == null ? null : geoJson.toString();
            item.params.geoJsonColor = params.optString("geoJsonColor", null);
        }
        JSONObject data = json.optJSONObject("data");
        // Only data of type article becomes an Article. Any other type leaves data null, so
        // redirectDataModel finds nothing to open.
        if (data != null && "article".equals(data.optString("type"))) {
            item.data = Article.fromJson(data);
        }
        return item;
    }

    /**
     * Matches the items whose title or description contains the query, whatever the case.
     */
    public static Predicate<DynamicItem> getPredicateContains(String query) {
        // Matches on title or description, so the query beach matches an item whose description
        // holds Beach access even when its title does not. Null fields and null items never match.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        return item -> item != null
                && ((item.title != null && item.title.toLowerCase(Locale.getDefault()).contains(lowerQuery))
                || (item.description != null && item.description.toLowerCase(Locale.getDefault()).contains(lowerQuery)));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    public Params getParams() {
        return params;
    }

    public BaseItem getData() {
        return data;
    }

    @Override
    public String getSortName() {
        return title;
    }

    /**
     * Display settings of an item: its GeoJSON shape and the colour to draw it in.
     */
    public static class Params implements Serializable {

        private String geoJson;
        private String geoJsonColor;

        public String getGeoJson() {
            return geoJson;
        }

        public String getGeoJsonColor() {
            return geoJsonColor;
        }
    }
}
