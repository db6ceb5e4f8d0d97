/*
 * Passed to IUhfBle.startRadarLocation; unlike IUHFLocationCallback, each value arrives with its
 * tag.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * Receives each tag seen by a radar location with its signal strength, 0 (weakest) to 100.
 */
public interface IUHFRadarLocationCallback {
    void getLocationValue(UHFTAGInfo tag, int value);
}
