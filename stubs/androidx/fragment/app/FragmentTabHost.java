package androidx.fragment.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

/** Stand-in for androidx.fragment's FragmentTabHost, used here only as the tab host view type. */
public class FragmentTabHost extends TabHost {
    /**
     * Has no fragment handling: the library's FragmentTabHost adds setup with a FragmentManager
     * and addTab with a fragment class.
     */
    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
