/*
 * Adds a second DNS server to the four inherited address strings and renders all five as
 * comma-separated key=value pairs.
 */
package com.rscja.deviceapi.entity;

/**
 * A reader's IP settings: ReaderIP's address, gateway, mask and first DNS, and a second DNS.
 */
public class ReaderIPEntity extends ReaderIP {
    private String dns2;

    public ReaderIPEntity(String ip, String gateway, String subnetMask, String dns1, String dns2) {
        super(ip, gateway, subnetMask, dns1);
        this.dns2 = dns2;
    }

    public String getDns2() {
        return dns2;
    }

    @Override
    public String toString() {
        // A null field prints as the word null.
        return "ip=" + getIp() + ",gateway=" + getGateway() + ",subnetMask=" + getSubnetMask() + ",dns1=" + getDns1() + ",dns2=" + dns2;
    }
}
