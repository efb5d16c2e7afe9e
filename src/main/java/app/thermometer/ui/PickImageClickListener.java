/*
 * Handles the choose-image button in two steps: the first click, while customization is not yet
 * active, only unlocks it, and later clicks ask for storage read permission and open the system
 * image picker.
 */
package app.thermometer.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PickImageClickListener implements View.OnClickListener {
    public final CustomizeActivity activity;

    public PickImageClickListener(CustomizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {


        // Turning customization on updates the shared flag, the dialog text and the saved
        // preference together, so the next click takes the picker path.
        if (!activity.thermometer.isCustomizeActive) {
            activity.warnIfOffline(activity.dialog);

            activity.thermometer.isCustomizeActive = true;
            activity.refreshUi();
            activity.saveCustomized(true);
        } else {

            if (ContextCompat.checkSelfPermission(activity.thermometer, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Without permission this click ends after the request and the picker is not
                // opened.
                ActivityCompat.requestPermissions(activity.thermometer, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2000);
                return;
            }

            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Started on the thermometer activity with request code 1, so the chosen image is
            // returned there, not to this listener.
            activity.thermometer.startActivityForResult(i, 1);
            activity.dialog.dismiss();
        }
    }
}
