package sah.photo.video.music.slowmotionvideomaker.AppContent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the app's stored settings.
 */
public class Preferenc {
    private SharedPreferences preferences;

    public Preferenc(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored string, or "" when the key was never set.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }
}
