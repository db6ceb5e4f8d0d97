/*
 * Wraps the fragment_margin_read layout in an object whose public final fields hold its widgets,
 * so a fragment can reach them without repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind finds each required child by id and either returns a
 * binding or throws naming the first absent one. An instance never changes once built, and getRoot
 * returns the same ScrollView the fields were found under.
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
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class FragmentMarginReadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Every field from here down is required: bind throws before construction if any is absent, so
   * none of them is ever null.
   */
  @NonNull
  public final Button BtMarginRead;

  @NonNull
  public final EditText EtAccessPwd;

  @NonNull
  public final EditText EtData;

  @NonNull
  public final EditText EtLen;

  @NonNull
  public final EditText EtPtr;

  @NonNull
  public final Spinner SpinnerBank;

  /**
   * The filter controls are bound from the ids cb_filter, etData_filter, etLen_filter,
   * etPtr_filter, rbEPC_filter, rbTID_filter and rbUser_filter; the field names drop the
   * underscores.
   */
  @NonNull
  public final CheckBox cbFilter;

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

  private FragmentMarginReadBinding(@NonNull ScrollView rootView, @NonNull Button BtMarginRead,
      @NonNull EditText EtAccessPwd, @NonNull EditText EtData, @NonNull EditText EtLen,
      @NonNull EditText EtPtr, @NonNull Spinner SpinnerBank, @NonNull CheckBox cbFilter,
      @NonNull EditText etDataFilter, @NonNull EditText etLenFilter, @NonNull EditText etPtrFilter,
      @NonNull RadioButton rbEPCFilter, @NonNull RadioButton rbTIDFilter,
      @NonNull RadioButton rbUserFilter) {
    this.rootView = rootView;
    this.BtMarginRead = BtMarginRead;
    this.EtAccessPwd = EtAccessPwd;
    this.EtData = EtData;
    this.EtLen = EtLen;
    this.EtPtr = EtPtr;
    this.SpinnerBank = SpinnerBank;
    this.cbFilter = cbFilter;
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
  public static FragmentMarginReadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMarginReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching is wanted. parent only supplies
    // layout params, and the call returns the layout's own root instead of parent; attaching
    // happens in the next step.
    View root = inflater.inflate(R.layout.fragment_margin_read, parent, false);
    // Passing true with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id beneath rootView in a fixed order and stops at the first miss. id
   * always holds the last id tried, which lets the code after the block report it.
   */
  @NonNull
  public static FragmentMarginReadBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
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

      id = R.id.EtData;
      EditText EtData = ViewBindings.findChildViewById(rootView, id);
      if (EtData == null) {
        break missingId;
      }

      id = R.id.EtLen;
      EditText EtLen = ViewBindings.findChildViewById(rootView, id);
      if (EtLen == null) {
        break missingId;
      }

      id = R.id.EtPtr;
      EditText EtPtr = ViewBindings.findChildViewById(rootView, id);
      if (EtPtr == null) {
        break missingId;
      }

      id = R.id.SpinnerBank;
      Spinner SpinnerBank = ViewBindings.findChildViewById(rootView, id);
      if (SpinnerBank == null) {
        break missingId;
      }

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

      // Reached only when all thirteen lookups succeeded; the cast throws ClassCastException if
      // the view given to bind is not a ScrollView.
      return new FragmentMarginReadBinding((ScrollView) rootView, BtMarginRead, EtAccessPwd, EtData,
          EtLen, EtPtr, SpinnerBank, cbFilter, etDataFilter, etLenFilter, etPtrFilter, rbEPCFilter,
          rbTIDFilter, rbUserFilter);
    }
    // Example: BtMarginRead, EtAccessPwd and EtData are present but EtLen is absent. The break
    // leaves id at R.id.EtLen, so the message ends with the resource name of EtLen, in the form
    // package:id/EtLen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
