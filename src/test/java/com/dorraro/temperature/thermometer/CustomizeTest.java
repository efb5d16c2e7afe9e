/*
 * Robolectric tests of the customize dialog: picking a gallery image as the background, how long
 * it is kept, and the wait for storage permission. Before each test, gallery() writes a 400x300
 * JPEG with normal EXIF orientation, registers the Gallery provider under authority test.gallery,
 * and grants coarse location. Each test opens the dialog from the menu, taps its button with
 * tapTwice, and returns the pick through receiveResult. Results are then checked in the
 * IS_CUSTOMIZED, CUSTOMIZE_TIME and CUSTOMIZE_PATH preferences and in the class of thermoLayout's
 * background drawable.
 */
package com.dorraro.temperature.thermometer;

import static com.dorraro.temperature.thermometer.ThermometerActivityTest.battery;
import static com.dorraro.temperature.thermometer.ThermometerActivityTest.launch;
import static com.dorraro.temperature.thermometer.ThermometerActivityTest.menu;
import static com.dorraro.temperature.thermometer.ThermometerActivityTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {
    /**
     * The pick result carries this URI as its data; its authority matches the provider registered
     * in gallery(), so resolving it reaches Gallery.query.
     */
    static final Uri PICKED = Uri.parse("content://test.gallery/images/1");
    /**
     * Static because Robolectric builds the provider instance itself; gallery() sets it before
     * each test, and query reads it on every call.
     */
    static String picturePath;

    /** The gallery's side of the pick: the picked image's file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row for any URI, using the caller's projection as the columns.
            // MatrixCursor rejects a row whose length differs from the column count, so this
            // expects a single-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picturePath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The pick only reads, so insert, delete and update change nothing and report no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void gallery() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        // The image is black and landscape, 400 wide by 300 high; its shape differs from a
        // portrait screen's, so the aspect check in the first test shows whether it was cropped.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        picturePath = picture.getPath();
        // A photo taken upright: only then is it cropped, not used whole.
        ExifInterface exif = new ExifInterface(picturePath);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        // Registering under "test.gallery" is what lets the content resolver route PICKED to
        // Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        // Location is already allowed, so no permission request is pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Dialog openDialog(ThermometerActivity activity) {
        // menu idles the main looper, so the latest dialog is read only after the interstitial has
        // been dismissed.
        menu(activity, R.id.customize);
        return ShadowDialog.getLatestDialog();
    }

    /** Activates customizing, then asks for the gallery. */
    static ShadowActivity.IntentForResult tapTwice(ThermometerActivity activity, Dialog dialog) {
        dialog.findViewById(R.id.btn_dialog).performClick();
        dialog.findViewById(R.id.btn_dialog).performClick();
        // With READ_EXTERNAL_STORAGE granted, this is the ACTION_PICK intent with request code 1.
        // Without the permission, the permission request comes out first, with code 2000.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void activatePickAnImageAsBackgroundThenReset() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        // With no active network, the test expects a no_internet toast, plus the choose_image
        // wording, the brush icon and a hidden reset button.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dialog dialog = openDialog(activity);
        assertEquals(activity.getString(R.string.choose_image), ((TextView) dialog.findViewById(R.id.btn_dialog)).getText().toString());
        assertEquals(activity.getString(R.string.customize_reward_choose), ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
        assertEquals(R.drawable.color_brush, shadowOf(((ImageView) dialog.findViewById(R.id.dialog_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_clear).getVisibility());
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        // After the two taps, the test expects customizing on, IS_CUSTOMIZED saved, CUSTOMIZE_TIME
        // within the last minute, a pick with code 1, and the dialog closed.
        ShadowActivity.IntentForResult pick = tapTwice(activity, dialog);
        assertTrue(activity.isCustomizeActive);
        assertTrue(prefs().getBoolean("IS_CUSTOMIZED", false));
        assertTrue(System.currentTimeMillis() - prefs().getLong("CUSTOMIZE_TIME", 0) < 60000);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        assertFalse(dialog.isShowing());

        // A RESULT_OK carrying PICKED makes the activity read the path from Gallery and save it as
        // CUSTOMIZE_PATH.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        assertEquals(picturePath, prefs().getString("CUSTOMIZE_PATH", null));
        Bitmap background = ((BitmapDrawable) activity.thermoLayout.getBackground()).getBitmap();
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The background bitmap must have the screen's height-to-width ratio within 0.02. The
        // 400x300 source has a ratio of 0.75, so only a crop to the screen's proportions passes on
        // a portrait screen.
        assertEquals((float) screen.heightPixels / screen.widthPixels, (float) background.getHeight() / background.getWidth(), 0.02f);

        dialog = openDialog(activity);
        // Closing with the X leaves the chosen image in place.
        dialog.findViewById(R.id.imageView_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.thermoLayout.getBackground() instanceof BitmapDrawable);

        dialog = openDialog(activity);
        // Once a path is saved, the reset button is visible. Clicking it is expected to remove
        // CUSTOMIZE_PATH, restore the gradient and close the dialog.
        View reset = dialog.findViewById(R.id.btn_dialog_clear);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        assertFalse(prefs().contains("CUSTOMIZE_PATH"));
        assertTrue(activity.thermoLayout.getBackground() instanceof GradientDrawable);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedImageIsReappliedOnlyWithin21Days() {
        // 86,400,000 ms. The test puts the limit between 20 days, where the image is reapplied at
        // launch, and 21 days, where it is not.
        long day = 24 * 60 * 60 * 1000L;
        prefs().edit().putBoolean("IS_CUSTOMIZED", true).putString("CUSTOMIZE_PATH", picturePath)
                .putLong("CUSTOMIZE_TIME", System.currentTimeMillis() - 20 * day).commit();
        ThermometerActivity activity = launch();
        assertTrue(activity.isCustomizeActive);
        assertTrue(activity.thermoLayout.getBackground() instanceof BitmapDrawable);

        prefs().edit().putLong("CUSTOMIZE_TIME", System.currentTimeMillis() - 21 * day).commit();
        activity = launch();
        // After a battery reading, an expired image is expected to be gone: its flag and time are
        // removed and the gradient shows.
        battery(activity, 315, 4187);
        assertFalse(activity.isCustomizeActive);
        assertFalse(prefs().contains("IS_CUSTOMIZED"));
        assertFalse(prefs().contains("CUSTOMIZE_TIME"));
        assertTrue(activity.thermoLayout.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void galleryWaitsForStoragePermissionAndACancelledPickChangesNothing() {
        ThermometerActivity activity = launch();
        battery(activity, 315, 4187);
        Dialog dialog = openDialog(activity);
        // This test grants no storage permission, so the first started-for-result is the
        // permission request, code 2000, not the pick.
        assertEquals(2000, tapTwice(activity, dialog).requestCode);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The dialog stays open while the permission answer is pending.
        assertTrue(dialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is made in the shadow before the result is delivered, so the gallery pick with
        // code 1 follows and the dialog closes.
        activity.onRequestPermissionsResult(2000, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1, pick.requestCode);
        assertFalse(dialog.isShowing());

        // A cancelled pick with no data leaves no path and keeps the gradient.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().contains("CUSTOMIZE_PATH"));
        assertTrue(activity.thermoLayout.getBackground() instanceof GradientDrawable);
    }
}
