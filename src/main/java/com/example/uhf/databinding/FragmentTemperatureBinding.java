/*
 * Wraps the fragment_temperature layout, whose root is a FrameLayout, in an object with one field
 * per widget: a spinner, a button, three text inputs and a text view. inflate creates the tree and
 * passes it to bind, which checks all six ids and throws naming the first one not found.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;

public final class FragmentTemperatureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from the id SpinnerBank_T; the field name drops the underscore.
   */
  @NonNull
  public final Spinner SpinnerBankT;

  @NonNull
  public final Button btOK;

  @NonNull
  public final EditText etData;

  @NonNull
  public final EditText etMDL;

  @NonNull
  public final EditText etMSA;

  /**
   * Typed as TextView, while etData is an EditText. The lookup's result is cast to the declared
   * type, so a view of an unrelated class under this id ends in ClassCastException.
   */
  @NonNull
  public final TextView tvData;

  private FragmentTemperatureBinding(@NonNull FrameLayout rootView, @NonNull Spinner SpinnerBankT,
      @NonNull Button btOK, @NonNull EditText etData, @NonNull EditText etMDL,
      @NonNull EditText etMSA, @NonNull TextView tvData) {
    this.rootView = rootView;
    this.SpinnerBankT = SpinnerBankT;
    this.btOK = btOK;
    this.etData = etData;
    this.etMDL = etMDL;
    this.etMSA = etMSA;
    this.tvData = tvData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the FrameLayout itself. Adding it to parent is left
    // to the check below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_temperature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemperatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first missing id breaks out here; id is updated before each lookup, so it always names
    // the view that was not found.
    missingId: {
      id = R.id.SpinnerBank_T;
      Spinner SpinnerBank_T = ViewBindings.findChildViewById(rootView, id);
      if (SpinnerBank_T == null) {
        break missingId;
      }

      id = R.id.btOK;
      Button btOK = ViewBindings.findChildViewById(rootView, id);
      if (btOK == null) {
        break missingId;
      }

      id = R.id.etData;
      EditText etData = ViewBindings.findChildViewById(rootView, id);
      if (etData == null) {
        break missingId;
      }

      id = R.id.etMDL;
      EditText etMDL = ViewBindings.findChildViewById(rootView, id);
      if (etMDL == null) {
        break missingId;
      }

      id = R.id.etMSA;
      EditText etMSA = ViewBindings.findChildViewById(rootView, id);
      if (etMSA == null) {
        break missingId;
      }

      id = R.id.tvData;
      TextView tvData = ViewBindings.findChildViewById(rootView, id);
      if (tvData == null) {
        break missingId;
      }

      // Reached only with all six views found; the cast needs rootView to be a FrameLayout.
      return new FragmentTemperatureBinding((FrameLayout) rootView, SpinnerBank_T, btOK, etData,
          etMDL, etMSA, tvData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
