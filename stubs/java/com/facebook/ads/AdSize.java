// Stand-in for the ad service's SDK (com.facebook.ads): only the members this app calls. See README.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_90(90);

    /** Banner height in dp. */
    public final int height;

    AdSize(int height) {
        this.height = height;
    }
}
