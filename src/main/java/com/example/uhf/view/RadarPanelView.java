/*
 * A View with no drawing or state of its own; the two-argument constructor lets layout inflation
 * create it.
 */
package com.example.uhf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The app's own view; its layouts use it only as a view type. */
public class RadarPanelView extends View {
    public RadarPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
