package fr.zenberel.modules.common.ui;

import android.view.View;

import fr.zenberel.modules.common.R;

import java.io.IOException;

/**
 * Shows one of a screen's loading, content, empty and error views at a time.
 */
public class UIStateDelegate {

    public enum UIState {
        LOADING,
        DATA,
        EMPTY,
        ERROR
    }

    private final View loading;
    private final View content;
    private final View empty;
    private final View error;
    private final View noNetwork;
    /**
     * Null until the first setState.
     */
    private UIState state;

    /**
     * @param noNetwork shown instead of the error view when the network failed; may be null
     */
    public UIStateDelegate(View loading, View content, View empty, View error, View noNetwork) {
        this.loading = loading;
        this.content = content;
        this.empty = empty;
        this.error = error;
        this.noNetwork = noNetwork;
    }

    /**
     * Uses the content view of the given id and the loading, empty and error views under root.
     */
    public UIStateDelegate(View root, int contentId) {
        // Without a no-network view, every error shows the error view.
        this(root.findViewById(R.id.loading), root.findViewById(contentId), root.findViewById(R.id.empty),
                root.findViewById(R.id.error), null);
    }

    public UIState getState() {
        return state;
    }

    public void setState(UIState state) {
        this.state = state;
        show(loading, state == UIState.LOADING);
        show(content, state == UIState.DATA);
        show(empty, state == UIState.EMPTY);
        show(error, state == UIState.ERROR);
        // Every state hides the no-network view; only error() shows it.
        show(noNetwork, false);
    }

    /**
     * Shows the error state for the given failure.
     */
    public void error(Exception e) {
        // The state is ERROR even when the no-network view replaces the error view.
        setState(UIState.ERROR);
        // Only an IOException counts as a network failure. ApiCache also reports HTTP statuses as
        // IOException, so they show the no-network view too.
        if (noNetwork != null && e instanceof IOException) {
            show(error, false);
            show(noNetwork, true);
        }
    }

    private static void show(View view, boolean visible) {
        // Null views are skipped, so a layout may lack any of them.
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
