/*
 * Wraps one full-screen Facebook interstitial ad for a context. loadAd must run before isAdLoaded,
 * since the ad object is only created there. Each call to loadAd replaces the ad with a fresh one
 * whose placement id comes from a string resource, attaches a listener that only writes log lines
 * under the fbads tag, and starts loading. Callers that show the ad may swap in their own listener
 * afterwards, which drops this logging.
 */
package app.thermometer.ui;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

public class InterstitialAdHelper {
    public Context context;
    public InterstitialAd interstitialAd;
    public String logTag = "fbads";

    public InterstitialAdHelper(Context context) {
        this.context = context;
    }

    public boolean isAdLoaded() {
        // Reports whether the current ad has finished loading; it throws if loadAd has never run,
        // because the field is still null.
        return interstitialAd.isAdLoaded();
    }

    public void loadAd() {
        interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.facebook_intersitial));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(logTag, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);
        // Loading is asynchronous; the outcome arrives through onAdLoaded or onError on the
        // listener attached just above, which is why it is set before this call.
        interstitialAd.loadAd();
    }
}
