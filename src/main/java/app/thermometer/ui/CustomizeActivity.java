/*
 * Holds the customization dialog's views and the owning thermometer screen, and gives the click
 * listeners shared steps: refreshing the dialog, warning when offline and saving the customized
 * flag. It is built around a ThermometerActivity and works through that reference, using the
 * activity's preferences and resources instead of its own. Its views and dialog are assigned from
 * outside and must be set before refreshUi or warnIfOffline run.
 */
package app.thermometer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.thermometer.util.NetworkHelper;

import com.dorraro.temperature.thermometer.ThermometerActivity;
import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import java.util.Date;

public class CustomizeActivity extends Activity {
    public ThermometerActivity thermometer;
    public Dialog dialog;

    public Button chooseImageButton;
    public TextView rewardLabel;
    public ImageView imageView;
    public Button resetButton;

    /**
     * Resets the button text, label and brush image; the reset button is only ever made visible
     * here and never hidden again.
     */
    public void refreshUi() {
        chooseImageButton.setText(R.string.choose_image);
        rewardLabel.setText(R.string.customize_reward_choose);
        imageView.setImageResource(R.drawable.color_brush);
        if (thermometer.hasCustomImage){
            resetButton.setVisibility(View.VISIBLE);
        }

    }

    public CustomizeActivity(ThermometerActivity thermometer) {
        super();
        this.thermometer = thermometer;
    }

    public void warnIfOffline(Dialog dialog) {
        if (!NetworkHelper.isConnected(dialog.getContext())) {
            Toast.makeText(dialog.getContext(), thermometer.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True stores the flag with the current time in milliseconds; false removes both keys, so
     * readers find them absent rather than set to false.
     */
    public void saveCustomized(boolean isCustomized) {
        SharedPreferences settings = thermometer.getSharedPreferences("com.thermometer.room.temperature.humidity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (isCustomized) {
            editor.putBoolean("IS_CUSTOMIZED", true);
            editor.putLong("CUSTOMIZE_TIME", new java.util.Date().getTime());
        } else {
            editor.remove("IS_CUSTOMIZED");
            editor.remove("CUSTOMIZE_TIME");
        }
        editor.apply();
    }
}
