/*
 * Extends the UART UHF interface with M775 calls: a filtered authentication taking bank, start
 * address, length and hex data, an unfiltered one, and the callback and mode setter for inventory.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.M775Authenticate;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;

/**
 * The UART UHF reader with NXP M775 tag authentication, single and during inventory.
 */
public interface IM775Authenticate extends IUHFOfAndroidUart {
    M775Authenticate.AuthResult UHFAuthenticate(int filterBank, int filterStartAddr, int filterDataLenth, String filterData);

    M775Authenticate.AuthResult UHFAuthenticate();

    void setInventoryCallback(M775Authenticate.IUHFInventoryCallback callback);

    boolean setInventoryMessageMode();
}
