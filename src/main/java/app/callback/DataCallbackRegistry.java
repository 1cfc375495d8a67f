/*
 * Singleton slot for at most one DataCallback, created lazily through a holder class; setting
 * replaces the previous callback, and the getter returns null until one is set.
 */
package app.callback;

public class DataCallbackRegistry {
    private DataCallback dataCallback;

    private DataCallbackRegistry() {}

    public static DataCallbackRegistry getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static DataCallbackRegistry instance = new DataCallbackRegistry();
    }

    public void setDataCallback(DataCallback callback) {
        this.dataCallback = callback;
    }

    public DataCallback getDataCallback() {
        return dataCallback;
    }
}
