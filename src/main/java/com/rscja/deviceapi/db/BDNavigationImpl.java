/*
 * Drives a satellite positioning module over a serial port and turns its NMEA text output into
 * location, time, speed and satellite events. open powers the module, opens the port, sends
 * configuration and starts a background reader. The reader drains the port in chunks and passes
 * each to handleRawData, which forwards the raw text, filters it and calls parseNmeaSentence.
 * Parsing updates shared fields (counts, last fix, first-fix time, UTC time) and notifies the
 * three listeners, one of each kind. open, close, writeData, resetData and handleRawData
 * synchronize on the single instance, so a chunk is parsed without interleaving with them.
 */
package com.rscja.deviceapi.db;

import android.os.SystemClock;
import android.util.Log;

import com.rscja.deviceapi.BDNavigation;
import com.rscja.deviceapi.entity.BDLocation;
import com.rscja.deviceapi.entity.SatelliteEntity;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.deviceapi.DeviceAPI;
import com.rscja.team.qcom.deviceapi.SerialPortManager;
import com.rscja.utility.StringUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

public class BDNavigationImpl implements IBDNavigation {
    public static final String TAG = "DeviceAPI_BDAPI";
    /**
     * Read once from StringUtility.debug when the instance is built; it gates the extra log lines
     * in close, the reader thread and the parser.
     */
    public boolean debug = StringUtility.debug;
    public DeviceConfiguration_qcom configuration = null;
    public SerialPortManager serialPort;
    /**
     * Non-null only between a successful open and close; open starts a new reader only when this
     * is null.
     */
    public ReadThread readThread = null;
    public String cachedMessage = null;
    public BDNavigationImpl() throws ConfigurationException {
        configuration = DeviceConfiguration_qcom.builderBDConfiguration();

        serialPort = SerialPortManager.getInstance();
    }

    public static BDNavigationImpl instance;

    /**
     * Wall-clock millisecond mark that timeToFirstFix is measured from; it is set when a reader
     * thread is created and again on resetData.
     */
    public long startTime;
    public BDLocation lastLocation = null;
    /**
     * Satellites used in the fix, taken only from BD or GB talker GGA sentences; viewCount holds
     * the in-view count from GSV.
     */
    public int usedCount = 0;
    /**
     * -1 until the first fix after the reader starts or resetData runs, then the milliseconds from
     * startTime to that fix.
     */
    public int timeToFirstFix = -1;
    /**
     * Counts parsed chunks without a fix since the last fix; after the first fix it throttles the
     * locating callback to once per 51 such chunks.
     */
    public int locatingCount = 0;
    public int viewCount = 0;
    /**
     * Last reported speed in km/h; onSpeed fires only when a new RMC speed differs from it.
     */
    public double lastSpeed = 0;

    /**
     * Guards writeData and makes a repeated open or close return true at once.
     */
    public boolean opened = false;

    /**
     * elapsedRealtime of the last warm or cold restart; handleRawData discards chunks that arrive
     * within 2000 ms after it.
     */
    public long startModeTime = 0;
    public Long createTime = System.currentTimeMillis();
    /**
     * Passed to onBDSatelliteChanged by resetData right after being cleared.
     */
    public ArrayList<SatelliteEntity> satellites = new ArrayList<>();

    /**
     * This is a lazy singleton guarded by the class lock. If the configuration build fails in the
     * constructor, its ConfigurationException reaches the caller and the next call tries again.
     */
    public synchronized static BDNavigationImpl getInstance() throws ConfigurationException {
        if (instance == null) {
            instance = new BDNavigationImpl();
        }
        return instance;
    }

