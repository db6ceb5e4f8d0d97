/*
 * Binds uhf_dialog_lock_code, a LinearLayout-rooted layout with six check boxes, two radio buttons
 * and a radio group, to typed fields. Both inflate overloads delegate to bind. bind fetches the
 * nine children one by one in declaration order and constructs the holder only after all are
 * found. A missing child stops the sequence and raises a NullPointerException naming that child's
 * resource, so a caller gets either a complete binding or an exception.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class UhfDialogLockCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbAccess;

  @NonNull
  public final CheckBox cbEPC;

  @NonNull
  public final CheckBox cbKill;

  @NonNull
  public final CheckBox cbPerm;

  @NonNull
  public final CheckBox cbTid;

  @NonNull
  public final CheckBox cbUser;

  @NonNull
  public final RadioButton rbLock;

  @NonNull
  public final RadioButton rbOpen;

  @NonNull
  public final RadioGroup rgFileType;

  private UhfDialogLockCodeBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbAccess,
      @NonNull CheckBox cbEPC, @NonNull CheckBox cbKill, @NonNull CheckBox cbPerm,
      @NonNull CheckBox cbTid, @NonNull CheckBox cbUser, @NonNull RadioButton rbLock,
      @NonNull RadioButton rbOpen, @NonNull RadioGroup rgFileType) {
    this.rootView = rootView;
    this.cbAccess = cbAccess;
    this.cbEPC = cbEPC;
    this.cbKill = cbKill;
    this.cbPerm = cbPerm;
    this.cbTid = cbTid;
    this.cbUser = cbUser;
    this.rbLock = rbLock;
    this.rbOpen = rbOpen;
    this.rgFileType = rgFileType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UhfDialogLockCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view tree with no parent, which leaves the root without container layout params
    // and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UhfDialogLockCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the new root; attaching, if requested, happens through addView
    // next and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.uhf_dialog_lock_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UhfDialogLockCodeBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // The labeled block lets each failed lookup jump straight to the error code with id already
    // set, so the throw is written once for all nine lookups.
    missingId: {
      id = R.id.cbAccess;
      CheckBox cbAccess = ViewBindings.findChildViewById(rootView, id);
      if (cbAccess == null) {
        break missingId;
      }

      id = R.id.cbEPC;
      CheckBox cbEPC = ViewBindings.findChildViewById(rootView, id);
      if (cbEPC == null) {
        break missingId;
      }

      id = R.id.cbKill;
      CheckBox cbKill = ViewBindings.findChildViewById(rootView, id);
      if (cbKill == null) {
        break missingId;
      }

      id = R.id.cbPerm;
      CheckBox cbPerm = ViewBindings.findChildViewById(rootView, id);
      if (cbPerm == null) {
        break missingId;
      }

      id = R.id.cbTid;
      CheckBox cbTid = ViewBindings.findChildViewById(rootView, id);
      if (cbTid == null) {
        break missingId;
      }

      id = R.id.cbUser;
      CheckBox cbUser = ViewBindings.findChildViewById(rootView, id);
      if (cbUser == null) {
        break missingId;
      }

      id = R.id.rbLock;
      RadioButton rbLock = ViewBindings.findChildViewById(rootView, id);
      if (rbLock == null) {
        break missingId;
      }

      id = R.id.rbOpen;
      RadioButton rbOpen = ViewBindings.findChildViewById(rootView, id);
      if (rbOpen == null) {
        break missingId;
      }

      id = R.id.rgFileType;
      RadioGroup rgFileType = ViewBindings.findChildViewById(rootView, id);
      if (rgFileType == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with another root class throws
      // ClassCastException here.
      return new UhfDialogLockCodeBinding((LinearLayout) rootView, cbAccess, cbEPC, cbKill, cbPerm,
          cbTid, cbUser, rbLock, rbOpen, rgFileType);
    }
    // For example, if cbPerm is absent, the three earlier check boxes were found, id is
    // R.id.cbPerm, and its resource name appears after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
