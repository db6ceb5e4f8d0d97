package com.rscja.deviceapi;

/**
 * Resources R.
 *
 */
public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int device_filter = 0x7f150002;
    }

    public static final class string {
        private string() {
        }

        /** The application name. */
        public static final int app_name = 0x7f12005c;
    }
}
