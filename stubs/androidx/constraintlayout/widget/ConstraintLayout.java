package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for androidx.constraintlayout's ConstraintLayout, used here only as a view group type. */
public class ConstraintLayout extends FrameLayout {
    /**
     * Lays children out as a FrameLayout does, whereas the library's ConstraintLayout places each
     * child by its constraints.
     */
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
