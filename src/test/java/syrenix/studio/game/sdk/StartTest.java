/*
 * Checks how the game starts and stops on the launched activity: application and SDK setup, the
 * splash views stacked over the Unity view and when they come down, surviving rotation,
 * destruction reaching MiCommplatform, the storage-permission path, and reloading through
 * BridageActivity. Views are read from android.R.id.content, and posted main-thread work is run by
 * idling the main looper before each check that depends on it.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.base.BridageActivity;
import syrenix.studio.game.sdk.base.IGameSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends PluginTestCase {

    /**
     * Gives the drawable resource id that a child's background was created from. Child 0 is the
     * UnityPlayer, and the splashes sit above it.
     */
    private int splashAt(int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return shadowOf(content.getChildAt(index).getBackground()).getCreatedFromResId();
    }

    /**
     * Looks the drawable up by name at run time, so the test does not depend on generated R
     * constants.
     */
    private int drawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    @Test
    public void applicationAndLauncherStart() throws Exception {
        assertEquals("10", last("InitSDK").getString("code"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(activity.getApplication() instanceof CFGameSdkApplication);
        assertEquals(activity, UnityPlayer.currentActivity);
        assertTrue(SdkRoot.getGameSdk() instanceof CFGameSdk);
        // With the UnityPlayer at index 0, these are the three views the next test counts.
        assertEquals(drawable("cf_splash_health_notice"), splashAt(1));
        assertEquals(drawable("cf_splash_next"), splashAt(2));
    }

    @Test
    public void splashesComeDownWhenChainAndUnityAreDone() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount());
        // onLoaded after the start chain has ended removes both splashes once the looper runs,
        // leaving only the UnityPlayer.
        SdkRoot.onLoaded();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);

        // Unity ready before a new chain ends: the splashes stay until it ends.
        activity.onInit();
        SdkRoot.onLoaded();
        // Before idling, the new chain's splash is still up, giving two views. Running the looper
        // lets the chain end and removes it.
        assertEquals(2, content.getChildCount());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void rotationKeepsTheGameAndDestroyReachesXiaomi() {
        // Copies the current configuration and changes only the orientation. Robolectric keeps the
        // same activity only if it handles the change itself, otherwise it recreates it, so
        // assertSame checks that.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        assertSame(activity, controller.get());
        // Ends the activity in Android's order, then idles so posted work runs before the printed
        // line is checked.
        controller.pause().stop().destroy();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(printed().contains("MiCommplatform onMainActivityDestory"));
    }

    @Test
    public void refusedStoragePermissionLeadsToSettings() {
        IGameSdk before = SdkRoot.getGameSdk();
        // With no storage permission granted, handlePermission asks the system. Robolectric
        // records that request as the next started activity.
        activity.handlePermission();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Answers as the system would, with result code -1: READ refused and WRITE granted.
        // Routing this to the request fragment makes the permission request end in onCancel with
        // READ, the first refused permission.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {
                        PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).receiveResult(request, -1, answer);
        shadowOf(activity.getMainLooper()).idle();
        // The refusal shows a dialog, and its positive button opens the app-details settings page
        // for the app's own package.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent settings = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.syrenix.wzzs.mi", settings.getDataString());
        // Even after the refusal, a new game SDK object has taken the old one's place.
        assertNotSame(before, SdkRoot.getGameSdk());
    }

    @Test
    public void grantedStoragePermissionInitialises() {
        // Both permissions are granted up front, so the request completes at once without asking
        // the system and without any dialog.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IGameSdk before = SdkRoot.getGameSdk();
        activity.handlePermission();
        assertNotSame(before, SdkRoot.getGameSdk());
    }

    @Test
    public void reloadGameStartsTheGameAgain() {
        SdkRoot.reloadGame();
        shadowOf(activity.getMainLooper()).idle();
        // The reload goes through BridageActivity: the game activity finishes, and the bridge
        // starts the game's component again and finishes itself.
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(BridageActivity.class.getName(), bridge.getComponent().getClassName());
        // Robolectric does not launch started activities, so the bridge is built by hand from the
        // recorded intent.
        ActivityController<BridageActivity> bridging = Robolectric.buildActivity(BridageActivity.class, bridge).setup();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(bridging.get().isFinishing());
        Intent again = shadowOf(bridging.get()).getNextStartedActivity();
        assertEquals(activity.getComponentName(), again.getComponent());
    }
}
