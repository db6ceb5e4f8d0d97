/*
 * Generic result wrapper that pairs an int status code and a message with a typed payload and an
 * untyped extra object.
 */
package com.rscja.deviceapi.entity;

public class ResultEntity<T> {
    private int code;
    private T data;
    private Object extraData;
    private String message;

    public ResultEntity(Object extraData, String message, int code, T data) {
        this.extraData = extraData;
        this.message = message;
        this.code = code;
        this.data = data;
    }

    /**
     * Leaves code at 0, which equals CODE_SUCCESS, so an untouched result reads as a success with
     * null data and message.
     */
    public ResultEntity() {
    }

    public int getCode() {
        return this.code;
    }

    public T getData() {
        return this.data;
    }

    public Object getExtraData() {
        return this.extraData;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only -1 for failure and 0 for success are defined here; the code field itself accepts any
     * int.
     */
    public static final class ResultCode {
        public static final int CODE_FAILURE = -1;
        public static final int CODE_SUCCESS = 0;
    }
}
