/*
 * Binds the category tree view screen, a ConstraintLayout holding a category count text, an inner
 * content layout, a map container, a recycler view, a subtitle and a tab row. inflate builds the
 * view hierarchy from the layout and passes its root to bind, which resolves the six children by
 * id and keeps them as public final fields for the screen's code to fill. A binding exists only
 * when all six views were found, so callers never need null checks on its fields.
 */
package fr.zenberel.modules.dynamictile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import fr.zenberel.modules.dynamictile.R;

public final class LpDynamictileCategoryTreeViewFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView categoryCount;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TabLayout tabs;

  private LpDynamictileCategoryTreeViewFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView categoryCount, @NonNull ConstraintLayout content,
      @NonNull FrameLayout mapContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView subtitle, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.categoryCount = categoryCount;
    this.content = content;
    this.mapContainer = mapContainer;
    this.recyclerView = recyclerView;
    this.subtitle = subtitle;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpDynamictileCategoryTreeViewFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpDynamictileCategoryTreeViewFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the explicit addView rather than by the inflater, so the
    // inflater returns the layout's own root and bind always receives it.
    View root = inflater.inflate(R.layout.lp_dynamictile_category_tree_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpDynamictileCategoryTreeViewFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.category_count;
      // findChildViewById searches the root's descendants, not the root itself; with
      // category_count checked first, its absence is reported before any later view.
      AppCompatTextView categoryCount = ViewBindings.findChildViewById(rootView, id);
      if (categoryCount == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      // This id is named recyclerView in camel case, unlike the other ids here, and must match the
      // layout's id exactly.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or the
      // cast fails.
      return new LpDynamictileCategoryTreeViewFragmentBinding((ConstraintLayout) rootView,
          categoryCount, content, mapContainer, recyclerView, subtitle, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
