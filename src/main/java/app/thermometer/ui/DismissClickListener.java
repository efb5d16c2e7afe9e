/*
 * Closes the customization dialog held by the given CustomizeActivity when the bound view is
 * clicked; that dialog must already be set.
 */
package app.thermometer.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final CustomizeActivity activity;

    public DismissClickListener(CustomizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();

    }
}
