package com.rentenor.modsforminecraft.utils.shadesPreferences;

import android.content.Context;

/**
 * Reads and writes the int values the app keeps in SharedPreferences (purchases, settings).
 */
public class ShadesPreferencesControl {

    Context context;

    public ShadesPreferencesControl(Context context) {
        this.context = context;
    }

    /**
     * @return the value of key in the preferences file prefsName, 0 when it was never written
     */
    public int ShadesReadInt(String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public void ShadesWriteInt(String prefsName, String key, int value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
