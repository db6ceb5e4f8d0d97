/*
 * Tests a network UHF reader's antennas one at a time and reports the tags each one saw.
 * checkAntStatus saves the current antenna states and switches all sixteen off. Then, for each of
 * the first antCount saved entries, it enables only that antenna, starts inventory, collects
 * distinct tags for time ms, stops, and drains late replies before recording an AntInfo. Finally
 * it writes the saved states back. It relies on the parent's socketManage, uhfProtocolParse,
 * getANT, setANT and readTagFromBuffer, and its private start and stop helpers send their commands
 * directly over socketManage.
 */
package com.rscja.custom;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.team.qcom.deviceapi.UHFUrxNetwork_qcom;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;
import com.rscja.utility.TagListUtils;

import java.util.ArrayList;
import java.util.List;

public class UHFSFForUrxNetwork extends UHFUrxNetwork_qcom {

    UhfCommandBuilder commandBuilder = UhfCommandBuilder.getInstance();

    /**
     * Returns false without sending when the reader is not powered, and false when the send fails.
     * The parser call runs only after a successful send.
     */
    private boolean startInventoryTag2() {
        if (!isPowerOn()) return false;

        byte[] byteArray = new byte[]{(byte) 0xEE, (byte) 0xEE};
        byteArray = commandBuilder.buildSendData(byteArray);
        if (!socketManage.send(byteArray)) {
            return false;
        }
        uhfProtocolParse.parseStartInventoryTagData(null);
        return true;
    }

    /**
     * The result of send is not used; the method returns true in every case.
     */
    private synchronized boolean stopInventory2() {
        byte[] sendData = uhfProtocolParse.getStopInventorySendData();
        socketManage.send(sendData);
        return true;
    }

