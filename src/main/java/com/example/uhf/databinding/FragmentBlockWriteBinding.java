/*
 * Binds the views of the fragment_block_write layout to typed fields, with a ScrollView as root.
 * The inflate overloads build the tree and pass its root to bind. bind looks up each of thirteen
 * required children in turn and constructs the binding only if all are present. Otherwise it
 * throws, naming the first missing view by its resource name.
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

public final class FragmentBlockWriteBinding implements ViewBinding {
  /**
   * Set once by the constructor and returned as-is by getRoot. bind casts the given root to
   * ScrollView before it reaches here.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button BtWrite;

  @NonNull
  public final EditText EtAccessPwdWrite;

  @NonNull
  public final EditText EtDataWrite;

  @NonNull
  public final EditText EtLenWrite;

  @NonNull
  public final EditText EtPtrWrite;

  @NonNull
  public final Spinner SpinnerBankWrite;

  @NonNull
  public final CheckBox cbFilterWt;

  @NonNull
  public final EditText etDataFilterWt;

  @NonNull
  public final EditText etLenFilterWt;

  @NonNull
  public final EditText etPtrFilterWt;

  @NonNull
  public final RadioButton rbEPCFilterWt;

  @NonNull
  public final RadioButton rbTIDFilterWt;

  @NonNull
  public final RadioButton rbUserFilterWt;

  /**
   * Reachable only from bind, which has already confirmed that every argument is non-null, so no
   * checks are repeated here.
   */
  private FragmentBlockWriteBinding(@NonNull ScrollView rootView, @NonNull Button BtWrite,
      @NonNull EditText EtAccessPwdWrite, @NonNull EditText EtDataWrite,
      @NonNull EditText EtLenWrite, @NonNull EditText EtPtrWrite,
      @NonNull Spinner SpinnerBankWrite, @NonNull CheckBox cbFilterWt,
      @NonNull EditText etDataFilterWt, @NonNull EditText etLenFilterWt,
      @NonNull EditText etPtrFilterWt, @NonNull RadioButton rbEPCFilterWt,
      @NonNull RadioButton rbTIDFilterWt, @NonNull RadioButton rbUserFilterWt) {
    this.rootView = rootView;
    this.BtWrite = BtWrite;
    this.EtAccessPwdWrite = EtAccessPwdWrite;
    this.EtDataWrite = EtDataWrite;
    this.EtLenWrite = EtLenWrite;
    this.EtPtrWrite = EtPtrWrite;
    this.SpinnerBankWrite = SpinnerBankWrite;
    this.cbFilterWt = cbFilterWt;
    this.etDataFilterWt = etDataFilterWt;
    this.etLenFilterWt = etLenFilterWt;
    this.etPtrFilterWt = etPtrFilterWt;
    this.rbEPCFilterWt = rbEPCFilterWt;
    this.rbTIDFilterWt = rbTIDFilterWt;
    this.rbUserFilterWt = rbUserFilterWt;
  }

  /**
   * Returns ScrollView rather than View, so callers can use scrolling methods without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockWriteBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves the caller to add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view the layout's own root even when a parent is given.
    // Attaching is done separately below, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_block_write, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockWriteBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Success returns from inside this block, so the two statements after it run only after a
    // break, with id set to the lookup that failed.
    missingId: {
      id = R.id.BtWrite;
      Button BtWrite = ViewBindings.findChildViewById(rootView, id);
      if (BtWrite == null) {
        break missingId;
      }

      // Ids such as EtAccessPwd_Write map to fields such as EtAccessPwdWrite with the underscore
      // dropped. The id, not the field name, is what must exist in the layout.
      id = R.id.EtAccessPwd_Write;
      EditText EtAccessPwdWrite = ViewBindings.findChildViewById(rootView, id);
      if (EtAccessPwdWrite == null) {
        break missingId;
      }

      id = R.id.EtData_Write;
      EditText EtDataWrite = ViewBindings.findChildViewById(rootView, id);
      if (EtDataWrite == null) {
        break missingId;
      }

      id = R.id.EtLen_Write;
      EditText EtLenWrite = ViewBindings.findChildViewById(rootView, id);
      if (EtLenWrite == null) {
        break missingId;
      }

      id = R.id.EtPtr_Write;
      EditText EtPtrWrite = ViewBindings.findChildViewById(rootView, id);
      if (EtPtrWrite == null) {
        break missingId;
      }

      id = R.id.SpinnerBank_Write;
      Spinner SpinnerBankWrite = ViewBindings.findChildViewById(rootView, id);
      if (SpinnerBankWrite == null) {
        break missingId;
      }

      id = R.id.cb_filter_wt;
      CheckBox cbFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (cbFilterWt == null) {
        break missingId;
      }

      id = R.id.etData_filter_wt;
      EditText etDataFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (etDataFilterWt == null) {
        break missingId;
      }

      id = R.id.etLen_filter_wt;
      EditText etLenFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (etLenFilterWt == null) {
        break missingId;
      }

      id = R.id.etPtr_filter_wt;
      EditText etPtrFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (etPtrFilterWt == null) {
        break missingId;
      }

      id = R.id.rbEPC_filter_wt;
      RadioButton rbEPCFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (rbEPCFilterWt == null) {
        break missingId;
      }

      id = R.id.rbTID_filter_wt;
      RadioButton rbTIDFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (rbTIDFilterWt == null) {
        break missingId;
      }

      id = R.id.rbUser_filter_wt;
      RadioButton rbUserFilterWt = ViewBindings.findChildViewById(rootView, id);
      if (rbUserFilterWt == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails here with ClassCastException, and only after all
      // thirteen children have been found.
      return new FragmentBlockWriteBinding((ScrollView) rootView, BtWrite, EtAccessPwdWrite,
          EtDataWrite, EtLenWrite, EtPtrWrite, SpinnerBankWrite, cbFilterWt, etDataFilterWt,
          etLenFilterWt, etPtrFilterWt, rbEPCFilterWt, rbTIDFilterWt, rbUserFilterWt);
    }
    // Converts the failed id to its resource name so the exception message identifies the view
    // rather than showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
