/*
 * Reads and writes single values in the app's private preferences file "settings", opening it anew
 * on each call, so callers keep no handle and any Context of the app reaches the same file.
 */
package velravan.alexey.my_util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences file "settings" in mode 0, which SoundsASD also reads
 * directly. A missing key reads 0, false or "".
 */
public class Storage {

    /**
     * Mode 0 is Context.MODE_PRIVATE; every getter and setter comes through here, so the file's
     * name and mode are set in one place.
     */
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("settings", 0);
    }

    public static int getInt(String key, Context context) {
        return settings(context).getInt(key, 0);
    }

    public static void setInt(String key, Context context, int value) {
        // apply() changes the in-memory copy at once and writes the file in the background, so a
        // get right after sees the new value; a key saved as one type and read as another throws
        // ClassCastException.
        settings(context).edit().putInt(key, value).apply();
    }

    public static float getFloat(String key, Context context) {
        return settings(context).getFloat(key, 0);
    }

    public static void setFloat(String key, Context context, float value) {
        settings(context).edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        return settings(context).getBoolean(key, false);
    }

    public static void setBoolean(String key, Context context, boolean value) {
        settings(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return settings(context).getString(key, "");
    }

    public static void setString(String key, Context context, String value) {
        settings(context).edit().putString(key, value).apply();
    }
}
