package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends PluginTestCase {

    @Test
    public void initReportsTheConfigWithTheChannelAsPublisher() throws Exception {
        // Flags in the init JSON arrive as strings; "true" becomes the IsQueryVerifiedInfo
        // boolean.
        SdkRoot.init("{\"deviceId\":\"d1\",\"queryVerifiedInfo\":\"true\",\"sendUserInfoUrl\":\"http://127.0.0.1:9/u\"}");
        JSONObject init = last("InitSDK");
        // Code "100" marks a finished init.
        assertEquals("100", init.getString("code"));
        JSONObject config = new JSONObject(init.getString("data"));
        assertEquals(1, config.getInt("Publisher"));
        assertEquals(1, config.getInt("ClientType"));
        assertTrue(config.getBoolean("UseSdkExitUI"));
        // The reported Publisher is also stored in the typed data store.
        assertEquals(1, SdkRoot.getI32Data("Publisher"));
        assertEquals("d1", SdkRoot.getStringData("deviceId"));
        assertTrue(SdkRoot.IsQueryVerifiedInfo);
        assertEquals("http://127.0.0.1:9/u", SdkRoot.sendUserInfoUrl);
        assertTrue(printed().contains("MiCommplatform onMainActivityCreate"));
    }

    @Test
    public void loginStoresTheXiaomiAccount() throws Exception {
        SdkRoot.login("{\"loginType\":5}");
        assertEquals("10", last("Login").getString("code"));
        assertEquals(5, SdkRoot.getI32Data("loginType"));
        assertEquals("1001", SdkRoot.getExtraValue(101));
        assertEquals("local-session", SdkRoot.getExtraValue(102));
    }

    @Test
    public void loginFailuresAndCancel() throws Exception {
        // Result -12 gives code "11", and loginType falls back to 2 when the JSON has none.
        MiCommplatform.setLoginResult(-12, null);
        SdkRoot.login("{}");
        assertEquals("11", last("Login").getString("code"));
        assertEquals(2, SdkRoot.getI32Data("loginType"));
        forget();
        // Results -102 and -18006, and a login JSON that does not parse, all give code "12" and
        // store no account.
        MiCommplatform.setLoginResult(-102, null);
        SdkRoot.login("{}");
        assertEquals("12", last("Login").getString("code"));
        forget();
        MiCommplatform.setLoginResult(-18006, null);
        SdkRoot.login("{}");
        assertEquals("12", last("Login").getString("code"));
        forget();
        MiCommplatform.setLoginResult(0, null);
        SdkRoot.login("not json");
        assertEquals("12", last("Login").getString("code"));
        assertEquals("", SdkRoot.getExtraValue(101));
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        SdkRoot.login("{}");
        last("Login");
        SdkRoot.logout();
        JSONObject logout = last("Logout");
        assertEquals("10", logout.getString("code"));
        // The data text is a fixed message.
        assertEquals("登出成功", logout.getString("data"));
        assertEquals("", SdkRoot.getExtraValue(101));
        assertEquals("", SdkRoot.getExtraValue(102));
    }
}
