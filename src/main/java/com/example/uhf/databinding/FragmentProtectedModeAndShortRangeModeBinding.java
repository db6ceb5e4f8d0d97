/*
 * Wraps the fragment_protected_mode_and_short_range_mode layout so callers get typed references to
 * its widgets. These are a button, an access password field, two mode check boxes and the same
 * filter controls, with the same ids, as the margin-read binding. inflate builds the tree and
 * delegates to bind, which either finds every required view under the root or throws with the name
 * of the first missing id. Fields are set once in the private constructor and never change.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class FragmentProtectedModeAndShortRangeModeBinding implements ViewBinding {
  /**
   * The ScrollView that holds all the views below; getRoot hands it out typed as ScrollView rather
   * than plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button BtMarginRead;

  @NonNull
  public final EditText EtAccessPwd;

  @NonNull
  public final CheckBox cbFilter;

  /**
   * These two come from the ids cb_ProtectedMode and cb_ShortRangeMode; like every field here,
   * bind guarantees they are non-null.
   */
  @NonNull
  public final CheckBox cbProtectedMode;

  @NonNull
  public final CheckBox cbShortRangeMode;

  @NonNull
  public final EditText etDataFilter;

  @NonNull
  public final EditText etLenFilter;

  @NonNull
  public final EditText etPtrFilter;

  @NonNull
  public final RadioButton rbEPCFilter;

  @NonNull
  public final RadioButton rbTIDFilter;

  @NonNull
  public final RadioButton rbUserFilter;

  private FragmentProtectedModeAndShortRangeModeBinding(@NonNull ScrollView rootView,
      @NonNull Button BtMarginRead, @NonNull EditText EtAccessPwd, @NonNull CheckBox cbFilter,
      @NonNull CheckBox cbProtectedMode, @NonNull CheckBox cbShortRangeMode,
      @NonNull EditText etDataFilter, @NonNull EditText etLenFilter, @NonNull EditText etPtrFilter,
      @NonNull RadioButton rbEPCFilter, @NonNull RadioButton rbTIDFilter,
      @NonNull RadioButton rbUserFilter) {
    this.rootView = rootView;
    this.BtMarginRead = BtMarginRead;
    this.EtAccessPwd = EtAccessPwd;
    this.cbFilter = cbFilter;
    this.cbProtectedMode = cbProtectedMode;
    this.cbShortRangeMode = cbShortRangeMode;
    this.etDataFilter = etDataFilter;
    this.etLenFilter = etLenFilter;
    this.etPtrFilter = etPtrFilter;
    this.rbEPCFilter = rbEPCFilter;
    this.rbTIDFilter = rbTIDFilter;
    this.rbUserFilter = rbUserFilter;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProtectedModeAndShortRangeModeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProtectedModeAndShortRangeModeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout root, not parent, while
    // still letting parent shape its layout params.
    View root = inflater.inflate(R.layout.fragment_protected_mode_and_short_range_mode, parent,
        false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProtectedModeAndShortRangeModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still set to that lookup's id; the only
    // other way out of the block is the return.
    missingId: {
      id = R.id.BtMarginRead;
      Button BtMarginRead = ViewBindings.findChildViewById(rootView, id);
      if (BtMarginRead == null) {
        break missingId;
      }

      id = R.id.EtAccessPwd;
      EditText EtAccessPwd = ViewBindings.findChildViewById(rootView, id);
      if (EtAccessPwd == null) {
        break missingId;
      }

      id = R.id.cb_filter;
      CheckBox cbFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbFilter == null) {
        break missingId;
      }

      id = R.id.cb_ProtectedMode;
      CheckBox cbProtectedMode = ViewBindings.findChildViewById(rootView, id);
      if (cbProtectedMode == null) {
        break missingId;
      }

      id = R.id.cb_ShortRangeMode;
      CheckBox cbShortRangeMode = ViewBindings.findChildViewById(rootView, id);
      if (cbShortRangeMode == null) {
        break missingId;
      }

      id = R.id.etData_filter;
      EditText etDataFilter = ViewBindings.findChildViewById(rootView, id);
      if (etDataFilter == null) {
        break missingId;
      }

      id = R.id.etLen_filter;
      EditText etLenFilter = ViewBindings.findChildViewById(rootView, id);
      if (etLenFilter == null) {
        break missingId;
      }

      id = R.id.etPtr_filter;
      EditText etPtrFilter = ViewBindings.findChildViewById(rootView, id);
      if (etPtrFilter == null) {
        break missingId;
      }

      id = R.id.rbEPC_filter;
      RadioButton rbEPCFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbEPCFilter == null) {
        break missingId;
      }

      id = R.id.rbTID_filter;
      RadioButton rbTIDFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbTIDFilter == null) {
        break missingId;
      }

      id = R.id.rbUser_filter;
      RadioButton rbUserFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbUserFilter == null) {
        break missingId;
      }

      // All eleven views were found. Argument order must match the constructor, since several
      // share a type and a swap would still compile.
      return new FragmentProtectedModeAndShortRangeModeBinding((ScrollView) rootView, BtMarginRead,
          EtAccessPwd, cbFilter, cbProtectedMode, cbShortRangeMode, etDataFilter, etLenFilter,
          etPtrFilter, rbEPCFilter, rbTIDFilter, rbUserFilter);
    }
    // getResourceName turns the id into its package:type/entry name for the message; lookups after
    // the failed one are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
