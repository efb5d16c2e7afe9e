/*
 * Click listener that ignores every click; the activity passed to the constructor is neither kept
 * nor used.
 */
package app.thermometer.ui;

import android.view.View;

import com.dorraro.temperature.thermometer.ThermometerActivity;

public class NoOpClickListener implements View.OnClickListener {
    public NoOpClickListener(ThermometerActivity activity) {
    }

    @Override
    public void onClick(View v) {

    }
}
