/*
 * Mutable holder filled by setters; arrays are kept by reference, so getData returns the very
 * array that setData received.
 */
package com.rscja.deviceapi.entity;

/**
 * The last GPIO report of a reader: its control value, its data and the whole frame.
 */
public class GPIOInfo {
    private int controlWork;
    private byte[] data;
    private byte[] fullData;

    public void setControlWork(int controlWork) {
        this.controlWork = controlWork;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setFullData(byte[] fullData) {
        this.fullData = fullData;
    }
}
