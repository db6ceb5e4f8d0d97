/*
 * Power is set and read as a plain int with no antenna argument, unlike AntennaPowerEntity.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Output power of a reader with one antenna, in dBm.
 */
public interface ISingleAntenna {
    boolean setPower(int power);

    int getPower();
}
