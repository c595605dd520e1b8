/*
 * Binds the map item layout, whose only required child is a block that gets its own nested
 * binding. bind finds that block by id, hands it to LpDynamictileItemBlockBinding.bind, and wraps
 * the FrameLayout root together with the result. If the block is absent, it throws a
 * NullPointerException naming the item_block id.
 */
package fr.zenberel.modules.dynamictile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.dynamictile.R;

public final class LpDynamictileItemMapBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the block, so its views are reached as fields of itemBlock rather than of
   * this class.
   */
  @NonNull
  public final LpDynamictileItemBlockBinding itemBlock;

  private LpDynamictileItemMapBinding(@NonNull FrameLayout rootView,
      @NonNull LpDynamictileItemBlockBinding itemBlock) {
    this.rootView = rootView;
    this.itemBlock = itemBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpDynamictileItemMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpDynamictileItemMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.lp_dynamictile_item_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpDynamictileItemMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_block;
      // Typed as a plain View because the block is handed on to its own binding instead of being
      // kept directly.
      View itemBlock = ViewBindings.findChildViewById(rootView, id);
      if (itemBlock == null) {
        break missingId;
      }
      // Views missing inside the block are reported by the nested bind's own check, not by the
      // message below.
      LpDynamictileItemBlockBinding binding_itemBlock = LpDynamictileItemBlockBinding.bind(itemBlock);

      return new LpDynamictileItemMapBinding((FrameLayout) rootView, binding_itemBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
