/*
 * Robolectric tests of the RateThisApp prompt, which keeps its counts and dates in the
 * "RateThisApp" preferences. Before each test, the package's firstInstallTime is set to yesterday,
 * so the week rule stays quiet and only the launch count decides. The tests expect the prompt on
 * the tenth launch, or earlier once both the install date and the ask-later date are a week old.
 * The store button is expected to open the Play Store and opt out, Later or cancel to restart the
 * count, and No thanks to opt out. Under a Turkish default locale, no prompt is expected.
 */
package com.dorraro.temperature.thermometer;

import static com.dorraro.temperature.thermometer.ThermometerActivityTest.click;
import static com.dorraro.temperature.thermometer.ThermometerActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.thermometer.ui.RateThisApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * With the install one day old, the seven-day path cannot fire in tenthLaunch...; only the
     * launch count decides there.
     */
    long installed = System.currentTimeMillis() - DAY;

    @Before
    public void installedYesterday() {
        // The dialog's reference is static, and statics outlive a test here.
        RateThisApp.dialogRef = null;
        installedAt(installed);
    }

    /** The installer's part: the package's firstInstallTime, from which the app dates its install. */
    static void installedAt(long time) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime = time;
    }

    @After
    public void restoreLocale() {
        // noThanks... sets a Turkish default locale; resetting to US keeps it from reaching later
        // tests that share this JVM.
        Locale.setDefault(Locale.US);
    }

    static SharedPreferences rate() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }

    static AlertDialog shown() {
        // dialogRef is a reference that is null until a prompt has been shown; get() yields the
        // dialog.
        return RateThisApp.dialogRef == null ? null : RateThisApp.dialogRef.get();
    }

    static void launches(int times) {
        // Stores one less than the wanted count, so the launch itself brings it there. For
        // example, launches(10) saves 9, and the launch makes it 10, which triggers the prompt.
        rate().edit().putInt("rta_launch_times", times - 1).commit();
        launch();
    }

    @Test
    public void tenthLaunchAsksAndRateNowOpensTheStoreAndOptsOut() {
        // Launches one through nine show nothing, and the first of them records yesterday's
        // install time as rta_install_date.
        for (int i = 1; i < 10; i++) {
            launch();
            assertNull(shown());
        }
        assertEquals(installed, rate().getLong("rta_install_date", 0));
        ThermometerActivity activity = launch();
        AlertDialog dialog = shown();
        assertTrue(dialog.isShowing());
        // Another launch while the prompt is open keeps the same dialog instance rather than
        // making a second one.
        launch();
        assertSame(dialog, shown());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(rate().getBoolean("rta_opt_out", false));
        launch();
        assertNull(shown());
    }

    @Test
    public void beforeTenLaunchesItAsksOnlyOnceBothDatesAreAWeekOld() {
        long now = System.currentTimeMillis();
        // An install 8 days old with an ask-later 6 days old shows nothing; moving ask-later to 7
        // days makes the prompt appear.
        rate().edit().putLong("rta_install_date", now - 8 * DAY).putLong("rta_ask_later_date", now - 6 * DAY).commit();
        launch();
        assertNull(shown());
        rate().edit().putLong("rta_ask_later_date", now - 7 * DAY).commit();
        launch();
        assertNotNull(shown());
    }

    @Test
    public void laterOrCancelStartsCountingAgain() {
        launches(10);
        // Later clears the install date and the launch count and stamps rta_ask_later_date with
        // the current time.
        click(shown(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(rate().contains("rta_install_date"));
        assertFalse(rate().contains("rta_launch_times"));
        assertTrue(System.currentTimeMillis() - rate().getLong("rta_ask_later_date", 0) < 60000);

        rate().edit().remove("rta_ask_later_date").commit();
        launches(10);
        shown().cancel();
        // The cancel is handled through a message posted to the main looper, so the looper is
        // idled before the preferences are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(rate().contains("rta_launch_times"));
        assertTrue(rate().contains("rta_ask_later_date"));
        assertFalse(rate().getBoolean("rta_opt_out", false));
    }

    @Test
    public void noThanksOptsOutAndTheTurkishLocaleIsNeverAsked() {
        launches(10);
        click(shown(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rate().getBoolean("rta_opt_out", false));
        launches(20);
        assertNull(shown());

        rate().edit().clear().commit();
        Locale.setDefault(new Locale("tr", "TR"));
        launches(10);
        assertNull(shown());
        // The 9 saved by launches(10) is still there, so under this locale the launch is not
        // counted either.
        assertEquals(9, rate().getInt("rta_launch_times", 0));
    }
}
