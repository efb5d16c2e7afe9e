/*
 * Shows a calibrated room temperature derived from rawTemperature, which is also displayed under
 * the battery label, together with outside weather for the device's network location. The weather
 * appears on a four-page ViewPager whose row of tabs follows the selected page. refreshBackground
 * turns rawTemperature into the calibrated temperature and repaints the temperature-banded
 * gradient unless a custom image is set. updateTemperatureDisplay and updateWeatherText write
 * formatted strings into the WeatherInfo object shared with the pager adapter, then notify it.
 * Location fixes reach fetchWeather, which starts a WeatherFetchTask with latitude and longitude.
 * One preferences file holds the unit choice, calibration offset, customization state and
 * first-run flag, and three menu actions show a loaded interstitial ad before their dialog.
 */
package com.dorraro.temperature.thermometer;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.thermometer.ui.CustomizeActivity;
import app.thermometer.ui.DismissClickListener;
import app.thermometer.ui.InterstitialAdHelper;
import app.thermometer.ui.NoOpClickListener;
import app.thermometer.ui.NoOpTouchListener;
import app.thermometer.ui.PickImageClickListener;
import app.thermometer.ui.RateThisApp;
import app.thermometer.ui.ResetClickListener;
import app.thermometer.ui.SpeedUnit;
import app.thermometer.ui.Tab0ClickListener;
import app.thermometer.ui.Tab1ClickListener;
import app.thermometer.ui.Tab2ClickListener;
import app.thermometer.ui.Tab3ClickListener;
import app.thermometer.ui.TemperatureUnit;
import app.thermometer.ui.ThermometerReceiver;
import app.thermometer.ui.WeatherFetchTask;
import app.thermometer.ui.weather.WeatherInfo;
import app.thermometer.ui.weather.WeatherPagerAdapter;

import c.b.a.b.b0.d;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is its own LocationListener, so requestLocationUpdates and removeUpdates pass
 * `this` and fixes arrive in onLocationChanged.
 */
public class ThermometerActivity extends AppCompatActivity implements LocationListener{

    // Static Values
    public static final float defaultCalibration = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? 3.4f : 1.3f;
    /**
     * Starts at 1 and is raised when the pager lands on page 0 and by incrementPageChangeCount; no
     * method in this class reads it back.
     */
    public int pageChangeCount = 1;
    // Sensor Value
    public float rawTemperature = 0;
    /**
     * Calibrated temperature in Celsius, set only by refreshBackground. Display code converts it
     * with toFahrenheit when isCelsius is false, and the calibration dialog measures its offset
     * against this value.
     */
    public float temperature;
    /**
     * Formatted as a one-decimal percentage by updateWeatherText, and only while hasWeatherData is
     * true.
     */
    public float humidity = 0;
    /**
     * Selects the display unit only. Every stored temperature stays in Celsius and is converted at
     * formatting time. It is set from unitType in onCreate and changed by the settings dialog.
     */
    public boolean isCelsius;
    /**
     * Read only in onCreate to derive isCelsius. updateTemperatureDisplay builds its own unit from
     * isCelsius instead.
     */
    public TemperatureUnit unitType;
    /**
     * Celsius offset added in refreshBackground. It is loaded from CALIBRATION_VALUE, or, when
     * that key is absent, from defaultCalibration: 3.4 on API levels above LOLLIPOP_MR1 and 1.3
     * otherwise. The reset button restores that default.
     */
    public float calibrationValue;
    /**
     * Five [top, bottom] color pairs filled in onCreate. createGradientDrawable picks one row by
     * 10-degree temperature band.
     */
    public int[][] gradientColors = new int[5][2];
    // UI
    public RelativeLayout thermoLayout;
    /**
     * Repainted with the band's top color on every gradient refresh.
     */
    public LinearLayout mainLayout;
    /**
     * One icon, label and clickable layout per pager page: inside is page 0, outside 1, humidity
     * 2, wind 3.
     */
    public ImageView insideIcon,outsideIcon,humidityIcon,windIcon;
    /**
     * Labels switch between #ffffff for the selected page and #61DCDADA for the rest, in onCreate
     * and onPageSelected.
     */
    public TextView insideText, outsideText, humidityText, windText;
    /**
     * Each layout gets its own tab click listener in onCreate.
     */
    public LinearLayout insideLayout,outsideLayout,humidityLayout,windLayout;
    // Customize
    public CustomizeActivity customizeHelper;
    /**
     * True only when IS_CUSTOMIZED is stored and CUSTOMIZE_TIME is still within its expiry window
     * at launch. showCustomizeDialog uses it to decide whether to call warnIfOffline.
     */
    public boolean isCustomizeActive;
    /**
     * While true, refreshBackground leaves thermoLayout's background alone. setCustomImage sets it
     * only after a background is applied without error, and resetBackground clears it.
     */
    public boolean hasCustomImage;
    // Location
    public LocationManager locationManager;
    /**
     * Latest fix, either cached or live. fetchWeather does nothing while it is null.
     */
    public Location lastLocation;
    // Weather
    public ImageView weatherIcon;
    /**
     * Gate for updateWeatherText. Until it is true the weather strings in weatherInfo are not
     * written.
     */
    public boolean hasWeatherData;
    /**
     * The same instance is handed to WeatherPagerAdapter, so writes here appear once
     * notifyDataSetChanged is called.
     */
    public WeatherInfo weatherInfo;
    /**
     * Celsius value. It is passed through toFahrenheit when the display unit is Fahrenheit.
     */
    public float outsideTemp;
    /**
     * Celsius value shown after the feels-like caption, with the same unit conversion as
     * outsideTemp.
     */
    public float feelsLike;
    /**
     * Multiplied by the chosen SpeedUnit's factor before formatting.
     */
    public float windSpeed;
    /**
     * Matched by prefix in updateWeatherIcon, so it must be non-null before that method runs.
     */
    public String weatherCode;
    // Battery
    public BroadcastReceiver batteryReceiver;
    /**
     * Listens for battery changes and connectivity changes, so the single ThermometerReceiver gets
     * both kinds of broadcast.
     */
    public IntentFilter batteryFilter;
    /**
     * Resource text plus a trailing space, placed before the formatted raw reading.
     */
    public String batteryLabel;
    // Pager
    public ViewPager pager;
    // Ads
    public InterstitialAdHelper interstitialManager;

