package app.thermometer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Utility class to implement the rate experience.
 * <p/>
 * The user can click on three options:
 * - Rate Now: Opens the store page to allow the user to rate the app.
 * - Rate Later: Clears the rate state and stores the ask-later date.
 * - No, thanks: The Rate Dialog is disabled.
 */
public class RateThisApp {

    /**
     * Preference key of the install date.
     */
    private static final String KEY_INSTALL_DATE = "rta_install_date";

    /**
     * Launch Times. The number of times the app has been launched
     */
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";

    /**
     * Opt Out. Flag to not show the Rate Dialog again
     */
    private static final String KEY_OPT_OUT = "rta_opt_out";

    /**
     * Ask Later Date. The time at which the user chose to be asked later
     */
    private static final String KEY_ASK_LATER_DATE = "rta_ask_later_date";

    /**
     * The Rate Dialog currently shown to the user, if any
     */
    public static WeakReference<AlertDialog> dialogRef = null;

    /**
     * Install Date.
     */
    public static Date installDate = new Date();

    /**
     * Last Launch Date
     */
    public static Date lastLaunchDate = new Date();

    /**
     * Launch count.
     */
    public static int launchCount = 0;

    /**
     * This mirrors KEY_OPT_OUT in memory. setOptOut keeps both in step.
     */
    public static boolean optedOut = false;

    /**
     * Listener for the actions of the Rate Dialog.
     */
    public interface RateListener {
        /// Method called the user taps the rate now button
        void onRateClicked();
        /// Method called the user taps the Later button or cancels the dialog
        void onLaterClicked();
        /// Method called the user taps the No, Thanks button
        void onNoThanksClicked();
    }

    /// RateThisApp configuration settings
    public static class RateConfig {

        /**
         * By default the dialog waits for 7 days after install and 10 launches.
         */
        public RateConfig() {
            installDays = 7;
            launchTimes = 10;
        }

        public RateConfig(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public int installDays;
        public int launchTimes;
        ///  Rate dialog title string reference
        public int titleRes = 0;
        ///  Rate dialog message string reference.
        public int messageRes = 0;
        /// Rate dialog Rate button text string reference.
        public int okRes = 0;
        /// Rate Dialog No string reference text string reference.
        public int noRes = 0;
        /// Rate Dialog Later? button string reference
        public int cancelRes = 0;
    }

    /// Application configuration for when rate dialog is shown to the user
    public static RateConfig config = new RateConfig();
    /// Listener for dialog actions
    public static RateListener listener = null;


    /**
     * Resets the Rate State by removing the install date and launch times.
     *
     * @param context The context to get SharedPreferences
     */
    public static void clearRateState(Context context) {
        // Only the install date and the launch count are removed. The opt-out flag and the
        // ask-later date survive. commit writes synchronously.
        final SharedPreferences prefs = context.getSharedPreferences(
                "RateThisApp", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_INSTALL_DATE);
        editor.remove(KEY_LAUNCH_TIMES);
        editor.commit();
    }

    /**
     * Stores whether the Rate Dialog is disabled for the user.
     *
     * @param context The context to get SharedPreferences
     */
    public static void setOptOut(Context context, boolean flag) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "RateThisApp", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_OPT_OUT, flag);
        editor.commit();
        // The static field is updated after the write, so memory and storage agree.
        optedOut = flag;
    }

    /**
     * Method to show the rate dialog
     *
     * @param context The context used to open the store and get SharedPreferences
     * @param builder The builder Object that constructs the new AlertDialog object
     */
    public static void showRateDialog(final Context context, final AlertDialog.Builder builder) {

        // Only one dialog is shown at a time. A new one is built only if none exists yet, or if
        // the last one was collected or cleared on dismiss.
        if (dialogRef == null || dialogRef.get() == null) {

            // A zero in any config resource field falls back to the built-in string. Android never
            // assigns 0 as a resource id.
            final int titleResourcedId = config.titleRes == 0 ? R.string.rta_dialog_title : config.titleRes;
            final int messageResourceId = config.messageRes == 0 ? R.string.rta_dialog_message : config.messageRes;
            final int cancelResourceId = config.cancelRes == 0 ? R.string.rta_dialog_cancel : config.cancelRes;
            final int noResourceId = config.noRes == 0 ? R.string.rta_dialog_no : config.noRes;
            final int okResourceId = config.okRes == 0 ? R.string.rta_dialog_ok : config.okRes;

            builder.setTitle(titleResourcedId);
            builder.setMessage(messageResourceId);
            builder.setPositiveButton(okResourceId, new Dialog.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (listener != null) {
                        listener.onRateClicked();
                    }
                    // The store link is built from the running package name, so it always opens
                    // this app's own listing.
                    String strAppLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strAppLink)));
                    // Rating also opts out, so the dialog is not offered again.
                    setOptOut(context, true);
                }
            });
            builder.setNeutralButton(cancelResourceId, new Dialog.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (listener != null) {
                        listener.onLaterClicked();
                    }
                    // Later restarts the counting from scratch and records when the user deferred.
                    clearRateState(context);
                    setAskLaterDate(context);
                }
            });
            builder.setNegativeButton(noResourceId, new Dialog.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    if (listener != null) {
                        listener.onNoThanksClicked();
                    }
                    setOptOut(context, true);
                }
            });
            // A back press or an outside tap is treated exactly like Later.
            builder.setOnCancelListener(new Dialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onLaterClicked();
                    }
                    clearRateState(context);
                    setAskLaterDate(context);
                }
            });

            try {
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Clearing the reference lets the check above build a fresh dialog next
                        // time.
                        RateThisApp.dialogRef.clear();
                    }
                });
            } catch (NoSuchMethodError e) {
                // setOnDismissListener is not available on every platform version
            }

            // The weak reference does not keep the dialog or its context alive.
            dialogRef = new WeakReference<AlertDialog>(builder.show());
        }
    }

    /**
     * Sets Ask Later date in SharedPreference
     *
     * @param context The context to get SharedPreferences
     */
    public static void setAskLaterDate(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "RateThisApp", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // The time is stored in epoch milliseconds.
        editor.putLong(KEY_ASK_LATER_DATE, System.currentTimeMillis());
        editor.commit();
    }



}
