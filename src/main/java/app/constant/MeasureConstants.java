/*
 * Measurement constants; TIMEOUT_MS evaluates to 5000, written as 5 * 1000.
 */
package app.constant;

public interface MeasureConstants {
    String ADV_HEADER = "0201060609";
    long TIMEOUT_MS = 5 * 1000;
    double MAX_WEIGHT = 100.0;

    String PREFIX_FEFE = "fefe";
    String EMPTY_DATA = "0000000000";

    int MODE_1 = 0x01;
    int MODE_2 = 0x02;
    int MODE_3 = 0x03;
}
