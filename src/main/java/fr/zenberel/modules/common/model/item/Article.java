package fr.zenberel.modules.common.model.item;

import org.json.JSONObject;

/**
 * An article: the data of an item that the API marks with type "article".
 */
public class Article extends BaseItem {

    private String title;
    private String content;

    /**
     * Reads from the same object that holds the type. A missing title or content stays null, and a
     * TextView shows that as empty.
     */
    public static Article fromJson(JSONObject json) {
        Article article = new Article();
        article.title = json.optString("title", null);
        article.content = json.optString("content", null);
        return article;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
