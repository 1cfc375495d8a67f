/*
 * Wraps one private SharedPreferences file behind a lazily created instance for reading and
 * writing long values.
 */
package sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    private static ConfigPrefs instance;
    private SharedPreferences preferences;
    private ConfigPrefs(Context context) {
        preferences = context.getSharedPreferences("qn_sdk_config", Context.MODE_PRIVATE);
    }
    public static ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the cached instance does not hold on to the
            // caller's own context.
            instance = new ConfigPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        // commit writes synchronously, and its success result is returned to the caller.
        return editor.commit();
    }

    public SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }
}
