package com.rscja.deviceapi.entity;

/**
 * How a tag frame is read: whether it carries the antenna, whether it came from a BLE reader, and
 * the inventory mode and parameters in force.
 */
public class TagInfoRule {
    private boolean containAnt;
    private boolean bleDevice;
    private InventoryModeEntity inventoryModeEntity;
    private InventoryParameter inventoryParameter;

    public TagInfoRule setContainAnt(boolean containAnt) {
        this.containAnt = containAnt;
        return this;
    }

    public TagInfoRule setBLEDevice(boolean bleDevice) {
        this.bleDevice = bleDevice;
        return this;
    }

    public TagInfoRule setInventoryModeEntity(InventoryModeEntity inventoryModeEntity) {
        this.inventoryModeEntity = inventoryModeEntity;
        return this;
    }

    public TagInfoRule setInventoryParameter(InventoryParameter inventoryParameter) {
        this.inventoryParameter = inventoryParameter;
        return this;
    }

    public boolean isContainAnt() {
        return containAnt;
    }
}
