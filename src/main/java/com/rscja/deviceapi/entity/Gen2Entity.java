/*
 * Plain mutable bean: each of the 14 values has a getter and a setter, starts at 0 and is stored
 * without range checks, so any int set here is kept exactly as given.
 */
package com.rscja.deviceapi.entity;

/**
 * Gen2 air-interface settings: the Select and Query parameters and the link frequency. The 14
 * values travel in this order between a reader and its module.
 */
public class Gen2Entity {
    /**
     * Select-command settings: in Gen2, Target picks one of the four session flags or the SL flag,
     * Action is a 3-bit code, and Truncate is a single bit.
     */
    private int selectTarget;
    private int selectAction;
    private int selectTruncate;
    /**
     * Q and the start, minimum and maximum Q of the anti-collision algorithm; Gen2 limits Q to 0
     * through 15, and nothing here keeps minQ <= startQ <= maxQ.
     */
    private int q;
    private int startQ;
    private int minQ;
    private int maxQ;
    /**
     * Query-command fields: in Gen2, DR, TRext and Target are one bit each, while M, Sel and
     * Session are two bits each.
     */
    private int queryDR;
    private int queryM;
    private int queryTRext;
    private int querySel;
    private int querySession;
    private int queryTarget;
    /**
     * Kept as the raw int given to setLinkFrequency; no unit or conversion is applied here.
     */
    private int linkFrequency;

    public int getSelectTarget() {
        return selectTarget;
    }

    public void setSelectTarget(int selectTarget) {
        this.selectTarget = selectTarget;
    }

    public int getSelectAction() {
        return selectAction;
    }

    public void setSelectAction(int selectAction) {
        this.selectAction = selectAction;
    }

    public int getSelectTruncate() {
        return selectTruncate;
    }

    public void setSelectTruncate(int selectTruncate) {
        this.selectTruncate = selectTruncate;
    }

    public int getQ() {
        return q;
    }

    public void setQ(int q) {
        this.q = q;
    }

    public int getStartQ() {
        return startQ;
    }

    public void setStartQ(int startQ) {
        this.startQ = startQ;
    }

    public int getMinQ() {
        return minQ;
    }

    public void setMinQ(int minQ) {
        this.minQ = minQ;
    }

    public int getMaxQ() {
        return maxQ;
    }

    public void setMaxQ(int maxQ) {
        this.maxQ = maxQ;
    }

    public int getQueryDR() {
        return queryDR;
    }

    public void setQueryDR(int queryDR) {
        this.queryDR = queryDR;
    }

    public int getQueryM() {
        return queryM;
    }

    public void setQueryM(int queryM) {
        this.queryM = queryM;
    }

    public int getQueryTRext() {
        return queryTRext;
    }

    public void setQueryTRext(int queryTRext) {
        this.queryTRext = queryTRext;
    }

    public int getQuerySel() {
        return querySel;
    }

    public void setQuerySel(int querySel) {
        this.querySel = querySel;
    }

    public int getQuerySession() {
        return querySession;
    }

    public void setQuerySession(int querySession) {
        this.querySession = querySession;
    }

    public int getQueryTarget() {
        return queryTarget;
    }

    public void setQueryTarget(int queryTarget) {
        this.queryTarget = queryTarget;
    }

    public int getLinkFrequency() {
        return linkFrequency;
    }

    public void setLinkFrequency(int linkFrequency) {
        this.linkFrequency = linkFrequency;
    }
}