    @Override
    public synchronized boolean open() {
        if(opened){
            Log.d(TAG,"已经打开!");
            return true;
        }

        cachedMessage = null;
        // Only the baud rate is chosen here; the UART path and the device name used for power
        // control come from the builder configuration.
        int nBaudRate = 115200;
        // The module is powered on, then the port opens at 115200 baud, 8 data bits, 1 stop bit,
        // and the last argument 0. On failure the module is powered off and opened stays false.
        DeviceAPI.getInstance().bdOn(configuration.getDeviceName());
        if (!serialPort.openSerail(configuration.getUart(), nBaudRate, 8, 1, 0)) {
            DeviceAPI.getInstance().bdOff(configuration.getDeviceName());
            Log.d(TAG,"打开串口失败!");
            return false;
        }

        // Order matters: opened is set before configureMode because writeData refuses to send
        // while it is false, and configuration runs before the reader starts so its replies are
        // read by readResponse rather than drained by the reader loop.
        opened = true;

        configureMode();

        // The ReadThread constructor runs here on the caller's thread: it resets startTime for the
        // time-to-first-fix measure and fires onBDSatelliteLocating before the thread begins
        // reading.
        if (readThread == null) {
            readThread = new ReadThread();
            readThread.start();
            readThread.stopped=false;
            Log.d(TAG,"开启接收数据的线程!");
        }

        Log.d(TAG,"open() success");
        return true;
    }

    @Override
    public synchronized boolean close() {
        if(!opened){
            Log.d(TAG,"已经关闭!");
            return true;
        }

        // stopped ends the loop at its next check and interrupt cuts short the sleep between
        // polls; the thread is not joined, so it may still finish the pass it is in after close
        // returns.
        if (readThread != null) {
            readThread.stopped=true;
            readThread.interrupt();
            if (debug)
                Log.e(TAG,"mReadThread.Stop:" + readThread.stopped);

            readThread = null;
        }

        serialPort.closeSerail();
        Log.d(TAG,"close() end");
        opened = false;
        return true;
    }

