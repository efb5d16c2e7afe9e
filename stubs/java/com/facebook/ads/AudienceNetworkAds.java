// Stand-in for the ad service's SDK (com.facebook.ads): only the members this app calls. See README.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /** There is no ad network to connect to. */
    public static void initialize(Context context) {
    }
}
