/*
 * Wraps the views of the item list fragment layout in typed, non-null fields, so callers reach
 * them without repeated lookups. Either inflate overload creates the layout and then passes its
 * root to bind, or a caller passes an existing root to bind directly. bind looks up six required
 * children by id and builds the instance only when every one is found. If a child is missing, the
 * lookups stop at that first gap and throw a NullPointerException that names its id.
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

public final class LpDynamictileItemListFragmentBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to ConstraintLayout, so a root of any other
   * type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatTextView itemCount;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TabLayout tabs;

  private LpDynamictileItemListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull AppCompatTextView itemCount,
      @NonNull FrameLayout mapContainer, @NonNull RecyclerView recyclerView,
      @NonNull TextView subtitle, @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.content = content;
    this.itemCount = itemCount;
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
  public static LpDynamictileItemListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpDynamictileItemListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so the parent can still supply layout params, and
    // the attach is done by hand below. Passing attachToParent true therefore requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.lp_dynamictile_item_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpDynamictileItemListFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so the message after the block names the exact view that was
    // absent.
    int id;
    // Each failed lookup breaks out of this labelled block; only the path where all six views
    // exist reaches the return inside it.
    missingId: {
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.item_count;
      AppCompatTextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.map_container;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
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

      // The root itself is cast rather than looked up; content is a separate child found by its
      // own id.
      return new LpDynamictileItemListFragmentBinding((ConstraintLayout) rootView, content,
          itemCount, mapContainer, recyclerView, subtitle, tabs);
    }
    // For example, if item_count is absent, id still holds R.id.item_count, and getResourceName
    // turns it into the name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
