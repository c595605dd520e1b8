/*
 * Extends TileConfigurationActivity to fill its sourceId, overidedTitle and widgetId fields from
 * intent extras. Whenever content is set, it notifies registered view listeners, and four UI
 * methods are forced onto the main thread. onCreate injects the extras before the superclass
 * onCreate runs, and setIntent injects them again for a replacement intent. The nested
 * IntentBuilder_ writes the same three keys, so an intent built with it is read back here. getBean
 * and putBean share a map of beans keyed by class.
 */
package fr.zenberel.modules.dynamictile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import fr.zenberel.modules.common.category.core.model.BaseCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TileConfigurationActivity_ extends TileConfigurationActivity implements BeanHolder, HasViews {

    public static final String SOURCE_ID_EXTRA = "sourceIdArg";
    public static final String OVERIDED_TITLE_EXTRA = "moduleTitleArg";
    public static final String WIDGET_ID_EXTRA = "widgetIdArg";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onViewChangedNotifier_ is current only while init_ and super.onCreate run, and the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras go in before super.onCreate, so the parent's onCreate can already read sourceId,
        // overidedTitle and widgetId.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment rather than here.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the views exist, so listeners can find
        // them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> type) {
        // Returns null for a class never stored; putBean for the same class replaces the earlier
        // bean.
        return (T) beans_.get(type);
    }

    @Override
    public <T> void putBean(Class<T> type, T bean) {
        beans_.put(type, bean);
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves the field's current
     * value in place. A null bundle leaves all three untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SOURCE_ID_EXTRA)) {
                sourceId = extras_.getLong(SOURCE_ID_EXTRA);
            }
            if (extras_.containsKey(OVERIDED_TITLE_EXTRA)) {
                overidedTitle = extras_.getString(OVERIDED_TITLE_EXTRA);
            }
            if (extras_.containsKey(WIDGET_ID_EXTRA)) {
                widgetId = extras_.getInt(WIDGET_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are injected again, so the fields follow the new intent; keys it lacks keep the
        // values from the earlier one.
        injectExtras_();
    }

    /**
     * A static helper to put extras in an intent and start the activity
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set only by the fragment constructor; when set, startForResult goes through the fragment
         * so the result returns to it.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TileConfigurationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for building the intent.
            super(fragment.getActivity(), TileConfigurationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // Without a fragment, only an Activity context can wait for a result. Any other
                // context starts the activity plainly, so requestCode is dropped and no result
                // comes back.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ sourceId(long sourceId) {
            return super.extra(SOURCE_ID_EXTRA, sourceId);
        }

        public IntentBuilder_ overidedTitle(String overidedTitle) {
            return super.extra(OVERIDED_TITLE_EXTRA, overidedTitle);
        }

        public IntentBuilder_ widgetId(int widgetId) {
            return super.extra(WIDGET_ID_EXTRA, widgetId);
        }

    }

    @Override
    public void setLoadingState(final boolean refreshing) {
        // The call runs directly on the main thread; otherwise it is posted with no delay, so a
        // background caller returns before the state changes. The three overrides below follow the
        // same pattern.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setLoadingState(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Qualified super reaches the parent's method; an unqualified call would
                    // re-enter this override.
                    TileConfigurationActivity_.super.setLoadingState(refreshing);
                }

            }

            , 0);
        }
    }

    @Override
    protected void startFragmentWithTag(final String fragTag, final Fragment fragment, final boolean addToBackStack, final boolean manual) {
        // From a background thread the fragment is started later, so the caller cannot assume it
        // is shown when this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFragmentWithTag(fragTag, fragment, addToBackStack, manual);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    TileConfigurationActivity_.super.startFragmentWithTag(fragTag, fragment, addToBackStack, manual);
                }

            }

            , 0);
        }
    }

    @Override
    protected void showCategoryListFragment(final String title, final List<? extends BaseCategory> categories) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Both arguments are final, so the posted task uses the same title and list object,
            // which may change before it runs.
            super.showCategoryListFragment(title, categories);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    TileConfigurationActivity_.super.showCategoryListFragment(title, categories);
                }

            }

            , 0);
        }
    }

    @Override
    protected void showItemListFragment(final BaseCategory cat) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the item list is shown at once; from elsewhere it is queued.
            super.showItemListFragment(cat);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    TileConfigurationActivity_.super.showItemListFragment(cat);
                }

            }

            , 0);
        }
    }

}
