/*
 * Adds the fixed reader's hardware and service controls to IUHF. Antenna on/off state, power and
 * connection state come back as entity lists, while the power of one antenna is read and set
 * through AntennaEnum. Inputs are polled with inputStatus or pushed to an IGPIStateCallback;
 * outputs 1 to 4 and the two Wiegand data lines are switched one at a time or as a batch of
 * GPOEntity. A UHF service upgrade reports its percent and messages through the IUpgradeProgress
 * given to setUpgradeProgress.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.AntennaConnectState;
import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.entity.GPOEntity;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;

import java.util.List;

/**
 * The A4 fixed reader, over any of its links (serial, USB-to-UART, network): the UHF reader's
 * methods plus antennas, GPIO, buzzer, the reader's network, its service and device maintenance.
 */
public interface IUHFA4 extends IUHF {
    List<AntennaState> getANT();

    /**
     * Takes a list of the same AntennaState type that getANT returns.
     */
    boolean setANT(List<AntennaState> antennaStates);

    List<AntennaPowerEntity> getAntennaPower();

    /**
     * Power of one antenna as an int; the overload without an argument gives every antenna's power
     * as AntennaPowerEntity items.
     */
    int getAntennaPower(AntennaEnum antenna);

    boolean setAntennaPower(AntennaEnum antenna, int power);

    List<AntennaConnectState> getAntennaConnectState();

    int getFastId();

    int getTagfocus();

    String getCsn();

    boolean setCsn(String csn);

    boolean enableBeep();

    boolean disableBeep();

    boolean isEnableBeep();

    void setBuzzerOn(int duration);

    void setBuzzerOff();

    List<GPIStateEntity> inputStatus();

    void setGPIStateCallback(IGPIStateCallback gpiStateCallback);

    void setGPIStateReverse(boolean reverse);

    boolean output1On();

    boolean output1Off();

    boolean output2On();

    boolean output2Off();

    boolean output3On();

    boolean output3Off();

    boolean output4On();

    boolean output4Off();

    boolean outputWgData0On();

    boolean outputWgData0Off();

    boolean outputWgData1On();

    boolean outputWgData1Off();

    void outputOnAndOff(List<GPOEntity> gpoList);

    /**
     * The same ReaderIPEntity type carries the address that getReaderCurrentIp reads back.
     */
    boolean setEthernetConfigInfo(ReaderIPEntity readerIp);

    boolean setEthernetIpDynamicAssign();

    String getEthernetIpConfig();

    ReaderIPEntity getReaderCurrentIp();

    boolean openWifi();

    boolean closeWifi();

    boolean setWifiConfigInfo(WifiConfig wifiConfig);

    String getWifiInfo();

    String getWifiIpConfig();

    boolean setUHFServicePort(int port);

    String getUHFServiceVersion();

    String getAndroidDeviceHardwareVersion();

    boolean rebootDevice();

    void readyUpgradeUHFService();

    boolean setUpgradeUHFServiceData(byte[] data);

    void setUpgradeProgress(IUpgradeProgress upgradeProgress);

    boolean startUpgradeUHFService();
}
