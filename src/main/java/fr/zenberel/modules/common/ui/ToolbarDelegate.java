package fr.zenberel.modules.common.ui;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Sets up a screen's toolbar.
 */
public class ToolbarDelegate {

    private final Toolbar toolbar;

    public ToolbarDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Makes the toolbar the activity's action bar.
     */
    public void init(AppCompatActivity activity) {
        // The activity's theme must not supply its own action bar, or AppCompat throws here.
        activity.setSupportActionBar(toolbar);
    }
}
