/*
 * Speed units, each pairing the text appended after a displayed value with its numeric conversion
 * factor.
 */
package app.thermometer.ui;

public enum SpeedUnit {
    KILOMETERS(" km/h", 3.6), MILES(" mph", 2.236936292054402);
    SpeedUnit(String suffix, double factor) {
        this.suffix = suffix;
        this.factor = factor;
    }
    public String suffix;
    public double factor;

}
