/*
 * Immutable pairing of an output name with the level to drive on it; both are set once in the
 * constructor and read back through getters.
 */
package com.rscja.deviceapi.entity;

/**
 * The level to set on one output: GPO1 to GPO4, WiegandData0 or WiegandData1.
 */
public class GPOEntity {
    private final String gpoName;
    private final int gpoState;

    public GPOEntity(String gpoName, int gpoState) {
        this.gpoName = gpoName;
        this.gpoState = gpoState;
    }

    public String getGpoName() {
        return gpoName;
    }

    public int getGpoState() {
        return gpoState;
    }
}
