/*
 * Results come two ways: one tag on demand through inventorySingleTagResponseInfo, or through the
 * registered callback.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.UHFCSYX;

/**
 * Inventory that returns each tag's M775 authentication information.
 */
public interface IUHFCSYX {
    boolean setInventoryMessageMode();

    UHFCSYX.TagAuthenticationResponseInfo inventorySingleTagResponseInfo();

    void setInventoryCallback(UHFCSYX.IUHFInventoryCallback callback);
}
