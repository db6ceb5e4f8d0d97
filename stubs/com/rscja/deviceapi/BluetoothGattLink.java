package com.rscja.deviceapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sim.SerialDevice;

/**
 * Stand-in: the BLE GATT connection to a peripheral (Android's BluetoothGatt: connect by MAC
 * address, write the reader's write characteristic, take its notifications). A run registers a
 * simulated peripheral per address with registerDevice. What the host writes goes to the device,
 * and what the device answers is notified inside the write; what it sends on its own is notified
 * every few milliseconds. Removing the device drops the connection.
 */
public class BluetoothGattLink {
    public interface Listener {
        void onNotify(byte[] data);

        void onDisconnected();
    }

    private static final Map<String, SerialDevice> devices = new ConcurrentHashMap<>();
    private final SerialDevice device;
    private final String address;
    private final Listener listener;
    private volatile boolean open = true;

    public static void registerDevice(String address, SerialDevice device) {
        devices.put(address, device);
    }

    public static void removeDevice(String address) {
        devices.remove(address);
    }

    private BluetoothGattLink(String address, SerialDevice device, Listener listener) {
        this.address = address;
        this.device = device;
        this.listener = listener;
        Thread pump = new Thread(() -> {
            while (open) {
                if (devices.get(address) != device) {
                    close();
                    listener.onDisconnected();
                    return;
                }
                deliver();
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "BluetoothGattLink");
        pump.setDaemon(true);
        pump.start();
    }

    /** The connection, or null when no device has this address. */
    public static BluetoothGattLink connect(String address, Listener listener) {
        // Connects or fails at once, whereas Android's connectGatt reports the connection later
        // through onConnectionStateChange.
        SerialDevice device = address == null ? null : devices.get(address);
        return device == null ? null : new BluetoothGattLink(address, device, listener);
    }

    private synchronized void deliver() {
        byte[] data = device.takePending();
        if (open && data.length > 0) listener.onNotify(data);
    }

    /**
     * Returns once the device has taken the bytes, whereas Android's characteristic write only
     * queues the write and confirms it through onCharacteristicWrite.
     */
    public synchronized boolean write(byte[] data) {
        if (!open || devices.get(address) != device) return false;
        device.onReceive(data);
        deliver();
        return true;
    }

    public void close() {
        open = false;
    }
}
