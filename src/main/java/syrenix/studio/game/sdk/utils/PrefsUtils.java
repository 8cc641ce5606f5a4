/*
 * Both methods go through UnityPlayer.currentActivity, so they need an activity to be current.
 */
package syrenix.studio.game.sdk.utils;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * String values in the game activity's shared preferences.
 */
public class PrefsUtils {
    /**
     * The stored value, or an empty string when there is none.
     */
    public static String Get(String prefsName, String key) {
        return UnityPlayer.currentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void Set(String prefsName, String key, String value) {
        // apply changes memory at once and writes to disk later, so a Get right after Set sees the
        // new value.
        UnityPlayer.currentActivity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
