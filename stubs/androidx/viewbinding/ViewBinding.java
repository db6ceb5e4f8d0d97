package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** Stand-in for androidx.viewbinding's ViewBinding: a binding hands back the root of its layout. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
