// Stand-in for the MoPub SDK (ad service), which can't be had here: only the members this app calls.
package com.mopub.nativeads;

import android.view.View;

public interface ClickInterface {
    void handleClick(View view);
}
