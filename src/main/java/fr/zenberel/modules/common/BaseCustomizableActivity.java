package fr.zenberel.modules.common;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the screens that configure a home-screen tile: the source, title and widget they were
 * started for, and the module screens they stack in {@code R.id.container}.
 */
public abstract class BaseCustomizableActivity extends AppCompatActivity {

    /**
     * Result code of a configuration that completed.
     */
    public static final int RESPONSE_CODE_FINISHED = RESULT_OK;

    protected long sourceId;
    protected String overidedTitle;
    protected int widgetId;

    public void setLoadingState(boolean refreshing) {
        View loading = findViewById(R.id.loading);
        // A layout without a loading view ignores the call.
        if (loading != null) {
            loading.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    protected void startFragmentWithTag(String fragTag, Fragment fragment, boolean addToBackStack, boolean manual) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragments that are not module screens never fade.
        if (fragment instanceof AbstractModuleFragment && ((AbstractModuleFragment) fragment).openWithAnimation()) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.container, fragment, fragTag);
        if (addToBackStack) {
            // The tag is also the back stack entry name, so the entry can be popped by that name.
            transaction.addToBackStack(fragTag);
        }
        // A screen the user opens comes while this one is active; one opened from a data callback
        // may come after the state was saved, where a plain commit throws.
        if (manual) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    public void openFragment(Fragment fragment) {
        // Screens of the same class share one tag. The commit allows state loss.
        startFragmentWithTag(fragment.getClass().getName(), fragment, true, false);
    }
}
