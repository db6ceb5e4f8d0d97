/*
 * Holds final references to the ScrollView root of the uhf_read_write_fragment layout and to
 * fourteen views inside it. inflate builds that layout and delegates to bind. bind accepts an
 * existing tree, checks each required id in turn and returns a binding only when all are present.
 * Otherwise it throws a NullPointerException that names the first id it could not find.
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

public final class UhfReadWriteFragmentBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot. The cast in bind guarantees that it is a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button BtRead;

  @NonNull
  public final Button BtWrite;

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
   * Bound to R.id.cb_filter. The readtag binding maps the same id name to a field called
   * cbFilter1.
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

  /**
   * Called only from bind, after every view has been found, so each public field is non-null for
   * the life of the binding.
   */
  private UhfReadWriteFragmentBinding(@NonNull ScrollView rootView, @NonNull Button BtRead,
      @NonNull Button BtWrite, @NonNull EditText EtAccessPwd, @NonNull EditText EtData,
      @NonNull EditText EtLen, @NonNull EditText EtPtr, @NonNull Spinner SpinnerBank,
      @NonNull CheckBox cbFilter, @NonNull EditText etDataFilter, @NonNull EditText etLenFilter,
      @NonNull EditText etPtrFilter, @NonNull RadioButton rbEPCFilter,
      @NonNull RadioButton rbTIDFilter, @NonNull RadioButton rbUserFilter) {
    this.rootView = rootView;
    this.BtRead = BtRead;
    this.BtWrite = BtWrite;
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
  public static UhfReadWriteFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UhfReadWriteFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here. The explicit addView below does the attaching, and
    // it needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.uhf_read_write_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UhfReadWriteFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // Every lookup stores its id before searching, so a break leaves the id of the missing view in
    // id. Views later in this order are not checked once one is missing.
    missingId: {
      id = R.id.BtRead;
      Button BtRead = ViewBindings.findChildViewById(rootView, id);
      if (BtRead == null) {
        break missingId;
      }

      id = R.id.BtWrite;
      Button BtWrite = ViewBindings.findChildViewById(rootView, id);
      if (BtWrite == null) {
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

      // Runs only when none of the fourteen lookups broke out. A root that is not a ScrollView
      // throws ClassCastException here rather than returning a binding.
      return new UhfReadWriteFragmentBinding((ScrollView) rootView, BtRead, BtWrite, EtAccessPwd,
          EtData, EtLen, EtPtr, SpinnerBank, cbFilter, etDataFilter, etLenFilter, etPtrFilter,
          rbEPCFilter, rbTIDFilter, rbUserFilter);
    }
    // Turns the last stored id into its resource name. A missing EtPtr, for instance, yields a
    // message ending in package:id/EtPtr.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
