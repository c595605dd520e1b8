/*
 * Shows one article's title and content under a toolbar and, in picker mode, a select button that
 * ends the screen with RESULT_SELECTED. The article and picker fields are not set here. onCreate
 * reads them at once, so they must be filled before super.onCreate runs, as ArticleActivity_ does
 * from the intent extras.
 */
package fr.zenberel.modules.article.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.ui.ToolbarDelegate;

/**
 * Shows an article. Opened as a picker, it offers to select the article, which ends the screen
 * with result code {@link #RESULT_SELECTED}.
 */
public class ArticleActivity extends AppCompatActivity {

    public static final int RESULT_SELECTED = 1;

    protected Article article;
    protected boolean picker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_article_activity);
        new ToolbarDelegate(findViewById(R.id.toolbar)).init(this);
        setTitle(article.getTitle());
        ((TextView) findViewById(R.id.title)).setText(article.getTitle());
        ((TextView) findViewById(R.id.content)).setText(article.getContent());

        View select = findViewById(R.id.select);
        // GONE rather than INVISIBLE, so outside picker mode the button takes no space in the
        // layout.
        select.setVisibility(picker ? View.VISIBLE : View.GONE);
        select.setOnClickListener(view -> {
            setResult(RESULT_SELECTED);
            finish();
        });
    }
}
