// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NATIVE_ADAPTER_CONFIGURATION_ERROR,
    NETWORK_INVALID_REQUEST,
    CONNECTION_ERROR,
    NETWORK_NO_FILL,
    NETWORK_INVALID_STATE,
    UNSPECIFIED,
    IMAGE_DOWNLOAD_FAILURE
}
