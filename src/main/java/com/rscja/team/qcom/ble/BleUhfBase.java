/*
 * Abstract holder of one public field, inventoryParameter, which stays null until a caller assigns
 * it.
 */
package com.rscja.team.qcom.ble;

import com.rscja.deviceapi.entity.InventoryParameter;

/**
 * Base of the BLE inventory engines: the parameters of the running inventory.
 */
public abstract class BleUhfBase {
    public InventoryParameter inventoryParameter = null;
}
