/*
 * Robolectric tests of ThermometerActivity, plus the helpers that the other test classes import.
 * launch builds a fully set-up activity, battery sends a battery broadcast and runs it, and page
 * rebuilds one pager page to read its text. menu and click idle the looper after acting, so posted
 * work such as interstitial dismissal finishes first. The tests cover the calibrated room
 * temperature and its colour band, the tabs and their interstitial, the calibration and unit
 * dialogs, info and location prompts, the menu intents, back, and the ads.
 */
package com.dorraro.temperature.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThermometerActivityTest {
    /**
     * The preferences file that holds UNIT_TYPE, CALIBRATION_VALUE and the customize keys.
     */
    static final String PREFS = "com.thermometer.room.temperature.humidity";

    static ThermometerActivity launch() {
        // setup() drives create, start, resume and visible, so menus, dialogs and receivers are
        // live when the helper returns.
        return Robolectric.buildActivity(ThermometerActivity.class).setup().get();
    }

    static void battery(ThermometerActivity activity, int temperature, int voltage) {
        // BatteryManager reports temperature in tenths of a degree Celsius and voltage in
        // millivolts, so 315 means 31.5 °C.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
        // Idling runs the broadcast receiver before the caller asserts on the pages.
        ShadowLooper.idleMainLooper();
    }

    /** The value and detail lines of a pager page, as the adapter draws it. */
    static String page(ThermometerActivity activity, int position) {
        // Builds a fresh page into a throwaway FrameLayout, so the text reflects the current
        // WeatherInfo whichever page the pager holds. A null detail becomes empty text, so the
        // result ends in "|".
        View view = (View) activity.pager.getAdapter().instantiateItem(new FrameLayout(activity), position);
        return ((TextView) view.findViewById(R.id.page_value)).getText() + "|"
                + ((TextView) view.findViewById(R.id.page_detail)).getText();
    }

    static void saveUnit(String unit) {
        // commit writes synchronously, so the next launch reads the new unit.
        prefs().edit().putString("UNIT_TYPE", unit).commit();
    }

    /** Picks a menu item, then lets the interstitial (ready from launch) be dismissed. */
    static void menu(ThermometerActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    static void click(AlertDialog dialog, int button) {
        // Idling lets whatever the button handler posts run before the next assertion.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static int textColor(ThermometerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Collects the title of every AlertDialog shown so far in this test, so a test can count how
     * often one titled dialog appeared.
     */
    static List<CharSequence> dialogTitles() {
        List<CharSequence> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                titles.add(((ShadowAlertDialog) shadowOf(dialog)).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void batteryBroadcastShowsCalibratedRoomTemperatureAndBand() {
        saveUnit("C");
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        // 31.5, less sqrt(63), plus the default calibration 3.4; the voltage adds nothing.
        assertEquals("27.0 °C|Battery 31.5 °C", page(activity, 0));
        GradientDrawable gradient = (GradientDrawable) activity.thermoLayout.getBackground();
        // Around 27 °C, both the thermometer gradient and the main layout use the blue band.
        assertArrayEquals(new int[]{Color.parseColor("#4568DC"), Color.parseColor("#0076f2")}, gradient.getColors());
        assertEquals(Color.parseColor("#4568DC"), ((ColorDrawable) activity.mainLayout.getBackground()).getColor());

        // A cooler 15.0 °C battery reading switches the gradient to the green band.
        battery(activity, 150, 4180);
        gradient = (GradientDrawable) activity.thermoLayout.getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#56ab2f"), Color.parseColor("#a8e063")}, gradient.getColors());

        saveUnit("F");
        activity = launch();
        battery(activity, 315, 4187);
        // 26.963 °C times 9/5 plus 32 gives 80.53 °F, shown as 80.5; the 31.5 °C battery gives
        // 88.7 °F.
        assertEquals("80.5 °F|Battery 88.7 °F", page(activity, 0));
    }

    @Test
    public void tabsOpenTheirPageAndEveryThirdSwitchWaitsForTheInterstitial() {
        ThermometerActivity activity = launch();
        // The chosen tab opens its page; its caption turns white and the other captions turn
        // translucent grey.
        activity.findViewById(R.id.ll_outside).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(Color.WHITE, textColor(activity, R.id.tv_otside));
        assertEquals(Color.parseColor("#61DCDADA"), textColor(activity, R.id.tv_inside));

        // The count reaches 3: the ad is shown and the page opens once it is dismissed.
        activity.findViewById(R.id.ll_wind).performClick();
        assertEquals(1, activity.pager.getCurrentItem());
        // The shown interstitial no longer counts as loaded until it is dismissed.
        assertFalse(activity.interstitialManager.isAdLoaded());
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals(Color.WHITE, textColor(activity, R.id.tv_wind));
        assertEquals(Color.parseColor("#61DCDADA"), textColor(activity, R.id.tv_otside));
        // After the ad, the switch counter is expected to have restarted at 1, with a new
        // interstitial loaded.
        assertEquals(1, activity.pageChangeCount);
        assertTrue(activity.interstitialManager.isAdLoaded());

        // The next switch does not reach the ad threshold, so its page opens at once.
        activity.findViewById(R.id.ll_humidity).performClick();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(Color.WHITE, textColor(activity, R.id.tv_humidty));
    }

    @Test
    public void calibrationSetsResetsAndCancels() {
        saveUnit("C");
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        // Without idling, the calibration dialog has not appeared yet, because it waits behind the
        // interstitial; it shows once the looper runs.
        shadowOf(activity).clickMenuItem(R.id.calibrate);
        assertFalse(dialogTitles().contains(activity.getString(R.string.calibration_dialog_title)));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker integer = dialog.findViewById(R.id.picker1);
        NumberPicker decimal = dialog.findViewById(R.id.picker2);
        // The whole-degree picker stores degrees plus 50, so 27 °C reads 77 and setting 72 means
        // 22; the second picker holds tenths.
        assertEquals(27 + 50, integer.getValue());
        assertEquals(0, decimal.getValue());
        integer.setValue(22 + 50);
        decimal.setValue(5);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // 26.963 shown as 27.0; set to 22.5, so the calibration drops by 4.463.
        assertEquals(3.4f - 4.463f, prefs().getFloat("CALIBRATION_VALUE", 0), 0.001f);
        assertEquals("22.5 °C|Battery 31.5 °C", page(activity, 0));

        menu(activity, R.id.calibrate);
        // Cancel leaves the calibration as it was.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("22.5 °C|Battery 31.5 °C", page(activity, 0));

        menu(activity, R.id.calibrate);
        // Reset removes the saved value and returns to the default 3.4, giving 27.0 °C again.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prefs().contains("CALIBRATION_VALUE"));
        assertEquals(ThermometerActivity.defaultCalibration, activity.calibrationValue, 0);
        assertEquals("27.0 °C|Battery 31.5 °C", page(activity, 0));
    }

    @Test
    public void calibrationInFahrenheitIsSavedInCelsius() {
        saveUnit("F");
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        menu(activity, R.id.calibrate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker integer = dialog.findViewById(R.id.picker1);
        // In Fahrenheit the offset is 122, so 80 °F reads 202. 72.5 °F converts to (72.5 − 32) ×
        // 5/9 = 22.5 °C, the same target as the Celsius test.
        assertEquals(80 + 122, integer.getValue());
        integer.setValue(72 + 122);
        ((NumberPicker) dialog.findViewById(R.id.picker2)).setValue(5);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // 72.5 °F is 22.5 °C.
        assertEquals(3.4f - 4.463f, prefs().getFloat("CALIBRATION_VALUE", 0), 0.001f);
        assertEquals("72.5 °F|Battery 88.7 °F", page(activity, 0));
    }

    @Test
    public void settingsSwitchTheUnitAndSaveItForLaterLaunches() {
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        menu(activity, R.id.settings);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup group = dialog.findViewById(R.id.rdGroup);
        // With no UNIT_TYPE saved, Fahrenheit is checked, so it is the default unit.
        assertEquals(R.id.rdbF, group.getCheckedRadioButtonId());
        group.check(R.id.rdbC);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("27.0 °C|Battery 31.5 °C", page(activity, 0));
        assertEquals("C", prefs().getString("UNIT_TYPE", null));

        // A fresh launch reads the saved "C".
        activity = launch();
        battery(activity, 315, 4187);
        assertEquals("27.0 °C|Battery 31.5 °C", page(activity, 0));
    }

    @Test
    public void infoShowsOnTheFirstLaunchAndFromTheMenuAndItsOkChecksLocationAgain() {
        String info = RuntimeEnvironment.getApplication().getString(R.string.info_caption);
        launch();
        // The info dialog appears on the first launch only, so a second launch leaves its count at
        // 1.
        assertEquals(1, Collections.frequency(dialogTitles(), info));
        ThermometerActivity activity = launch();
        assertEquals(1, Collections.frequency(dialogTitles(), info));

        menu(activity, R.id.info);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(info, ((ShadowAlertDialog) shadowOf(dialog)).getTitle());
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // OK on info starts a new location permission request with code 1000.
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void locationCheckRequestsPermissionThenUpdatesOrOffersSettings() {
        ThermometerActivity activity = launch();
        // Without permission, launch requests coarse location with code 1000 and registers no
        // location listener.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once permission is granted, the activity registers itself as the location listener.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(activity));

        // With both providers off, checkLocationSettings is expected to offer a dialog whose
        // positive button opens the system location settings.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity.checkLocationSettings();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void privacyPolicyOpensItsScreen() {
        ThermometerActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.privcy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        // The content view's first child is the inflated layout, and that layout's first child is
        // the policy text.
        View content = ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((ViewGroup) content).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_policy_text), text.getText().toString());
    }

    @Test
    public void rateUsOpensTheStoreAndShareSendsTheStoreLink() {
        ThermometerActivity activity = launch();
        String pkg = activity.getPackageName();
        shadowOf(activity).clickMenuItem(R.id.rate_us);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate us uses the market: scheme, while share sends the https store link as plain text.
        assertEquals("market://details?id=" + pkg, rate.getDataString());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFinishesTheTask() {
        ThermometerActivity activity = launch();
        // Back is expected to finish the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerIsPlacedAndTheInterstitialLoadsAtStart() {
        ThermometerActivity activity = launch();
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        // The banner container's first child is the ad view. An interstitial that is loaded at
        // start is what menu() relies on to have an ad to dismiss.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(activity.interstitialManager.isAdLoaded());
    }
}
