/*
 * Refills the module's field from the enabled antennas' tags at each inventory start; other
 * commands go to A4Reader.
 */
package sim;

import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.CMD_START_INVENTORY;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a URx fixed reader with 16 antenna ports on the network: the A4 reader's commands,
 * plus the custom inventory start (command 0xEE), with the tags in front of each antenna. An
 * inventory reads the tags in front of the enabled antennas.
 */
public class UrxReader extends A4Reader {
    public static final int CMD_CUSTOM_INVENTORY = 0xEE;
    /** The tags in front of each antenna, ANT1 first. */
    public final List<List<UhfTag>> fields = new ArrayList<>();

    public UrxReader() {
        for (int i = 0; i < 16; i++) fields.add(new ArrayList<>());
    }

    @Override
    protected void handle(int cmd, byte[] d) {
        if (cmd == CMD_START_INVENTORY || cmd == CMD_CUSTOM_INVENTORY) {
            module.tags.clear();
            for (int i = 0; i < 16; i++) {
                if ((antennaMask >> i & 1) == 0) continue;
                for (UhfTag tag : fields.get(i)) if (!module.tags.contains(tag)) module.tags.add(tag);
            }
            module.startInventory(false);
            return;
        }
        super.handle(cmd, d);
    }
}
