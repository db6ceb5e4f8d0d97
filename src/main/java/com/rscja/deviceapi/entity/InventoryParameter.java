/*
 * Bundles inventory options: a tag-uniqueness flag and an optional ResultData that asks for
 * frequency point and phase in the results. The four constructors cover each mix of the two. Any
 * that omits ResultData leaves it null, so readers of getResultData must handle null.
 */
package com.rscja.deviceapi.entity;

public class InventoryParameter {
    private boolean isTagUnique;
    private ResultData resultData;

    /**
     * Both flags start false. The setters return this so calls can be chained, for example new
     * ResultData().setNeedPhase(true).setNeedFrequencyPoint(true).
     */
    public static class ResultData {
        private boolean needFrequencyPoint;
        private boolean needPhase;

        public boolean isNeedFrequencyPoint() {
            return this.needFrequencyPoint;
        }

        public boolean isNeedPhase() {
            return this.needPhase;
        }

        public ResultData setNeedFrequencyPoint(boolean needFrequencyPoint) {
            this.needFrequencyPoint = needFrequencyPoint;
            return this;
        }

        public ResultData setNeedPhase(boolean needPhase) {
            this.needPhase = needPhase;
            return this;
        }
    }

    /**
     * Uniqueness defaults to false when only ResultData is given.
     */
    public InventoryParameter(ResultData resultData) {
        isTagUnique = false;
        this.resultData = resultData;
    }
    public InventoryParameter(boolean isTagUnique) {
        this.resultData = null;
        this.isTagUnique = isTagUnique;
    }

    public InventoryParameter(ResultData resultData, boolean isTagUnique) {
        this.resultData = resultData;
        this.isTagUnique = isTagUnique;
    }
    public InventoryParameter() {
        this.resultData = null;
        this.isTagUnique = false;
    }

    public ResultData getResultData() {
        return this.resultData;
    }

    public boolean isTagUnique() {
        return this.isTagUnique;
    }


    /**
     * Returns this for chaining, unlike setTagUnique, which returns void and so must come last in
     * a chain.
     */
    public InventoryParameter setResultData(ResultData resultData) {
        this.resultData = resultData;

        return this;
    }
    public void setTagUnique(boolean tagUnique) {
        this.isTagUnique = tagUnique;
    }

}
