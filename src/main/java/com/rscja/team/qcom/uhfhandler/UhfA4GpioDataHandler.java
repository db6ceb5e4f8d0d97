package com.rscja.team.qcom.uhfhandler;

/**
 * UhfGpioDataHandler for an A4 reader that is also asked for its inputs: a GPIO report still goes
 * to the GPIO callback or queue, and is cached as the reply to that request too.
 */
public class UhfA4GpioDataHandler extends UhfGpioDataHandler {
    @Override
    public void handleCmd(CmdInfo uartCmd) {
        super.handleCmd(uartCmd);
        if (uartCmd.cmd == 162 && uartCmd.addr == 20) {
            removeExpired();
            addCmd(uartCmd);
        }
    }
}
