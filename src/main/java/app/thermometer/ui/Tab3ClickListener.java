/*
 * Switches the pager to page 3 when its tab is clicked, first showing an interstitial ad once
 * enough tab changes have built up. The page change count and ad helper belong to the thermometer
 * activity and are shared with the other tab listeners, so clicks on any tab move the same count
 * toward an ad.
 */
package app.thermometer.ui;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.dorraro.temperature.thermometer.ThermometerActivity;

public class Tab3ClickListener implements View.OnClickListener {
    public final ThermometerActivity activity;

    public Tab3ClickListener(ThermometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        ThermometerActivity.incrementPageChangeCount(activity);
        // Counts of 2 or less bypass the ad and select the page at once.
        if (activity.pageChangeCount > 2) {
            if (activity.interstitialManager.isAdLoaded()) {
                activity.interstitialManager.interstitialAd.show();

                // Set after show so page 3 is selected only once the ad closes; it replaces the
                // logging listener added by loadAd.
                activity.interstitialManager.interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        activity.pager.setCurrentItem(3);
                        activity.interstitialManager.loadAd();
                        // A dismissed ad restarts the count at 1, so it has to pass 2 again before
                        // the next ad.
                        activity.pageChangeCount = 1;
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }

                });

            } else {
                activity.pager.setCurrentItem(3);
                // The count stays as it is here, so later clicks recheck for a loaded ad and start
                // a fresh load whenever none is ready.
                activity.interstitialManager.loadAd();
            }
        } else {

            activity.pager.setCurrentItem(3);
        }

    }
}
