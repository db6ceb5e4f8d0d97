/*
 * Given to IUHFA4.setUpgradeProgress to follow the UHF service upgrade.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Follows an upgrade: its progress in percent and its messages.
 */
public interface IUpgradeProgress {
    void progress(int percent);

    void mesage(String message);
}
