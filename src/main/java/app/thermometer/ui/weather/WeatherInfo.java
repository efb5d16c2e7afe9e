package app.thermometer.ui.weather;

import org.json.JSONObject;

/**
 * The texts the pager shows, already formatted by ThermometerActivity. Outside values stay null
 * until weather has arrived.
 */
public class WeatherInfo {
    public String insideTemperature;
    public String batteryTemperature;
    public String unitSuffix;
    public String outsideTemperature;
    public String feelsLike;
    public String humidity;
    public String windSpeed;
    /**
     * The last weather reply, stored once a fetch succeeds. Null until then.
     */
    public JSONObject result;
}
