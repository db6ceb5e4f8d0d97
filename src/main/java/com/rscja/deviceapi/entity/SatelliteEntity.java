/*
 * Tracks one satellite under a final number, while its signal and its last-report time change
 * through setters, so one entity can be refreshed as new reports for that number arrive.
 */
package com.rscja.deviceapi.entity;

/**
 * A satellite in view: its number, its signal strength (dB-Hz) and when it was last reported
 * (SystemClock.elapsedRealtime).
 */
public class SatelliteEntity {
    private final String number;
    private String signal;
    private long lastTime;

    public SatelliteEntity(String number, String signal, long lastTime) {
        this.number = number;
        this.signal = signal;
        this.lastTime = lastTime;
    }

    public String getNumber() {
        return number;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
