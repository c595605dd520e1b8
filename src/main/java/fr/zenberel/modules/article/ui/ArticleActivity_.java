/*
 * Fills ArticleActivity's article and picker fields from the starting intent's extras before the
 * parent's onCreate reads them, and again whenever setIntent replaces the intent.
 */
package fr.zenberel.modules.article.ui;

import android.content.Intent;
import android.os.Bundle;

import fr.zenberel.modules.common.model.item.Article;

/**
 * Subclass that fills in the extras; it must be the class that is started.
 */
public final class ArticleActivity_ extends ArticleActivity {

    public static final String ARTICLE_EXTRA = "article";
    public static final String PICKER_EXTRA = "picker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which uses article and picker right away.
        injectExtras_();
        super.onCreate(savedInstanceState);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or with a key absent, the field keeps its current value: a null article
        // and a false picker on a fresh screen.
        if (extras_ != null) {
            if (extras_.containsKey(ARTICLE_EXTRA)) {
                article = (Article) extras_.getSerializable(ARTICLE_EXTRA);
            }
            if (extras_.containsKey(PICKER_EXTRA)) {
                picker = extras_.getBoolean(PICKER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }
}
