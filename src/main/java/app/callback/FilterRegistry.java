/*
 * Singleton slot for one ScaleFilter, built lazily through a holder class; setFilter replaces it,
 * and getFilter returns null until one is set.
 */
package app.callback;

public class FilterRegistry {
    private ScaleFilter filter;

    private FilterRegistry() {}

    public static FilterRegistry getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static FilterRegistry instance = new FilterRegistry();
    }

    public void setFilter(ScaleFilter filter) {
        this.filter = filter;
    }

    public ScaleFilter getFilter() {
        return filter;
    }

}