    /**
     * 检测天线状态
     *
     * @param time                   循环内启动盘点后读取标签的时间，单位是ms，如果时间太小，读取到的标签可能少
     * @param antCount               循环检测的天线数量
     * @return 每个天线的，盘点数，标签信息。
     */
    public List<AntInfo> checkAntStatus(int time, int antCount) {
        long checkStartTime = SystemClock.elapsedRealtime();

        List<AntInfo> antInfoList = new ArrayList<>();       // 每个天线的，盘点数，标签信息。 赋值后返回
        AntInfo antInfo = null;                              // 每个天线信息类的变量  可循环使用
        List<UHFTAGInfo> uhftagInfoList = null;              // 每个天线的标签信息
        // Lists ANT1 to ANT16, all disabled, for the single setANT call that switches everything
        // off.
        List<AntennaState> antennaStateList = new ArrayList<>(); // 关闭所有天线的值

        AntennaEnum antOn = AntennaEnum.ANT1;
        String topOpenAnt = antOn.toString();


        // Saved so the antenna states can be put back at the end. antCount indexes this list, so
        // it must not exceed savedAntennas.size().
        List<AntennaState> savedAntennas = getANT(); // 方法开启时读取的 天线  结束前还原天线状态
        Log.e("TAG", "allAnt： " + savedAntennas.size());


        antennaStateList.add(new AntennaState(AntennaEnum.ANT1, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT2, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT3, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT4, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT5, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT6, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT7, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT8, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT9, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT10, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT11, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT12, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT13, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT14, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT15, false));
        antennaStateList.add(new AntennaState(AntennaEnum.ANT16, false));

        // Everything is off first, so each per-antenna call below names only the one antenna it
        // turns on.
        setANT(antennaStateList); // 先关闭所有天线

        long closeEnd = SystemClock.elapsedRealtime();
        Log.e("AntCheck", "关闭天线所用时间： " + (closeEnd - checkStartTime));
        List<AntennaState> antennaStateList2;

        // Each pass produces at most one AntInfo. A pass whose saved entry is not ANT1 to ANT8
        // continues without adding one, so the result can have fewer than antCount entries.
        for (int i = 0; i < antCount; i++) {

            int thisCount = i + 1;
            Log.e("AntCheck", "开启第" + thisCount + "次for循环");
            long setAntennaTime = SystemClock.elapsedRealtime();
            long sendTimeStart = SystemClock.elapsedRealtime();
            antInfo = new AntInfo();
            // The antenna tested is the name in the i-th saved entry, not antenna i+1. Its saved
            // enabled flag is not checked, so antennas that were off before the call are tested
            // too.
            AntennaState antennaState = savedAntennas.get(i);
            String setAnt = "";
            if (antennaState.getAntennaName().equals(AntennaEnum.ANT1)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT1, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT1.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT2)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT2, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT2.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT3)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT3, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT3.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT4)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT4, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT4.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT5)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT5, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT5.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT6)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT6, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT6.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT7)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT7, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT7.toString();
            } else if (antennaState.getAntennaName().equals(AntennaEnum.ANT8)) {
                antennaStateList2 = new ArrayList<>();
                antennaStateList2.add(new AntennaState(AntennaEnum.ANT8, true));
                setANT(antennaStateList2);
                antennaStateList2.clear();
                setAnt = AntennaEnum.ANT8.toString();
            } else {
                // 只检测 ANT1~ANT8，其他天线跳过
                continue;
            }

            // Dropping earlier command replies means readTagFromBuffer below sees only data that
            // arrives after this point.
            socketManage.receiveBuffer.clear(); // 清空前面命令回复的数据

            long recordsClear = SystemClock.elapsedRealtime();
            startInventoryTag2();
            Log.e("AntCheck", "已设置天线：" + setAnt + " 并开启盘点");

            long startInventory2 = SystemClock.elapsedRealtime();
            Log.e("AntCheck", "for循环第" + thisCount + "次startInventoryTag2()消耗时间 " + (startInventory2 - recordsClear));

            long sendTime = SystemClock.elapsedRealtime();// 开启盘点之后

            UHFTAGInfo uhftagInfo = null;

            // A fresh list for each antenna, so tags seen on one antenna are never merged into
            // another antenna's result.
            uhftagInfoList = new ArrayList<>();
            List<String> epcList = new ArrayList<>();

            // Polls for time ms: each tag read is checked against the list, and when none is
            // waiting the loop sleeps 5 ms. For time = 200, the window is about 200 ms plus the
            // length of the last read.
            while (SystemClock.elapsedRealtime() - sendTime <= time) { // 循环读取一段时间
                if (null == uhftagInfo) {
                    uhftagInfo = readTagFromBuffer();
                }
                if (null != uhftagInfo) {
                    boolean[] booleans = new boolean[1];
                    // getInsertIndex returns a position and sets booleans[0]. The tag is inserted
                    // at that position only when the flag stays false, so the list holds each tag
                    // once, in the order getInsertIndex keeps.
                    int index = TagListUtils.getInsertIndex(uhftagInfoList, uhftagInfo, booleans);
                    if (!booleans[0]) {
                        uhftagInfoList.add(index, uhftagInfo);
                    }

                    uhftagInfo = null;
                } else {
                    SystemClock.sleep(5);
                }
            }

            long sendTimeEnd = SystemClock.elapsedRealtime(); // 读取结束

            // Stop is sent only after the window closes, so replies already on their way arrive
            // during the drain loop below.
            stopInventory2(); // 停止盘点
            Log.e("AntCheck", "第一次调用停止stopInventory2（）");

            long stopInventoryTimeEnd = SystemClock.elapsedRealtime();
            Log.e("AntCheck", "for循环第" + thisCount + "次stopInventory()消耗时间 " + (stopInventoryTimeEnd - sendTimeEnd));

            int nullNum = 0;
            long newTime = 0;
            long timeStart2 = SystemClock.elapsedRealtime();

            // Ten consecutive empty polls with 5 ms sleeps end the drain after about 50 ms of
            // silence. Each tag resets nullNum to 0, so steady traffic runs on to the 300 ms
            // limit.
            while (SystemClock.elapsedRealtime() - timeStart2 <= 300) { // 停止盘点后继续读取缓存 300ms，连续 10 次无数据则退出
                if (null == uhftagInfo) {
                    uhftagInfo = readTagFromBuffer();
                }
                if (null != uhftagInfo) {
                    boolean[] booleans = new boolean[1];
                    int index = TagListUtils.getInsertIndex(uhftagInfoList, uhftagInfo, booleans);
                    if (!booleans[0]) {
                        uhftagInfoList.add(index, uhftagInfo);
                    }
                    Log.e("AntCheck", "缓存数据-----  epc:" + uhftagInfo.getEPC() + " ant:" + uhftagInfo.getAnt());
                    uhftagInfo = null;

                    newTime = SystemClock.elapsedRealtime();
                    nullNum = 0;
                } else {
                    nullNum++;
                    Log.e("AntCheck", "盘点到空数据：" + nullNum);
                    if (nullNum == 10) {
                        break;
                    }
                    SystemClock.sleep(5);
                }
                // newTime starts at 0, so until the first tag arrives this logs the full
                // elapsedRealtime rather than the gap since the last tag.
                Log.e("AntCheck", "接收缓冲数据时间：" + (SystemClock.elapsedRealtime() - newTime));


            }


            antInfo.setUhftagInfo(uhftagInfoList);
            antInfo.setAnt(setAnt);
            // count is the number of distinct tags, not the number of reads.
            antInfo.setCount(uhftagInfoList.size());
            antInfoList.add(antInfo);

        }

        long recoveryAntennaTime = SystemClock.elapsedRealtime();

        // The states saved at the start are written back in one call, which turns on again the
        // antennas that were enabled before the check.
        setANT(savedAntennas); // 盘点完成 恢复天线状态
        long recoveryAntenna = SystemClock.elapsedRealtime();

        Log.e("AntCheck", "将天线还原到之前的状态耗时：" + (recoveryAntenna - recoveryAntennaTime));
        Log.e("AntCheck", "antInfoList.size()：" + antInfoList.size());
        Log.e("AntCheck", "整个函数调用时间：" + (SystemClock.elapsedRealtime() - checkStartTime));
        return antInfoList;
    }

    /**
     * A non-static inner result class, so each instance belongs to an instance of the outer class.
     * Its fields are package-private and are set through the setters.
     */
    public class AntInfo {
        String ant;
        int count;

        List<UHFTAGInfo> uhftagInfoList;

        public String getAnt() {
            return ant;
        }

        public int getCount() {
            return count;
        }

        public List<UHFTAGInfo> getUhftagInfo() {
            return uhftagInfoList;
        }

        public void setAnt(String ant) {
            this.ant = ant;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setUhftagInfo(List<UHFTAGInfo> uhftagInfo) {
            this.uhftagInfoList = uhftagInfo;
        }


    }

}
