/*
 * Drives SdkRoot's UI calls on the launched activity and checks what they visibly do through
 * Robolectric's shadows: role data and stored values from enterUI, exiting, system-bar flags,
 * toasts, dialogs, and the URL and install intents. idle() runs the main looper, which is needed
 * wherever a call's effect shows only after main-thread work.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class UiTest extends PluginTestCase {

    private void idle() {
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void enterUiSubmitsTheRole() throws Exception {
        // uiType 1000 submits the role. The printed RoleData takes its level from playerLevel and
        // reuses serverId and serverName as zoneId and zoneName.
        SdkRoot.enterUI("{\"uiType\":1000,\"userId\":\"r1\",\"roleName\":\"Hero\",\"playerLevel\":\"3\",\"serverId\":\"7\",\"serverName\":\"S7\"}");
        idle();
        assertTrue(printed().contains("submitRoleData RoleData{level=3, roleId=r1, roleName=Hero, serverId=7, serverName=S7, zoneId=7, zoneName=S7}"));
        // This entry also stores logType as 1.
        assertEquals(1, SdkRoot.getI32Data("logType"));
        // An empty roleName does not overwrite the stored "Hero".
        SdkRoot.enterUI("{\"uiType\":1000,\"roleName\":\"\"}");
        idle();
        assertEquals("Hero", SdkRoot.getStringData("roleName"));
    }

    @Test
    public void enterUiWithoutTypeFails() throws Exception {
        // Without a uiType the call reports code 12 and stores nothing, not even userId.
        SdkRoot.enterUI("{\"userId\":\"r1\"}");
        assertEquals("12", last("EnterUI").getString("code"));
        assertEquals("", SdkRoot.getStringData("userId"));
    }

    @Test
    public void exitSdkAndExitGame() throws Exception {
        SdkRoot.exitSdk();
        assertEquals("10", last("ExitSdk").getString("code"));
        // exitGame kills the process. ShadowProcess only records the kill, so the JVM keeps
        // running and the test can check it.
        SdkRoot.exitGame();
        idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void systemUi() throws Exception {
        SdkRoot.HideSystemTitlebar();
        idle();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Masks each bit because other flags may be set too. Hiding must set both HIDE_NAVIGATION
        // and FULLSCREEN, while showing clears every flag to 0.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, flags & View.SYSTEM_UI_FLAG_FULLSCREEN);
        SdkRoot.ShowSystemTitlebar();
        idle();
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility());

        SdkRoot.ShowToast("saved");
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        SdkRoot.ShowDialog("Notice", "Server down");
        idle();
        assertEquals("Server down", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        SdkRoot.handleUrl("https://example.com/news");
        idle();
        // handleUrl opens the URL with ACTION_VIEW and the URL as data.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void installAppAsksTheInstallerAndReportsFailure() throws Exception {
        SdkRoot.installApp("/sdcard/update.apk");
        idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/update.apk", install.getDataString());
        assertTrue(messages("Dialog").isEmpty());
        // From here Robolectric makes startActivity throw ActivityNotFoundException for intents no
        // activity resolves. The second install therefore fails and is reported as a Dialog
        // message with code 12, where the first gave none.
        shadowOf(activity.getApplication()).checkActivities(true);
        SdkRoot.installApp("/sdcard/update.apk");
        assertEquals("12", last("Dialog").getString("code"));
    }
}
