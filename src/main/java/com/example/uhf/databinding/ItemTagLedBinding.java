/*
 * Binds the views of the item_tag_led layout to typed fields so callers reach a check box and
 * three text views without repeated lookups. A caller either inflates the layout through one of
 * the inflate overloads, which both end in bind, or passes an already inflated root straight to
 * bind. bind resolves each child by id in a fixed order and builds the holder only when every view
 * is found. The first absent id becomes an exception naming its resource.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class ItemTagLedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbTagLed;

  /**
   * Holds the same object as rootView, exposed under the item's own name rather than looked up as
   * a child.
   */
  @NonNull
  public final LinearLayout llTagItem;

  @NonNull
  public final TextView tvTag;

  @NonNull
  public final TextView tvTagCount;

  @NonNull
  public final TextView tvTagState;

  private ItemTagLedBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbTagLed,
      @NonNull LinearLayout llTagItem, @NonNull TextView tvTag, @NonNull TextView tvTagCount,
      @NonNull TextView tvTagState) {
    this.rootView = rootView;
    this.cbTagLed = cbTagLed;
    this.llTagItem = llTagItem;
    this.tvTag = tvTag;
    this.tvTagCount = tvTagCount;
    this.tvTagState = tvTagState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagLedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagLedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new root itself rather than the parent, which
    // bind needs; when attachToParent is true the root is added below, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.item_tag_led, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagLedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.cb_tag_led;
      CheckBox cbTagLed = ViewBindings.findChildViewById(rootView, id);
      if (cbTagLed == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only below the root, so this view is taken by
      // casting rootView, which must be a LinearLayout or the cast throws ClassCastException.
      LinearLayout llTagItem = (LinearLayout) rootView;

      id = R.id.tv_tag;
      TextView tvTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTag == null) {
        break missingId;
      }

      id = R.id.tv_tag_count;
      TextView tvTagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTagCount == null) {
        break missingId;
      }

      id = R.id.tv_tag_state;
      TextView tvTagState = ViewBindings.findChildViewById(rootView, id);
      if (tvTagState == null) {
        break missingId;
      }

      return new ItemTagLedBinding((LinearLayout) rootView, cbTagLed, llTagItem, tvTag, tvTagCount,
          tvTagState);
    }
    // Reached only through a break, with id still holding the lookup that failed; for example, if
    // tv_tag is absent after the check box was found, id equals R.id.tv_tag and its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
