package com.dorraro.temperature.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

/**
 * The start, run by the README's start command and not by the tests: it does the host's part for
 * ThermometerActivity under Robolectric. It starts the weather stand-in of stubs/ and points the
 * JVM's HTTP proxy at it, grants location as the user would, sends a battery broadcast and a network
 * location fix (-Dbattery.temperature, -Dbattery.voltage, -Dlatitude, -Dlongitude), lets the looper
 * and the weather fetch run, then prints the four pages and writes target/thermometer.png. As an
 * installer would, it first sets the package's firstInstallTime to now, so that the first launch
 * asks for no rating.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String port = System.getProperty("weather.port", "18080");
        Process weatherServer = new ProcessBuilder("java", "stubs/weather/WeatherServer.java", port, "stubs/weather/stations.csv")
                .redirectErrorStream(true).redirectOutput(new File("target/weather-server.log")).start();
        try {
            for (int i = 0; i < 100 && !listening(Integer.parseInt(port)); i++) {
                Thread.sleep(200);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            RateDialogTest.installedAt(System.currentTimeMillis());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

            ThermometerActivity activity = ThermometerActivityTest.launch();
            ThermometerActivityTest.battery(activity,
                    Integer.getInteger("battery.temperature", 315), Integer.getInteger("battery.voltage", 4187));
            WeatherTest.fix(activity, Double.parseDouble(System.getProperty("latitude", "41.01")),
                    Double.parseDouble(System.getProperty("longitude", "28.98")));
            for (int i = 0; i < 150 && activity.weatherInfo.result == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            ShadowLooper.idleMainLooper();

            String[] captions = {"Inside", "Outside", "Humidity", "Wind"};
            for (int position = 0; position < 4; position++) {
                System.out.println(captions[position] + ": " + ThermometerActivityTest.page(activity, position));
            }
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/thermometer.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window drawn to target/thermometer.png");
        } finally {
            weatherServer.destroy();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
