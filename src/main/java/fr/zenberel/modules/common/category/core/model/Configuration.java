package fr.zenberel.modules.common.category.core.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A source's settings: its title, and whether an article is shown before it is picked.
 */
public class Configuration implements Serializable {

    private String title;
    private boolean displayArticle;

    public static Configuration fromJson(JSONObject json) {
        Configuration configuration = new Configuration();
        // A missing title stays null.
        configuration.title = json.optString("title", null);
        // A missing displayArticle reads as false, so the article is not shown.
        configuration.displayArticle = json.optBoolean("displayArticle");
        return configuration;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisplayArticle() {
        return displayArticle;
    }
}
