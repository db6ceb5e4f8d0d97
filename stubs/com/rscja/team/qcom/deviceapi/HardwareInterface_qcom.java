package com.rscja.team.qcom.deviceapi;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import sim.SerialDevice;

/**
 * Stand-in for the native serial and power driver. A run registers a simulated device per tty
 * path (registerDevice); openSerail on that path gives a file descriptor whose send and receive
 * reach that device. Opening a path with no device fails with -1.
 */
public class HardwareInterface_qcom {
    public enum FunctionEnum {
        A4232,
        GNSS,
        // peripherals: fingerprint module, infrared transceiver, PSAM reader
        FINGERPRINT, INFRARED, PSAM,
        // the UHF module
        UHF
    }

    private static final HardwareInterface_qcom instance = new HardwareInterface_qcom();

    private final Map<String, SerialDevice> devices = new HashMap<>();
    private final Map<Integer, SerialDevice> open = new HashMap<>();
    private final EnumSet<FunctionEnum> powered = EnumSet.noneOf(FunctionEnum.class);
    private int nextFd = 10;

    public static HardwareInterface_qcom getInstance() {
        return instance;
    }

    public synchronized void registerDevice(String path, SerialDevice device) {
        devices.put(path, device);
    }

    public synchronized void unregisterDevice(String path) {
        devices.remove(path);
    }

    public synchronized int openSerail(String path, int baud) {
        SerialDevice device = devices.get(path);
        if (device == null) return -1;
        device.baudRate = baud;
        int fd = nextFd++;
        open.put(fd, device);
        return fd;
    }

    public int openSerail(String path, int baud, int dataBits, int stopBits, int parity) {
        return openSerail(path, baud);
    }

    public synchronized void closeSerail(int fd) {
        open.remove(fd);
    }

    public boolean send(int fd, byte[] data) {
        SerialDevice device;
        synchronized (this) {
            device = open.get(fd);
        }
        if (device == null || data == null) return false;
        device.onReceive(data);
        return true;
    }

    /** What the device has sent since the last call; null when the port is not open. */
    public byte[] receive(int fd) {
        SerialDevice device;
        synchronized (this) {
            device = open.get(fd);
        }
        return device == null ? null : device.takePending();
    }

    public synchronized void init(FunctionEnum function, int baud) {
        powered.add(function);
    }

    public synchronized void free(FunctionEnum function) {
        powered.remove(function);
    }

    public synchronized boolean isPowered(FunctionEnum function) {
        return powered.contains(function);
    }

    // Peripherals: GPIO pins (printer power, IR LED, card seats, the scanner's fill light). A pin
    // keeps the level last set.
    private final Map<Integer, Boolean> gpio = new HashMap<>();

    public synchronized boolean gpio(int pin, boolean high) {
        gpio.put(pin, high);
        return true;
    }

    public synchronized boolean isGpioHigh(int pin) {
        return Boolean.TRUE.equals(gpio.get(pin));
    }
}
