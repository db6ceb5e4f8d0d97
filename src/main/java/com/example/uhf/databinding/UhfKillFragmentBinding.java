/*
 * Binds uhf_kill_fragment, a layout rooted in a ScrollView, to typed fields: four edit texts, a
 * button, a check box, a LinearLayout and three radio buttons. Either inflate overload hands the
 * new root to bind. bind resolves the ten children in declaration order and builds the holder only
 * when every lookup succeeds. The first child not found ends the sequence and becomes a
 * NullPointerException carrying its resource name.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class UhfKillFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Named from the id EtAccessPwd_Write with the underscore removed, so it keeps the capital first
   * letter.
   */
  @NonNull
  public final EditText EtAccessPwdWrite;

  @NonNull
  public final Button btnKill;

  @NonNull
  public final CheckBox cbFilter;

  @NonNull
  public final EditText etDataFilter;

  @NonNull
  public final EditText etLenFilter;

  @NonNull
  public final EditText etPtrFilter;

  /**
   * Unlike the item container in ItemTagLedBinding, this LinearLayout is a child view, so bind
   * looks it up by id instead of casting the root.
   */
  @NonNull
  public final LinearLayout llFilter;

  @NonNull
  public final RadioButton rbEPCFilter;

  @NonNull
  public final RadioButton rbTIDFilter;

  @NonNull
  public final RadioButton rbUserFilter;

  private UhfKillFragmentBinding(@NonNull ScrollView rootView,
      @NonNull EditText EtAccessPwdWrite, @NonNull Button btnKill, @NonNull CheckBox cbFilter,
      @NonNull EditText etDataFilter, @NonNull EditText etLenFilter, @NonNull EditText etPtrFilter,
      @NonNull LinearLayout llFilter, @NonNull RadioButton rbEPCFilter,
      @NonNull RadioButton rbTIDFilter, @NonNull RadioButton rbUserFilter) {
    this.rootView = rootView;
    this.EtAccessPwdWrite = EtAccessPwdWrite;
    this.btnKill = btnKill;
    this.cbFilter = cbFilter;
    this.etDataFilter = etDataFilter;
    this.etLenFilter = etLenFilter;
    this.etPtrFilter = etPtrFilter;
    this.llFilter = llFilter;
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
  public static UhfKillFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation: the ScrollView root is returned detached and without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UhfKillFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the ScrollView root that bind expects, not
    // parent; the addView below attaches it when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.uhf_kill_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UhfKillFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.EtAccessPwd_Write;
      EditText EtAccessPwdWrite = ViewBindings.findChildViewById(rootView, id);
      if (EtAccessPwdWrite == null) {
        break missingId;
      }

      id = R.id.btnKill;
      Button btnKill = ViewBindings.findChildViewById(rootView, id);
      if (btnKill == null) {
        break missingId;
      }

      // Same id name as the check box in PopwindowFilterBinding; the lookup searches only under
      // this rootView, so each binding finds the view in its own layout.
      id = R.id.cb_filter;
      CheckBox cbFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbFilter == null) {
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

      id = R.id.llFilter;
      LinearLayout llFilter = ViewBindings.findChildViewById(rootView, id);
      if (llFilter == null) {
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

      // The root must be a ScrollView; any other root class throws ClassCastException after the
      // ten children are found.
      return new UhfKillFragmentBinding((ScrollView) rootView, EtAccessPwdWrite, btnKill, cbFilter,
          etDataFilter, etLenFilter, etPtrFilter, llFilter, rbEPCFilter, rbTIDFilter, rbUserFilter);
    }
    // E.g. if llFilter is missing, the six lookups before it succeeded, id is R.id.llFilter, and
    // that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
