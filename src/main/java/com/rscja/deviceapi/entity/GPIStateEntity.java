/*
 * Immutable pairing of an input name with its level, both fixed at construction; only the level
 * has a getter.
 */
package com.rscja.deviceapi.entity;

/**
 * The level (0 or 1) of one GPIO input, GPI1 to GPI4.
 */
public class GPIStateEntity {
    private final String gpiName;
    private final int gpiState;

    public GPIStateEntity(String gpiName, int gpiState) {
        this.gpiName = gpiName;
        this.gpiState = gpiState;
    }

    public int getGpiState() {
        return gpiState;
    }
}
