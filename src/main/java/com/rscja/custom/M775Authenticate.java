/*
 * Chooses the UHF authentication implementation for the device's team at construction and stores
 * it in the static field implementation. It registers that implementation with the inherited UART
 * reader through setIUHFOfAndroidUart and forwards the four IM775Authenticate calls to it.
 * AuthResult carries the outcome fields: code, message, tag and data.
 */
package com.rscja.custom;

import com.rscja.CWDeviceInfo;
import com.rscja.custom.interfaces.IM775Authenticate;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.mtk.custom.M775Authenticate_mtk;
import com.rscja.team.qcom.custom.M775AuthenticateQcom;

public class M775Authenticate extends RFIDWithUHFUART implements IM775Authenticate {

    /**
     * Static, so every instance shares it and each new construction overwrites it. When the team
     * is neither QCOM nor MTK, it keeps its earlier value, which is null if none was ever set.
     */
    public static IM775Authenticate implementation = null;

    public static M775Authenticate instance;

    public  M775Authenticate() throws ConfigurationException {
        if (CWDeviceInfo.getDeviceInfo().getTeam() == CWDeviceInfo.TEAM_QCOM) {
            implementation = M775AuthenticateQcom.getInstance();
        } else if (CWDeviceInfo.getDeviceInfo().getTeam() == CWDeviceInfo.TEAM_MTK) {
            implementation = M775Authenticate_mtk.getInstance();
        }
        // Registration runs after the branch, so whatever implementation holds, null included, is
        // handed to the parent class.
        setIUHFOfAndroidUart(implementation);
    }

    /**
     * Builds the instance once. If the constructor throws ConfigurationException, the trace is
     * printed and null is returned, and the next call tries again.
     */
    public static synchronized M775Authenticate getInstance2() {
        if (instance == null) {
            synchronized (M775Authenticate.class) {
                if (instance == null) {
                    try {
                        instance = new M775Authenticate();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public AuthResult UHFAuthenticate(int filterBank, int filterStartAddr, int filterDataLenth, String filterData) {
        return implementation.UHFAuthenticate(filterBank,filterStartAddr,filterDataLenth,filterData);
    }

    @Override
    public AuthResult UHFAuthenticate() {
        return implementation.UHFAuthenticate();
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback iInventoryCallback) {
        implementation.setInventoryCallback(iInventoryCallback);
    }

    @Override
    public boolean setInventoryMessageMode() {
        return implementation.setInventoryMessageMode();
    }

    public interface IUHFInventoryCallback {
        void callback(AuthResult result);
    }

    /**
     * A plain holder whose fields are public and also have getters and setters.
     */
    public static  class AuthResult {
        public String code;
        public String message;
        public UHFTAGInfo tagInfo;
        public String data;

        public String getMessage() {
            return message;
        }

        public void setTagInfo(UHFTAGInfo tagInfo) {
            this.tagInfo = tagInfo;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public UHFTAGInfo getTagInfo() {
            return tagInfo;
        }
    }
}
