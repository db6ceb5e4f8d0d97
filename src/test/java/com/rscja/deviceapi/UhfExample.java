/*
 * Runs an example flow against the simulated UART UHF module. run seeds two tags into the module
 * that DeviceAPI holds, then calls example. example connects, inventories a single tag, and
 * streams a continuous inventory for 200 ms into a list adapter bound to the read-tag screen's
 * list view. It then reads that tag's user bank through an EPC filter and frees the reader. Output
 * goes to standard out only; nothing is asserted.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.example.uhf.databinding.UhfReadtagFragmentBinding;

import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sim.UhfTag;

/**
 * The README's example, run on Robolectric with the simulated UHF module:
 * mvn -q test -Dtest=UhfExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UhfExample {

    @Test
    public void run() throws Exception {
        // The simulated module's field: two tags.
        DeviceAPI.getInstance().getUhfModule().tags.add(new UhfTag("E28011700000020A1B2C0001", "E2801170200000000000A001", "CAFE0001"));
        // Each UhfTag here gets an EPC, a TID and user data.
        DeviceAPI.getInstance().getUhfModule().tags.add(new UhfTag("300833B2DDD9014000000002", "E2003412013FF00000000002", "CAFE0002"));
        example(RuntimeEnvironment.getApplication());
    }

    static void example(Context context) throws Exception {
        RFIDWithUHFUART uhf = RFIDWithUHFUART.getInstance();
        // If init fails, the example returns quietly and prints nothing.
        if (!uhf.init(context)) return;

        UHFTAGInfo tag = uhf.inventorySingleTag();
        System.out.println("single: " + tag.getEPC() + " rssi " + tag.getRssi());

        // The read-tag screen lists each EPC the continuous inventory reads.
        UhfReadtagFragmentBinding screen = UhfReadtagFragmentBinding.inflate(LayoutInflater.from(context));
        ArrayAdapter<String> epcs = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        screen.LvTags.setAdapter(epcs);
        // Every EPC the continuous inventory reports is appended to the adapter, so the list view
        // shows them.
        uhf.setInventoryCallback(t -> epcs.add(t.getEPC()));
        uhf.startInventoryTag(new InventoryParameter(true));
        // Gives the continuous inventory time to report tags before it is stopped.
        Thread.sleep(200);
        uhf.stopInventory();
        for (int i = 0; i < screen.LvTags.getCount(); i++) {
            System.out.println("LvTags: " + screen.LvTags.getItemAtPosition(i));
        }

        // The filter (bank 1, bit 32, 96 bits, the single tag's EPC) picks that tag. Its user bank
        // 3 is then read from word 0 for 2 words.
        String user = uhf.readData("00000000", 1, 32, 96, tag.getEPC(), 3, 0, 2);
        System.out.println("user bank of " + tag.getEPC() + ": " + user);
        uhf.free();
    }
}
