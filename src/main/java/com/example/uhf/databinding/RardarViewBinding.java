/*
 * Binds the rardar_view layout to typed fields. Its ConstraintLayout root holds a center image, a
 * RadarPanelView and a RadarBackgroundView. The inflate overloads produce the root and hand it to
 * bind. bind resolves the three children in order and builds the holder only if all exist;
 * otherwise it throws with the missing view's resource name.
 */
package com.example.uhf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.uhf.R;
import com.example.uhf.view.RadarBackgroundView;
import com.example.uhf.view.RadarPanelView;

/**
 * 雷达界面
 */
public final class RardarViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field names start with capitals and come from ids that begin with an underscore, such as
   * _centerImage.
   */
  @NonNull
  public final ImageView CenterImage;

  @NonNull
  public final RadarPanelView LabelPanelView;

  @NonNull
  public final RadarBackgroundView RadarBackgroundView;

  private RardarViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView CenterImage,
      @NonNull RadarPanelView LabelPanelView,
      @NonNull RadarBackgroundView RadarBackgroundView) {
    this.rootView = rootView;
    this.CenterImage = CenterImage;
    this.LabelPanelView = LabelPanelView;
    this.RadarBackgroundView = RadarBackgroundView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RardarViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RardarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than the parent because attachToRoot is false; the optional
    // addView that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.rardar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RardarViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id._centerImage;
      ImageView CenterImage = ViewBindings.findChildViewById(rootView, id);
      if (CenterImage == null) {
        break missingId;
      }

      id = R.id._labelPanelView;
      RadarPanelView LabelPanelView = ViewBindings.findChildViewById(rootView, id);
      if (LabelPanelView == null) {
        break missingId;
      }

      id = R.id._radarBackgroundView;
      RadarBackgroundView RadarBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (RadarBackgroundView == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; a different root type throws ClassCastException once
      // every child was found.
      return new RardarViewBinding((ConstraintLayout) rootView, CenterImage, LabelPanelView,
          RadarBackgroundView);
    }
    // id holds the lookup that failed, e.g. R.id._labelPanelView when the image was found but the
    // panel was not, and its resource name forms the end of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
