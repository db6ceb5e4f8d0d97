/*
 * Wraps the fragment_uhf_radar_location layout, rooted in a ConstraintLayout. It exposes buttons,
 * a text field, layouts, a RadarView and a CircleSeekBar from the app's own view package. inflate
 * delegates to bind, which checks every required id in order and throws naming the first absent
 * one. Only LlSearchRange is optional, so it alone may be null and must be checked by callers.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;
import com.example.uhf.view.CircleSeekBar;
import com.example.uhf.view.RadarView;

public final class FragmentUhfRadarLocationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only field that may be null; it is looked up from the id _llSearchRange and stored whether
   * found or not.
   */
  @Nullable
  public final LinearLayout LlSearchRange;

  @NonNull
  public final Button btRadarStart;

  @NonNull
  public final Button btRadarStop;

  @NonNull
  public final LinearLayout epcLayout;

  @NonNull
  public final EditText etRadarEPC;

  @NonNull
  public final LinearLayout llButton;

  /**
   * Custom view types; the lookup casts to them, so a different class under these ids throws
   * ClassCastException during bind.
   */
  @NonNull
  public final RadarView radarView;

  @NonNull
  public final CircleSeekBar seekBarPower;

  @NonNull
  public final TextView tvSearchRange;

  private FragmentUhfRadarLocationBinding(@NonNull ConstraintLayout rootView,
      @Nullable LinearLayout LlSearchRange, @NonNull Button btRadarStart,
      @NonNull Button btRadarStop, @NonNull LinearLayout epcLayout, @NonNull EditText etRadarEPC,
      @NonNull LinearLayout llButton, @NonNull RadarView radarView,
      @NonNull CircleSeekBar seekBarPower, @NonNull TextView tvSearchRange) {
    this.rootView = rootView;
    this.LlSearchRange = LlSearchRange;
    this.btRadarStart = btRadarStart;
    this.btRadarStop = btRadarStop;
    this.epcLayout = epcLayout;
    this.etRadarEPC = etRadarEPC;
    this.llButton = llButton;
    this.radarView = radarView;
    this.seekBarPower = seekBarPower;
    this.tvSearchRange = tvSearchRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUhfRadarLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUhfRadarLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the layout root. Attaching to parent, which must
    // then be non-null, is done separately below.
    View root = inflater.inflate(R.layout.fragment_uhf_radar_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUhfRadarLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Optional view: may be null, not checked
      LinearLayout LlSearchRange = ViewBindings.findChildViewById(rootView, R.id._llSearchRange);

      // From here on each lookup is required and stores its id first, so a break leaves id naming
      // the missing view.
      id = R.id.btRadarStart;
      Button btRadarStart = ViewBindings.findChildViewById(rootView, id);
      if (btRadarStart == null) {
        break missingId;
      }

      id = R.id.btRadarStop;
      Button btRadarStop = ViewBindings.findChildViewById(rootView, id);
      if (btRadarStop == null) {
        break missingId;
      }

      id = R.id.epcLayout;
      LinearLayout epcLayout = ViewBindings.findChildViewById(rootView, id);
      if (epcLayout == null) {
        break missingId;
      }

      id = R.id.etRadarEPC;
      EditText etRadarEPC = ViewBindings.findChildViewById(rootView, id);
      if (etRadarEPC == null) {
        break missingId;
      }

      id = R.id.llButton;
      LinearLayout llButton = ViewBindings.findChildViewById(rootView, id);
      if (llButton == null) {
        break missingId;
      }

      id = R.id.radarView;
      RadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      id = R.id.seekBarPower;
      CircleSeekBar seekBarPower = ViewBindings.findChildViewById(rootView, id);
      if (seekBarPower == null) {
        break missingId;
      }

      id = R.id.tvSearchRange;
      TextView tvSearchRange = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchRange == null) {
        break missingId;
      }

      // All eight required views were found; LlSearchRange is passed through as found, possibly
      // null.
      return new FragmentUhfRadarLocationBinding((ConstraintLayout) rootView, LlSearchRange,
          btRadarStart, btRadarStop, epcLayout, etRadarEPC, llButton, radarView, seekBarPower,
          tvSearchRange);
    }
    // Example: btRadarStart and btRadarStop exist but epcLayout does not. id equals R.id.epcLayout
    // here, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
