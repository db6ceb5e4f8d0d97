/*
 * Accepts every frame, so each gets a rebuilt packet, and caches it as a reply after pruning
 * expired entries.
 */
package com.rscja.team.qcom.uhfhandler;

/**
 * 1.默认处理类
 * 2.接受-》解析-》缓存协议数据
 *
 */
public class DefaultDataHandle extends UhfDataHandleBase {

    @Override
    public void handleCmd(CmdInfo cmdInfo) {
        removeExpired();
        addCmd(cmdInfo);
    }

    @Override
    public boolean acceptCmd(CmdInfo msg) {
        return true;
    }
}
