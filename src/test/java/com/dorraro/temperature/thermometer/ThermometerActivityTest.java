package com.dorraro.temperature.thermometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThermometerActivityTest {
    static final String PREFS = "com.thermometer.room.temperature.humidity";

    static ThermometerActivity launch() {
        return Robolectric.buildActivity(ThermometerActivity.class).setup().get();
    }

    static void battery(ThermometerActivity activity, int temperature, int voltage) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage));
        ShadowLooper.idleMainLooper();
    }

    /** The value and detail lines of a pager page, as the adapter draws it. */
    static String page(ThermometerActivity activity, int position) {
        android.view.View view = (android.view.View) activity.pager.getAdapter().instantiateItem(new FrameLayout(activity), position);
        return ((TextView) view.findViewById(R.id.page_value)).getText() + "|"
                + ((TextView) view.findViewById(R.id.page_detail)).getText();
    }

    static void saveUnit(String unit) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString("UNIT_TYPE", unit).commit();
    }

    @Test
    public void batteryBroadcastShowsCalibratedRoomTemperatureAndBand() {
        saveUnit("C");
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        // 31.5 + 0.7 = 32.2, less sqrt(64.4), plus the default calibration 3.4.
        assertEquals("27.6 °C|Battery 32.2 °C", page(activity, 0));
        GradientDrawable gradient = (GradientDrawable) activity.thermoLayout.getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#4568DC"), Color.parseColor("#0076f2")}, gradient.getColors());
        assertEquals(Color.parseColor("#4568DC"), ((ColorDrawable) activity.mainLayout.getBackground()).getColor());

        battery(activity, 150, 4180);
        gradient = (GradientDrawable) activity.thermoLayout.getBackground();
        assertArrayEquals(new int[]{Color.parseColor("#56ab2f"), Color.parseColor("#a8e063")}, gradient.getColors());

        saveUnit("F");
        activity = launch();
        battery(activity, 315, 4187);
        assertEquals("81.6 °F|Battery 90.0 °F", page(activity, 0));
    }
}
