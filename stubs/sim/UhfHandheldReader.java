package sim;

import static com.rscja.team.qcom.deviceapi.UhfCommandBuilder.*;
import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.build;

import android.hardware.usb.UsbDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in: the handheld UHF reader on the USB host (an STM32 controller with a UHF module, a scan
 * engine, a trigger key, a beeper, an LED, a battery and a flash that stores tags read offline).
 * Its UHF module answers the A4 reader's commands (on one antenna) and streams its tags as
 * CMD_TAG frames; the rest answers UhfCommandBuilder's frames. A scan decodes the barcode in front
 * of the engine, and keyEvent sends a trigger-key frame as a press or release would.
 */
public class UhfHandheldReader extends A4Reader {
    public int battery = 80, errCode, sleepTime = 300, beepMode, ledMode, ledOnTime, ledOffTime, ledTimes;
    public String stm32Version = "STM32 V1.2", ex10Version = "EX10 SDK V1.0";
    public boolean stm32Boot;
    /** The barcode in front of the scan engine; null: none. */
    public String barcode;
    /** Tags stored while reading offline, and the indexes the host has read. */
    public final List<UhfTag> flash = new ArrayList<>();
    private final Set<Integer> uploaded = new HashSet<>();
    /** The reader's parameters by type. */
    public final Map<Integer, byte[]> parameters = new TreeMap<>();

    public UhfHandheldReader() {
        tagCmd = CMD_TAG;
    }

    /** How the Android USB host sees the reader: a USB device with a bulk endpoint each way. */
    public UsbDevice usbDevice() {
        return R1Accessory.usbDevice("/dev/bus/usb/001/004", 0x0483, 0x5740, "UHF");
    }

    /** The trigger key: 4 is its release. */
    public void keyEvent(int keyCode) {
        reply(build(CMD_KEY, keyCode));
    }

    /** The parameters a query reads. */
    protected Map<Integer, byte[]> params() {
        return parameters;
    }

    @Override
    protected void handle(int cmd, byte[] d) {
        switch (cmd) {
            case CMD_GET_BATTERY: status(cmd, 0, (byte) battery); return;
            case CMD_ERR_CODE: status(cmd, 0, (byte) errCode); return;
            case CMD_GET_SLEEP_TIME: status(cmd, 0, (byte) (sleepTime >> 8), (byte) sleepTime); return;
            case CMD_SET_SLEEP_TIME: sleepTime = u16(d, 0); status(cmd, 0); return;
            case CMD_TRIGGER_BEEP: beepMode = d[0]; status(cmd, beep ? 0 : UhfModule.ERR_STATE); return;
            case CMD_LED:
                ledMode = d[0];
                ledOnTime = u16(d, 1);
                ledOffTime = u16(d, 3);
                ledTimes = d[5];
                status(cmd, ledMode == LED_BLINK && ledTimes <= 0 ? UhfModule.ERR_PARAMETER : 0);
                return;
            case CMD_FLASH_TOTAL: {
                int total = d[0] == 1 ? flash.size() - uploaded.size() : flash.size();
                status(cmd, 0, (byte) (total >> 8), (byte) total);
                return;
            }
            case CMD_FLASH_READ: {
                int index = u16(d, 0);
                if (index >= flash.size()) {
                    status(cmd, UhfModule.ERR_NO_TAG);
                    return;
                }
                uploaded.add(index);
                status(cmd, 0, tagBody(flash.get(index)));
                return;
            }
            case CMD_FLASH_DELETE: flash.clear(); uploaded.clear(); status(cmd, 0); return;
            case CMD_FACTORY_RESET:
                module.reset();
                Arrays.fill(antennaPower, module.power);
                mode = modeOffset = modeLength = 0;
                beep = true;
                sleepTime = 300;
                status(cmd, 0);
                return;
            case CMD_STM32_VERSION: status(cmd, 0, stm32Version.getBytes(StandardCharsets.UTF_8)); return;
            case CMD_EX10_VERSION: status(cmd, 0, ex10Version.getBytes(StandardCharsets.UTF_8)); return;
            case CMD_JUMP_BOOT_STM32: stm32Boot = true; status(cmd, 0); return;
            case CMD_QUERY: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Map.Entry<Integer, byte[]> p : params().entrySet()) {
                    int type = p.getKey();
                    boolean asked = d.length == 0;
                    for (byte t : d) asked |= (t & 0xFF) == type;
                    if (!asked) continue;
                    out.write(type);
                    out.write(p.getValue().length);
                    out.write(p.getValue(), 0, p.getValue().length);
                }
                status(cmd, 0, out.toByteArray());
                return;
            }
            case CMD_SCAN_BARCODE:
                reply(build(CMD_BARCODE, 2, 2, 0));
                reply(barcode == null ? build(CMD_BARCODE, 2, 0, 0)
                        : build(CMD_BARCODE, join(new byte[]{2}, barcode.getBytes(StandardCharsets.UTF_8))));
                return;
            default: super.handle(cmd, d);
        }
    }
}
