package com.dornenix.opencompasgatemanagement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login and profile, kept in SharedPreferences so that they last across launches. A key
 * never saved reads as "".
 */
public class ShareUtils {
    private final SharedPreferences preferences;

    public ShareUtils(Context context) {
        preferences = context.getSharedPreferences("gate_management", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getStringData(String key) {
        return preferences.getString(key, "");
    }
}
