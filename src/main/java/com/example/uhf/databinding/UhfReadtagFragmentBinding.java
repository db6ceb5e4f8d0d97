/*
 * Binds the uhf_readtag_fragment layout: a LinearLayout root plus thirty views of nine widget
 * types, among them buttons, a list, radio buttons and a radio group, check boxes, text fields,
 * nested layouts and text views. inflate builds the tree from a LayoutInflater and hands it to
 * bind. Callers that already own a tree call bind directly. bind searches for each id under the
 * root in a fixed order and constructs the binding only if every search succeeds. On the first
 * failure it throws a NullPointerException naming that id, so a returned binding has all thirty
 * fields non-null and fixed for its lifetime.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class UhfReadtagFragmentBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, unlike the two ScrollView-rooted bindings in this package. The cast in
   * bind enforces this.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button BtClear;

  @NonNull
  public final Button BtInventory;

  @NonNull
  public final ListView LvTags;

  @NonNull
  public final RadioButton RbInventoryLoop;

  @NonNull
  public final RadioButton RbInventorySingle;

  @NonNull
  public final RadioGroup RgInventory;

  @NonNull
  public final Button btSet;

  @NonNull
  public final Button btnDisable;

  @NonNull
  public final Button btnOk;

  /**
   * Bound to R.id.cbEPC_Tam. As elsewhere in this class, the field name removes underscores from
   * the id.
   */
  @NonNull
  public final CheckBox cbEPCTam;

  /**
   * Bound to R.id.cbFilter, a different id from the R.id.cb_filter behind cbFilter1. The two check
   * boxes are separate views despite the similar names.
   */
  @NonNull
  public final CheckBox cbFilter;

  /**
   * Bound to R.id.cb_filter, the id that the read-write binding exposes as cbFilter. Code moving
   * between the two bindings must account for the different field name.
   */
  @NonNull
  public final CheckBox cbFilter1;

  @NonNull
  public final CheckBox cbPhase;

  @NonNull
  public final EditText etData;

  @NonNull
  public final EditText etLen;

  @NonNull
  public final EditText etPtr;

  @NonNull
  public final EditText etTime;

  @NonNull
  public final LinearLayout layout12;

  @NonNull
  public final LinearLayout layout4;

  /**
   * Bound to R.id.layout_filter.
   */
  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final LinearLayout llContinuous;

  @NonNull
  public final RadioButton rbEPC;

  @NonNull
  public final RadioButton rbRESERVED;

  @NonNull
  public final RadioButton rbTID;

  @NonNull
  public final RadioButton rbUser;

  @NonNull
  public final TextView tvContinuous;

  /**
   * Bound to R.id.tv_count. tvTotal likewise maps to R.id.tv_total.
   */
  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvMS;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTotal;

  /**
   * Private, so bind is the only source of instances. It runs only after all thirty lookups have
   * returned non-null views.
   */
  private UhfReadtagFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button BtClear,
      @NonNull Button BtInventory, @NonNull ListView LvTags, @NonNull RadioButton RbInventoryLoop,
      @NonNull RadioButton RbInventorySingle, @NonNull RadioGroup RgInventory,
      @NonNull Button btSet, @NonNull Button btnDisable, @NonNull Button btnOk,
      @NonNull CheckBox cbEPCTam, @NonNull CheckBox cbFilter, @NonNull CheckBox cbFilter1,
      @NonNull CheckBox cbPhase, @NonNull EditText etData, @NonNull EditText etLen,
      @NonNull EditText etPtr, @NonNull EditText etTime, @NonNull LinearLayout layout12,
      @NonNull LinearLayout layout4, @NonNull LinearLayout layoutFilter,
      @NonNull LinearLayout llContinuous, @NonNull RadioButton rbEPC,
      @NonNull RadioButton rbRESERVED, @NonNull RadioButton rbTID, @NonNull RadioButton rbUser,
      @NonNull TextView tvContinuous, @NonNull TextView tvCount, @NonNull TextView tvMS,
      @NonNull TextView tvTime, @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.BtClear = BtClear;
    this.BtInventory = BtInventory;
    this.LvTags = LvTags;
    this.RbInventoryLoop = RbInventoryLoop;
    this.RbInventorySingle = RbInventorySingle;
    this.RgInventory = RgInventory;
    this.btSet = btSet;
    this.btnDisable = btnDisable;
    this.btnOk = btnOk;
    this.cbEPCTam = cbEPCTam;
    this.cbFilter = cbFilter;
    this.cbFilter1 = cbFilter1;
    this.cbPhase = cbPhase;
    this.etData = etData;
    this.etLen = etLen;
    this.etPtr = etPtr;
    this.etTime = etTime;
    this.layout12 = layout12;
    this.layout4 = layout4;
    this.layoutFilter = layoutFilter;
    this.llContinuous = llContinuous;
    this.rbEPC = rbEPC;
    this.rbRESERVED = rbRESERVED;
    this.rbTID = rbTID;
    this.rbUser = rbUser;
    this.tvContinuous = tvContinuous;
    this.tvCount = tvCount;
    this.tvMS = tvMS;
    this.tvTime = tvTime;
    this.tvTotal = tvTotal;
  }

  /**
   * Returns the root given to bind, never a different view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the root's layout attributes get no container to resolve against. Prefer
   * the three-argument overload when the destination ViewGroup is known.
   */
  @NonNull
  public static UhfReadtagFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UhfReadtagFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that LayoutInflater returns the layout's own root rather than
    // parent. Attaching is done separately below, and that requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.uhf_readtag_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any id absent from the inflated layout makes this call throw instead of returning.
    return bind(root);
  }

  /**
   * The root must be a LinearLayout that contains every id below. Lookups go through
   * ViewBindings.findChildViewById, which yields null rather than throwing for an absent id.
   */
  @NonNull
  public static UhfReadtagFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // break leaves this block on the first null lookup, with id holding the id that was just
    // searched. Views after that point are never looked up, so fixing one missing id can reveal
    // another on the next run.
    missingId: {
      id = R.id.BtClear;
      Button BtClear = ViewBindings.findChildViewById(rootView, id);
      if (BtClear == null) {
        break missingId;
      }

      id = R.id.BtInventory;
      Button BtInventory = ViewBindings.findChildViewById(rootView, id);
      if (BtInventory == null) {
        break missingId;
      }

      id = R.id.LvTags;
      ListView LvTags = ViewBindings.findChildViewById(rootView, id);
      if (LvTags == null) {
        break missingId;
      }

      id = R.id.RbInventoryLoop;
      RadioButton RbInventoryLoop = ViewBindings.findChildViewById(rootView, id);
      if (RbInventoryLoop == null) {
        break missingId;
      }

      id = R.id.RbInventorySingle;
      RadioButton RbInventorySingle = ViewBindings.findChildViewById(rootView, id);
      if (RbInventorySingle == null) {
        break missingId;
      }

      id = R.id.RgInventory;
      RadioGroup RgInventory = ViewBindings.findChildViewById(rootView, id);
      if (RgInventory == null) {
        break missingId;
      }

      id = R.id.btSet;
      Button btSet = ViewBindings.findChildViewById(rootView, id);
      if (btSet == null) {
        break missingId;
      }

      id = R.id.btnDisable;
      Button btnDisable = ViewBindings.findChildViewById(rootView, id);
      if (btnDisable == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cbEPC_Tam;
      CheckBox cbEPCTam = ViewBindings.findChildViewById(rootView, id);
      if (cbEPCTam == null) {
        break missingId;
      }

      id = R.id.cbFilter;
      CheckBox cbFilter = ViewBindings.findChildViewById(rootView, id);
      if (cbFilter == null) {
        break missingId;
      }

      id = R.id.cb_filter;
      CheckBox cbFilter1 = ViewBindings.findChildViewById(rootView, id);
      if (cbFilter1 == null) {
        break missingId;
      }

      id = R.id.cbPhase;
      CheckBox cbPhase = ViewBindings.findChildViewById(rootView, id);
      if (cbPhase == null) {
        break missingId;
      }

      id = R.id.etData;
      EditText etData = ViewBindings.findChildViewById(rootView, id);
      if (etData == null) {
        break missingId;
      }

      id = R.id.etLen;
      EditText etLen = ViewBindings.findChildViewById(rootView, id);
      if (etLen == null) {
        break missingId;
      }

      id = R.id.etPtr;
      EditText etPtr = ViewBindings.findChildViewById(rootView, id);
      if (etPtr == null) {
        break missingId;
      }

      id = R.id.etTime;
      EditText etTime = ViewBindings.findChildViewById(rootView, id);
      if (etTime == null) {
        break missingId;
      }

      id = R.id.layout12;
      LinearLayout layout12 = ViewBindings.findChildViewById(rootView, id);
      if (layout12 == null) {
        break missingId;
      }

      id = R.id.layout4;
      LinearLayout layout4 = ViewBindings.findChildViewById(rootView, id);
      if (layout4 == null) {
        break missingId;
      }

      id = R.id.layout_filter;
      LinearLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.llContinuous;
      LinearLayout llContinuous = ViewBindings.findChildViewById(rootView, id);
      if (llContinuous == null) {
        break missingId;
      }

      id = R.id.rbEPC;
      RadioButton rbEPC = ViewBindings.findChildViewById(rootView, id);
      if (rbEPC == null) {
        break missingId;
      }

      id = R.id.rbRESERVED;
      RadioButton rbRESERVED = ViewBindings.findChildViewById(rootView, id);
      if (rbRESERVED == null) {
        break missingId;
      }

      id = R.id.rbTID;
      RadioButton rbTID = ViewBindings.findChildViewById(rootView, id);
      if (rbTID == null) {
        break missingId;
      }

      id = R.id.rbUser;
      RadioButton rbUser = ViewBindings.findChildViewById(rootView, id);
      if (rbUser == null) {
        break missingId;
      }

      id = R.id.tvContinuous;
      TextView tvContinuous = ViewBindings.findChildViewById(rootView, id);
      if (tvContinuous == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvMS;
      TextView tvMS = ViewBindings.findChildViewById(rootView, id);
      if (tvMS == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // Reached only when every one of the thirty lookups succeeded. The unchecked cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new UhfReadtagFragmentBinding((LinearLayout) rootView, BtClear, BtInventory, LvTags,
          RbInventoryLoop, RbInventorySingle, RgInventory, btSet, btnDisable, btnOk, cbEPCTam,
          cbFilter, cbFilter1, cbPhase, etData, etLen, etPtr, etTime, layout12, layout4,
          layoutFilter, llContinuous, rbEPC, rbRESERVED, rbTID, rbUser, tvContinuous, tvCount, tvMS,
          tvTime, tvTotal);
    }
    // Reached only through a break. If, for example, tv_count is absent, the message ends with
    // package:id/tv_count, the id's resource name rather than the field name tvCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
