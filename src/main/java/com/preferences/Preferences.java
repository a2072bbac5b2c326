/*
 * Reads and writes two strings in one private SharedPreferences file: the list version last
 * stored, and the server base that stands in for the default one. Each call opens the file again
 * through prefs. Saves go through apply, so they are written in the background, while later reads
 * in the same process already see the new value.
 */
package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored list version and the server that the lists come from.
 */
public class Preferences {
    public static final String DEFAULT_SERVER = "https://apps.example/";
    private static final String PREFS_NAME = "RingtonePrefs";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SERVER = "server";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Starts as "0", so the first start loads the lists.
     */
    public static String getVersion(Context context) {
        return prefs(context).getString(KEY_VERSION, "0");
    }

    public static void saveVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_VERSION, version).apply();
    }

    /**
     * Replaces DEFAULT_SERVER at the start of every URL that Refresh fetches.
     */
    public static String getServer(Context context) {
        return prefs(context).getString(KEY_SERVER, DEFAULT_SERVER);
    }

    public static void saveServer(Context context, String server) {
        prefs(context).edit().putString(KEY_SERVER, server).apply();
    }
}
