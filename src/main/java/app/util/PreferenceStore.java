/*
 * Wraps the default shared preferences with typed getters and setters, a few of them with fixed
 * keys and defaults. Every write uses a fresh editor and applies it at once, so nothing is batched
 * between calls. The fixed-key accessors go through getPreference and putPreference, which choose
 * the int or boolean call from the runtime type of the boxed value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private final SharedPreferences preferences;
    /**
     * Holds the editor last created by putString, putStringField, putStringItem or putInt. It has
     * already been applied by the time those methods return.
     */
    private SharedPreferences.Editor pendingEditor;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Returns "ar-SA" when the key has never been written.
     */
    public String getLocale(String key) {
        return preferences.getString(key, "ar-SA");
    }

    public String getLanguageName(String key) {
        return preferences.getString(key, "Arabic");
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * Only an Integer or Boolean default picks a typed read; any other type returns null. The
     * callers cast the result to a primitive, so a null would throw on unboxing. If the stored
     * value has a different type, SharedPreferences throws ClassCastException.
     */
    private Object getPreference(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (int) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (boolean) defaultValue);
        }

        return null;
    }

    public void putBoolean(String key, boolean value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public int getDayCount(int defaultValue) {
        // The int argument is autoboxed to Integer, which routes the read to getInt on "dayCount".
        return (int) getPreference("dayCount", defaultValue);
    }

    public boolean isNotificationFlagSet() {
        return (boolean) getPreference("notificationFlagSet", false);
    }

    public void putString(String key, String value) {
        pendingEditor = preferences.edit();
        pendingEditor.putString(key, value);
        pendingEditor.apply();
    }

    public void putFloat(String key, float value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public void putStringField(String key, String value) {
        pendingEditor = preferences.edit();
        pendingEditor.putString(key, value);
        pendingEditor.apply();
    }

    public void putStringItem(String key, String value) {
        pendingEditor = preferences.edit();
        pendingEditor.putString(key, value);
        pendingEditor.apply();
    }

    public void putInt(String key, int value) {
        pendingEditor = preferences.edit();
        pendingEditor.putInt(key, value);
        pendingEditor.apply();
    }

    public void putStringNow(String key, String value) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public boolean isEnabled() {
        // Defaults to true when "enableDisable" has never been written.
        return (boolean) getPreference("enableDisable", true);
    }

    public int getWordId(int defaultValue) {
        return (int) getPreference("wordID", defaultValue);
    }

    public String getString(String key) {
        // Returns "" rather than null when the key is missing.
        return preferences.getString(key, "");
    }

    public void setDayCount(int dayCount) {
        putPreference("dayCount", dayCount);
    }

    public void setNotificationFlagSet(boolean flagSet) {
        putPreference("notificationFlagSet", flagSet);
    }

    public void setEnabled(boolean enabled) {
        putPreference("enableDisable", enabled);
    }

    public void setWordId(int wordId) {
        // setWordId(42) boxes 42 to Integer, so putPreference calls putInt("wordID", 42).
        putPreference("wordID", wordId);
    }

    private void putPreference(String key, Object value) {
        final SharedPreferences.Editor editor = preferences.edit();

        if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else {
            // Values that are neither Integer nor Boolean return before apply, so nothing is
            // written.
            return;
        }

        editor.apply();
    }
}
