package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for androidx.recyclerview's RecyclerView, used here only as a view group type. */
public class RecyclerView extends FrameLayout {
    /**
     * A plain FrameLayout with no adapter or layout manager, unlike the library's RecyclerView.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
