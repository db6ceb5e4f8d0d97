/*
 * Immutable network settings; the choice between DHCP and static addressing rests only on whether
 * the static config is null.
 */
package com.rscja.deviceapi.entity;

/**
 * The Wi-Fi network a reader joins, and its static IP settings unless it uses DHCP.
 */
public class WifiConfig {
    private final String ssid;
    private final String password;
    private final ReaderIPEntity staticIpConfig;

    /**
     * @param staticIpConfig null for DHCP
     */
    public WifiConfig(String ssid, String password, ReaderIPEntity staticIpConfig) {
        this.ssid = ssid;
        this.password = password;
        this.staticIpConfig = staticIpConfig;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public boolean isStaticIp() {
        // Computed from the field on each call, so it can never disagree with getStaticIpConfig.
        return staticIpConfig != null;
    }

    public ReaderIPEntity getStaticIpConfig() {
        return staticIpConfig;
    }
}
