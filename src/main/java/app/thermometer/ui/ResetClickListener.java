/*
 * Removes the saved custom image path from the same preferences file that saveCustomized writes,
 * then asks the thermometer to restore its default background and closes the dialog. The
 * IS_CUSTOMIZED flag and its saved time are left in place.
 */
package app.thermometer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class ResetClickListener implements View.OnClickListener {
    public final CustomizeActivity activity;

    public ResetClickListener(CustomizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences settings = activity.thermometer.getSharedPreferences("com.thermometer.room.temperature.humidity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove("CUSTOMIZE_PATH");
        editor.apply();
        activity.thermometer.resetBackground();
        activity.dialog.dismiss();
    }
}
