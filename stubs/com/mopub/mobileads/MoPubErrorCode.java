// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL
}
