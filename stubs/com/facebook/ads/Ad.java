// Stand-in for Facebook Audience Network (ad service), which can't be had here: only the members this app calls.
package com.facebook.ads;

public interface Ad {
}
