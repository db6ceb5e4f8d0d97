/*
 * Test helper that overrides a system property through Robolectric's shadow and clears static
 * caches by reflection, so the next `getDeviceInfo` or `getInstance` call is built from the new
 * model.
 */
package com.rscja;

import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/** Sets the device model for a test; a test that sets one calls set("") after itself. */
public final class DeviceModel {
    /** Sets ro.cw.model and drops the cached device info and the cached "single" instance of each class given. */
    public static void set(String cwModel, Class<?>... singletons) {
        ShadowSystemProperties.override("ro.cw.model", cwModel);
        // The fields are found by name at run time, so renaming `deviceInfo` or `single` breaks
        // this only when a test runs.
        ReflectionHelpers.setStaticField(CWDeviceInfo.class, "deviceInfo", null);
        for (Class<?> singleton : singletons) {
            ReflectionHelpers.setStaticField(singleton, "single", null);
        }
    }
}
