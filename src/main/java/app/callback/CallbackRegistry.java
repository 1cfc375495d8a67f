/*
 * Process-wide slot for one StateCallback and one MeasureCallback, created on the first
 * getInstance call through the holder-class idiom, which relies on class initialisation to build
 * it exactly once. Each setter replaces the previous callback, and the getters return null until
 * one is set.
 */
package app.callback;

public class CallbackRegistry {
    private StateCallback stateCallback;
    private MeasureCallback measureCallback;

    private CallbackRegistry() {}

    public static CallbackRegistry getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static CallbackRegistry instance = new CallbackRegistry();
    }

    public void setStateCallback(StateCallback callback) {
        this.stateCallback = callback;
    }

    public void setMeasureCallback(MeasureCallback callback) {
        this.measureCallback = callback;
    }

    public MeasureCallback getMeasureCallback() {
        return measureCallback;
    }

    public StateCallback getStateCallback() {
        return stateCallback;
    }
}
