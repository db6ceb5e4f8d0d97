/*
 * Mutable holder for one mode number, which is 0 until setMode is called.
 */
package com.rscja.deviceapi.entity;

/**
 * The module's fast inventory setting: 0 off, otherwise the fast inventory mode the module runs.
 */
public class FastInventoryEntity {
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
