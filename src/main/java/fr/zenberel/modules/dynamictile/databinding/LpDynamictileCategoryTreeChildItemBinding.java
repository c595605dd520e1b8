/*
 * Wraps the child-item row of the category tree, a LinearLayout root with no child views bound, so
 * binding is just a null check and a cast of that root.
 */
package fr.zenberel.modules.dynamictile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import fr.zenberel.modules.dynamictile.R;

public final class LpDynamictileCategoryTreeChildItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LpDynamictileCategoryTreeChildItemBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpDynamictileCategoryTreeChildItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // container and stays detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpDynamictileCategoryTreeChildItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent only supplies layout parameters, and the
    // addView below does any attaching.
    View root = inflater.inflate(R.layout.lp_dynamictile_category_tree_child_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpDynamictileCategoryTreeChildItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than LinearLayout throws ClassCastException here.
    return new LpDynamictileCategoryTreeChildItemBinding((LinearLayout) rootView);
  }
}
