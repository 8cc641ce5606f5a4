/*
 * Small working replacement for the NotchTools library, which no registry here serves: only the
 * members the plug-in calls. A window is notched when its display reports a cutout.
 */
package notchtools.geek.com.notchtools;

import android.app.Activity;
import android.view.WindowInsets;
import android.view.Window;
import android.view.WindowManager;

public class NotchTools {
    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /**
     * Checks only Android's display cutout, whereas the NotchTools library also asks the phone
     * makers' own notch APIs on older phones.
     */
    public boolean isNotchScreen(Window window) {
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Full screen with the content laid out into the cutout, where the status bar was. */
    public void fullScreenDontUseStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }
}
