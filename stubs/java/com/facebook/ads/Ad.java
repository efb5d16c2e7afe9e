// Stand-in for the ad service's SDK (com.facebook.ads), which is not available here: only the
// members this app calls. See README.
package com.facebook.ads;

/** An ad, as handed to the listener callbacks. */
public interface Ad {
}
