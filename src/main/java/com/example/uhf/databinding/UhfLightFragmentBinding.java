/*
 * Binds uhf_light_fragment, a ScrollView-rooted layout, to typed fields: two buttons, a check box,
 * three edit texts and three radio buttons. The inflate overloads inflate the root, attach it when
 * asked, and pass it to bind. bind looks up the nine children in declaration order and constructs
 * the holder only once all are present. At the first missing child, bind stops and throws a
 * NullPointerException with that child's resource name, so it never returns a partly filled
 * binding.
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

public final class UhfLightFragmentBinding implements ViewBinding {
  /**
   * Outermost view of the inflated layout; getRoot returns it for display or attachment.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLightContinuous;

  @NonNull
  public final Button btnLightSingle;

  @NonNull
  public final CheckBox cbLightFilter;

  @NonNull
  public final EditText etDataLightFilter;

  @NonNull
  public final EditText etLenLightFilter;

  @NonNull
  public final EditText etPtrLightFilter;

  @NonNull
  public final RadioButton rbEPCLightFilter;

  @NonNull
  public final RadioButton rbTIDLightFilter;

  @NonNull
  public final RadioButton rbUserLightFilter;

  private UhfLightFragmentBinding(@NonNull ScrollView rootView,
      @NonNull Button btnLightContinuous, @NonNull Button btnLightSingle,
      @NonNull CheckBox cbLightFilter, @NonNull EditText etDataLightFilter,
      @NonNull EditText etLenLightFilter, @NonNull EditText etPtrLightFilter,
      @NonNull RadioButton rbEPCLightFilter, @NonNull RadioButton rbTIDLightFilter,
      @NonNull RadioButton rbUserLightFilter) {
    this.rootView = rootView;
    this.btnLightContinuous = btnLightContinuous;
    this.btnLightSingle = btnLightSingle;
    this.cbLightFilter = cbLightFilter;
    this.etDataLightFilter = etDataLightFilter;
    this.etLenLightFilter = etLenLightFilter;
    this.etPtrLightFilter = etPtrLightFilter;
    this.rbEPCLightFilter = rbEPCLightFilter;
    this.rbTIDLightFilter = rbTIDLightFilter;
    this.rbUserLightFilter = rbUserLightFilter;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UhfLightFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the caller decides where the
    // returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UhfLightFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value the inflated ScrollView; the separate addView runs only
    // when attachToParent is true and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.uhf_light_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UhfLightFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    // Each id is stored before its lookup, so on a break id names exactly the view that was not
    // found.
    missingId: {
      id = R.id.btn_light_continuous;
      Button btnLightContinuous = ViewBindings.findChildViewById(rootView, id);
      if (btnLightContinuous == null) {
        break missingId;
      }

      id = R.id.btn_light_single;
      Button btnLightSingle = ViewBindings.findChildViewById(rootView, id);
      if (btnLightSingle == null) {
        break missingId;
      }

      id = R.id.cb_light_filter;
      CheckBox cbLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbLightFilter == null) {
        break missingId;
      }

      // Ids use underscores while fields are camel case, e.g. etData_light_filter maps to
      // etDataLightFilter.
      id = R.id.etData_light_filter;
      EditText etDataLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (etDataLightFilter == null) {
        break missingId;
      }

      id = R.id.etLen_light_filter;
      EditText etLenLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (etLenLightFilter == null) {
        break missingId;
      }

      id = R.id.etPtr_light_filter;
      EditText etPtrLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (etPtrLightFilter == null) {
        break missingId;
      }

      id = R.id.rbEPC_light_filter;
      RadioButton rbEPCLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbEPCLightFilter == null) {
        break missingId;
      }

      id = R.id.rbTID_light_filter;
      RadioButton rbTIDLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbTIDLightFilter == null) {
        break missingId;
      }

      id = R.id.rbUser_light_filter;
      RadioButton rbUserLightFilter = ViewBindings.findChildViewById(rootView, id);
      if (rbUserLightFilter == null) {
        break missingId;
      }

      // The root must be a ScrollView; another root type throws ClassCastException here after all
      // nine lookups succeeded.
      return new UhfLightFragmentBinding((ScrollView) rootView, btnLightContinuous, btnLightSingle,
          cbLightFilter, etDataLightFilter, etLenLightFilter, etPtrLightFilter, rbEPCLightFilter,
          rbTIDLightFilter, rbUserLightFilter);
    }
    // For instance, if rbTID_light_filter is missing, the seven earlier views were found, id is
    // R.id.rbTID_light_filter, and its resource name follows the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
