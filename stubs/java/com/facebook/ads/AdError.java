// Stand-in for the ad service's SDK (com.facebook.ads): only the members this app calls. See README.
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
