/*
 * Wraps an infrared transceiver as a lazily created singleton that forwards every call to a
 * platform provider picked once from the team value in CWDeviceInfo. Team 1 gets the Mtk provider,
 * while team 2 makes construction throw, and getInstance passes that ConfigurationException to the
 * caller without caching anything. The open overloads differ only in how many serial settings they
 * pass through. open, close, send, the LED calls and switchBaudrate are synchronized on the
 * singleton, while receive and the query calls are not.
 */
package com.rscja.deviceapi;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IInfrared;
import com.rscja.team.mtk.deviceapi.MtkInfraredProvider;

/**
 * 红外透传
 */
public class Infrared implements IInfrared {
	/**
	 * Static provider reference, assigned in the constructor for team 1 and called by every
	 * forwarding method.
	 */
	private static IInfrared iInfrared;
	private static Infrared single;

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private Infrared() throws ConfigurationException {
		if(CWDeviceInfo.getDeviceInfo().getTeam()==2){
			throw new ConfigurationException(); // no infrared transceiver for team 2
		} else if(CWDeviceInfo.getDeviceInfo().getTeam()==1){
			iInfrared=MtkInfraredProvider.create();
		}
	}

	@Override
	public synchronized boolean close() {
		return iInfrared.close();
	}

	@Override
	public synchronized void closeLED() {
		iInfrared.closeLED();
	}

	@Override
	public String getIDAndPowerWithWattmeter() {
		return iInfrared.getIDAndPowerWithWattmeter();
	}

	@Override
	public boolean isPowerOn() {
		return iInfrared.isPowerOn();
	}

	@Override
	public synchronized boolean open() {
		return iInfrared.open();
	}

	@Override
	public synchronized void openLED() {
		iInfrared.openLED();
	}

	@Override
	public byte[] receive() {
		return iInfrared.receive();
	}

	@Override
	public synchronized boolean send(byte[] bytes) {
		return iInfrared.send(bytes);
	}

	@Override
	public synchronized boolean switchBaudrate(int infraredPort, int baudrate, int dataBit, int stopBit) {
		return iInfrared.switchBaudrate(infraredPort,baudrate,dataBit,stopBit);
	}

	/**
	 * 获取Infrared实例
	 * @return	{@link Infrared}
	 * @throws ConfigurationException
	 */
	public static synchronized Infrared getInstance() throws ConfigurationException {

		// The first successful call caches the object. After a team-2 failure single stays null,
		// so each later call re-reads the team and throws again.
		if (single == null) {

			synchronized (Infrared.class) {

				if (single == null) {

					single = new Infrared();
				}

			}
		}

		return single;
	}

	@Override
	public String getIDAndPowerWithWattmeter(int dataBit){
		return iInfrared.getIDAndPowerWithWattmeter(dataBit);
	}

	@Override
	public synchronized boolean open(int baudrate) {
		return iInfrared.open(baudrate);
	}

	@Override
	public synchronized boolean open(int baudrate, int stopBit) {
		return iInfrared.open(baudrate,stopBit);
	}

	@Override
	public synchronized boolean open(int infraredPort, int baudrate, int dataBit, int stopBit) {
		return iInfrared.open(infraredPort,baudrate,dataBit,stopBit);
	}
}
