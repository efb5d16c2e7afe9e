/*
 * Receives system broadcasts for the thermometer screen: battery changes update its raw
 * temperature and redraw the background, and connectivity changes start a weather fetch when the
 * device is online and no weather reply is held yet.
 */
package app.thermometer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import app.thermometer.util.NetworkHelper;

import com.dorraro.temperature.thermometer.ThermometerActivity;

public class ThermometerReceiver extends BroadcastReceiver {
    public final ThermometerActivity thermometer;

    public ThermometerReceiver(ThermometerActivity thermometer) {
        this.thermometer = thermometer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            // The battery reports tenths of a degree, so 315 becomes 31.5; a missing extra gives
            // 0.
            float temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0F;
            thermometer.rawTemperature = temp;
            thermometer.refreshBackground();
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkHelper.isConnected(context)) {
                // A held reply blocks refetching, so later reconnects do not repeat a fetch that
                // already succeeded.
                if (thermometer.weatherInfo.result == null) {
                    thermometer.fetchWeather();
                }

            }
        }


    }
}
