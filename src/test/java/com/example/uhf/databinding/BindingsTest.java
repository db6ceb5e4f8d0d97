/*
 * Checks the generated view-binding classes under Robolectric. The first test walks every layout
 * resource and builds the binding class name from it with `fieldName`. It inflates each binding
 * into a parent and checks that every instance field holds a view of its declared type whose id
 * name maps back to the field name. The second test checks that `bind()` rejects a layout missing
 * a required view but accepts one missing an optional view. `fieldName` serves both the class-name
 * lookup and the per-field id check.
 */
package com.example.uhf.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.uhf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    /** View binding's field name for an id: each '_' dropped and the letter after it upper-cased. */
    private static String fieldName(String idName) {
        // Example: "cb_filter" gives "cbFilter". "a__b" gives "aB", because every '_' is skipped
        // and only a letter right after an underscore is upper-cased.
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < idName.length(); i++) {
            char c = idName.charAt(i);
            if (c != '_') {
                name.append(i > 0 && idName.charAt(i - 1) == '_' ? Character.toUpperCase(c) : c);
            }
        }
        return name.toString();
    }

    @Test
    public void everyBindingInflatesItsLayoutWithEachFieldTheViewOfItsIdAndClass() throws Exception {
        int bindings = 0;
        // Each public field of `R.layout` names one layout resource.
        for (Field layout : R.layout.class.getFields()) {
            Class<?> type;
            try {
                // Prefixing '_' makes `fieldName` upper-case the first letter, so
                // "uhf_readtag_fragment" becomes UhfReadtagFragmentBinding in this test's own
                // package. A layout with no such class is skipped.
                type = Class.forName(getClass().getPackage().getName() + "." + fieldName("_" + layout.getName()) + "Binding");
            } catch (ClassNotFoundException noBinding) {
                continue;
            }
            bindings++;
            FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
            // `inflate` is called with `attachToParent` true, so the binding's root must end up as
            // the parent's first child.
            Object binding = type.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, parent, true);
            View root = (View) type.getMethod("getRoot").invoke(binding);
            assertSame(type.getSimpleName(), root, parent.getChildAt(0));
            for (Field field : type.getFields()) {
                // Static fields are constants, not views, so only instance fields are checked.
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                View view = (View) field.get(binding);
                String where = type.getSimpleName() + "." + field.getName();
                assertNotNull(where, view);
                assertTrue(where, field.getType().isInstance(view));
                // The expected field name comes from the id's resource entry name, run through the
                // same conversion as the class name.
                String expected = fieldName(root.getResources().getResourceEntryName(view.getId()));
                // view binding numbers a field whose name another id already gives (cb_filter beside cbFilter)
                assertTrue(where + " has id " + expected, field.getName().matches(expected + "1?"));
            }
        }
        // Pins how many layouts have a binding class; adding or removing such a layout changes
        // this count.
        assertEquals(22, bindings);
    }

    @Test
    public void bindNamesTheFirstMissingRequiredViewAndSkipsTheOptionalOne() {
        // `LvTags` is detached from its parent before `bind` runs, so `bind` cannot find that
        // required view.
        UhfReadtagFragmentBinding readTag = UhfReadtagFragmentBinding.inflate(inflater);
        ((ViewGroup) readTag.LvTags.getParent()).removeView(readTag.LvTags);
        try {
            UhfReadtagFragmentBinding.bind(readTag.getRoot());
            fail();
        } catch (NullPointerException e) {
            // The message carries the full resource name of the first missing required view.
            assertEquals("Missing required view with ID: com.example.uhf:id/LvTags", e.getMessage());
        }

        View searchRange = FragmentUhfRadarLocationBinding.inflate(inflater).LlSearchRange;
        ViewGroup root = (ViewGroup) searchRange.getParent();
        root.removeView(searchRange);
        // Binding succeeds without `LlSearchRange`, showing that view is optional: its field is
        // left null while the other views are still bound.
        FragmentUhfRadarLocationBinding binding = FragmentUhfRadarLocationBinding.bind(root);
        assertNull(binding.LlSearchRange);
        assertNotNull(binding.radarView);
    }
}
