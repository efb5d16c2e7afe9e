/*
 * Touch listener that does nothing with the event but returns true, marking each touch as consumed
 * so the view's own touch handling never receives it.
 */
package app.thermometer.ui;

import android.view.MotionEvent;
import android.view.View;

import com.dorraro.temperature.thermometer.ThermometerActivity;

public class NoOpTouchListener implements View.OnTouchListener {
    public NoOpTouchListener(ThermometerActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
