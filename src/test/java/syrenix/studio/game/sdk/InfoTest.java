/*
 * Checks SdkRoot's lookups of assets, app and device information, its typed data store and log
 * level, the helper utilities, and the messages that SdkCallback sends to Unity. Expected values
 * come from the test app's manifest and the activity that PluginTestCase provides. Assets are
 * looked for first in the APK, then in the main OBB file.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;

import syrenix.studio.game.sdk.base.SdkCallback;
import syrenix.studio.game.sdk.utils.AmountUtils;
import syrenix.studio.game.sdk.utils.GsonUtils;
import syrenix.studio.game.sdk.utils.JsonUtils;
import syrenix.studio.game.sdk.utils.ToastUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class InfoTest extends PluginTestCase {

    @Test
    public void assetsComeFromTheApkElseTheObb() throws Exception {
        // A jar URL into the APK's assets, as Unity gives for streaming assets. This prefix, a
        // bare name and a "/assets/" path all find the same asset.
        String streamingAssets = "jar:file:///data/app/base.apk!/assets/";
        assertEquals("asset from the apk\nsecond line", SdkRoot.getAssetString(streamingAssets + "hello.txt"));
        assertEquals("asset from the apk\nsecond line", SdkRoot.getAssetString("hello.txt"));
        assertEquals("asset from the apk\nsecond line", SdkRoot.getAssetString("/assets/hello.txt"));

        // External storage must exist for the OBB directory.
        ShadowEnvironment.addExternalDir("sdcard");
        // The OBB is named after version code 1 and the package, the same values that
        // appAndDeviceInfo expects.
        File obb = new File(activity.getObbDir(), "main.1.com.syrenix.wzzs.mi.obb");
        obb.getParentFile().mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
        // Assets are looked up under "assets/" inside the OBB.
        zip.putNextEntry(new ZipEntry("assets/level1.txt"));
        zip.write("level one".getBytes("UTF-8"));
        zip.close();
        // level1.txt is not in the APK, so it comes from the OBB; a name found in neither gives
        // null.
        assertEquals("level one", SdkRoot.getAssetString(streamingAssets + "level1.txt"));
        assertArrayEquals("level one".getBytes("UTF-8"), SdkRoot.getAssetBytes(streamingAssets + "level1.txt"));
        assertArrayEquals("level one".getBytes("UTF-8"), SdkRoot.getAssetBytes("level1.txt"));
        assertNull(SdkRoot.getAssetString(streamingAssets + "missing.txt"));
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        assertEquals("com.syrenix.wzzs.mi", SdkRoot.GetPackageName());
        assertEquals("com.syrenix.wzzs.mi", SdkRoot.GetPackageInfo().packageName);
        // Name, version and label all come from the test manifest.
        assertEquals("1.0", SdkRoot.GetVersionName());
        assertEquals(1, SdkRoot.GetVersionCode());
        assertEquals("Syrenix Game", SdkRoot.GetApplicationName());
        assertEquals(activity.getApplicationInfo().sourceDir, SdkRoot.GetInstallPath());
        assertEquals(SdkRoot.GetInstallPath(), SdkRoot.GetAPKSource(activity));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), SdkRoot.GetPlatformOsVersion());
        assertEquals(1, SdkRoot.GetPublisherId());
        assertEquals(1, SdkRoot.GetPublisherIdBefore(activity));
        // The meta-data text is returned as it stands.
        assertEquals("1-0-1-1-true-true", SdkRoot.GetActivityMetaData("sdkConfig"));
        assertEquals("c1", SdkRoot.GetApplicationMetaDataBefore(activity, "CFChannel"));
        assertTrue(SdkRoot.GetApplicationMetaDataBoolean("EnableBugly", false));
        SdkRoot._initDisableBugly = false;
        assertFalse(SdkRoot.IsDisableBugly());
        SdkRoot._initDisableBugly = false;
        assertFalse(SdkRoot.IsDisableBuglyBefore(activity));

        // The permission is granted before getImei reads it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("000000000000", SdkRoot.getImei());
        assertEquals(Build.MODEL, new JSONObject(SdkRoot.GetDeviceInfo()).getString("bModel"));
        assertFalse(SdkRoot.isRoot());
        // echo prints "hello" and a newline, but the result is "hello" alone.
        assertEquals("hello", SdkRoot.ExecuteCmd("echo hello"));
    }

    @Test
    public void typedDataLogLevelsAndCallbacks() throws Exception {
        // The store converts between types: int 7 reads as "7", boolean true as int 1, and "30" as
        // int 30. For booleans, int 1 reads true and "false" reads false, while a missing key
        // reads true as a boolean and "" as a string.
        SdkRoot.setI32Data("level", 7);
        SdkRoot.setBooleanData("vip", true);
        SdkRoot.setStringData("gold", "30");
        assertEquals("7", SdkRoot.getStringData("level"));
        assertEquals(1, SdkRoot.getI32Data("vip"));
        assertEquals(30, SdkRoot.getI32Data("gold"));
        assertTrue(SdkRoot.getBooleanData("vip"));
        SdkRoot.setI32Data("vip", 1);
        assertTrue(SdkRoot.getBooleanData("vip"));
        SdkRoot.setStringData("vip", "false");
        assertFalse(SdkRoot.getBooleanData("vip"));
        assertTrue(SdkRoot.getBooleanData("missing"));
        assertEquals("", SdkRoot.getStringData("missing"));

        // At the Error level, Exception messages are still logged and Debug messages are not.
        SdkRoot.setLogLevel(SdkRoot.LogLevel_Error);
        assertTrue(SdkRoot.IsLog(SdkRoot.LogLevel_Exception));
        assertFalse(SdkRoot.IsLog(SdkRoot.LogLevel_Debug));

        // Amount "12" in the data store reads as 1200 cents, both as text and as a long, and as
        // 12.0 in float.
        SdkRoot.setStringData("amount", "12");
        assertEquals("1200", AmountUtils.GetStringAmountFormatCent());
        assertEquals(1200L, AmountUtils.GetI64AmountFormatCent());
        assertEquals(12.0f, AmountUtils.GetFloatAmount(), 0f);

        Map<String, String> map = Collections.singletonMap("k", "v");
        assertEquals("{\"k\":\"v\"}", JsonUtils.FormatJson(map));
        assertEquals("v", GsonUtils.fromJson(GsonUtils.ToJson(map), HashMap.class).get("k"));
        // Malformed JSON gives null rather than throwing.
        assertNull(GsonUtils.fromJson("{", HashMap.class));
        ToastUtil.toast(activity, "tip");
        assertEquals("tip", ShadowToast.getTextOfLatestToast());

        SdkCallback.doLoginSuccCallback("u", "p", "x");
        // 30001 comes back as field "gid" of GetValue, and screen state 4 as field "se".
        SdkCallback.doGetValueSdkCallback(10, 30001, "cid");
        SdkCallback.doScreenStateChangeCallbak(10, 4);
        SdkCallback.doLogMessageCallbak(10, "levelUp", "3");
        SdkCallback.doCallExitCallback(13, "bye");
        // The Pay message also carries "amount" "12", taken from the data store set above.
        SdkCallback.doPayCallbackDetail(10, Collections.singletonMap("tradeNo", "T5"));
        assertEquals("u", new JSONObject(last("Login").getString("data")).getString("userName"));
        assertEquals("100", last("Login").getString("code"));
        assertEquals("30001", new JSONObject(last("GetValue").getString("data")).getString("gid"));
        assertEquals("4", new JSONObject(last("ChangeScreenState").getString("data")).getString("se"));
        assertEquals("levelUp", new JSONObject(last("LogMessage").getString("data")).getString("eventName"));
        // The code given to doCallExitCallback passes through as text.
        assertEquals("13", last("CallExit").getString("code"));
        JSONObject pay = new JSONObject(last("Pay").getString("data"));
        assertEquals("T5", pay.getString("tradeNo"));
        assertEquals("12", pay.getString("amount"));
    }
}
