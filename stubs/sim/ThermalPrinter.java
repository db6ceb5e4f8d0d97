package sim;

import com.rscja.team.mtk.deviceapi.MtkPrinterProvider;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in: the thermal printer. It keeps every byte it is sent to print, answers the status
 * query (DLE EOT 1) with its status code and the version query (GS I A) with its version; its boot
 * loader keeps firmware and font blocks.
 */
public class ThermalPrinter extends CommandDevice {
    public final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public final ByteArrayOutputStream font = new ByteArrayOutputStream();
    public int status;
    public String version = "PT-1.02";

    @Override
    protected void onOther(byte[] data) {
        if (Arrays.equals(data, new byte[]{0x10, 0x04, 0x01})) {
            reply(new byte[]{(byte) status});
        } else if (Arrays.equals(data, new byte[]{0x1D, 'I', 'A'})) {
            reply((version + "\0").getBytes(StandardCharsets.US_ASCII));
        } else {
            printed.write(data, 0, data.length);
        }
    }

    @Override
    protected byte[] answer(int cmd, byte[] data) {
        switch (cmd) {
            case MtkPrinterProvider.CMD_ERASE_FLASH:
                font.reset();
                // fall through: the firmware goes too
            case MtkPrinterProvider.CMD_ERASE_FW:
                firmware.reset();
                return status(0);
            case MtkPrinterProvider.CMD_UPGRADE_FW:
                firmware.write(data, 3, data.length - 3);
                return status(0);
            case MtkPrinterProvider.CMD_UPGRADE_FONT:
                font.write(data, 3, data.length - 3);
                return status(0);
            case MtkPrinterProvider.CMD_VERIFY_FW:
                return status(firmware.size() > 0 ? 0 : 1);
            default:
                return status(0);
        }
    }
}
