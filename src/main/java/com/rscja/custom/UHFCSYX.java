/*
 * Groups the M775 inventory's callback with its per-tag result holder: an implementation fills a
 * TagAuthenticationResponseInfo through its setters and passes it to
 * IUHFInventoryCallback.callback. The holder has no constructor arguments and no checks, so every
 * field starts null.
 */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * The types of the M775 authentication inventory (UhfAuthentication).
 */
public class UHFCSYX {

    /**
     * Each call carries one TagAuthenticationResponseInfo.
     */
    public interface IUHFInventoryCallback {
        void callback(TagAuthenticationResponseInfo info);
    }

    /**
     * One tag with its M775 authentication: shortened TID, response and the message it answered.
     */
    public static class TagAuthenticationResponseInfo {
        /**
         * The tag as read; the three hex strings beside it are kept as text, unvalidated, and any
         * may stay null until its setter runs.
         */
        private UHFTAGInfo uhftagInfo;
        private String shortenedTidHex;
        private String responseHex;
        private String messageHex;

        public UHFTAGInfo getUhftagInfo() {
            return uhftagInfo;
        }

        public void setUhftagInfo(UHFTAGInfo uhftagInfo) {
            this.uhftagInfo = uhftagInfo;
        }

        public String getShortenedTidHex() {
            return shortenedTidHex;
        }

        public void setShortenedTidHex(String shortenedTidHex) {
            this.shortenedTidHex = shortenedTidHex;
        }

        public String getResponseHex() {
            return responseHex;
        }

        public void setResponseHex(String responseHex) {
            this.responseHex = responseHex;
        }

        public String getMessageHex() {
            return messageHex;
        }

        public void setMessageHex(String messageHex) {
            this.messageHex = messageHex;
        }
    }
}
