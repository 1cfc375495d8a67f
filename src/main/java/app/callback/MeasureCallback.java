/*
 * Callback given a device's name, address, electricity and run mode, returning a boolean.
 */
package app.callback;

import android.support.annotation.NonNull;

public interface MeasureCallback {
    boolean onMeasured(@NonNull String deviceName, @NonNull String deviceAddress,
                       int electricity, int runMode);
}
