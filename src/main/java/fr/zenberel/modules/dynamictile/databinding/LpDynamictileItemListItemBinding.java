/*
 * Binds the list row layout: bind finds five required children of a LinearLayout root by id and
 * stores them in non-null fields. The inflate overloads create the row first and then delegate to
 * bind. The first child that cannot be found ends the lookups with a NullPointerException naming
 * its id. textLayout is a LinearLayout found by id like the other children; the lookups do not
 * show whether title, desc or info sit inside it.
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

public final class LpDynamictileItemListItemBinding implements ViewBinding {
  /**
   * Root of the row; bind casts the given view to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView info;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView title;

  private LpDynamictileItemListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull ImageView icon, @NonNull TextView info, @NonNull LinearLayout textLayout,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.desc = desc;
    this.icon = icon;
    this.info = info;
    this.textLayout = textLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LpDynamictileItemListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LpDynamictileItemListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching is requested, so the parent only supplies layout
    // params here; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.lp_dynamictile_item_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LpDynamictileItemListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and any null breaks out of the labelled block with id still
    // naming the view that failed.
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.text_layout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This return is reached only when all five views were found.
      return new LpDynamictileItemListItemBinding((LinearLayout) rootView, desc, icon, info,
          textLayout, title);
    }
    // The numeric id is turned into its resource name so the failure points at a specific view in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
