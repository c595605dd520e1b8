/*
 * A category parsed from the API's JSON, with its sub-categories built recursively, an optional
 * display mode, and a position and sort name for CollectionUtils. Fields are only set by
 * listFromJson. getPredicateNameContains gives the name filter a search applies to a list of them.
 */
package fr.zenberel.modules.common.category.core.model;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category of a source, with its sub-categories. A position of 0,0 means it has none.
 */
public class BaseCategory implements Serializable, CollectionUtils.Sortable {

    private String id;
    private String name;
    private String icon;
    private ArrayList<BaseCategory> children;
    private DisplayMode displayMode;
    private Double latitude;
    private Double longitude;

    /**
     * Parses the elements in order. A missing id throws JSONException and aborts the whole list,
     * while every other field is optional.
     */
    public static ArrayList<BaseCategory> listFromJson(JSONArray array) throws JSONException {
        ArrayList<BaseCategory> categories = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            BaseCategory category = new BaseCategory();
            category.id = json.getString("id");
            category.name = json.optString("name", null);
            category.icon = json.optString("icon", null);
            JSONArray children = json.optJSONArray("children");
            // Recurses into children, so the tree is as deep as the JSON. Absent children give
            // null, while an empty array gives an empty list.
            category.children = children == null ? null : listFromJson(children);
            // Only the exact string COLLAPSIBLE maps to a mode; any other value, or none, gives
            // null.
            category.displayMode = "COLLAPSIBLE".equals(json.optString("displayMode")) ? DisplayMode.COLLAPSIBLE : null;
            // A missing coordinate becomes 0, never null, so a category without a position reads
            // as 0,0.
            category.latitude = json.optDouble("latitude", 0);
            category.longitude = json.optDouble("longitude", 0);
            categories.add(category);
        }
        return categories;
    }

    /**
     * Matches the categories whose name contains the query, whatever the case.
     */
    public static Predicate<BaseCategory> getPredicateNameContains(String query) {
        // The query is lowered once, with the same default locale as each name, so the query park
        // matches a category named City Parks. Null names and null elements never match, and a
        // null query throws here.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        return category -> category != null && category.name != null
                && category.name.toLowerCase(Locale.getDefault()).contains(lowerQuery);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<BaseCategory> getChildren() {
        return children;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public String getSortName() {
        return name;
    }
}
