/*
 * Robolectric tests for the activity's outside-weather display, run against a local HttpServer
 * that stands in for the weather endpoint. The server records each request's raw query in requests
 * and answers with whatever status and reply hold at that moment, so a test changes those fields
 * before it triggers a fetch. The JVM's http proxy properties route the app's plain-http requests
 * to that server. locate feeds a battery reading and then a network fix, which makes a launched
 * activity fetch; the tests then check the page texts, the icon resource, the recorded error and
 * refetching on connectivity broadcasts.
 */
package com.dorraro.temperature.thermometer;

import static com.dorraro.temperature.thermometer.ThermometerActivityTest.launch;
import static com.dorraro.temperature.thermometer.ThermometerActivityTest.page;
import static com.dorraro.temperature.thermometer.ThermometerActivityTest.saveUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import app.thermometer.ui.WeatherFetchTask;

import com.sun.net.httpserver.HttpServer;
import com.thermometer.room.indoor.temperature.humidity.devsoltechnology.R;

import org.json.JSONException;
import org.jsoup.HttpStatusException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The weather service is served on 127.0.0.1 and reached through the JVM's proxy properties. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Temperatures are in kelvin and wind in m/s: 293.15 K is 20.0 °C or 68.0 °F, 292.15 K is 19.0
     * °C or 66.2 °F, and speed 10 gives 36.0 km/h or 22.4 mph (10 × 2.23694 = 22.37), which are
     * the texts the first test expects.
     */
    static final String REPLY = "{\"weather\":[{\"id\":500}],\"main\":{\"temp\":293.15,\"feels_like\":292.15,\"humidity\":55},\"wind\":{\"speed\":10}}";
    HttpServer server;
    int status = 200;
    String reply = REPLY;
    final List<String> requests = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            // Recorded before replying, so failed fetches are counted too.
            requests.add(exchange.getRequestURI().getRawQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Every http request the app makes goes to this server whatever host it names; only the
        // weather path has a handler.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        // The fetch's background work runs at once on the caller; its result still goes through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Granted before each test, so activities launched afterwards already hold the location
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stop() {
        server.stop(0);
        // Cleared so later tests in the same JVM are not routed to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Undoes the UK locale the first test sets.
        Locale.setDefault(Locale.US);
    }

    /** A battery reading first, as the sticky battery broadcast gives on a device, then a network fix. */
    static void locate(ThermometerActivity activity) {
        ThermometerActivityTest.battery(activity, 315, 4187);
        fix(activity, 41.01, 28.98);
        // Runs the posted location callback and the fetch result, which still goes through the
        // main looper.
        ShadowLooper.idleMainLooper();
    }

    static void fix(ThermometerActivity activity, double latitude, double longitude) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void locationFixFetchesTheOutsideWeather() {
        ThermometerActivity activity = launch();
        locate(activity);
        // The first recorded query carries the fix's coordinates in lat, lon order, then the key.
        assertTrue(requests.get(0).startsWith("lat=41.01&lon=28.98&appid="));
        // Page texts are the main value and the subtext joined by a bar.
        assertEquals("68.0 °F|Feels like 66.2 °F", page(activity, 1));
        assertEquals("55.0 %|", page(activity, 2));
        assertEquals("22.4 mph|", page(activity, 3));
        assertEquals(R.drawable.rain, shadowOf(activity.weatherIcon.getDrawable()).getCreatedFromResId());

        // With the UK locale and the saved unit "C", a fresh activity shows 20.0 °C and 36.0 km/h
        // from the same reply.
        Locale.setDefault(Locale.UK);
        saveUnit("C");
        activity = launch();
        locate(activity);
        assertEquals("20.0 °C|Feels like 19.0 °C", page(activity, 1));
        assertEquals("36.0 km/h|", page(activity, 3));
    }

    @Test
    public void weatherCodesPickTheirIcons() {
        ThermometerActivity activity = launch();
        // Pairs of weather id and expected drawable. Because 741 comes just before 900 with the
        // same icon, the 900 check passes whether an unmatched id sets fog_day or keeps the
        // previous icon.
        int[][] codes = {{800, R.drawable.sun}, {802, R.drawable.partly_cloudy_day}, {804, R.drawable.clouds},
                {211, R.drawable.storm}, {301, R.drawable.little_rain}, {521, R.drawable.rain},
                {601, R.drawable.snow}, {741, R.drawable.fog_day}, {900, R.drawable.fog_day}};
        for (int[] code : codes) {
            activity.weatherCode = Integer.toString(code[0]);
            activity.updateWeatherIcon();
            assertEquals(code[0] + " keeps or sets its icon", code[1], shadowOf(activity.weatherIcon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void failedFetchShowsNoOutsideValuesAndKeepsTheError() {
        ThermometerActivity activity = launch();
        // Set after launch, so only the task below sees the failing status.
        status = 500;
        WeatherFetchTask task = new WeatherFetchTask(activity);
        task.execute("41.01", "28.98");
        ShadowLooper.idleMainLooper();
        assertTrue(task.error instanceof HttpStatusException);

        status = 200;
        // The reply lacks feels_like, so parsing fails with a JSONException even though the status
        // is 200.
        reply = "{\"weather\":[{\"id\":500}],\"main\":{\"temp\":293.15,\"humidity\":55},\"wind\":{\"speed\":10}}";
        task = new WeatherFetchTask(activity);
        task.execute("41.01", "28.98");
        ShadowLooper.idleMainLooper();
        assertTrue(task.error instanceof JSONException);
        assertFalse(activity.hasWeatherData);
        assertNull(activity.weatherInfo.result);
        // After a failed fetch each outside page shows "--" with an empty subtext.
        assertEquals("--|", page(activity, 1));
        assertEquals("--|", page(activity, 2));
        assertEquals("--|", page(activity, 3));
    }

    @Test
    public void reconnectFetchesOnlyWhileNoResultIsHeld() {
        // Set before launch, so the fetch that the first fix triggers fails and no result is held.
        status = 500;
        ThermometerActivity activity = launch();
        locate(activity);
        assertNull(activity.weatherInfo.result);
        // Taken after the failed fetch, so any later growth comes from the broadcast.
        int fetches = requests.size();

        status = 200;
        // With no result held, a connectivity broadcast starts a new fetch, which now succeeds.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(requests.size() > fetches);
        assertNotNull(activity.weatherInfo.result);
        assertEquals("68.0 °F|Feels like 66.2 °F", page(activity, 1));

        fetches = requests.size();
        // Once a result is held, the same broadcast makes no request.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(fetches, requests.size());
    }
}
