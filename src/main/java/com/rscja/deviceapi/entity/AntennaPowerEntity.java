/*
 * Pairs one antenna port with its output power as an immutable value: both fields are set once in
 * the constructor and only read afterwards.
 */
package com.rscja.deviceapi.entity;

import com.rscja.deviceapi.enums.AntennaEnum;

/**
 * The output power (dBm) of one antenna port.
 */
public class AntennaPowerEntity {
    private final AntennaEnum ant;
    private final int power;

    public AntennaPowerEntity(AntennaEnum ant, int power) {
        this.ant = ant;
        this.power = power;
    }

    public AntennaEnum getAnt() {
        return ant;
    }

    public int getPower() {
        return power;
    }
}
