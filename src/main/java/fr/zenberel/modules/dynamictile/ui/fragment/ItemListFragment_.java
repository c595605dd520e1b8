/*
 * Extends ItemListFragment so that its fields are filled from the argument Bundle, it gets a
 * location manager, and UI work and data-load callbacks are sent to the main thread.
 * FragmentBuilder_ puts typed values into a Bundle, and build() attaches it to a new instance.
 * During onCreate, injectFragmentArguments_ copies them into superclass fields before the
 * superclass creates itself. viewDestroyed_ is cleared in onCreateView and set again in
 * onDestroyView. Every overridden callback, from setLoadingState through onDataNotRetrieved,
 * checks it on the main thread, so results that arrive after the view is gone are discarded.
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
import fr.zenberel.modules.common.model.DynamicItem;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.joda.time.DateTime;

public final class ItemListFragment_
    extends ItemListFragment
    implements BeanHolder, HasViews
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_. Both use matching
     * literals, so renaming one side alone breaks injection without any error.
     */
    public static final String ANALYTICS_ARG = "analytics";
    public static final String CATEGORY_ARG = "category";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String THEME_ID_ARG = "themeId";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";

    /**
     * Current notifier only during onCreate; notified in onViewCreated once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-instance map behind getBean and putBean; a class maps to at most one bean.
     */
    private final Map<Class<?>,Object> beans_ = new HashMap<Class<?>,Object>();
    private View contentView_;
    /**
     * True until onCreateView and again after onDestroyView. Calls made in those windows reach
     * neither the superclass nor the view.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only between these two calls. Restoring the returned
        // previous notifier keeps it from leaking past onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate so the superclass sees category, sourceId and the other
        // fields already filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A null result means no view currently exists: either onCreateView has not run yet, or
        // onDestroyView already has.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the view; recording it here is what lets internalFindViewById
        // resolve ids.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass tears down first, while contentView_ is still set; only afterwards is the
        // view dropped and the flag raised.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        // Called from onCreate, so getActivity() refers to the host the fragment is attached to.
        locationManager = LocationManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sent after super.onViewCreated so listeners see a fully set up view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ItemListFragment_.FragmentBuilder_ builder() {
        return new ItemListFragment_.FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    public <T >T getBean(Class<T> beanClass) {
        // Null when nothing was stored for the class. The cast holds because putBean only accepts
        // a bean matching its key.
        return ((T) beans_.get(beanClass));
    }

    public <T >void putBean(Class<T> beanClass, T bean) {
        // Putting the same class twice keeps only the latest bean.
        beans_.put(beanClass, bean);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A null Bundle leaves all fields at their superclass values. Keys are also applied one by
        // one: a Bundle with only themeId=3 changes themeId alone.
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
            if (args_.containsKey("category")) {
                // The builder stores a BaseCategory through putSerializable, so this cast matches
                // what category(...) wrote.
                category = ((BaseCategory) args_.getSerializable("category"));
            }
        }
    }

    @Override
    protected void setLoadingState(final boolean active) {
        // Main-thread calls run at once, unless the view is destroyed. Calls from other threads
        // are posted with zero delay, and the destroyed check moves into the posted task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.setLoadingState(active);
        } else {
            // The check inside run() is what matters here. If onDestroyView runs between posting
            // and execution, the task sees true and skips the call.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_ .super.setLoadingState(active);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    protected void showToast(final String message, final int duration) {
        // Same thread routing as setLoadingState; message and duration are captured as finals by
        // the posted task.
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
                        ItemListFragment_ .super.showToast(message, duration);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        // A redirect requested after the view is gone is discarded, not queued for later.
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
                        ItemListFragment_ .super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataRetrieved(final List<? extends DynamicItem> dynamicItems, final DateTime expirationDate, final boolean wasInCache, final Exception exception) {
        // Data may arrive on a background thread; it is handed to the superclass only on the main
        // thread and only while the view exists. Example: a load finishes after the user leaves,
        // onDestroyView has set the flag, so dynamicItems, expirationDate, wasInCache and
        // exception are all dropped.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.onDataRetrieved(dynamicItems, expirationDate, wasInCache, exception);
        } else {
            // All four arguments are final so the posted task can capture them.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_ .super.onDataRetrieved(dynamicItems, expirationDate, wasInCache, exception);
                    }
                }

            }
            , 0);
        }
    }

    @Override
    public void onDataNotRetrieved(final Exception exception) {
        // The failure path is filtered the same way, so an error that arrives after the view is
        // destroyed is neither shown nor retried here.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (viewDestroyed_) {
                return ;
            }
            super.onDataNotRetrieved(exception);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        ItemListFragment_ .super.onDataNotRetrieved(exception);
                    }
                }

            }
            , 0);
        }
    }

    /**
     * Chained setters each return this. Repeating a setter overwrites the earlier value, since
     * Bundle puts replace by key.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ItemListFragment_ .FragmentBuilder_, ItemListFragment>
    {


        @Override
        public ItemListFragment build() {
            // Instantiates the subclass so that injection and thread routing take effect, although
            // callers see only an ItemListFragment.
            ItemListFragment_ fragment_ = new ItemListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ItemListFragment_ .FragmentBuilder_ sourceId(long sourceId) {
            args.putLong("sourceIdArg", sourceId);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString("moduleTitleArg", overrideTitle);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ topImage(String topImage) {
            args.putString("moduleTopImage", topImage);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable("moduleFragmentArg", moduleMessage);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean("customizable", isCustomizable);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ analytics(String analytics) {
            args.putString("analytics", analytics);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ themeId(int themeId) {
            args.putInt("themeId", themeId);
            return this;
        }

        public ItemListFragment_ .FragmentBuilder_ category(BaseCategory category) {
            // Stored as Serializable and cast back to BaseCategory when arguments are injected.
            args.putSerializable("category", category);
            return this;
        }

    }

}
