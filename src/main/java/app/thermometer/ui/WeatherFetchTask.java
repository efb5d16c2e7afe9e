/*
 * Fetches current weather for a latitude and longitude from OpenWeatherMap on a background thread,
 * writes temperature, humidity, feels-like, wind speed and weather code into the thermometer
 * activity, then refreshes its weather icon on the main thread. Any failure during the request or
 * parsing is kept in error instead of being thrown.
 */
package app.thermometer.ui;

import android.os.AsyncTask;

import com.dorraro.temperature.thermometer.ThermometerActivity;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class WeatherFetchTask extends AsyncTask<String, Void, Void> {

    public ThermometerActivity thermometer;
    public Exception error;

    public WeatherFetchTask(ThermometerActivity thermometer) {

        this.thermometer = thermometer;
    }


    @Override
    protected Void doInBackground(String... args) {

        // Callers must pass latitude then longitude; these reads sit outside the try, so fewer
        // arguments throw rather than landing in error.
        String latitude = args[0];
        String longitude = args[1];

        try {

            Connection connection = Jsoup.connect("http://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&appid=YOUR_OPENWEATHERMAP_API_KEY");
            // Lets Jsoup accept the JSON reply, which it would otherwise reject for not being an
            // HTML or XML content type.
            connection.ignoreContentType(true);

            Connection.Response response = connection.execute();

            JSONObject json = new JSONObject(response.body());

            String jsonTemp = json.getJSONObject("main").getString("temp");
            String jsonHum = json.getJSONObject("main").getString("humidity");
            String jsonFeelTemp = json.getJSONObject("main").getString("feels_like");
            String jsonWindSpeed = json.getJSONObject("wind").getString("speed");

            float temperature = Float.parseFloat(jsonTemp);
            float humidity = Float.parseFloat(jsonHum);
            // Only the first entry of the weather array supplies the code, kept as text.
            String weatherId = json.getJSONArray("weather").getJSONObject(0).getString("id");
            float feelsLike = Float.parseFloat(jsonFeelTemp);
            float windSpeed = Float.parseFloat(jsonWindSpeed);

            // Temperatures arrive in Kelvin. The outside temperature goes to outsideTemp, since
            // temperature holds the room temperature.
            thermometer.outsideTemp = temperature - 273.15F;
            thermometer.humidity = humidity;
            thermometer.weatherCode = weatherId;
            // Same Kelvin shift as above, so 300.15 becomes 27.0; wind speed is stored
            // unconverted.
            thermometer.feelsLike = feelsLike - 273.15F;
            thermometer.windSpeed = windSpeed;
            // The flag and the held reply are set only after every field above has been assigned.
            // A failure part-way leaves the earlier fields changed and both untouched.
            thermometer.hasWeatherData = true;
            thermometer.weatherInfo.result = json;


            return null;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }


    @Override
    protected void onPostExecute(Void v) {
        try {
            super.onPostExecute(v);

            // Runs whether or not the fetch failed, and any exception from the icon update is
            // swallowed.
            thermometer.updateWeatherIcon();
        } catch (Exception e) {

        }
    }

}
