/*
 * Sends PSAM slot commands over a USB connector as short byte frames: an opcode byte, then the
 * slot or command byte, then any payload. Each method sends one frame through sendAndReceive and
 * treats a reply whose second byte is zero as success. reset and transferCmd return the reply from
 * its third byte on, while init and free return only a success flag.
 */
package com.rscja.team.qcom.r1.psam;

import com.rscja.team.qcom.r1.IPSAM;
import com.rscja.team.qcom.usb.UsbConnector;

import java.util.Arrays;

public class PsamCommander implements IPSAM {
    public UsbConnector transport;
    /**
     * Opcodes sent as the first frame byte; each fits in one byte, so the (byte) casts keep all
     * their bits.
     */
    public final int cmdInit = 0xF0;
    public final int cmdFree = 0xF1;
    public final int cmdReset = 0xF2;
    public final int cmdTransfer = 0xF3;

    public PsamCommander(UsbConnector transport){
        this.transport = transport;
    }

    @Override
    public byte[] transferCmd(byte cmd,byte[] data){
        // Frame is the cmdTransfer opcode, then cmd, then data, so 3 data bytes give a 5-byte frame.
        // Data must be non-null.
        byte[] par = new byte[data.length + 2];
        par[0] = (byte) cmdTransfer;
        par[1] = cmd;

        for (int i = 0 ; i < data.length ; i ++){
            par[i + 2] = data[i];
        }

        byte[] reply = transport.sendAndReceive(par);

        // reply[1] is the status byte, so a reply must hold at least two bytes; for example {x, 0,
        // A, B} returns {A, B}, and any non-zero status returns null.
        if (reply != null && reply[1] == 0){
            return Arrays.copyOfRange(reply,2,reply.length);
        }else{
            return null;
        }
    }

    @Override
    public boolean free(byte slot) {
        boolean ret = false;
        // init and free build the same two-byte frame, differing only in opcode, and ignore any
        // reply payload.
        byte[] par = new byte[2];
        par[0] = (byte) cmdFree;
        par[1] = slot;

        byte[] reply = transport.sendAndReceive(par);

        if (reply != null && reply[1] == 0){
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean init(byte slot) {
        boolean ret = false;
        byte[] par = new byte[2];
        par[0] = (byte) cmdInit;
        par[1] = slot;

        byte[] reply = transport.sendAndReceive(par);

        if (reply != null && reply[1] == 0){
            ret = true;
        }

        return ret;
    }

    @Override
    public byte[] reset(byte slot) {
        byte[] par = new byte[2];
        par[0] = (byte) cmdReset;
        par[1] = slot;

        byte[] reply = transport.sendAndReceive(par);

        // Same status rule as transferCmd; a 6-byte reply with status 0 returns its last 4 bytes.
        if (reply != null && reply[1] == 0){
            return Arrays.copyOfRange(reply,2,reply.length);
        }else{
            return null;
        }
    }

}
