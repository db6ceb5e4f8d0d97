/*
 * Mutable holder for a reader's network settings: IP, gateway, subnet mask and one DNS entry, all
 * as plain strings, plus a DHCP flag. Each setter returns this so calls can be chained.
 */
package com.rscja.deviceapi.entity;

public class ReaderIP {
    private boolean isDHCP;
    private String dns1;
    private String gateway;
    private String ip;
    private String subnetMask;

    public ReaderIP() {
    }

    /**
     * Leaves isDHCP false. The strings are stored without any format check.
     */
    public ReaderIP(String ip, String gateway, String subnetMask, String dns1) {
        this.ip = ip;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.dns1 = dns1;
    }

    public String getDns1() {
        return this.dns1;
    }

    public String getGateway() {
        return this.gateway;
    }

    public String getIp() {
        return this.ip;
    }

    public String getSubnetMask() {
        return this.subnetMask;
    }

    public boolean isDHCP() {
        return this.isDHCP;
    }

    public ReaderIP setDHCP(boolean DHCP) {
        this.isDHCP = DHCP;
        return this;
    }

    public ReaderIP setDns1(String dns1) {
        this.dns1 = dns1;
        return this;
    }

    public ReaderIP setGateway(String gateway) {
        this.gateway = gateway;
        return this;
    }

    public ReaderIP setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public ReaderIP setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
        return this;
    }

    /**
     * Each string field is wrapped in quotes, so a null field prints as 'null', for example
     * ip='null'.
     */
    public String toString() {
        return "ReaderIP{isDHCP=" + this.isDHCP + ", ip='" + this.ip + '\'' + ", gateway='" + this.gateway + '\'' + ", subnetMask='" + this.subnetMask + "', dns1='" +this.dns1+ "'" + '}';
    }
}
