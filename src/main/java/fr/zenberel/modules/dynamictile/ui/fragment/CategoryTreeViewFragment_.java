/*
 * Extends CategoryTreeViewFragment so that its fields are filled from the fragment's argument
 * Bundle, it gets a location manager, and some UI calls are sent to the main thread.
 * FragmentBuilder_ writes typed values into a Bundle under fixed keys, and build() attaches that
 * Bundle to a new instance. onCreate then reads the same keys back into superclass fields before
 * super.onCreate runs. onCreateView and onDestroyView keep contentView_ and viewDestroyed_ in
 * step. setLoadingState, showToast and redirectDataModel check viewDestroyed_, so they reach the
 * superclass only while a view exists.
 */
package fr.zenberel.modules.dynamictile.ui.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.category.core.model.BaseCategory;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryTreeViewFragment_
    extends CategoryTreeViewFragment
    implements BeanHolder, HasViews
{

    /**
     * Argument keys. Each must match the literal read in injectFragmentArguments_ and written by
     * FragmentBuilder_; if one side changes alone, a value set through the builder is silently not
     * injected.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String CATEGORIES_ARG = "categories";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String SUBTITLE_ARG = "subtitle";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";

    /**
     * Installed as the current notifier only while onCreate runs, then used in onViewCreated to
     * announce that views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Lookup table behind getBean and putBean, keyed by class, so it holds at most one bean per
     * class.
     */
    private final Map<Class<?>,Object> beans_ = new HashMap<Class<?>,Object>();
    private View contentView_;
    /**
     * Starts true, so a UI call made before onCreateView, or after onDestroyView, is dropped
     * instead of touching a view that does not exist.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this fragment's notifier while arguments are injected and the superclass creates
        // itself. The previous one is restored afterwards so this notifier does not stay current
        // for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the superclass's own onCreate already sees the injected
        // fields and locationManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is set only
        // between the two.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view; this method only records it so that lookups and the
        // destroyed flag follow it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // contentView_ is cleared only after super.onDestroyView returns, so lookups made during
        // the superclass teardown still resolve.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // Read during onCreate, when the fragment is attached to its host activity.
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass has set up the view, so listeners on this notifier can
        // already use internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CategoryTreeViewFragment_.FragmentBuilder_ builder() {
        return new CategoryTreeViewFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class. The unchecked cast holds while
        // putBean is the only writer, because its signature ties the key type to the value type.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no Bundle, every field keeps its superclass value. Each absent key also leaves its
        // field untouched: a Bundle holding only sourceIdArg=42 sets sourceId to 42 and nothing
        // else.
        if (args_ != null) {
            if (args_.containsKey("sourceIdArg")) {
                sourceId = args_.getLong("sourceIdArg");
            }
            if (args_.containsKey("moduleTitleArg")) {
                overrideTitle = args_.getString("moduleTitleArg");
            }
            if (args_.containsKey("moduleTopImage")) {
                topImage = args_.getString("moduleTopImage");
            }
            if (args_.containsKey("moduleFragmentArg")) {
                moduleMessage = ((LocalizedString) args_.getParcelable("moduleFragmentArg"));
            }
            if (args_.containsKey("customizable")) {
                isCustomizable = args_.getBoolean("customizable");
            }
            if (args_.containsKey("analytics")) {
                analytics = args_.getString("analytics");
            }
            if (args_.containsKey("themeId")) {
                themeId = args_.getInt("themeId");
            }
            if (args_.containsKey("subtitle")) {
                subtitle = args_.getString("subtitle");
            }
            if (args_.containsKey("categories")) {
                // The builder stores an ArrayList, so this cast matches any value written through
                // categories(...).
                categories = ((ArrayList<BaseCategory> ) args_.getSerializable("categories"));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // On the main thread the flag is checked at once. From any other thread, the call is
        // posted to the main thread with zero delay, and the flag is checked only when the task
        // runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setLoadingState(active);
        } else {
            // Example: a worker calls setLoadingState(true), then onDestroyView runs before the
            // posted task. The task reads viewDestroyed_ as true and does nothing.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CategoryTreeViewFragment_ .super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same routing as setLoadingState. message and duration are final so the posted task can
        // capture them.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.showToast(message, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CategoryTreeViewFragment_ .super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // Same routing. If the view is gone, the redirect is dropped, not deferred, and the caller
        // gets no signal that it was skipped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.redirectDataModel(baseItem, removeFragmentCount, action);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        CategoryTreeViewFragment_ .super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Collects arguments through chained setters that each return this. Calling a setter twice
     * keeps the last value, because a Bundle put overwrites by key.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CategoryTreeViewFragment_ .FragmentBuilder_, CategoryTreeViewFragment>
    {


        @Override
        public CategoryTreeViewFragment build() {
            // Creates the subclass rather than CategoryTreeViewFragment itself, so the argument
            // injection and thread routing above apply even though the declared return type is the
            // base class.
            CategoryTreeViewFragment_ fragment_ = new CategoryTreeViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public CategoryTreeViewFragment_ .FragmentBuilder_ subtitle(String subtitle) {
            args.putString("subtitle", subtitle);
            return this;
        }

        /**
         * Stored as Serializable and read back in injectFragmentArguments_ with a cast to
         * ArrayList<BaseCategory>.
         */
        public CategoryTreeViewFragment_ .FragmentBuilder_ categories(ArrayList<BaseCategory> categories) {
            args.putSerializable("categories", categories);
            return this;
        }

    }

}
