/*
 * Receives the whole list of GPIStateEntity values on each change; it has a single method, so a
 * lambda fits.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.GPIStateEntity;

import java.util.List;

/**
 * Told the levels of the GPIO inputs when they change.
 */
public interface IGPIStateCallback {
    void callback(List<GPIStateEntity> gpiStateList);
}
