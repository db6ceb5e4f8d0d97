/*
 * Immutable pair of antenna and plug state: both fields are final, set once by the constructor and
 * read only through getters.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * Whether an antenna is plugged into its port.
 */
public class AntennaConnectState {
    private final AntennaEnum ant;
    private final boolean connected;

    public AntennaConnectState(AntennaEnum ant, boolean connected) {
        this.ant = ant;
        this.connected = connected;
    }

    public AntennaEnum getAnt() {
        return ant;
    }

    public boolean isConnected() {
        return connected;
    }
}
