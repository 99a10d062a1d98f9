/*
 * Keeps a first-launch flag in a private preferences file, read and written through a shared
 * lazily made instance.
 */
package com.BeldeRa.FabulousSelfieArtCamera.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values that last across launches.
 */
public class SharedPrefUtils {
    private static final String PREFS = "FabbyPrefs";
    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    private static SharedPrefUtils instance;

    public static SharedPrefUtils getInstance() {
        if (instance == null) {
            instance = new SharedPrefUtils();
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch(Context context) {
        // Reads true until setFirstLaunch stores a value, so a fresh install counts as a first
        // launch.
        return getPrefs(context).getBoolean(FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(Context context, boolean firstLaunch) {
        // apply updates the in-memory value at once and writes the file in the background.
        getPrefs(context).edit().putBoolean(FIRST_LAUNCH, firstLaunch).apply();
    }
}
