/*
 * Binds an item block layout: a LinearLayout root with close icon, description and title texts and
 * a select layout. inflate loads the layout and passes its root to bind, which finds the four
 * children by id and also exposes the root a second time as itemBlock. Either every field is set
 * or bind throws with the name of the first missing id.
 */
package fr.zenberel.modules.dynamictile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import fr.zenberel.modules.dynamictile.R;

public final class LpDynamictileItemBlockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView description;

  /**
   * Same object as the root view returned by getRoot.
   */
  @NonNull
  public final LinearLayout itemBlock;

  @NonNull
  public final LinearLayout select;

  @NonNull
  public final TextView title;

  private LpDynamictileItemBlockBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView description, @NonNull LinearLayout itemBlock, @NonNull LinearLayout select,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.description = description;
    this.itemBlock = itemBlock;
    this.select = select;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpDynamictileItemBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpDynamictileItemBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root rather than the parent, which bind
    // needs.
    View root = inflater.inflate(R.layout.lp_dynamictile_item_block, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpDynamictileItemBlockBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // itemBlock is the root, which findChildViewById does not search, so it is taken directly by
      // cast and adds no failure path; the id variable is left unchanged.
      LinearLayout itemBlock = (LinearLayout) rootView;

      id = R.id.select;
      LinearLayout select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when close, description, select and title were all found; rootView appears
      // twice, as the private root and as itemBlock.
      return new LpDynamictileItemBlockBinding((LinearLayout) rootView, close, description,
          itemBlock, select, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
