/*
 * Starts the Xiaomi SDK when the application process is created, building the app info from
 * CFGameSdkConfig and keeping it in a static field. The init listener reports success through
 * SdkCallback whatever login methods or config it receives. It also sets the static miSplashEnd
 * flag once the Xiaomi splash finishes.
 */
package syrenix.studio.game.sdk;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import syrenix.studio.game.sdk.base.CFSDKApplication;
import syrenix.studio.game.sdk.base.Constant;
import syrenix.studio.game.sdk.base.SdkCallback;

import java.util.List;

public class CFGameSdkApplication extends CFSDKApplication {
    public static MiAppInfo appInfo;
    public static boolean miSplashEnd = false;
	@Override
    public void onCreate() {
        super.onCreate();

        appInfo = new MiAppInfo();
        appInfo.setAppId(CFGameSdkConfig.AppID);
        appInfo.setAppKey(CFGameSdkConfig.AppKey);
		MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                SdkCallback.doInitSdkCallback(Constant.CODE_Success, "初始化成功");
            }

            @Override
            public void onMiSplashEnd() {
                miSplashEnd = true;
            }
        });
    }
}
