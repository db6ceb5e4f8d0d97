/*
 * Gives a fragment screen typed, non-null references to every input, button, checkbox, radio
 * control and filter container in its scrollable layout. An inflate overload loads the layout and
 * passes the root to bind. bind checks each required view in a fixed order and stops at the first
 * one that is absent, naming it in the exception. A returned binding therefore holds a complete
 * set of views, and the fragment reads and wires them through the public final fields instead of
 * calling findViewById.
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
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

/**
 * To add or remove a view safely, change five places together: the field, the constructor
 * parameter, its assignment, the lookup in bind and the argument in the final constructor call,
 * keeping the argument order.
 */
public final class FragmentAuthenticateNxpUcodeDnaBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText EtData;

  @NonNull
  public final EditText EtReslutData;

  @NonNull
  public final Button btnActivate;

  @NonNull
  public final Button btnAuthenticate;

  @NonNull
  public final Button btnDecode;

  @NonNull
  public final Button btnRead;

  @NonNull
  public final Button btnWrite;

  @NonNull
  public final CheckBox cbFilter;

  @NonNull
  public final EditText etAesData;

  @NonNull
  public final EditText etAesKey;

  @NonNull
  public final EditText etAesMessage;

  @NonNull
  public final EditText etCtam1;

  @NonNull
  public final EditText etDataFilter;

  @NonNull
  public final EditText etLenFilter;

  @NonNull
  public final EditText etPtrFilter;

  @NonNull
  public final EditText etRwaData;

  @NonNull
  public final EditText etTrndTam1;

  @NonNull
  public final LinearLayout layoutFilterContent;

  @NonNull
  public final RadioButton rbEPCFilter;

  @NonNull
  public final RadioButton rbKeyId0;

  @NonNull
  public final RadioButton rbKeyId0Auth;

  @NonNull
  public final RadioButton rbKeyId1;

  @NonNull
  public final RadioButton rbKeyId1Auth;

  @NonNull
  public final RadioButton rbTIDFilter;

  @NonNull
  public final RadioButton rbUserFilter;

  @NonNull
  public final RadioGroup rgKeyId;

  @NonNull
  public final RadioGroup rgKeyIdAuth;

  /**
   * The constructor is private, so only bind creates instances and every field has already passed
   * its null check. Eleven parameters are EditText and several others share a type, so two swapped
   * arguments would still compile and silently bind the wrong views.
   */
  private FragmentAuthenticateNxpUcodeDnaBinding(@NonNull ScrollView rootView,
      @NonNull EditText EtData, @NonNull EditText EtReslutData, @NonNull Button btnActivate,
      @NonNull Button btnAuthenticate, @NonNull Button btnDecode, @NonNull Button btnRead,
      @NonNull Button btnWrite, @NonNull CheckBox cbFilter, @NonNull EditText etAesData,
      @NonNull EditText etAesKey, @NonNull EditText etAesMessage, @NonNull EditText etCtam1,
      @NonNull EditText etDataFilter, @NonNull EditText etLenFilter, @NonNull EditText etPtrFilter,
      @NonNull EditText etRwaData, @NonNull EditText etTrndTam1,
      @NonNull LinearLayout layoutFilterContent, @NonNull RadioButton rbEPCFilter,
      @NonNull RadioButton rbKeyId0, @NonNull RadioButton rbKeyId0Auth,
      @NonNull RadioButton rbKeyId1, @NonNull RadioButton rbKeyId1Auth,
      @NonNull RadioButton rbTIDFilter, @NonNull RadioButton rbUserFilter,
      @NonNull RadioGroup rgKeyId, @NonNull RadioGroup rgKeyIdAuth) {
    this.rootView = rootView;
    this.EtData = EtData;
    this.EtReslutData = EtReslutData;
    this.btnActivate = btnActivate;
    this.btnAuthenticate = btnAuthenticate;
    this.btnDecode = btnDecode;
    this.btnRead = btnRead;
    this.btnWrite = btnWrite;
    this.cbFilter = cbFilter;
    this.etAesData = etAesData;
    this.etAesKey = etAesKey;
    this.etAesMessage = etAesMessage;
    this.etCtam1 = etCtam1;
    this.etDataFilter = etDataFilter;
    this.etLenFilter = etLenFilter;
    this.etPtrFilter = etPtrFilter;
    this.etRwaData = etRwaData;
    this.etTrndTam1 = etTrndTam1;
    this.layoutFilterContent = layoutFilterContent;
    this.rbEPCFilter = rbEPCFilter;
    this.rbKeyId0 = rbKeyId0;
    this.rbKeyId0Auth = rbKeyId0Auth;
    this.rbKeyId1 = rbKeyId1;
    this.rbKeyId1Auth = rbKeyId1Auth;
    this.rbTIDFilter = rbTIDFilter;
    this.rbUserFilter = rbUserFilter;
    this.rgKeyId = rgKeyId;
    this.rgKeyIdAuth = rgKeyIdAuth;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAuthenticateNxpUcodeDnaBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it gets no parent layout params until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAuthenticateNxpUcodeDnaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and the root is added by hand only when asked.
    // This keeps the inflated root as the view that gets bound.
    View root = inflater.inflate(R.layout.fragment_authenticate_nxp_ucode_dna, parent, false);
    if (attachToParent) {
      // parent may be null only when attachToParent is false. Otherwise this call throws a
      // NullPointerException before any view is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAuthenticateNxpUcodeDnaBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in declaration order and stop at the first failure. For example, if btnRead
    // and rgKeyId are both absent, the exception names btnRead, because it is checked first.
    missingId: {
      id = R.id.EtData;
      EditText EtData = ViewBindings.findChildViewById(rootView, id);
      if (EtData == null) {
        break missingId;
      }

      id = R.id.EtReslutData;
      EditText EtReslutData = ViewBindings.findChildViewById(rootView, id);
      if (EtReslutData == null) {
        break missingId;
      }

      id = R.id.btnActivate;
      Button btnActivate = ViewBindings.findChildViewById(rootView, id);
      if (btnActivate == null) {
        break missingId;
      }

      id = R.id.btnAuthenticate;
      Button btnAuthenticate = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthenticate == null) {
        break missingId;
      }

      id = R.id.btnDecode;
      Button btnDecode = ViewBindings.findChildViewById(rootView, id);
      if (btnDecode == null) {
        break missingId;
      }

      id = R.id.btnRead;
      Button btnRead = ViewBindings.findChildViewById(rootView, id);
      if (btnRead == null) {
        break missingId;
      }

      id = R.id.btnWrite;
      Button btnWrite = ViewBindings.findChildViewById(rootView, id);
      if (btnWrite == null) {
        break missingId;
      }

      // Ids with underscores, such as cb_filter, etData_filter and rbEPC_filter, are stored under
      // camel-case field names, so search by the R.id constant rather than by the field name.
      id = R.id.cb_filter;
      CheckBox cbFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbFilter == null) {
        break missingId;
      }

      id = R.id.etAesData;
      EditText etAesData = ViewBindings.findChildViewById(rootView, id);
      if (etAesData == null) {
        break missingId;
      }

      id = R.id.etAesKey;
      EditText etAesKey = ViewBindings.findChildViewById(rootView, id);
      if (etAesKey == null) {
        break missingId;
      }

      id = R.id.etAesMessage;
      EditText etAesMessage = ViewBindings.findChildViewById(rootView, id);
      if (etAesMessage == null) {
        break missingId;
      }

      id = R.id.etCtam1;
      EditText etCtam1 = ViewBindings.findChildViewById(rootView, id);
      if (etCtam1 == null) {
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

      id = R.id.etRwaData;
      EditText etRwaData = ViewBindings.findChildViewById(rootView, id);
      if (etRwaData == null) {
        break missingId;
      }

      id = R.id.etTrndTam1;
      EditText etTrndTam1 = ViewBindings.findChildViewById(rootView, id);
      if (etTrndTam1 == null) {
        break missingId;
      }

      id = R.id.layoutFilterContent;
      // findChildViewById searches the descendants of the root, so this container and the controls
      // are found however deeply they are nested, but the root itself is never matched.
      LinearLayout layoutFilterContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilterContent == null) {
        break missingId;
      }

      id = R.id.rbEPC_filter;
      RadioButton rbEPCFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbEPCFilter == null) {
        break missingId;
      }

      id = R.id.rbKeyId0;
      RadioButton rbKeyId0 = ViewBindings.findChildViewById(rootView, id);
      if (rbKeyId0 == null) {
        break missingId;
      }

      id = R.id.rbKeyId0Auth;
      RadioButton rbKeyId0Auth = ViewBindings.findChildViewById(rootView, id);
      if (rbKeyId0Auth == null) {
        break missingId;
      }

      id = R.id.rbKeyId1;
      RadioButton rbKeyId1 = ViewBindings.findChildViewById(rootView, id);
      if (rbKeyId1 == null) {
        break missingId;
      }

      id = R.id.rbKeyId1Auth;
      RadioButton rbKeyId1Auth = ViewBindings.findChildViewById(rootView, id);
      if (rbKeyId1Auth == null) {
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

      // Both radio groups are bound in addition to their individual radio buttons. Code can
      // therefore read a group's checked state or toggle a single button directly.
      id = R.id.rgKeyId;
      RadioGroup rgKeyId = ViewBindings.findChildViewById(rootView, id);
      if (rgKeyId == null) {
        break missingId;
      }

      id = R.id.rgKeyIdAuth;
      RadioGroup rgKeyIdAuth = ViewBindings.findChildViewById(rootView, id);
      if (rgKeyIdAuth == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded. A root that is not a
      // ScrollView throws a ClassCastException, not the missing-view error. The arguments must
      // follow the constructor's parameter order exactly.
      return new FragmentAuthenticateNxpUcodeDnaBinding((ScrollView) rootView, EtData, EtReslutData,
          btnActivate, btnAuthenticate, btnDecode, btnRead, btnWrite, cbFilter, etAesData,
          etAesKey, etAesMessage, etCtam1, etDataFilter, etLenFilter, etPtrFilter, etRwaData,
          etTrndTam1, layoutFilterContent, rbEPCFilter, rbKeyId0, rbKeyId0Auth, rbKeyId1,
          rbKeyId1Auth, rbTIDFilter, rbUserFilter, rgKeyId, rgKeyIdAuth);
    }
    // id still holds the id of the failed lookup, and getResourceName converts it to a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown for a required view that was not found, so callers do not
    // receive a binding with some views missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
