/*
 * Shows a long-duration toast with the given text; the call needs a thread with a Looper, normally
 * the UI thread.
 */
package syrenix.studio.game.sdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context con, String tip) {
        Toast.makeText(con, tip, Toast.LENGTH_LONG).show();
    }
}
