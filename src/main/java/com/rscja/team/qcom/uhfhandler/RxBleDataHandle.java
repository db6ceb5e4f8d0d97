/*
 * Routes each parsed frame from a BLE reader. Tag frames 0xE1, 0xE3 and 0x83 go to tagQueue. A
 * 0x83 frame also sets BleUhfInventory.bleConnected, and a 0xE3 frame is answered through reader
 * with a segment command. Key frames 0xE6 reach keyCallback on the main thread through keyHandler,
 * and 0xE5 barcode frames reach decodeCallback. Except 0xF1 frames whose payload starts with 0x0A,
 * which go to the Wi-Fi handler, every frame, including those routed above, is then also put in
 * cmdCache for the wait methods.
 */
package com.rscja.team.qcom.uhfhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rscja.RDTest;
import com.rscja.deviceapi.BluetoothReader;
import com.rscja.deviceapi.HexLogger;
import com.rscja.deviceapi.entity.BarcodeResult;
import com.rscja.deviceapi.interfaces.IBluetoothReader;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.ble.BleUhfInventory;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;
import com.rscja.team.qcom.deviceapi.UhfDeviceConfig;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.FileUtility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 专用:RX BLE
 *
 */
public class RxBleDataHandle extends UhfDataHandleBase {

    public String TAG =  "UHFRxBLEDataHandle" ;
    public UhfCommandBuilder encoder = new UhfCommandBuilder();

    /**
     * 按键事件回调
     */
    public KeyEventCallback keyCallback = null;
    public BluetoothReader.DecodeCallback decodeCallback = null;

    /**
     * Used to send the segment command back to the device, so it must be non-null whenever segment
     * support is on and 0xE3 frames arrive.
     */
    public IBluetoothReader reader = null;

