/*
 * Extends MapFragment with argument injection, view lookup, click wiring and main-thread dispatch.
 * During onCreate it copies the arguments Bundle into the parent's fields and fetches the
 * LocationManager. Once the view exists, it binds the userLocation view's click to
 * userLocationClicked. A volatile viewDestroyed_ flag is cleared in onCreateView and set again in
 * onDestroyView; it gates the UI-facing overrides so none reach the parent while no view exists,
 * and most of them also hop to the main thread when called from another thread. FragmentBuilder_
 * writes the same argument keys that the injection step reads.
 */
package fr.zenberel.modules.dynamictile.ui.fragment;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.BaseItem;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapFragment_
    extends MapFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the FragmentBuilder_ setters and injectFragmentArguments_. If a value
     * is changed on one side only, that argument is no longer injected, and no error is raised.
     */
    public static final String MODULE_MESSAGE_ARG = "moduleFragmentArg";
    public static final String OVERRIDE_TITLE_ARG = "moduleTitleArg";
    public static final String SOURCE_ID_ARG = "sourceIdArg";
    public static final String TOP_IMAGE_ARG = "moduleTopImage";
    public static final String ANALYTICS_ARG = "analytics";
    public static final String IS_CUSTOMIZABLE_ARG = "customizable";
    public static final String THEME_ID_ARG = "themeId";
    public static final String ASK_LOCATION_PERMISSION_ARG = "askLocationPermission";
    /**
     * Root view returned by the parent's onCreateView. It is null before that call and after
     * onDestroyView, and internalFindViewById then returns null.
     */
    private View contentView_;
    /**
     * Notifier that init_ registers this fragment on and that onViewCreated fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class: one bean per class, and a later putBean for the same class replaces
     * the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts true, so guarded UI calls made before onCreateView are dropped.
     */
    private volatile boolean viewDestroyed_ = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Puts this fragment's notifier in place while init_ and super.onCreate run, so the
        // registration in init_ lands on onViewChangedNotifier_. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees the injected arguments
        // and locationManager.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // The cast is unchecked, so a mismatched T only fails with ClassCastException where the
        // caller uses the result.
        return ((T)(view.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Cleared only once a view exists, which enables the guarded overrides.
        viewDestroyed_ = false;
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Parent teardown runs first. Setting the flag afterwards means tasks already posted to
        // the main thread, but not yet run, find it set and skip their work.
        super.onDestroyView();
        contentView_ = null;
        viewDestroyed_ = true;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // Uses the attached activity and is refetched on every onCreate, including re-creation
        // from saved state.
        locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated. contentView_ was already set in onCreateView, so
        // onViewChanged can find views through internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MapFragment_.FragmentBuilder_ builder() {
        return new MapFragment_.FragmentBuilder_();
    }

    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        View view_userLocation = ((View) hasViews.internalFindViewById(fr.zenberel.modules.dynamictile.R.id.userLocation));
        // A layout without userLocation is tolerated: the lookup gives null and no listener is
        // attached.
        if (view_userLocation!= null) {
            view_userLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MapFragment_.this.userLocationClicked();
                }

            }
            );
        }
    }

    private void injectFragmentArguments_() {
        // With no arguments Bundle, every injectable field keeps its prior value.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is copied only when present, so an absent key leaves the field unchanged
            // rather than writing 0 or false. For example,
            // builder().sourceId(42).themeId(3).build() sets sourceId to 42 and themeId to 3 and
            // touches nothing else.
            if (args_.containsKey(SOURCE_ID_ARG)) {
                sourceId = args_.getLong(SOURCE_ID_ARG);
            }
            if (args_.containsKey(OVERRIDE_TITLE_ARG)) {
                overrideTitle = args_.getString(OVERRIDE_TITLE_ARG);
            }
            if (args_.containsKey(TOP_IMAGE_ARG)) {
                topImage = args_.getString(TOP_IMAGE_ARG);
            }
            if (args_.containsKey(MODULE_MESSAGE_ARG)) {
                moduleMessage = args_.getParcelable(MODULE_MESSAGE_ARG);
            }
            if (args_.containsKey(IS_CUSTOMIZABLE_ARG)) {
                isCustomizable = args_.getBoolean(IS_CUSTOMIZABLE_ARG);
            }
            if (args_.containsKey(ANALYTICS_ARG)) {
                analytics = args_.getString(ANALYTICS_ARG);
            }
            if (args_.containsKey(THEME_ID_ARG)) {
                themeId = args_.getInt(THEME_ID_ARG);
            }
            if (args_.containsKey(ASK_LOCATION_PERMISSION_ARG)) {
                askLocationPermission = args_.getBoolean(ASK_LOCATION_PERMISSION_ARG);
            }
        }
    }

    protected void setLoadingState(final boolean active) {
        // On the main thread the call runs at once if a view exists. From any other thread it is
        // posted with zero delay, so the caller returns before the work happens.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.setLoadingState(active);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // Checked again when the task runs, since the view may have been destroyed
                    // between posting and running.
                    if (!viewDestroyed_) {
                        MapFragment_.super.setLoadingState(active);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Uses the same dispatch as setLoadingState, so a toast requested after the view is gone is
     * never shown.
     */
    protected void showToast(final String message, final int duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showToast(message, duration);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.showToast(message, duration);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Uses the same main-thread dispatch. A redirect requested while no view exists is dropped,
     * not deferred.
     */
    public void redirectDataModel(final BaseItem baseItem, final int removeFragmentCount, final Action action) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.redirectDataModel(baseItem, removeFragmentCount, action);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.redirectDataModel(baseItem, removeFragmentCount, action);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Uses the same main-thread dispatch. A camera move asked for before onCreateView or after
     * onDestroyView is discarded.
     */
    public void animateCamera(final CameraUpdate camera) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.animateCamera(camera);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.animateCamera(camera);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Unlike the other overrides, there is no thread switch: the parent runs on the caller's
     * thread, and the call is skipped only when no view exists.
     */
    protected void onMapReady(final GoogleMap googleMap) {
        if (!viewDestroyed_) {
            super.onMapReady(googleMap);
        }
    }

    /**
     * Uses the same main-thread dispatch and view check as setLoadingState.
     */
    protected void makeZoom() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.makeZoom();
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.makeZoom();
                    }
                }

            }, 0L);
        }
    }

    /**
     * Uses the same dispatch. The zoom flag is captured as final so the posted task passes the
     * value given at call time.
     */
    protected void showMarkers(final boolean zoom) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (!viewDestroyed_) {
                super.showMarkers(zoom);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (!viewDestroyed_) {
                        MapFragment_.super.showMarkers(zoom);
                    }
                }

            }, 0L);
        }
    }

    /**
     * Fluent builder that fills the arguments Bundle and produces a MapFragment_ typed as
     * MapFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MapFragment_.FragmentBuilder_, MapFragment>
    {


        @Override
        public MapFragment build() {
            MapFragment_ fragment_ = new MapFragment_();
            // Arguments are attached before the fragment is returned, so injection in onCreate can
            // read them.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MapFragment_.FragmentBuilder_ sourceId(long sourceId) {
            // Each setter stores under the key that injectFragmentArguments_ reads and returns the
            // builder for chaining. Calling a setter twice keeps the last value.
            args.putLong(SOURCE_ID_ARG, sourceId);
            return this;
        }

        public MapFragment_.FragmentBuilder_ overrideTitle(String overrideTitle) {
            args.putString(OVERRIDE_TITLE_ARG, overrideTitle);
            return this;
        }

        public MapFragment_.FragmentBuilder_ topImage(String topImage) {
            args.putString(TOP_IMAGE_ARG, topImage);
            return this;
        }

        public MapFragment_.FragmentBuilder_ moduleMessage(LocalizedString moduleMessage) {
            args.putParcelable(MODULE_MESSAGE_ARG, moduleMessage);
            return this;
        }

        public MapFragment_.FragmentBuilder_ isCustomizable(boolean isCustomizable) {
            args.putBoolean(IS_CUSTOMIZABLE_ARG, isCustomizable);
            return this;
        }

        public MapFragment_.FragmentBuilder_ analytics(String analytics) {
            args.putString(ANALYTICS_ARG, analytics);
            return this;
        }

        public MapFragment_.FragmentBuilder_ themeId(int themeId) {
            args.putInt(THEME_ID_ARG, themeId);
            return this;
        }

        public MapFragment_.FragmentBuilder_ askLocationPermission(boolean askLocationPermission) {
            args.putBoolean(ASK_LOCATION_PERMISSION_ARG, askLocationPermission);
            return this;
        }

    }

}