    /**
     * Builds the screen and loads its state. The order matters in several places: weatherInfo
     * exists before the adapter receives it, locationManager is set before checkLocationSettings
     * calls isProviderEnabled, and thermoLayout and customizeHelper exist before setCustomImage
     * runs. The first-run dialog's OK button also reaches checkLocationSettings, so
     * locationManager is already assigned before that dialog can appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thermometer);
        // The ad SDK is initialized before any ad view is created or loaded.
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // A 90-dp banner is placed in banner_container and starts loading right away.
        AdView adView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_90);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        // The interstitial starts loading at launch so that a menu action can find it ready.
        interstitialManager = new InterstitialAdHelper(this);
        interstitialManager.loadAd();
        insideIcon = (ImageView) findViewById(R.id.iv_inside);
        outsideIcon = (ImageView) findViewById(R.id.iv_otside);
        humidityIcon = (ImageView) findViewById(R.id.iv_humidty);
        windIcon = (ImageView) findViewById(R.id.iv_wind);
        insideText = (TextView) findViewById(R.id.tv_inside);
        outsideText = (TextView) findViewById(R.id.tv_otside);
        humidityText = (TextView) findViewById(R.id.tv_humidty);
        windText = (TextView) findViewById(R.id.tv_wind);
        mainLayout = (LinearLayout) findViewById(R.id.linear);
        insideLayout = (LinearLayout) findViewById(R.id.ll_inside);
        outsideLayout = (LinearLayout) findViewById(R.id.ll_outside);
        humidityLayout = (LinearLayout) findViewById(R.id.ll_humidity);
        windLayout = (LinearLayout) findViewById(R.id.ll_wind);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        thermoLayout = (RelativeLayout) findViewById(R.id.thermo_layout);
        // Only the top padding changes, to one eighth of the screen height; for example, 1920 px
        // gives 240 px.
        thermoLayout.setPadding(thermoLayout.getPaddingLeft(), displayMetrics.heightPixels / 8, thermoLayout.getPaddingRight(), thermoLayout.getPaddingBottom());
        // The initial highlight matches page 0, the page the pager shows first: inside is white
        // and the other three use the disabled color.
        insideIcon.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.MULTIPLY);
        outsideIcon.setColorFilter(ContextCompat.getColor(this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
        humidityIcon.setColorFilter(ContextCompat.getColor(this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
        windIcon.setColorFilter(ContextCompat.getColor(this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
        insideText.setTextColor(Color.parseColor("#ffffff"));
        outsideText.setTextColor(Color.parseColor("#61DCDADA"));
        humidityText.setTextColor(Color.parseColor("#61DCDADA"));
        windText.setTextColor(Color.parseColor("#61DCDADA"));
        insideLayout.setOnClickListener(new Tab0ClickListener(this));
        outsideLayout.setOnClickListener(new Tab1ClickListener(this));
        humidityLayout.setOnClickListener(new Tab2ClickListener(this));
        windLayout.setOnClickListener(new Tab3ClickListener(this));
        weatherInfo = new WeatherInfo();
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new WeatherPagerAdapter(this, weatherInfo));
        findViewById(R.id.pager).setOnTouchListener(new NoOpTouchListener(this));
        gradientColors[0][0] = Color.parseColor("#4568DC");
        gradientColors[0][1] = Color.parseColor("#B06AB3");
        gradientColors[1][0] = Color.parseColor("#1c92d2");
        gradientColors[1][1] = Color.parseColor("#2196f3");
        gradientColors[2][0] = Color.parseColor("#56ab2f");
        gradientColors[2][1] = Color.parseColor("#a8e063");
        gradientColors[3][0] = Color.parseColor("#4568DC");
        gradientColors[3][1] = Color.parseColor("#0076f2");
        gradientColors[4][0] = Color.parseColor("#ef473a");
        gradientColors[4][1] = Color.parseColor("#fc4a1a");
        // A stored UNIT_TYPE decides the unit, "C" meaning Celsius. With nothing stored, Celsius
        // applies unless the locale country is "US". For example, no stored value in "DE" gives
        // CELCIUS, while a stored "F" gives FAHRENAYT anywhere.
        unitType = TemperatureUnit.FAHRENAYT;
        SharedPreferences sharedPrefs = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
        String defaultUnit = sharedPrefs.getString("UNIT_TYPE", null);
        if (defaultUnit == null ? !"US".equals(Locale.getDefault().getCountry()) : defaultUnit.equals("C")) {
            unitType = TemperatureUnit.CELCIUS;
        }
        if(unitType == TemperatureUnit.CELCIUS){
            isCelsius = true;
        }
        // Needed before checkLocationSettings at the end of this method, which queries provider
        // state.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Typeface.createFromAsset(getAssets(), "fonts/expressway.ttf");
        batteryLabel = getResources().getString(R.string.battery) + " ";
        // Registered here and again in onResume, and unregistered in onPause.
        batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new ThermometerReceiver(this);
        batteryFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(batteryReceiver, batteryFilter);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The rate-prompt bookkeeping is skipped entirely when the locale country is "TR".
        if (!"TR".equals(Locale.getDefault().getCountry())) {
            RateThisApp.config = new RateThisApp.RateConfig(7, 10);
            SharedPreferences sharedPreferences = getSharedPreferences("RateThisApp", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The install date is written once: the package's firstInstallTime, or the current
            // time if the package lookup fails.
            if (sharedPreferences.getLong("rta_install_date", 0) == 0) {
                Date now = new Date();
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    now = new Date(packageInfo.firstInstallTime);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                editor.putLong("rta_install_date", now.getTime());
            }
            // The launch counter rises on every onCreate. commit() writes synchronously, so the
            // re-read on the next lines sees the new count.
            editor.putInt("rta_launch_times", sharedPreferences.getInt("rta_launch_times", 0) + 1);
            editor.commit();
            SharedPreferences sharedPreferences2 = getSharedPreferences("RateThisApp", MODE_PRIVATE);
            // The fields are filled across keys: lastLaunchDate gets rta_install_date and
            // installDate gets rta_ask_later_date. A missing ask-later date gives the epoch, so
            // its elapsed-time test passes.
            RateThisApp.lastLaunchDate = new Date(sharedPreferences2.getLong("rta_install_date", 0));
            RateThisApp.launchCount = sharedPreferences2.getInt("rta_launch_times", 0);
            RateThisApp.optedOut = sharedPreferences2.getBoolean("rta_opt_out", false);
            RateThisApp.installDate = new Date(sharedPreferences2.getLong("rta_ask_later_date", 0));
            // Prompt when not opted out and either the launch count reaches launchTimes, or both
            // elapsed times reach installDays days at 86,400,000 ms per day. For example, 10 days
            // needs 864,000,000 ms on both dates.
            boolean shouldShowRateDialog = false;
            if (!RateThisApp.optedOut) {
                if (RateThisApp.launchCount >= RateThisApp.config.launchTimes) {
                    shouldShowRateDialog = true;
                } else {
                    long millis = RateThisApp.config.installDays * 24 * 60 * 60 * 1000L;
                    shouldShowRateDialog = new Date().getTime() - RateThisApp.lastLaunchDate.getTime() >= millis
                            && new Date().getTime() - RateThisApp.installDate.getTime() >= millis;
                }
            }
            if (shouldShowRateDialog) {
                try {
                    // A NoSuchMethodError from building the dialog is swallowed so launch
                    // continues without the prompt.
                    RateThisApp.showRateDialog(this, new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT));
                } catch (NoSuchMethodError e) {
                }
            }
        }
        SharedPreferences sharedPreferences4 = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
        // The info dialog appears on the first launch only. The flag is cleared as soon as the
        // dialog is shown, whichever button closes it.
        if (sharedPreferences4.getBoolean("SHOW_FIRST_TIME_POPUP", true)) {
            showInfoDialog();
            SharedPreferences.Editor editor2 = sharedPreferences4.edit();
            editor2.putBoolean("SHOW_FIRST_TIME_POPUP", false);
            editor2.apply();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
        // contains() separates "never calibrated" from a stored 0.0, which is a valid offset.
        calibrationValue = sharedPreferences.contains("CALIBRATION_VALUE") ? sharedPreferences.getFloat("CALIBRATION_VALUE", 0.0f) : defaultCalibration;
        checkLocationSettings();
        weatherIcon = (ImageView)findViewById(R.id.weather_icon);
        weatherIcon.setOnClickListener(new NoOpClickListener(this));
        customizeHelper = new CustomizeActivity(this);
        boolean customizeActive = true;
        // A missing CUSTOMIZE_TIME reads as 0, so its elapsed time exceeds the window and the
        // customization is cleared.
        SharedPreferences customizePrefs = customizeHelper.thermometer.getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
        // A customization expires after 21 days
        if (!customizePrefs.getBoolean("IS_CUSTOMIZED", false)
                || new Date().getTime() - customizePrefs.getLong("CUSTOMIZE_TIME", 0L) >= 1814400000L) {
            customizeHelper.saveCustomized(false);
            customizeActive = false;
        }
        isCustomizeActive = customizeActive;
        // A null path keeps the gradient background. Otherwise setCustomImage applies the image,
        // or falls back to resetBackground when the file no longer exists.
        if(isCustomizeActive){
            String customizePath = customizeHelper.thermometer.getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE)
                    .getString("CUSTOMIZE_PATH", null);
            if(customizePath == null){
                hasCustomImage = false;
            }
            else{
                setCustomImage(customizePath);
            }
        }
        // Keeps the tab row in step with swipes. Only onPageSelected acts; the other two callbacks
        // are empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every arrival on page 0, including a return from another page, raises
                // pageChangeCount.
                if(position == 0){
                    pageChangeCount++;
                    insideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                    outsideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    humidityIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    windIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    insideText.setTextColor(Color.parseColor("#ffffff"));
                    outsideText.setTextColor(Color.parseColor("#61DCDADA"));
                    humidityText.setTextColor(Color.parseColor("#61DCDADA"));
                    windText.setTextColor(Color.parseColor("#61DCDADA"));

                }
                else if(position == 1){
                    // Page 1 highlights the outside tab and dims the others.
                    insideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    outsideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                    humidityIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    windIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    insideText.setTextColor(Color.parseColor("#61DCDADA"));
                    outsideText.setTextColor(Color.parseColor("#ffffff"));
                    humidityText.setTextColor(Color.parseColor("#61DCDADA"));
                    windText.setTextColor(Color.parseColor("#61DCDADA"));
                }
                else if(position == 2){
                    // Page 2 highlights the humidity tab.
                    insideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    outsideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    humidityIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                    windIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    insideText.setTextColor(Color.parseColor("#61DCDADA"));
                    outsideText.setTextColor(Color.parseColor("#61DCDADA"));
                    humidityText.setTextColor(Color.parseColor("#ffffff"));
                    windText.setTextColor(Color.parseColor("#61DCDADA"));
                }
                else if(position == 3){
                    // Page 3 highlights the wind tab. Positions other than 0 to 3 leave the tab
                    // colors unchanged.
                    insideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    outsideIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    humidityIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.btn_color_disabled_light), PorterDuff.Mode.MULTIPLY);
                    windIcon.setColorFilter(ContextCompat.getColor(ThermometerActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                    insideText.setTextColor(Color.parseColor("#61DCDADA"));
                    outsideText.setTextColor(Color.parseColor("#61DCDADA"));
                    humidityText.setTextColor(Color.parseColor("#61DCDADA"));
                    windText.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });
    }

    /**
     * Each item id is tested in its own if, and the method always returns the superclass result.
     * For calibrate, customize and settings, a loaded interstitial is shown first and the dialog
     * opens from onInterstitialDismissed. Without a loaded ad the dialog opens at once. In both
     * cases the next ad load starts after the dialog is shown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.info) {
            showInfoDialog();
        }
        if (id == R.id.privcy) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            startActivity(intent);
        }
        if (id == R.id.calibrate) {
            if (interstitialManager.isAdLoaded()) {
                interstitialManager.interstitialAd.show();
                interstitialManager.interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        showCalibrationDialog();
                        // Reloads after the shown ad is consumed, so a later calibrate tap can
                        // show another one.
                        interstitialManager.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
            } else {
                showCalibrationDialog();
                // Starts loading now so a later menu action may find an ad ready.
                interstitialManager.loadAd();
            }
        }
        if (id == R.id.rate_us) {
            final String appPackageName = this.getPackageName();
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        if (id == R.id.share) {
            // Shares plain text: the app's store page URL built from its own package name.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + this.getPackageName());
            sendIntent.setType("text/plain");
            this.startActivity(sendIntent);
        }
        if (id == R.id.customize) {
            if (interstitialManager.isAdLoaded()) {
                interstitialManager.interstitialAd.show();
                interstitialManager.interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        showCustomizeDialog();
                        interstitialManager.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
            } else {
                showCustomizeDialog();
                interstitialManager.loadAd();
            }
        }

        if (id == R.id.settings) {
            if (interstitialManager.isAdLoaded()) {
                interstitialManager.interstitialAd.show();
                interstitialManager.interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        showSettingsDialog();
                        interstitialManager.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
            } else {
                showSettingsDialog();
                interstitialManager.loadAd();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty grantResults array, as with a cancelled request, counts as a denial for both codes.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 1000 is the code used by checkLocationSettings; on a grant, location requests begin
            // at once.
            case 1000:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
                break;
            case 2000:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, opens the gallery picker with request code 1, handled in
                    // onActivityResult, and closes the customize dialog.
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1);
                    customizeHelper.dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Null or empty paths do nothing, and a path whose file is missing restores the gradient. An
     * image with a non-normal EXIF orientation is used whole, without cropping. A normal one is
     * trimmed equally on left and right to the screen's aspect ratio. Any exception, such as
     * decodeFile returning null for an unreadable file, is caught, leaving hasCustomImage and the
     * background as they were.
     */
    public final void setCustomImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                try {
                    DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
                    // density appears on both sides and cancels, so this is height over width; for
                    // example, 1920×1080 gives about 1.78.
                    float aspectRatio = (displayMetrics.heightPixels * displayMetrics.density) / (displayMetrics.widthPixels*displayMetrics.density);
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    int bImgWidth = bmp.getWidth();
                    int bImgHeight = bmp.getHeight();
                    ExifInterface exif = new ExifInterface(path);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (orientation != ExifInterface.ORIENTATION_NORMAL) {
                        thermoLayout.setBackground(Drawable.createFromPath(path));
                    } else {
                        // The cast applies before the halving. For a 4000×3000 image on that
                        // screen: 3000 / 1.78 ≈ 1687.5, then (int) 2312.5 = 2312, and 2312 / 2 =
                        // 1156 off each side, leaving the middle 1688. An image narrower than the
                        // screen ratio gives a negative offset, createBitmap throws, and the catch
                        // below leaves the background unchanged.
                        int cropW = (int) (bImgWidth - bImgHeight / aspectRatio) / 2;
                        int newBImgWidth = bImgWidth - 2 * cropW;
                        bmp = Bitmap.createBitmap(bmp, cropW, 0, newBImgWidth, bImgHeight);
                        Drawable drawable = new BitmapDrawable(this.getResources(), bmp);
                        thermoLayout.setBackground(drawable);
                    }
                    // Set only after a background was applied, so refreshBackground stops
                    // overwriting it.
                    hasCustomImage = true;
                    // The status bar is made translucent while the image is shown; resetBackground
                    // clears this flag.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    ActionBar actionBar = getSupportActionBar();
                    ColorDrawable colorDrawable = new ColorDrawable(0x4ddcdedc);
                    actionBar.setBackgroundDrawable(colorDrawable);
                    actionBar.setLogo(R.mipmap.ic_launcher);
                } catch (Exception err) {
                }
            } else {
                resetBackground();
            }
        }
    }

    /**
     * Only request code 1, the gallery pick, is handled. The chosen image is applied first, and
     * its DATA-column path is then saved as CUSTOMIZE_PATH so onCreate can reapply it on the next
     * launch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled pick, or one without data, changes nothing.
                if (resultCode == RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    setCustomImage(picturePath);
                    SharedPreferences sharedPrefs = customizeHelper.thermometer.getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putString("CUSTOMIZE_PATH", picturePath);
                    editor.apply();
                }
                break;
        }
    }

    /**
     * The boost is sqrt(|raw × 2|), which pulls readings toward zero before the calibration is
     * added. For example, raw 30 gives sqrt(60) ≈ 7.746, so 30 − 7.746 + 3.4 ≈ 25.654. Raw −5
     * gives sqrt(10) ≈ 3.162, so −5 + 3.162 + 3.4 ≈ 1.562. Raw 0 gives exactly the calibration
     * value.
     */
    public void refreshBackground() {
        float boost = (float) Math.sqrt(Math.abs(rawTemperature * 2.0f));
        temperature = (rawTemperature > 0 ? rawTemperature - boost : rawTemperature + boost) + calibrationValue;
        // A custom image stays as the background, but the text still refreshes below.
        if (!hasCustomImage) {
            Drawable gradientDrawable = createGradientDrawable(temperature);
            thermoLayout.setBackground(gradientDrawable);
        }
        updateTemperatureDisplay();
    }

    /**
     * Static entry point for raising the counter from outside the activity.
     */
    public static void incrementPageChangeCount(ThermometerActivity activity) {
        activity.pageChangeCount++;
    }

    /**
     * For example, 25 °C gives 25 × 9 / 5 + 32 = 77 °F.
     */
    public final float toFahrenheit(float celsius) {
        return celsius * 9.0f / 5.0f + 32;
    }

    /**
     * The inside value uses the calibrated temperature. The battery line uses rawTemperature, with
     * no boost and no calibration, followed by the unit suffix. String.format follows the default
     * locale, so commas are turned into dots to keep a single separator. The method finishes by
     * refreshing the weather strings too.
     */
    public void updateTemperatureDisplay() {
        TemperatureUnit unit = TemperatureUnit.FAHRENAYT;
        if (isCelsius) {
            unit = TemperatureUnit.CELCIUS;
        }
        String insideTemp = String.format("%.1f", isCelsius ? temperature : toFahrenheit(temperature));
        weatherInfo.insideTemperature = insideTemp.replace(",", ".");
        String batteryTemp = batteryLabel + String.format("%.1f", isCelsius ? rawTemperature : toFahrenheit(rawTemperature)) + unit.suffix;
        batteryTemp = batteryTemp.replace(",", ".");
        // Replace the Arabic decimal separator
        if(d.e()){
            // Applied to insideTemp as formatted, so it replaces the comma-fixed value written two
            // lines above.
            weatherInfo.insideTemperature = insideTemp.replace( Character.toString((char)(0x66b)), ".");
            batteryTemp = batteryTemp.replace( Character.toString((char)(0x66b)), ".");
        }
        weatherInfo.batteryTemperature = batteryTemp;
        weatherInfo.unitSuffix = unit.suffix;
        pager.getAdapter().notifyDataSetChanged();
        updateWeatherText();
    }

    /**
     * The text is refreshed first, then the icon is chosen by the code's leading digits. 800 gives
     * sun, 801–802 partly cloudy and 803–804 clouds. Other codes starting with 8 and codes with an
     * unlisted first digit leave the current icon unchanged. Prefixes 2, 3, 5, 6 and 7 map to
     * storm, little rain, rain, snow and fog.
     */
    public void updateWeatherIcon() {
        updateWeatherText();
        if (weatherCode.startsWith("8")) {
            if (weatherCode.startsWith("800")) {
                weatherIcon.setImageResource(R.drawable.sun);
            } else if (weatherCode.startsWith("801") || weatherCode.startsWith("802")) {
                weatherIcon.setImageResource(R.drawable.partly_cloudy_day);
            } else if (weatherCode.startsWith("803") || weatherCode.startsWith("804")) {
                weatherIcon.setImageResource(R.drawable.clouds);
            }
        } else if (weatherCode.startsWith("2")) {
            weatherIcon.setImageResource(R.drawable.storm);
        } else if (weatherCode.startsWith("3")) {
            weatherIcon.setImageResource(R.drawable.little_rain);
        } else if (weatherCode.startsWith("5")) {
            weatherIcon.setImageResource(R.drawable.rain);
        } else if (weatherCode.startsWith("6")) {
            weatherIcon.setImageResource(R.drawable.snow);
        } else if (weatherCode.startsWith("7")) {
            weatherIcon.setImageResource(R.drawable.fog_day);
        }
    }

    /**
     * Does nothing until hasWeatherData is set. Each value is formatted to one decimal and its
     * separators normalized, then the adapter is notified.
     */
    public final void updateWeatherText() {
        if (hasWeatherData) {
            String outsideTemp = String.format("%.1f", isCelsius ? this.outsideTemp : toFahrenheit(this.outsideTemp));
            String humidity = String.format("%.1f", this.humidity)+ " %";
            String feelsLikeText = getResources().getString(R.string.caption_feelslike) +  String.format("%.1f", isCelsius ? feelsLike : toFahrenheit(feelsLike));
            SpeedUnit speedUnit = SpeedUnit.KILOMETERS;
            // The locale country alone picks the unit: "US" gives MILES, every other country
            // KILOMETERS.
            if ("US".equals(Locale.getDefault().getCountry())) {
                speedUnit = SpeedUnit.MILES;
            }
            String windSpeedText = String.format("%.1f", (windSpeed * speedUnit.factor)) + speedUnit.suffix;
            outsideTemp = outsideTemp.replace(",", ".");
            feelsLikeText = feelsLikeText.replace(",", ".");
            humidity = humidity.replace(",", ".");
            windSpeedText = windSpeedText.replace(",", ".");
            // Replace the Arabic decimal separator
            if(d.e()){
                outsideTemp = outsideTemp.replace(Character.toString((char)(0x66b)), ".");
                humidity = humidity.replace( Character.toString((char)(0x66b)), ".");
                feelsLikeText = feelsLikeText.replace( Character.toString((char)(0x66b)), ".");
                windSpeedText = windSpeedText.replace( Character.toString((char)(0x66b)), ".");
            }
            weatherInfo.outsideTemperature = outsideTemp;
            weatherInfo.humidity = humidity;
            weatherInfo.windSpeed = windSpeedText;
            weatherInfo.feelsLike = feelsLikeText;
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * OK closes the dialog and re-runs checkLocationSettings. The negative button only closes it.
     */
    public final void showInfoDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getResources().getString(R.string.info_caption));
        alertDialog.setMessage(getResources().getString(R.string.info_text));
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                checkLocationSettings();
            }
        });
        alertDialog.setNegativeButton(android.R.string.no, null);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Finishes every activity in this task, not just this one.
        finishAffinity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A single fix is enough: weather is fetched and updates stop. onResume requests them again.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        fetchWeather();
        locationManager.removeUpdates(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is off while the activity is
        // paused.
        unregisterReceiver(batteryReceiver);
        // onResume requests location again.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onProviderDisabled(String provider) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onResume() {
        // Each resume asks for location again and re-registers the receiver.
        super.onResume();
        requestLocation();
        registerReceiver(batteryReceiver, batteryFilter);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    /**
     * Coordinates go to the task as decimal strings, latitude first.
     */
    public void fetchWeather() {
        if (lastLocation != null) {
            String lat = Double.toString(lastLocation.getLatitude());
            String lon = Double.toString(lastLocation.getLongitude());
            new WeatherFetchTask(this).execute(lat, lon);
        }
    }

    /**
     * Band index = floor(t / 10) + 1, clamped to 0–4. For example, 25.65 gives 3, −1.8 gives
     * floor(−0.18) + 1 = 0, and 45 gives 5, clamped to 4. The band's top color also repaints the
     * action bar and mainLayout as a side effect. The returned linear gradient runs from the top
     * color to the bottom color.
     */
    public final Drawable createGradientDrawable(float currentTemp) {
        int index = (int) Math.floor(currentTemp / 10) + 1;
        if (index < 0) {
            index = 0;
        }
        if (index > gradientColors.length - 1) {
            index = gradientColors.length - 1;
        }
        int[] currentColor = gradientColors[index];
        int topColor = currentColor[0];
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(topColor);
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setIcon(R.mipmap.ic_launcher);
        mainLayout.setBackgroundDrawable(new ColorDrawable(topColor));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setColors(new int[] { currentColor[0], currentColor[1] });
        return gradientDrawable;
    }

    /**
     * Runs only when coarse location is granted. A cached network fix triggers a fetch
     * immediately, then live updates are requested with 0 ms and 0 m thresholds until
     * onLocationChanged or onPause removes them.
     */
    public final void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            // A cached network fix, if one exists, gives an immediate fetch without waiting for a
            // live update.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastLocation != null) {
                fetchWeather();
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
            }
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
    }

    /**
     * Asks for coarse location with request code 1000 when it is missing. The answer comes back
     * through onRequestPermissionsResult, so the provider check below applies only if a location
     * permission is already held. When both GPS and network providers are off, a dialog offers to
     * open the system location settings. Failures while building or showing that dialog are
     * swallowed.
     */
    public void checkLocationSettings() {
        if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
        }
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                    builder.setMessage("Please Enable GPS For Live Weather")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception ext) {
                }
            }
        }
    }

    /**
     * Repaints from the last computed temperature, so before any refreshBackground it uses the
     * default 0.0.
     */
    public void resetBackground() {
        hasCustomImage = false;
        thermoLayout.setBackground(createGradientDrawable(temperature));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(R.mipmap.ic_launcher);
    }

    /**
     * The integer picker holds indexes 0 to 2 × max, each shown with the label index + min.
     * Celsius covers −50 to 50 (101 entries) and Fahrenheit −122 to 122 (245 entries). The current
     * reading is split at the dot, and its whole part is clamped into that range. For example,
     * 25.654 °C formats as "25.7", giving index 75 and decimal 7. Any exception means no dialog is
     * shown.
     */
    public void showCalibrationDialog() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.degree_picker, null);
            final NumberPicker integerPicker = (NumberPicker) view.findViewById(R.id.picker1);
            final NumberPicker decimalPicker = (NumberPicker) view.findViewById(R.id.picker2);
            alertDialog.setView(view);
            alertDialog.setTitle(getResources().getString(R.string.calibration_dialog_title));

            String currentTemperature = String.format("%.1f", isCelsius ? temperature : toFahrenheit(temperature));
            currentTemperature = currentTemperature.replace(",", ".");
            currentTemperature = d.e() ? currentTemperature.replace( Character.toString((char)(0x66b)), ".") : currentTemperature;
            String[] currentTemp = currentTemperature.split("\\.");
            int maxTemp = isCelsius ? 50 : 122;
            int minTemp = -maxTemp;
            integerPicker.setMinValue(0);
            integerPicker.setMaxValue(maxTemp - minTemp);
            int value = Integer.parseInt(currentTemp[0]);
            if(value < minTemp){
                value = minTemp;
            }
            else if(value > maxTemp){
                value = maxTemp;
            }
            integerPicker.setValue(value-minTemp);
            // Length 2 × max + 1 equals max − min + 1 because min is −max, so there is one label
            // per index.
            String[] pickerVals = new String[(maxTemp*2) + 1];
            for (int i = 0; i < pickerVals.length; i++) {
                pickerVals[i] = String.format("%d", i + minTemp);
            }
            integerPicker.setDisplayedValues(pickerVals);
            integerPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            decimalPicker.setMinValue(0);
            decimalPicker.setMaxValue(9);
            decimalPicker.setValue(Integer.parseInt(currentTemp[1]));
            decimalPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            alertDialog.setPositiveButton(getResources().getString(R.string.calibration_dialog_set), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The value is rebuilt as text: index 49 with decimal 8 in Celsius gives
                        // "-1.8". Fahrenheit input is converted back to Celsius before comparing.
                        float newTemp = Float.parseFloat((integerPicker.getValue() + minTemp)
                                + "." + decimalPicker.getValue());
                        // If user units are being edited, convert input back to Celsius for calibration
                        if(!isCelsius){
                            newTemp = (newTemp - 32) / 1.8f;
                        }
                        // The offset moves by exactly the gap, so the next refreshBackground
                        // yields the chosen value if the raw reading has not changed. For example,
                        // temperature 25.654 with target 24.0 gives 3.4 − 1.654 = 1.746.
                        if (temperature > newTemp) {
                            calibrationValue -= temperature - newTemp;
                        }
                        else if (temperature < newTemp) {
                            calibrationValue += newTemp - temperature;
                        }
                        SharedPreferences sharedPrefs = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putFloat("CALIBRATION_VALUE", calibrationValue);
                        editor.apply();
                        refreshBackground();
                    } catch (Exception err) {
                    }
                    dialog.dismiss();
                }
            });
            // The stored key is removed so onCreate falls back to defaultCalibration, and the live
            // offset is reset to match.
            alertDialog.setNeutralButton(getResources().getString(R.string.calibration_dialog_reset), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences sharedPrefs = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
                    if (sharedPrefs.contains("CALIBRATION_VALUE")) {
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.remove("CALIBRATION_VALUE");
                        editor.apply();
                    }
                    calibrationValue = defaultCalibration;
                    refreshBackground();
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton(getResources().getString(R.string.calibration_dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception err) {
        }
    }

    /**
     * The radio button is preselected from the stored UNIT_TYPE, or from the current isCelsius
     * when nothing is stored. Set updates isCelsius, redraws the readings, and saves "C" or "F",
     * which onCreate reads on the next launch. Cancel changes nothing.
     */
    public void showSettingsDialog() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.settings, null);
            final RadioGroup radioGroup = view.findViewById(R.id.rdGroup);

            SharedPreferences sharedPrefs = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
            String defaultUnit = sharedPrefs.getString("UNIT_TYPE", null);
            if(defaultUnit == null){
                defaultUnit = isCelsius ? "C" : "F";
            }
            int id = defaultUnit.equals("C") ? R.id.rdbC : R.id.rdbF;
            radioGroup.check(id);

            alertDialog.setView(view);
            alertDialog.setPositiveButton(getResources().getString(R.string.calibration_dialog_set), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (radioGroup.getCheckedRadioButtonId() == R.id.rdbC){
                            isCelsius = true;
                        }else{
                            isCelsius = false;
                        }
                        updateTemperatureDisplay();
                        SharedPreferences sharedPrefs = getSharedPreferences("com.thermometer.room.temperature.humidity", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPrefs.edit();
                        editor.putString("UNIT_TYPE", isCelsius ? "C" : "F");
                        editor.apply();

                    } catch (Exception err) {
                    }
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton(getResources().getString(R.string.calibration_dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        } catch (Exception err) {
        }
    }


    /**
     * The dialog's views are assigned onto the helper before its listeners and refreshUi are
     * used. Because setCancelable(false) is set, back presses and outside taps do not close it.
     */
    public final void showCustomizeDialog() {
        CustomizeActivity helper = customizeHelper;
        // Each call builds a new Dialog and replaces helper.dialog, which
        // onRequestPermissionsResult later dismisses after a gallery permission grant.
        helper.dialog = new Dialog(helper.thermometer);
        helper.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helper.dialog.setCancelable(false);
        helper.dialog.setContentView(R.layout.get_reward_dialog);
        helper.chooseImageButton = (Button) helper.dialog.findViewById(R.id.btn_dialog);
        helper.resetButton = (Button) helper.dialog.findViewById(R.id.btn_dialog_clear);
        helper.rewardLabel = (TextView) helper.dialog.findViewById(R.id.text_dialog);
        helper.imageView = (ImageView) helper.dialog.findViewById(R.id.dialog_image);
        ((ImageView) helper.dialog.findViewById(R.id.imageView_close)).setOnClickListener(new DismissClickListener(helper));
        helper.refreshUi();
        if (helper.thermometer.isCustomizeActive) {
            helper.refreshUi();
        }
        // Listeners are attached after refreshUi so the buttons found above are already assigned
        // on the helper.
        helper.resetButton.setOnClickListener(new ResetClickListener(helper));
        helper.chooseImageButton.setOnClickListener(new PickImageClickListener(helper));
        helper.dialog.show();
        // warnIfOffline runs only when no customization is active.
        if (!helper.thermometer.isCustomizeActive) {
            helper.warnIfOffline(helper.dialog);
        }
    }

}
