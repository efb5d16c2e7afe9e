// Stand-in for the ad service's SDK (com.facebook.ads): only the members this app calls. See README.
package com.facebook.ads;

public class AdSettings {
    /** The stand-in serves only blank ads, so test devices need no registering. */
    public static void addTestDevice(String deviceHash) {
    }
}
