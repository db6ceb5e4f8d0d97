/*
 * Identifies the device by reading the system property ro.cw.model through reflection on
 * android.os.SystemProperties. It splits the value on dots into platform, CPU type and model, then
 * classifies the model as TEAM_QCOM or TEAM_MTK by substring lists. The instance is built once by
 * getDeviceInfo, and its getters return the parsed fields; other classes read getTeam to pick a
 * team-specific implementation. When the property is empty or cannot be read, only team is set (to
 * TEAM_QCOM): model stays empty, and cpuType and platform stay null. modelAndCpu comes from the
 * chosen team's configuration class.
 */
package com.rscja;

import android.text.TextUtils;
import android.util.Log;

import com.rscja.team.mtk.DeviceConfiguration_mtk;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

public class CWDeviceInfo {
	private static CWDeviceInfo deviceInfo = null;

	public static final String PLATFORM_QCOM = "qualcomm";
	public static final String PLATFORM_MTK = "mtk";

	public static final int TEAM_QCOM = 2;
	public static final int TEAM_MTK = 1;

	public static final String H100_8953 = "H100_8953";
	public static final String P80_8953 = "P80_8953";
	public static final String P80_8786_130 = "P80_8786_130";
	public static final String P80_8953_90 = "P80_8953_90";
	public static final String C66_8953 = "C66_8953";

	public static final String C60_MTK_6765_110 = "C60_6765_110";
	public static final String C90_6762_10 = "C90";

	public static String C70_6735 = "C70_6735";
	public static String C70_6763 = "C70_6763";
	public static String C70_6765 = "C70_6765";

	public static String C71_6763 = "C71_6763";
	public static String C71_6765 = "C71_6765";

	public static String C72_6735 = "C72_6735";
	public static String C72_6763 = "C72_6763";
	public static String C72_6765 = "C72_6765";

	public static String C5_6765 = "C5_6765";


	public static String C75_6765 = "C75_6765";

	public static String C76_6735 = "C76_6735";
	public static String C76_6765 = "C76_6765";

	public static String C6000_6735 = "C6000_6735";
	public static final String C6000_6762 = "C6000_6762";


	public static String H100_6735 = "H100_6735";

	public static String CW103_6765 = "CW103_6765";

	public static final String CW95_6762 = "CW95_6762";
	public static final String CW102_6761 = "CW102_6761";
	public static final String CW107_6762 = "CW107_6762";
	public static final String CW108_8781 = "CW108_8781";
	public static final String CW108_8791 = "CW108_8791";


	public static final String MC50_4350_120 = "MC50_4350_120";
	public static final String MC51_4350_140 = "MC51_4350_140";


	public static final String C66_SMD450_90 = "C66_SMD450_90";
	public static final String C60_SMD450_100 = "C60_SMD450_100";
	public static final String C60_QCM2150_100 = "C60_QCM2150_100";

	public static final String C61_SMD450_90 = "C61_SMD450_90";
	public static final String C61P_SM6115_110 = "C61P_SM6115_110";
	public static final String C66P_SM6115_110 = "C66P_SM6115_110";

	public static final String URA4_SM6115_130 = "URA4_SM6115_130";


	public static final String CW127_SM6115_130 = "CW127_SM6115_130";

	public static final String CW125_6225_160 = "CW125_6225_160";
	public static final String CW123_6690_160 = "CW123_6690_160";

	public static final String CW126_6115_160 = "CW126_6115_160";



	public static boolean isCustomSDK = true;//是否集成定制化接口

	private String TAG = "DeviceAPI_Info";
	private int team;
	private String model = "";
	private String modelAndCpu;
	private String cpuType;
	private String platform;


	private CWDeviceInfo() {
		String cwModel = "";

		// Any reflection failure is swallowed, which leaves cwModel empty so the QCOM fallback
		// below applies.
		try {
			// 通过反射读取系统属性 ro.cw.model，格式：平台.cpu.型号
			cwModel = (String) Class.forName("android.os.SystemProperties")
					.getDeclaredMethod("get", String.class)
					.invoke(null, "ro.cw.model");
			Log.d(TAG, "cw.model:" + cwModel);
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(cwModel)) {
			team = TEAM_QCOM;
		} else {
			// The value needs at least two dots; with fewer parts, strs[2] throws
			// ArrayIndexOutOfBoundsException out of the constructor. Example: "a.B.c" gives
			// platform "a", cpuType "b" and model "C"; a fourth part is ignored.
			String[] strs = cwModel.split("\\.");
			model = strs[2].toUpperCase();
			cpuType = strs[1].toLowerCase();
			platform = strs[0].toLowerCase();

			// isQcom is tried first, so a model that matches both lists becomes TEAM_QCOM; a model
			// that matches neither leaves team at its default of 0.
			if (isQcom(platform, cpuType, model)) {
				team = TEAM_QCOM;
			} else if (isMTK(platform, cpuType, model)) {
				team = TEAM_MTK;
			} else {
				Log.d(TAG, "设备信息未知...");
			}
		}


		// Only TEAM_QCOM reads the Qualcomm configuration; TEAM_MTK and the unmatched 0 both take
		// the MTK model string.
		if (team == TEAM_QCOM)
			modelAndCpu = DeviceConfiguration_qcom.getModel();
		else modelAndCpu = DeviceConfiguration_mtk.getModel();


	}

	private boolean isMTK(String platform, String cpuType, String model) {
		boolean result = false;
		if (model != null) {

			// Matching is by substring, so any model containing one of these counts as MTK, for
			// example "C5" inside "C50". The platform and cpuType arguments are not consulted.
			if ((model.contains("C70") || model.contains("C71")
					|| model.contains("C72") || model.contains("C75")
					|| model.contains("C76") || model.contains("C6000")
					|| model.contains("C90") || model.contains("HCE600")
					|| model.contains("C5")


					|| model.contains("CW103")
					|| model.contains("CW95")

					|| model.contains("CW102")
					|| model.contains("CW107")
					|| model.contains("CW108")

			)) {
				result = true;
			}
		}
		return result;
	}

	private boolean isQcom(String platform, String cpuType, String model) {

		boolean result = false;
		if (model != null) {
			// Every entry uses contains except C60, which uses matches and so requires the whole
			// model to be exactly "C60".
			if ((model.contains("P80") || model.contains("C66") || model.contains("C61")
					|| model.matches("C60") || model.contains("H100Q")

					|| model.contains("A8")
					|| model.contains("A4")
					|| model.contains("C4050")
					|| model.contains("MC50")
					|| model.contains("MC51")


					|| model.contains("CW127")
					|| model.contains("CW125")
					|| model.contains("CW123")
					|| model.contains("CW126")
			)
			) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * The first call runs the constructor and reads the property; later calls return the same
	 * object without reading it again. The method is not synchronized.
	 */
	public static CWDeviceInfo getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = new CWDeviceInfo();
		}
		return deviceInfo;
	}

	public String getCpuType() {
		return cpuType;
	}

	public String getModel() {
		return model;
	}

	/**
	 * 例：C66_SMD450_90  型号+cpu+cpu版本
	 */
	public String getModelAndCpu() {
		return modelAndCpu;
	}

	public String getPlatform() {
		return platform;
	}

	public int getTeam() {
		return team;
	}


}
