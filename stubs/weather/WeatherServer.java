// Stand-in for the weather service the app calls (GET /data/2.5/weather), which can't be reached
// here. It answers from a small stations file with the station nearest to the asked coordinates.
// Run: java stubs/weather/WeatherServer.java PORT STATIONS_FILE, and point the app's JVM at it with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. The API key is not checked. See README.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads comma-separated station rows (blank and # lines skipped) and answers each weather request
 * from the station nearest to the query's lat and lon by great-circle distance, converting its
 * Celsius values to kelvin. Unlike the live service, it gives a 400 reply for missing, unparsable
 * or out-of-range coordinates and also for an empty station list.
 */
public class WeatherServer {
    /** latitude, longitude, temperature °C, feels-like °C, humidity %, wind m/s, weather id */
    record Station(double lat, double lon, double temp, double feelsLike, double humidity, double wind, int id) {}

    public static void main(String[] args) throws IOException {
        List<Station> stations = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(",");
            stations.add(new Station(Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()),
                    Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()),
                    Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim()), Integer.parseInt(f[6].trim())));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, stations));
        server.start();
        System.out.println("Weather stand-in on 127.0.0.1:" + server.getAddress().getPort() + " with " + stations.size() + " stations");
    }

    static void answer(HttpExchange exchange, List<Station> stations) throws IOException {
        Double lat = null;
        Double lon = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                if (kv[0].equals("lat")) {
                    lat = Double.parseDouble(kv[1]);
                } else if (kv[0].equals("lon")) {
                    lon = Double.parseDouble(kv[1]);
                }
            } catch (RuntimeException e) {
                // left null: answered with 400 below
            }
        }
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180 || stations.isEmpty()) {
            send(exchange, 400, "{\"cod\":400,\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        Station nearest = null;
        double best = Double.MAX_VALUE;
        for (Station s : stations) {
            double distance = distanceKm(lat, lon, s.lat, s.lon);
            if (distance < best) {
                best = distance;
                nearest = s;
            }
        }
        send(exchange, 200, String.format(Locale.ROOT,
                "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[{\"id\":%d}],\"main\":{\"temp\":%.2f,\"feels_like\":%.2f,\"humidity\":%s},\"wind\":{\"speed\":%s}}",
                nearest.lat, nearest.lon, nearest.id, nearest.temp + 273.15, nearest.feelsLike + 273.15, nearest.humidity, nearest.wind));
    }

    /** Great-circle distance. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
