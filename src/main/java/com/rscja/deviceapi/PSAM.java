/*
 * Gives PSAM card access through a lazily created singleton whose calls are forwarded to a
 * provider chosen from the device model and team. The model test runs first: a model name
 * containing "CW95" or team 2 selects the Qcom provider, and team 1 selects the Mtk one.
 */
package com.rscja.deviceapi;

import com.rscja.CWDeviceInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IPSAM;
import com.rscja.team.mtk.deviceapi.MtkPsamProvider;
import com.rscja.team.qcom.deviceapi.QcomPsamProvider;

/**
 * PSAM卡操作类，该类为单例，请用{@link #getInstance()}获取实例
 */

public class PSAM implements IPSAM {

	private static IPSAM ipsam;
	private static PSAM single;

	private PSAM() throws ConfigurationException {
		if (CWDeviceInfo.getDeviceInfo().getModel().contains("CW95")) {
			this.ipsam = QcomPsamProvider.create();
		} else if (CWDeviceInfo.getDeviceInfo().getTeam() == 2) {
			this.ipsam = QcomPsamProvider.create();
		} else if (CWDeviceInfo.getDeviceInfo().getTeam() == 1) {
			this.ipsam = MtkPsamProvider.create();
		}
	}

	@Override
	public synchronized boolean Upgrade(int type, int b_high, int b_low, byte[] buff) {
		return ipsam.Upgrade(type, b_high, b_low, buff);
	}

	@Override
	public String executeCmd(String type, String buff) {
		return ipsam.executeCmd(type, buff);
	}

	@Override
	public boolean free() {
		return ipsam.free();
	}

	@Override
	public boolean init() {
		return ipsam.init();
	}

	@Override
	public boolean isPowerOn() {
		return ipsam.isPowerOn();
	}

	/**
	 * 获取PSAM实例
	 *
	 * @return {@link PSAM}
	 */
	public static synchronized PSAM getInstance() {

		if (single == null) {

			synchronized (PSAM.class) {

				if (single == null) {
					// A ConfigurationException is caught and printed, not rethrown. When
					// construction fails, the method returns null and the next call tries again.
					try {
						single = new PSAM();
					} catch (ConfigurationException e) {
						e.printStackTrace();
					}
				}

			}
		}

		return single;
	}
}
