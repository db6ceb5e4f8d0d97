/*
 * Runs UHF tag inventory over a Bluetooth link. startInventoryTag sends the start command and, if
 * a callback is set, launches InventoryThread, which keeps calling readTagFromBufferList and
 * passes each tag to the callback. stopInventory sends the stop command and drains the frames
 * still waiting. readTagFromBufferList works in one of three ways: it takes pushed frames as they
 * are (directRead), it polls the reader with an indexed read command and waits for the reply that
 * echoes the index, or, once a 0xE3 reply has switched on segment mode, it takes pushed 0xE3
 * frames. The synchronized methods share inventorying, sendIndex, sendCount and segmentMode
 * through the instance monitor.
 */
package com.rscja.team.qcom.ble;

import android.content.Context;
import android.os.SystemClock;

import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.TagInfoRule;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFRadarLocationCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.team.qcom.deviceapi.UhfCommandFactory;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BleUhfInventory extends BleUhfBase implements IUhfBle, ConnectionStatusCallback {
    public final String tag = "RFIDWithUHFBLEN52";
    /**
     * Rest of the last batch fetched by readTagFromBuffer, handed out one tag per call;
     * startInventoryThread sets it back to null.
     */
    public List<UHFTAGInfo> tagBuffer = null;

    /**
     * Static, so it applies to every instance. Together with bleConnected it makes
     * readTagFromBufferList take frames as they arrive, without sending any read command.
     */
    public static boolean directRead = false;

    /**
     * Only while this is set does a 0xE3 reply switch segmentMode on.
     */
    public static boolean segmentSupported = false;
    public static boolean bleConnected = false;

    //读取超时
    public final int readTimeout = 1000;

    public IBluetoothData bluetoothData = null;
    public IUHFInventoryCallback inventoryCallback = null;
    public InventoryModeEntity inventoryMode;


    public UhfCommandBuilder commandBuilder = new UhfCommandBuilder();


    //扫描相关
    public boolean segmentMode = false;
    /**
     * Index carried by the next read command, kept in 1..maxIndex; the 0 left by startInventoryTag
     * becomes 1 on the first read.
     */
    public int sendIndex = 0;
    /**
     * Number of sends of the current index; once it reaches 3 the index moves on even without a
     * matching reply.
     */
    public int sendCount = 0;
    public int maxRetries = 5;
    public int[] indexHistory = new int[100];


    @Override
    public void getStatus(ConnectionStatus status, Object device) {
        LogUtility_qcom.myLogDebug(tag, "getStatus  status=" + status);
        if (status == ConnectionStatus.DISCONNECTED) {
            inventorying = false;
            segmentMode = false;
            bleConnected = false;
            stopInventoryThread();
        }
    }
    /**
     * Delivery loop that pulls tags and forwards them to inventoryCallback until requestStop is
     * called.
     */
    public class InventoryThread extends Thread {
        public boolean stopped = false;
        public Object lock = new Object();
        /**
         * Time of the last non-empty read, or of the last empty read made while inventorying. The
         * 2 s idle rule counts from this value.
         */
        public long lastReadTime = SystemClock.elapsedRealtime();

        @Override
        public void run() {
            LogUtility_qcom.myLogDebug(tag, "start InventoryThread!");
            while (!stopped) {

                // After inventory ends, the thread keeps reading for 2 s to collect tags still in
                // transit. For example, if the stop comes at t, reads go on until about t+2 s and
                // then turn into 100 ms idle waits until inventory restarts or the thread is
                // stopped.
                if (!isInventorying() && SystemClock.elapsedRealtime() - lastReadTime > 2000)
                {
                    // 如果2秒钟都没有读取数据
                    synchronized (lock) {
                        try {
                            lock.wait(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    continue;
                }
                // A read and the delivery of its tags hold the engine's lock, so a stop returns only
                // once they are done, and a start never changes the parameter amid a read.
                List<UHFTAGInfo> list;
                synchronized (BleUhfInventory.this) {
                    list = readTagFromBufferList();
                    if (list != null && inventoryCallback != null) {
                        for (UHFTAGInfo info : list) {
                            inventoryCallback.callback(info);
                        }
                    }
                }
                // A non-empty read loops straight into the next read. An empty one waits 10 ms
                // while inventorying and 200 ms otherwise. wakeUp can cut either wait short.
                if (list != null && !list.isEmpty()) {
                    lastReadTime = SystemClock.elapsedRealtime();
                } else {
                    try {
                        synchronized (lock) {
                            if (isInventorying()) { // 盘点中
                                // 短暂休眠
                                lastReadTime = SystemClock.elapsedRealtime();
                                lock.wait(10);
                            } else { // 非盘点中
                                lock.wait(200);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtility_qcom.myLogDebug(tag, "end InventoryThread!");
        }

        public void wakeUp() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Does not join the thread, so a read already in progress runs to its end before the loop
         * sees the flag.
         */
        public void requestStop() {
            stopped = true;

            wakeUp();
        }

    }

    /**
     * Null when no thread is running; it is only created when a callback is set.
     */
    public InventoryThread inventoryThread = null;
    public LinkedBlockingQueue<List<UHFTAGInfo>> tagQueue = new LinkedBlockingQueue<List<UHFTAGInfo>>(
            10240);

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        if (tagBuffer != null && tagBuffer.size() > 0) {
            UHFTAGInfo info = tagBuffer.get(0);
            tagBuffer.remove(0);
            return info;
        }


        tagBuffer = readTagFromBufferList();

        if (tagBuffer != null && tagBuffer.size() > 0) {
            UHFTAGInfo info = tagBuffer.get(0);
            tagBuffer.remove(0);
            return info;
        }

        return null;
    }

    @Override
    public List<UHFTAGInfo> readTagFromBufferList_EpcTidUser() {
        return readTagFromBufferList();
    }


    @Override
    public boolean sendData(byte[] data) {

        return bluetoothData.send(data);
    }

    @Override
    public boolean startInventoryTag() {
        // A null parameter makes the start command carry two zero bytes.
        return startInventoryTag(null);
    }

    /**
     * Last index sent before wrapping to 1; it fits in the two-byte index of the reply.
     */
    public int maxIndex = 10000;

    @Override
    public synchronized boolean startLocation(Context context, String epc, int fltPort, int timeout, IUHFLocationCallback callback) {
        stopInventoryThread();
        return true;
    }

    @Override
    public boolean startRadarLocation(Context context, String epc, int fltPort, int timeout, IUHFRadarLocationCallback callback) {
        stopInventoryThread();
        return true;
    }

    /**
     * Set after a start command is sent. Cleared by stopInventory, by a failed start, or by a
     * disconnect.
     */
    public boolean inventorying = false;

    @Override
    public synchronized boolean stopInventory() {

        if (!isInventorying()) {
            LogUtility_qcom.myLogErr(tag, "stopInventory() isInventorying()=false");
            return true;
        }

        // 持续发送
        LogUtility_qcom.myLogDebug(tag, "stopInventory");
        // Up to 5 stop commands, each waiting 300 ms for an answer, so a silent device costs about
        // 1.5 s. An answer ends the loop after a 100 ms pause. A concurrent disconnect, which
        // clears inventorying, also ends it.
        for (int i = 0; i < 5 ; i++) {
            byte[] data = commandBuilder.getStopInventorySendData();
            if(bluetoothData.sendAndReceive(data, 300) != null){
                SystemClock.sleep(100);
                break;
            }else if(!inventorying){
                break;
            }

        }
        // Tag frames the reader sent before it took the stop and that are not read yet are dropped,
        // so none reaches the next run. Cleared even if the device never answered, so this method
        // always reports success.
        while (bluetoothData.getTagCmd() != null) ;
        inventorying = false;

        LogUtility_qcom.myLogDebug(tag, "stopInventory 准备停止线程!");

        return true;
    }

    private void stopInventoryThread() {
        // Dropping the reference lets the next startInventoryThread create a fresh thread while
        // the old one finishes its current round.
        if (inventoryThread != null) {
            inventoryThread.requestStop();
            inventoryThread = null;
        }
    }

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        // Direct path: at most one frame per call. Unlike the polling path, a list whose first tag
        // is marked invalidTag is returned rather than dropped.
        if (bleConnected && directRead) {
            CmdInfo cmdInfo = bluetoothData.getTagCmd();
            List<UHFTAGInfo> list = parseTags(cmdInfo,false);

            //赋值蓝牙的mac地址
            if (list!=null && list.size()>0){
                boolean invalidTag =  "true".equals(list.get(0).getExtraData("invalidTag"));
                if(!invalidTag){
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setExtraData("address", bluetoothData.getBluetoothDeviceAddress());
                    }
                }
            }
            return list;
        }


        List<UHFTAGInfo> list = null;

        if (!segmentMode) {
            // Wraps the index. For example, 0 after a start becomes 1, and 10001 after index 10000
            // becomes 1.
            if (sendIndex <= 0 || sendIndex > maxIndex) {
                sendIndex = 1;
            }
            sendCount++;
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "readTagFromBufferList sendIndex=" + sendIndex + " sendCountFlag=" + sendCount);
            }
            byte[] data = UhfCommandFactory.getInstance().getReadTagSendData(sendIndex);
            bluetoothData.send(data);
            //读命令，连续读
            long startTime = SystemClock.elapsedRealtime();
            boolean recSucc = false; //是否接收成功
            // Collects frames for up to 300 ms, checking every 5 ms. Tags from every frame are
            // gathered, not only from the one that matches the index.
            while (SystemClock.elapsedRealtime() - startTime < 300) {
                SystemClock.sleep(5);
                CmdInfo cmdInfo = bluetoothData.getTagCmd();

                if (cmdInfo == null) {
                    continue;
                }

                //发送的命令是打开了分段模式
                if (cmdInfo.cmd == 0xE3 && segmentSupported) {
                    segmentMode = true;
                }
                // Frames shorter than 5 bytes carry no tags but still go through the index check
                // below.
                if (cmdInfo != null && cmdInfo.data != null && cmdInfo.data.length >= 5) {
                    List<UHFTAGInfo> l = parseTags(cmdInfo,segmentMode);

                    if (l != null && l.size() > 0) {
                        // Only the first tag's marker is checked, and the whole batch is dropped
                        // when it is set.
                        boolean invalidTag =  "true".equals(l.get(0).getExtraData("invalidTag"));
                        if(!invalidTag){
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            list.addAll(l);
                        }
                    }
                }
                //判断发送和接收的索引是否一致
                if (cmdInfo != null && cmdInfo.data != null && cmdInfo.data.length >= 2) {
                    // The first two data bytes hold the index, big-endian. For example, 0x01 0x2C
                    // gives 300.
                    int receivedIndex =   (cmdInfo.data[0] & 0xFF) << 8 | (cmdInfo.data[1] & 0xFF);
                    if (receivedIndex == sendIndex) {
                        // A reply stamped after this send ends the wait. An older one with the
                        // same index counts as received but does not end the wait, so collection
                        // goes on until 300 ms.
                        if(cmdInfo.timestamp  > startTime){
                            recSucc = true;
                            break;
                        } else {
                            if (LogUtility_qcom.isDebug()) {
                                LogUtility_qcom.myLogDebug(tag, "readTagFromBufferList" + " 上一次的缓存数据!");
                            }
                            recSucc = true;
                        }

                    }else{
                        if (LogUtility_qcom.isDebug()) {
                            LogUtility_qcom.myLogDebug(tag, "readTagFromBufferList" + " 发送和接收的数据索引不匹配 sendIndex=" + sendIndex + " 接收的索引:" + receivedIndex);
                        }
                    }
                }
            }
            // Without a match the same index is sent again on the next call. sendCount reaches 1
            // and then 2 without advancing, and on the third failed send it is 3, so the index
            // moves on. Each index is therefore sent at most 3 times.
            if (!recSucc && sendCount < 3) {
                return list;
            } else {
                sendIndex++;
                sendCount = 0;
                return list;
            }
        }else{
            // Segment path: no command is sent. The one frame taken is consumed even if it is not
            // a 0xE3 frame of at least 5 bytes, and then null is returned.
            CmdInfo cmdInfo = bluetoothData.getTagCmd();
            if(cmdInfo !=null && cmdInfo.data !=null && cmdInfo.data.length >=5){
                if (cmdInfo.cmd == 0xE3 ) {
                    List<UHFTAGInfo> l = parseTags(cmdInfo,segmentMode);
                    if (l != null && l.size() > 0) {
                        boolean invalidTag =  "true".equals(l.get(0).getExtraData("invalidTag"));
                        if(!invalidTag){
                            for (int i = 0; i < l.size() ; i++) {
                                l.get(i).setExtraData("address",bluetoothData.getBluetoothDeviceAddress());
                            }
                        }
                    }
                    return l;
                }
            }
        }
        return null;
    }

    /**
     * 发送执行盘点命令
     *
     * @param parameter 盘点参数,例如:是否需要返回相位,频点,rssi
     * @return true:发送成功, false:发送失败
     */
    @Override
    public synchronized boolean startInventoryTag(InventoryParameter parameter) {

        // Already running: the new parameter is ignored and nothing is sent.
        if (isInventorying()) {
            return true;
        }
        // Defaults to two zero bytes. If both phase and frequency point are requested, the phase
        // marker wins because it is written last. The last run's tag frames still queued on the
        // link are dropped, as they would be read by the new parameter.
        byte[] data = new byte[2];
        while (bluetoothData.getTagCmd() != null) ;
        inventoryParameter = parameter;

        if (inventoryParameter != null
                && inventoryParameter.getResultData() != null) {
            if (inventoryParameter.getResultData().isNeedFrequencyPoint()) {
                data[0] = (byte) 0xFF;
                data[1] = (byte) 0xFE;
            }
            if (inventoryParameter.getResultData().isNeedPhase()){
                data[0] = (byte) 0xFF;
                data[1] = (byte) 0xFF;
            }
        }

        // The first read after a start uses index 1 with a fresh retry count.
        sendIndex = 0;
        sendCount = 0;
        LogUtility_qcom.myLogDebug(tag, "startInventoryTag being");
        byte[] sendData = commandBuilder.getStartInventoryTagSendData(data);
        try {
            // Two send attempts 200 ms apart; false only when both fail. An interrupt still marks
            // inventory as running and starts the thread.
            for (int i = 0; i < 2; i++) {
                if (!bluetoothData.send(sendData)) {
                    if (i == 1) {
                        LogUtility_qcom.myLogDebug(tag, "startInventoryTag fail");
                        inventorying = false;
                        return false;
                    }
                    Thread.sleep(200);
                } else {
                    break;
                }
            }

            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        inventorying = true;


        // Without a callback no thread starts, and the caller must pull tags through
        // readTagFromBuffer.
        startInventoryThread();
        return true;
    }


    /**
     * Uses the full parse, with a TagInfoRule built from the current inventoryParameter, for
     * segment frames, links that report RSSI, or command 0x83; other frames get the EPC-only
     * parse. Returns null for a null frame or null data. Each parsed tag is stamped with the
     * device address.
     */
    public final List<UHFTAGInfo> parseTags(CmdInfo cmdInfo , boolean segmentMode) {
        List<UHFTAGInfo> list = null;

        if (cmdInfo != null && cmdInfo.data != null) {
            if (segmentMode || bluetoothData.isSupportRssi() || cmdInfo.cmd == 0x83) {
                list = commandBuilder.parseInventoryTagData(cmdInfo, new TagInfoRule().setInventoryParameter(inventoryParameter));
            } else {
                list = commandBuilder.parseReadTagData_EPC(cmdInfo.data);
            }
            if (LogUtility_qcom.isDebug()) {
                LogUtility_qcom.myLogDebug(tag, "readTagFromBufferList list.size=" + ((list == null) ? 0 : list.size()) + " 原始数据=" + StringUtility.bytesHexString(cmdInfo.data, cmdInfo.data.length));
            }

            if (list!=null){
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setExtraData("address",bluetoothData.getBluetoothDeviceAddress());
                }
            }

        }
        return list;
    }


    /**
     * Clears leftovers from the last run. It will not start a second thread while one is still
     * referenced.
     */
    public synchronized void startInventoryThread() {
        tagBuffer = null;
        tagQueue.clear();
        if (inventoryCallback != null && inventoryThread == null) {
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    public void setInventoryModeEntity(InventoryModeEntity inventoryMode){
        this.inventoryMode = inventoryMode;
    }

    public void setBluetoothData(IBluetoothData bd) {
        bluetoothData = bd;

    }

    @Override
    public boolean isInventorying() {
        return inventorying;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        inventoryCallback = callback;
    }


}
