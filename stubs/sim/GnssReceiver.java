package sim;

import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the BD (GNSS) receiver on a serial port. While powered (DeviceAPI.bdOn) it keeps
 * the commands it gets, answers the $CFG ones with OK, and sends the NMEA sentences (RMC, GGA,
 * GSA, GSV, ZDA) of the time, position and satellites a run gives it.
 */
public class GnssReceiver extends SerialDevice {
    public final List<String> commands = new ArrayList<>();

    private static boolean powered() {
        return HardwareInterface_qcom.getInstance().isPowered(HardwareInterface_qcom.FunctionEnum.GNSS);
    }

    @Override
    public void onReceive(byte[] data) {
        if (!powered()) return;
        String command = new String(data).trim();
        commands.add(command);
        if (command.startsWith("$CFG")) {
            reply("$OK\r\n".getBytes());
        }
    }

    /**
     * Sends one epoch: with a fix {latitude, longitude (degrees, south and west negative), altitude
     * (m), speed (knots)} RMC and GGA; then GSA with the first {@code used} satellites, GSV with
     * the satellites in view ({number, elevation, azimuth, signal} each) and ZDA with the time.
     */
    public void emit(Date utc, double[] fix, int used, int[]... satellites) {
        if (!powered()) return;
        SimpleDateFormat format = new SimpleDateFormat("HHmmss.00,ddMMyy,dd,MM,yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String[] time = format.format(utc).split(",");
        StringBuilder out = new StringBuilder();
        if (fix != null) {
            String position = angle(fix[0], 2, "N", "S") + "," + angle(fix[1], 3, "E", "W");
            // The course over ground is always 0.0 here, whatever the fix, where a real receiver
            // reports the track it measures.
            sentence(out, "BDRMC," + time[0] + ",A," + position + String.format(Locale.US, ",%.2f,0.0,", fix[3])
                    + time[1] + ",,,A");
            // GGA always gives HDOP 1.0 and a geoid separation of 0.0 here, where a real receiver
            // derives HDOP from the satellite geometry and gives the geoid height at the position.
            sentence(out, "BDGGA," + time[0] + "," + position + ",1," + used
                    + String.format(Locale.US, ",1.0,%.1f,M,0.0,M,,", fix[2]));
        }
        StringBuilder gsa = new StringBuilder("BDGSA,A," + (fix == null ? 1 : 3));
        for (int i = 0; i < 12; i++) {
            gsa.append(',').append(fix != null && i < used && i < satellites.length ? satellites[i][0] : "");
        }
        // PDOP, HDOP and VDOP are fixed at 1.8, 1.0 and 1.5 in this stub, where a real receiver
        // computes them from the geometry of the satellites it uses.
        sentence(out, gsa.append(",1.8,1.0,1.5").toString());
        int messages = Math.max(1, (satellites.length + 3) / 4);
        for (int m = 0; m < messages; m++) {
            StringBuilder gsv = new StringBuilder("BDGSV," + messages + "," + (m + 1) + "," + satellites.length);
            for (int i = 4 * m; i < Math.min(4 * m + 4, satellites.length); i++) {
                for (int value : satellites[i]) gsv.append(',').append(String.format("%02d", value));
            }
            sentence(out, gsv.toString());
        }
        sentence(out, "BDZDA," + time[0] + "," + time[2] + "," + time[3] + "," + time[4] + ",00,00");
        reply(out.toString().getBytes());
    }

    /** Degrees as NMEA (d)ddmm.mmmm,hemisphere. */
    private static String angle(double degrees, int degreeDigits, String positive, String negative) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        return String.format(Locale.US, "%0" + degreeDigits + "d%07.4f,%s", whole, (abs - whole) * 60,
                degrees < 0 ? negative : positive);
    }

    private static void sentence(StringBuilder out, String body) {
        int checksum = 0;
        for (char c : body.toCharArray()) checksum ^= c;
        out.append('$').append(body).append(String.format("*%02X\r\n", checksum));
    }
}