    /**
     * Sends the module's configuration command and then its save command, each followed by up to
     * ten polls of readResponse that stop early on a reply containing OK in any letter case.
     * Neither a failed write nor a missing reply is reported; if a write fails, its polls are
     * skipped.
     */
    public final void configureMode(){
        Log.d(TAG,"setBDMode!");
        if(writeData("$CFGSYS,h00000090*56\r\n".getBytes())){
            for (int i = 0; i < 10; i++) {
                try {
                    byte[] bDatas = readResponse();
                    if (bDatas != null && bDatas.length > 0) {
                        String str = new String(bDatas);
                        Log.d(TAG,"msg="+str);
                        if (str.toUpperCase().contains("OK")) {
                            break;
                        }
                    }
                    // At worst ten polls take about a second per command; an InterruptedException
                    // from this sleep is ignored and the next poll follows.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }

        Log.d(TAG,"CFGSAVE!");
        if(writeData("$CFGSAVE\r\n".getBytes())) {
            for (int i = 0; i < 10; i++) {
                try {
                    byte[] bDatas = readResponse();
                    if (bDatas != null && bDatas.length > 0) {
                        String str = new String(bDatas);
                        Log.d(TAG,"msg2="+str);
                        if (str.toUpperCase().contains("OK")) {
                            break;
                        }
                    }
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Sends the reset command chosen by the mode, waits 100 ms and clears all parsed state through
     * resetData. Only WARM and COLD record startModeTime, so output right after those restarts is
     * ignored for two seconds; any other mode, including null, sends the third command without
     * that window.
     */
    @Override
    public void changeBDStartMode(BDNavigation.BDStartModeEnum modeEnum) {
        if (modeEnum == BDNavigation.BDStartModeEnum.WARM) {
            writeData("$RESET,0,h01*0C\r\n".getBytes());
            SystemClock.sleep(100);
            startModeTime = SystemClock.elapsedRealtime();
        } else if (modeEnum == BDNavigation.BDStartModeEnum.COLD) {
            writeData("$RESET,0,hFF*0D\r\n".getBytes());
            SystemClock.sleep(100);

            startModeTime = SystemClock.elapsedRealtime();
        } else {
            writeData("$RESET,0,h00*0D\r\n".getBytes());
            SystemClock.sleep(100);
        }

        resetData();
    }
    /**
     * Returns false without touching the port while closed, otherwise the result of
     * SerialPortManager.send; being synchronized, it waits for any chunk being parsed.
     */
    @Override
    public synchronized boolean writeData(byte[] data) {
        if(opened) {
            boolean result = serialPort.send(data);
            Log.i(TAG,"writeData----result="+result);
            return result;
        }

        return false;
    }


    /**
     * Drains the port synchronously: gathers receiveEx chunks until one is null or empty or more
     * than 16 KB have been collected, then returns a copy of exactly the bytes read. Returns null
     * when nothing arrived or when any exception occurs, which callers treat the same as no reply.
     */
    public final byte[] readResponse() {
        try {
            byte[] datas = new byte[20 * 1024];
            int len = 0;
            while (true) {
                byte[] bs = serialPort.receiveEx();
                if (bs == null || bs.length == 0 || len > 16 * 1024)
                    break;
                System.arraycopy(bs, 0, datas, len, bs.length);
                len += bs.length;
            }
            if (len > 0) {
                return Arrays.copyOfRange(datas, 0, len);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Background poller started by open; it shares the port with readResponse and hands each
     * drained chunk to handleRawData under the instance lock.
     */
    public class ReadThread extends Thread {
        /**
         * volatile so the write from close is seen by the loop without taking the lock.
         */
        public volatile boolean stopped = false;
        public long sleepInterval = 500;

        public ReadThread() {
            startTime = System.currentTimeMillis();
            Log.d(TAG,"start ReadThread");
            if (statusListener != null)
                statusListener.onBDSatelliteLocating();
        }

        @Override
        public void run() {
            // The buffer is reused and zeroed each pass; only its first len bytes are passed on.
            byte[] datas = new byte[20 * 1024];
            int len = 0;
            while (!stopped) {
                try {
                    Arrays.fill(datas, (byte) 0);
                    len = 0;
                    // Same draining rule as readResponse: a chunk is everything available until
                    // receiveEx comes back empty, or until more than 16 KB are gathered.
                    while (true) {
                        byte[] bs = serialPort.receiveEx();
                        if (bs == null || bs.length == 0 || len > 16 * 1024)
                            break;
                        System.arraycopy(bs, 0, datas, len, bs.length);
                        len += bs.length;
                    }

                    if (len > 0) {
                        handleRawData(datas, len);
                    }

                    // Pauses sleepInterval ms, 500 by default, between drains; the interrupt from
                    // close throws here, is swallowed, and the loop then sees stopped.
                    Thread.sleep(sleepInterval);
                } catch (Exception ex) {
                }

            }
            if (debug)
                Log.i(TAG,"BD ReadThread run end");
        }

        /**
         * Takes effect from the next pause between drains.
         */
        public void setSleepInterval(int sleepInterval) {
            this.sleepInterval = sleepInterval;
        }
    }

    /**
     * Returns the parsed state to its before-first-fix condition and tells listeners: locating, an
     * empty satellite list, zero view and used counts, a null location and a marker string through
     * onDataResult. utcDateTime, lastSpeed and locatingCount are left as they are.
     */
    public final synchronized void resetData() {
        satellites.clear();
        viewCount = 0;
        usedCount = 0;
        startTime = System.currentTimeMillis();
        timeToFirstFix = -1;
        lastLocation = null;
        if (statusListener != null) {
            statusListener.onBDSatelliteLocating();
            statusListener.onBDSatelliteChanged(satellites);
        }

        if (statusListener != null)
            statusListener.onBDSatelliteViewChanged(getLastsatelliteVCount());

        if (statusListener != null)
            statusListener.onBDSatelliteUsedChanged(getLastSatelliteUCount());

        if (locationListener != null) {
            locationListener.onLocationChanged(null);
            locationListener.onDataResult("============resetData==============");
        }
    }

    public final synchronized void handleRawData(byte[] buff, int len) {
        String str = new String(buff, 0, len);
        // The raw listener sees every chunk, as text and as bytes, before any filtering below.
        if (rawDataListener != null) {
            rawDataListener.ResultALLRawData(str);
            rawDataListener.ResultALLRawData(buff, len);
        }
        // Chunks of one byte or less carry no sentence and stop here, after the raw listener
        // already got them.
        if (len <= 1) {
            return;
        }

        // startModeTime is 0 until a warm or cold restart, so past the first two seconds after
        // boot this window applies only after changeBDStartMode records one.
        long now = SystemClock.elapsedRealtime();
        if (now - startModeTime <= 2000) {
            return;
        }
        // A fresh list per chunk: the satellites reported hold only GSV entries parsed from this
        // chunk, not an accumulated set.
        ArrayList<SatelliteEntity> inViewSatellites = new ArrayList<>();

        parseNmeaSentence(str, inViewSatellites);

        if (statusListener != null) {
            statusListener.onBDSatelliteChanged(inViewSatellites);
        }
    }

    /**
     * Parses one chunk of NMEA text, which may hold several CRLF-separated sentences and a partial
     * one at either end. GGA, ZDA, RMC and GSV are interpreted; results are gathered in local
     * variables and pushed to the fields and listeners after the loop. Any exception stops the
     * rest of the chunk, including that final update, and is only logged.
     */
    public final void parseNmeaSentence(String msg, ArrayList<SatelliteEntity> inViewSatellites) {
        try {
            if (msg == null || StringUtility.isEmpty(msg))
                return;

            int viewSat = -1;
            int usedSat = -1;

            // onDataResult receives the whole chunk, before any text ahead of the first $ is cut
            // off.
            if (locationListener != null)
                locationListener.onDataResult(msg);

            BDLocation newLocation = null;

            int pos = msg.indexOf("$");
            if (pos == -1)
                return;
            msg = msg.substring(pos);

            String[] msgArray = msg.split("\r\n");
            for (int j = 0; j < msgArray.length; j++) {

                String sentence = msgArray[j];

                // Fragments without commas, such as a trailing partial sentence, are dropped.
                if (sentence.indexOf(",") == -1)
                    continue;

                if (sentence.split("$").length > 1)
                    continue;

                String[] CommasArray = sentence.split(",");
                // The first field must have at least six characters, like $GPGGA, so the talker
                // and sentence ID substrings below stay in range.
                if (CommasArray.length < 2 ||CommasArray[0].length()<6)
                    continue;
                // The checksum ("*7A") sticks to the sentence's last field: it is cut off there, so
                // every sentence keeps its field count.
                int lastField = CommasArray.length - 1;
                int star = CommasArray[lastField].indexOf('*');
                if (star >= 0)
                    CommasArray[lastField] = CommasArray[lastField].substring(0, star);

                String talker = CommasArray[0].substring(1, 3);//GNSS标志，如$GPGGA的GP
                String sentenceId = CommasArray[0].substring(3, 6);

                if (sentenceId.contains("GGA")) {// GGA Data
                    // Fields used: 2 to 5 latitude and longitude with hemispheres, 6 fix quality,
                    // 7 satellites used, 9 altitude.
                    if (CommasArray.length < 10)
                        continue;

                    // The used count is taken only from BD or GB talkers; a GP or GN GGA still
                    // yields a location but leaves usedSat unchanged.
                    if (talker.toUpperCase().trim().equals("BD") ||talker.toUpperCase().trim().equals("GB")) {
                        usedSat = (int) parseDoubleSafe(CommasArray[7]);
                    }

                    // Fix quality 1 to 3 counts as a fix; 0, or an empty field that parses as 0,
                    // gives no position from this sentence.
                    double quality = parseDoubleSafe(CommasArray[6]);
                    if (quality >= 1 && quality <= 3 && !StringUtility.isEmpty(CommasArray[2])
                            && !StringUtility.isEmpty(CommasArray[4])) {

                        // 解析纬度 DDMM.mmmm
                        double tmp1 = parseDoubleSafe(CommasArray[2]) / 100;
                        // Degrees and minutes to decimal degrees: 4807.038 gives 48.07038, h1 48,
                        // m1 0.07038, so lat = 48 + 7.038/60 = 48.1173.
                        int h1 = (int) tmp1;
                        double m1 = tmp1 - h1;
                        double lat = h1 + m1 * 100.0 / 60.0;

                        // 解析经度 DDDMM.mmmm
                        double tmp2 = parseDoubleSafe(CommasArray[4]) / 100;
                        // Same for longitude with three degree digits: 01131.000 gives 11 +
                        // 31.000/60 = 11.5167.
                        int h2 = (int) tmp2;
                        double m2 = tmp2 - h2;
                        double lng = h2 + m2 * 100.0 / 60.0;

                        if (!StringUtility.isEmpty(CommasArray[3]) && CommasArray[3].toUpperCase().equals("S"))
                            lat = -lat;
                        if (!StringUtility.isEmpty(CommasArray[5]) && CommasArray[5].toUpperCase().equals("W"))
                            lng = -lng;
                        // Only the GGA path supplies altitude; RMC builds its BDLocation without
                        // one.
                        double alt = parseDoubleSafe(CommasArray[9]);
                        newLocation = new BDLocation(lat, lng, alt, talker);

                        if (debug)
                            Log.i(TAG, "GGA 定位");
                    }
                } else if (sentenceId.contains("GLL")) {// GLL Data is ignored
                } else if (sentenceId.contains("ZDA")) {// ZDA Data
                    // Fields used: 1 time hhmmss.ss, 2 day, 3 month, 4 year; a time with no dot
                    // after at least one digit skips the sentence.
                    if (CommasArray.length < 5)
                        continue;
                    Log.e(TAG," ZDA:"+CommasArray[0]+" "+CommasArray[1]+" "+CommasArray[2]+" "+CommasArray[3]+" "+CommasArray[4]);
                    int last = CommasArray[1].indexOf(".");
                    if(last<=0 || CommasArray[1].length()<=last)
                        continue;

                    String time;
                    {
                        // For time 082710.00 the fractional seconds are cut, giving day, month and
                        // year followed by 082710, parsed in UTC by the strict ddMMyyyy HHmmss
                        // format; an invalid date leaves utcDateTime unchanged.
                        time = CommasArray[2] + CommasArray[3] + CommasArray[4] + " " + CommasArray[1].substring(0,CommasArray[1].indexOf("."));
                        DateFormat df = new SimpleDateFormat("ddMMyyyy HHmmss");
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            df.setLenient(false);
                            Log.e(TAG," ZDA:"+time);
                            Date date1 = df.parse(time);
                            if (date1 != null) {
                                utcDateTime = date1;
                            }
                        } catch (ParseException e) {
                        }
                    }

                } else if (sentenceId.contains("GSA")) {//GSA Raw
                    if (CommasArray.length >= 15) {
                        for (int i = 3; i < 15; ++i) {
                            String satelliteNum = CommasArray[i];
                            isValidSatelliteNum(satelliteNum);
                        }
                    }
                } else if (sentenceId.contains("GSV")) {// GSV Data
                    // Field 3 is the total satellites in view; the largest value among this
                    // chunk's GSV sentences, across talkers, becomes viewSat.
                    if (CommasArray.length >= 4) {
                        int sView = (int) parseDoubleSafe(CommasArray[3]);
                        if (sView > viewSat) {
                            viewSat = sView;
                        }

                        // At least one four-field satellite block, fields 4 to 7, must be present
                        // before entries are read.
                        if (CommasArray.length >= 8) {
                            // $GPGSV,3,1,11,03,03,111,00,04,15,270,00,06,01,010,00,13,06,292,00*74
                            updateSatellites(CommasArray, inViewSatellites);
                        }

                    }
                } else if (sentenceId.contains("RMC")) {// RMC Data
                    // Recommended Minimum Sentence C
                    if (CommasArray.length < 10)
                        continue;

                    // RMC fields used: 1 time, 2 status, 3 to 6 position, 7 speed in knots, 9 date
                    // ddMMyy. Date and time are parsed in UTC with the default lenient format, so
                    // the time is taken even without a fix.
                    int last = CommasArray[1].indexOf(".");
                    if (last > 0 && CommasArray[1].length() > last) {
                        String time = CommasArray[9] + " " + CommasArray[1].substring(0,CommasArray[1].indexOf("."));
                        DateFormat df = new SimpleDateFormat("ddMMyy HHmmss");
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                        try {
                            Date date1 = df.parse(time);
                            if (date1 != null) {
                                utcDateTime = date1;
                            }
                        } catch (ParseException e) {
                        }
                    }

                    // Status A marks valid data; any other value gives no location from this
                    // sentence. A later sentence in the same chunk overwrites newLocation, so the
                    // last GGA or RMC wins.
                    if (CommasArray[2].equals("A")) {
                        // 解析纬度 DDMM.mmmm
                        double tmp1 = parseDoubleSafe(CommasArray[3]) / 100;
                        int h1 = (int) tmp1;
                        double m1 = tmp1 - h1;
                        double lat = h1 + m1 * 100.0 / 60.0;

                        // 解析经度
                        double tmp2 = parseDoubleSafe(CommasArray[5]) / 100;
                        int h2 = (int) tmp2;
                        double m2 = tmp2 - h2;
                        double lng = h2 + m2 * 100.0 / 60.0;

                        if (StringUtility.isEmpty(CommasArray[4]) == false && CommasArray[4].toUpperCase().equals("S"))
                            lat = -lat;
                        if (StringUtility.isEmpty(CommasArray[6]) == false && CommasArray[6].toUpperCase().equals("W"))
                            lng = -lng;

                        newLocation = new BDLocation(lat, lng, talker);
                        if (debug)
                            Log.i(TAG, "RMC 定位");

                        // A non-numeric speed throws from parseDouble here and ends the chunk's
                        // parsing through the outer catch; a valid 10.0 knots gives 18.52 km/h.
                        String strSpeed = CommasArray[7];
                        if (!StringUtility.isEmpty(strSpeed)) {
                            double knotSpeed = Double.parseDouble(strSpeed);
                            double speed = knotSpeed * 1.852d; // knots to km/h
                            if (speed != lastSpeed) {
                                lastSpeed = speed;
                                if (statusListener != null)
                                    statusListener.onSpeed(speed);
                            }
                        }
                    }
                }
            }

            // -1 means the count was not seen in this chunk. A seen count is stored before the fix
            // is reported; listeners fire only when it differs from the stored one.
            if (viewSat != getLastsatelliteVCount() && viewSat != -1) {
                viewCount = viewSat;
                if (statusListener != null)
                    statusListener.onBDSatelliteViewChanged(getLastsatelliteVCount());
            }
            if (usedSat != getLastSatelliteUCount() && usedSat != -1) {
                usedCount = usedSat;
                if (statusListener != null)
                    statusListener.onBDSatelliteUsedChanged(getLastSatelliteUCount());
            }

            // Before the first fix every chunk without a location fires onBDSatelliteLocating;
            // after it, only every 51st fixless chunk does, since locatingCount must pass 50.
            if (newLocation == null) {
                if (statusListener != null) {
                    if (timeToFirstFix == -1)
                        statusListener.onBDSatelliteLocating();
                    else {
                        locatingCount++;
                        if (locatingCount > 50) {
                            statusListener.onBDSatelliteLocating();
                            locatingCount = 0;
                        }
                    }
                }
            } else {
                // A fix is reported on the first location after startup or reset, or when it
                // differs from the last one by BDLocation.equals; an unchanged fix fires nothing,
                // and timeToFirstFix is set only once per reset.
                if (lastLocation == null) {
                    if (timeToFirstFix == -1)
                        timeToFirstFix = (int) (System.currentTimeMillis() - startTime);
                    lastLocation = newLocation;
                    if (locationListener != null)
                        locationListener.onLocationChanged(newLocation);
                    if (statusListener != null)
                        statusListener.onBDSatelliteFIX(getLastSatelliteUCount());
                } else if (!lastLocation.equals(newLocation)) {
                    lastLocation = newLocation;
                    if (locationListener != null)
                        locationListener.onLocationChanged(newLocation);
                    if (statusListener != null)
                        statusListener.onBDSatelliteFIX(getLastSatelliteUCount());
                }
            }

            // Any fix, reported or not, restarts the count of fixless chunks.
            if (newLocation != null)
                locatingCount = 0;
        } catch (Exception ex) {
            Log.e(TAG, "parseNMEAMsg ex=" + ex.toString());
        }
    }

    /**
     * GSV carries up to four satellite blocks after the three header fields and the count: number,
     * elevation, azimuth and signal at fields 4i to 4i+3. For 20 fields size is 5 and i runs 1 to
     * 4, reading numbers at 4, 8, 12, 16 and signals at 7, 11, 15, 19.
     */
    public final synchronized void updateSatellites(String[] CommasArray, ArrayList<SatelliteEntity> inViewSatellites) {
        int size = CommasArray.length / 4;
        for (int i = 1; i < size; i++) {
            int index = 4 * i;
            if (index + 3 > CommasArray.length - 1) {
                break;
            }

            String strNum = CommasArray[index];
            String strSignal = CommasArray[index + 3];
            // Entries need a positive number and a positive signal, so a satellite with an empty
            // or 00 signal is skipped; in the example above all four report 00 and none is added.
            if (isValidSatelliteNum(strNum) == false || isValidSatelliteNum(strSignal) == false) {
                continue;
            }

            {
                // A number seen twice in one chunk updates the existing entry's signal and time
                // instead of adding a duplicate.
                int indexSatellite = findSatelliteIndex(inViewSatellites, strNum);
                if (indexSatellite > -1) {
                    inViewSatellites.get(indexSatellite).setSignal(strSignal);
                    inViewSatellites.get(indexSatellite).setLastTime(SystemClock.elapsedRealtime());
                } else {
                    inViewSatellites.add(new SatelliteEntity(strNum, strSignal, SystemClock.elapsedRealtime()));
                }
            }
        }
    }

    /**
     * Linear search returning the index of the first entry whose number equals satelliteNum, or -1
     * when none does.
     */
    public final int findSatelliteIndex(ArrayList<SatelliteEntity> satellites, String satelliteNum) {
        int index = -1;
        for (int i = 0; i < satellites.size(); i++) {
            if (satellites.get(i).getNumber().equals(satelliteNum)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * True only for text that, once trimmed, is non-empty, passes StringUtility.isNum and parses
     * to an int above zero; a parse failure is logged and gives false.
     */
    public final boolean isValidSatelliteNum(String satelliteNum) {
        satelliteNum = satelliteNum.trim();
        if (StringUtility.isEmpty(satelliteNum))
            return false;
        if (StringUtility.isNum(satelliteNum) == false)
            return false;
        try {
            if (Integer.parseInt(satelliteNum) > 0)
                return true;
        } catch (Exception ex) {
            Log.e(TAG, "valiSatelliteNum-- error");
        }

        return false;
    }

    public final BDLocation parseLocation(String msg) {
        return null;
    }

    /**
     * Returns 0 for an empty, non-numeric or lone '-' value, so a missing NMEA field reads as 0
     * instead of throwing; only the numeric parse trims spaces.
     */
    public final double parseDoubleSafe(String value) {
        if (StringUtility.isEmpty(value))
            return 0;

        if (!StringUtility.isNum(value) || value.trim().equals("-"))
            return 0;

        return Double.parseDouble(value.trim());
    }

    @Override
    public int getLastSatelliteUCount() {
        return usedCount;
    }

    /**
     * 获取到定位的毫秒数
     */
    @Override
    public int getTimeToFirstFix() {
        // -1 until the first fix after the reader last started or resetData last ran.
        return timeToFirstFix;
    }

    /**
    * 最后一次收到的地理坐标
    */
    @Override
    public BDLocation getLastLocation() {
        // Null before the first fix and after resetData; otherwise the latest location reported to
        // the listener.
        return lastLocation;
    }

    /**
     * Written by whichever ZDA or RMC sentence parsed last; null until one succeeds.
     */
    public Date utcDateTime;

    @Override
    public Date getLastUTCDateTime() {
        return utcDateTime;
    }

    @Override
    public int getLastsatelliteVCount() {
        return viewCount;
    }

    /**
     * One listener of each kind; the add methods replace the previous one and ignore null, so a
     * listener cannot be removed through them.
     */
    public BDNavigation.BDLocationListener locationListener;
    public BDNavigation.BDStatusListener statusListener;
    public BDNavigation.TestResultRawData rawDataListener;

    @Override
    public void addBDLocationListener(BDNavigation.BDLocationListener bdLocationlistener) {
        if (bdLocationlistener == null)
            return;
        this.locationListener = bdLocationlistener;
    }

    @Override
    public void addBDStatusListener(BDNavigation.BDStatusListener bdStatusListener) {
        if (bdStatusListener != null) {
            this.statusListener = bdStatusListener;
        }
    }

    @Override
    public void addTestBDRawDataListener(BDNavigation.TestResultRawData resultRawData) {
        if (resultRawData != null) {
            this.rawDataListener = resultRawData;
        }
    }
}
