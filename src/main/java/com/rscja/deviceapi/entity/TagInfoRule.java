/*
 * Reading rule built fluently: each setter returns this, so calls chain as new
 * TagInfoRule().setContainAnt(true).setInventoryParameter(p).
 */
package com.rscja.deviceapi.entity;

/**
 * How a tag frame is read: whether it carries the antenna, and the inventory parameters in force
 * (whether each tag carries its phase or frequency point).
 */
public class TagInfoRule {
    private boolean containAnt;
    /**
     * Null until it is set, and getInventoryParameter then returns null, so code that reads the
     * rule must handle its absence.
     */
    private InventoryParameter inventoryParameter;

    public TagInfoRule setContainAnt(boolean containAnt) {
        this.containAnt = containAnt;
        return this;
    }

    public TagInfoRule setInventoryParameter(InventoryParameter inventoryParameter) {
        this.inventoryParameter = inventoryParameter;
        return this;
    }

    public boolean isContainAnt() {
        return containAnt;
    }

    public InventoryParameter getInventoryParameter() {
        return inventoryParameter;
    }
}
