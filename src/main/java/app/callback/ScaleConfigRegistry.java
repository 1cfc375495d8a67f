/*
 * Singleton slot for the BleScaleConfig, built through a holder class. Unlike the other
 * registries, getConfig never returns null: if none was set, it creates a default config on first
 * read and keeps it. setConfig(null) therefore makes the next read create a fresh default.
 */
package app.callback;

import com.qingniu.scale.model.BleScaleConfig;

public class ScaleConfigRegistry {
    private BleScaleConfig config;

    private ScaleConfigRegistry() {}

    public static ScaleConfigRegistry getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static ScaleConfigRegistry instance = new ScaleConfigRegistry();
    }

    public void setConfig(BleScaleConfig config) {
        this.config = config;
    }

    public BleScaleConfig getConfig() {
        if (config == null) {
            config = new BleScaleConfig();
        }
        return config;
    }

}
