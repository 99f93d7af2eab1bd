// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkNotNull(Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
    }

    public static final class NoThrow {

        private NoThrow() {
        }

        public static boolean checkNotNull(Object object, String message) {
            if (object == null) {
                MoPubLog.d(message);
                return false;
            }
            return true;
        }
    }
}
