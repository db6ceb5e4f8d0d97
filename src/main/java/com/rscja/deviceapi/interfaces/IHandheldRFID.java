/*
 * Pairs start and stop calls for single-tag location and for radar location, each start taking its
 * own callback; getTagLocate hands out an ITagLocate for location by EPC.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

/**
 * Finding tags with a handheld reader: the signal of one tag, or of all tags around (radar).
 */
public interface IHandheldRFID {
    boolean startLocation(Context context, String label, int bank, int ptr, IUHFLocationCallback locationCallback);

    boolean stopLocation();

    boolean startRadarLocation(Context context, String label, int bank, int readTime, IUHFRadarLocationCallback radarLocationCallback);

    boolean stopRadarLocation();

    boolean setDynamicDistance(int distance);

    ITagLocate getTagLocate(Context context);
}
