/*
 * Holds an immutable pairing of an antenna port with its inventory on/off flag; both values are
 * set once in the constructor and only read afterwards.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * An antenna port and whether it takes part in inventories.
 */
public class AntennaState {
    private final AntennaEnum antennaName;
    private final boolean enable;

    public AntennaState(AntennaEnum antennaName, boolean enable) {
        this.antennaName = antennaName;
        this.enable = enable;
    }

    public AntennaEnum getAntennaName() {
        return antennaName;
    }

    public boolean isEnable() {
        return enable;
    }
}
