/*
 * Temperature units, each holding only the suffix shown after a displayed value.
 */
package app.thermometer.ui;

public enum TemperatureUnit {
    CELCIUS(" °C"), FAHRENAYT(" °F");
    TemperatureUnit(String suffix) {
        this.suffix = suffix;
    }
    public String suffix;

}
