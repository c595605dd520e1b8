package fr.zenberel.modules.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fr.zenberel.modules.common.model.item.Action;
import fr.zenberel.modules.common.model.item.Article;
import fr.zenberel.modules.common.model.item.BaseItem;
import fr.zenberel.modules.common.utils.IntentUtils;

/**
 * Base of every module screen: the arguments the modules share, the top bar settings, the
 * location permission and back handling.
 */
public abstract class AbstractModuleFragment extends Fragment {

    /**
     * The request code identifies this screen's location request when the answer comes back in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 4201;

    protected long sourceId;
    protected String overrideTitle;
    protected String topImage;
    protected LocalizedString moduleMessage;
    protected boolean isCustomizable;
    protected String analytics;
    protected int themeId;

    private TopBarConfig topBarConfig;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Module screens put their actions, such as search, in the host's toolbar.
        setHasOptionsMenu(true);
        // This reads overrideTitle, so the title must be set before this fragment's onCreate.
        setupTopBarConfig(requireContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null title leaves the activity's current title in place.
        if (topBarConfig.getTitle() != null) {
            requireActivity().setTitle(topBarConfig.getTitle());
        }
    }

    /**
     * Builds this screen's top bar settings; subclasses change them after calling super.
     */
    public void setupTopBarConfig(Context context) {
        topBarConfig = new TopBarConfig();
        topBarConfig.setTitle(overrideTitle);
    }

    public TopBarConfig getTopBarConfig() {
        return topBarConfig;
    }

    public boolean checkLocationPermission() {
        Context context = requireContext();
        // Either grant counts, fine or coarse.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            boolean granted = false;
            for (int result : grantResults) {
                // The answer is granted when at least one of the two permissions was given. An
                // empty result counts as refused.
                granted |= result == PackageManager.PERMISSION_GRANTED;
            }
            onRequestLocationPermissionResult(granted);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called with the user's answer to {@link #requestLocationPermission()}.
     */
    public void onRequestLocationPermissionResult(boolean granted) {
        // Nothing by default
    }

    /**
     * @return true when this screen consumed the back press
     */
    public boolean onBackPressed() {
        // By default the host handles the back press itself.
        return false;
    }

    public boolean openWithAnimation() {
        // By default BaseCustomizableActivity fades this screen in and out.
        return true;
    }

    protected void setLoadingState(boolean active) {
        // Only a BaseCustomizableActivity host shows loading. Other hosts ignore the call.
        if (getActivity() instanceof BaseCustomizableActivity) {
            ((BaseCustomizableActivity) getActivity()).setLoadingState(active);
        }
    }

    protected void showToast(String text, int length) {
        Toast.makeText(requireContext(), text, length).show();
    }

    /**
     * Leaves the given number of screens and opens the screen of the data model, when it has one.
     */
    public void redirectDataModel(BaseItem baseItem, int removeFragmentCount, Action action) {
        FragmentManager fragmentManager = getParentFragmentManager();
        // Each pop is queued and runs after this method returns, not at once.
        for (int i = 0; i < removeFragmentCount; i++) {
            fragmentManager.popBackStack();
        }
        // Only an Article has a screen to open. Other items only cause the pops.
        if (baseItem instanceof Article) {
            // The class is named as a string, so this module needs no compile-time link to the
            // article module. The name must match ArticleActivity_, and the key must match its
            // ARTICLE_EXTRA.
            startActivity(IntentUtils.getIntentForClass(requireContext(), "fr.zenberel.modules.article.ui.ArticleActivity_")
                    .putExtra("article", baseItem));
        }
    }

    /**
     * What a screen shows in the host's top bar.
     */
    public static class TopBarConfig {

        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
