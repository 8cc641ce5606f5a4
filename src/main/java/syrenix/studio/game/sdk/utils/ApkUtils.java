/*
 * Finds where an installed package's APK file lives.
 */
package syrenix.studio.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtils {
    /**
     * The installed APK's path, or null when the package is not installed.
     */
    public static String getSourceApkPath(Context context, String packageName) {
        try {
            // sourceDir is the path of the package's base APK.
            return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