    public void setDecodeCallback(BluetoothReader.DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void setKeyCallback(KeyEventCallback keyCallback) {
        this.keyCallback = keyCallback;
    }


    public RxBleDataHandle(IBluetoothReader reader,KeyEventCallback callback) {
        this.reader = reader;
        this.keyCallback = callback;

    }

    @Override
    public boolean acceptCmd(CmdInfo msg) {
        return true;
    }

    @Override
    public void handleCmd(CmdInfo cmdInfo) {

        if (cmdInfo.cmd == 0xE1 || cmdInfo.cmd == 0xE3 || cmdInfo.cmd == 0x83) {
            if(cmdInfo.cmd == 0x83){
                BleUhfInventory.bleConnected = true;
            }

            if (LogUtility_qcom.isDebug())
                LogUtility_qcom.myLogDebug(TAG, "addCmdList 标签数据");
            if(cmdInfo.cmd == 0xE3){
                // Payload bytes 1 and 2 become the two data bytes of the segment command. Payloads
                // shorter than 3 bytes skip this step.
                if(BleUhfInventory.segmentSupported && cmdInfo.data!=null &&cmdInfo.data.length>=3) { //分段大小
                    byte[] segData = new byte[2];
                    segData[0] = cmdInfo.data[1];
                    segData[1] = cmdInfo.data[2];
                    byte[] segCmd = encoder.buildSegmentCmd(segData);

                    reader.sendData(segCmd);
                }
            }

            // No return follows, so the tag frame also reaches the cache further down.
            tagQueue.offer(cmdInfo);
            if (LogUtility_qcom.isDebug()) {
                StringBuilder sb = new StringBuilder("addCmdList 增加解析后的标签数据 data=");
                HexLogger.logHex(cmdInfo.packet, sb, TAG);
            }
        }
        else if (cmdInfo.cmd == 0xE6) { // 按键回调
            if(keyCallback!=null){
                // The callback runs on the main looper. arg1 gets data[0] sign-extended, so codes
                // above 0x7F arrive as negative numbers.
                Message msg = keyHandler.obtainMessage();
                msg.what = 0;
                msg.arg1 = cmdInfo.data[0];
                keyHandler.sendMessage(msg);
            }
        } else if (cmdInfo.cmd == 0xE5) { // BLE 条码
            // Only payloads that start with 2, are longer than one byte and have a callback set
            // are treated as barcodes. Any other 0xE5 frame is cached.
            if (decodeCallback != null && cmdInfo.data!=null && cmdInfo.data.length>1 && cmdInfo.data[0]==2) {
                BarcodeResult result = null;

                // A three-byte payload of 2 followed by 2 or 0 is cached instead of decoded.
                // waitValidCmd ignores frames of exactly this shape.
                if(cmdInfo.data.length==3 &&( cmdInfo.data[1]==2|| cmdInfo.data[1]==0)){ //命令信息
                    addCmd(cmdInfo);
                }else{
                    // The leading 2 is stripped before building the result. Each flag is true only
                    // when its UhfDeviceConfig setting equals 1.
                    result = BarcodeResult.build(Arrays.copyOfRange(cmdInfo.data,1,cmdInfo.data.length),
                            UhfDeviceConfig.isBarcodeDataContainCodeID==1?true:false,
                            UhfDeviceConfig.isBarcodeDataContainSSIID==1?true:false);
                    decodeCallback.onDecodeComplete(result);
                }

            }else{
                addCmd(cmdInfo);

            }
        }

        // These frames go to the handler of UhfDeviceConfig.rxWifi with the raw payload, and the
        // method returns before caching, so the wait methods never see them.
        if(cmdInfo.cmd == 0xF1 && cmdInfo.data != null && cmdInfo.data.length>0 && (cmdInfo.data[0]&0xff) == 0x0A) {
            Message msg = new Message();
            msg.what = 0x63;
            msg.obj = cmdInfo.data;
            UhfDeviceConfig.rxWifi.mHandler.sendMessage(msg);
            return;
        }

        if (LogUtility_qcom.isDebug()) {
            LogUtility_qcom.myLogDebug(TAG, "addCmdList 其他命令数据数据");
        }
        // Every other frame reaches this point, including tag, key and barcode frames already
        // routed above.
        removeExpired();
        addCmd(cmdInfo);
        if (LogUtility_qcom.isDebug()) {
            StringBuilder sb = new StringBuilder("addCmdList 增加解析后的命令数据 data=");
            HexLogger.logHex(cmdInfo.packet, sb, TAG);
        }

        if(RDTest.enabled){
            // Only runs when RDTest is enabled. The bytes after the address byte are written as
            // text, with a wall-clock prefix, to the log and appended to a file; the raw-data
            // callback gets the same bytes unformatted.
            if(cmdInfo.cmd == 0xF0 && cmdInfo.addr==0xFF && cmdInfo.data != null && cmdInfo.data.length>2) {

                //格式化时间戳;
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                String timeStr = df.format(date);

                byte[] dataTemp = Arrays.copyOfRange(cmdInfo.data,1,cmdInfo.data.length);

                StringBuilder sb = new StringBuilder();
                sb.append(timeStr).append("   ").append(new String(dataTemp));

                Log.d(TAG,"data=" + sb.toString());

                File f = new File("/sdcard/bleDeviceLog.txt");
                FileUtility.WriteFile(f, sb.toString().getBytes(), true);

                if(RDTest.rawDataCallback!=null){
                    RDTest.rawDataCallback.onData(dataTemp);
                }
            }
        }
    }



    /**
     * Delivers key codes on the main thread. Code 4 is reported as key-up and every other code as
     * key-down. keyCallback is checked again here because it may have been cleared after the
     * message was queued.
     */
    public Handler keyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                if (keyCallback != null) {
                    if (msg.arg1 == 4) {
                        keyCallback.onKeyUp(msg.arg1);
                    } else {
                        keyCallback.onKeyDown(msg.arg1);
                    }
                }
            }
        }
    };
}
