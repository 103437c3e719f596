/*
 * Thin wrapper over the default shared preferences, so it sees the values the tests write through
 * PreferenceManager.
 */
package branotia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key, String def) { return prefs.getString(key, def); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public boolean contains(String key) { return prefs.contains(key); }
    /**
     * apply() writes to disk in the background, but the in-memory value is removed at once.
     */
    public void remove(String key) { prefs.edit().remove(key).apply(); }
}
