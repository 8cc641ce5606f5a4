/*
 * Adapts the shared CFBaseGameSdk lifecycle to the Xiaomi game center SDK. Each do* hook first
 * runs its base version, then calls the matching MiCommplatform service and turns the numeric
 * result into a SdkCallback code and message. Data comes in through SdkRoot's string store, which
 * the game fills with role, server and order fields before pay or role reporting. Data goes back
 * the same way after login, which writes the account uid and session under the keys userName and
 * password. Login state is also kept in the uid and session fields and cleared on logout. Every
 * Xiaomi call passes UnityPlayer.currentActivity, so a current activity must exist.
 */
package syrenix.studio.game.sdk;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import syrenix.studio.game.sdk.action.CFAction;
import syrenix.studio.game.sdk.base.CFBaseGameSdk;
import syrenix.studio.game.sdk.base.Constant;
import syrenix.studio.game.sdk.base.SdkCallback;
import syrenix.studio.game.sdk.utils.AmountUtils;

public class CFGameSdk extends CFBaseGameSdk {
    /**
     * Xiaomi account id as text, set on a successful login and reset to null by doLogout.
     */
    String uid;
    /**
     * Session id from the same login, kept and cleared together with uid.
     */
    String session;


	@Override
    protected void doInitSdk() {
        super.doInitSdk();
		// The platform hook is posted to the UI thread through SdkRoot after the base init has
		// run.
		SdkRoot.runOnUiThread(new CFAction.action() {
            @Override
            public void invoke() {
                MiCommplatform.getInstance().onMainActivityCreate(UnityPlayer.currentActivity);
            }
        });
    }
    

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Teardown is posted to the UI thread after the base onDestroy, and any exception there is
    	// printed instead of escaping.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
					MiCommplatform.getInstance().onMainActivityDestory();
                } catch (Exception e) {
					e.printStackTrace();
                }
            }
        });

    }
    

    @Override
    protected void doLogin() {
        super.doLogin();
        try {
			// The result arrives later in the listener. A throw while starting login is reported
			// at once as an error, with the exception message appended.
			MiCommplatform.getInstance().miLogin(UnityPlayer.currentActivity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {

                    // -12 is a cancel and 0 a success; -102 and any other code is a failure.
                    switch (code) {
                        case -102:// 请求失败
                            SdkCallback.doLoginCallback(Constant.CODE_Error, "登录失败");
                            break;
                        case -12:
                            SdkCallback.doLoginCallback(Constant.CODE_Cancel, "取消登录");
                            break;
                        case 0:// 请求成功
                            uid = String.valueOf(accountInfo.getUid());
                            session = accountInfo.getSessionId();
                            // The account is also copied into the shared store, where the session
                            // id is stored under the password key.
                            SdkRoot.setStringData("userName", uid);
                            SdkRoot.setStringData("password", session);
                            SdkCallback.doLoginCallback(Constant.CODE_Success, "登录成功");
                            break;
                        default:
                            SdkCallback.doLoginCallback(Constant.CODE_Error, "登录失败");
                            break;
                    }
                }
            });
        } catch (Exception e) {
            SdkCallback.doLoginCallback(Constant.CODE_Error, "登录错误" + e.getMessage());
        }
    }

    @Override
    protected void doLogout() {
        super.doLogout();
        // The Xiaomi SDK keeps no session to end: the stored account is forgotten.
        uid = null;
        session = null;
        SdkRoot.setStringData("userName", "");
        SdkRoot.setStringData("password", "");
        SdkCallback.doLogoutCallback(Constant.CODE_Success, Constant.MSG_Logout_Success);
    }

    @Override
    protected void doPay() {
        super.doPay();
        try {
            // Every order and role value is read from SdkRoot's store, so the game must set them
            // before asking to pay. A throw while reading is reported by the outer catch as a
            // parameter error.
            String tradeNo = SdkRoot.getStringData("tradeNo");
            String roleId = SdkRoot.getStringData("userId");
            String roleName = SdkRoot.getStringData("roleName");
            String roleLevel = SdkRoot.getStringData("playerLevel");
            SdkRoot.getStringData("serverId");
            String serverName = SdkRoot.getStringData("serverName");
            SdkRoot.getStringData("roleCTime");
            SdkRoot.getStringData("money");
            String gold = SdkRoot.getStringData("gold");
            String vip = SdkRoot.getStringData("vipLevel");
            String partyName = SdkRoot.getStringData("partyName");

            // A failure while building the order or starting payment is caught here as a call
            // error, separate from the outer parameter error.
            try {
                MiBuyInfo buyInfo = new MiBuyInfo();
                buyInfo.setCpOrderId(tradeNo);//订单编号// order id
                buyInfo.setCpUserInfo(tradeNo);//用户信息// user info
                // The amount comes from AmountUtils, not from the money value read above.
                buyInfo.setAmount(AmountUtils.GetI32Amount());//米币

                Bundle mBundle = new Bundle();
                mBundle.putString("balance", gold);
                // The VIP level gets a vip prefix, so a stored vipLevel of 3 is sent as vip3.
                mBundle.putString("vip", "vip" + vip);
                mBundle.putString("lv", roleLevel);
                mBundle.putString("partyName", partyName);
                mBundle.putString("roleName", roleName);
                mBundle.putString("roleId", roleId);
                mBundle.putString("serverName", serverName);//如果为1服，请填写“1服”

				MiCommplatform.getInstance().miUniPay(UnityPlayer.currentActivity, buyInfo, new OnPayProcessListener() {

                    @Override
                    public void finishPayProcess(int code) {
                        // 0 is a success and -18004 a cancel; -18003 and any other code is a
                        // failure.
                        switch (code) {
                            case 0:
                                SdkCallback.doPayCallback(Constant.CODE_Success, "支付成功");
                                break;
                            case -18003:
                                SdkCallback.doPayCallback(Constant.CODE_Error, "支付失败");
                                break;
                            case -18004:
                                SdkCallback.doPayCallback(Constant.CODE_Cancel, "取消支付");
                                break;
                            default:
                                SdkCallback.doPayCallback(Constant.CODE_Error, "支付失败");
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                SdkCallback.doPayCallback(Constant.CODE_Error, "支付调用错误");
            }
        } catch (Exception e) {
            SdkCallback.doPayCallback(Constant.CODE_Error, "初始化参数设置错误!");
        }
    }

    @Override
    protected void doExit() {
        super.doExit();
        try {
			MiCommplatform.getInstance().miAppExit(UnityPlayer.currentActivity, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    // Only code 10001 is reported, as a successful exit; any other code sends no
                    // exit callback.
                    if (code == 10001) {
                        SdkCallback.doExitSdkCallback(Constant.CODE_Success, "退出成功");
                    }
                }
            });
        } catch (Exception e) {
            // An error is reported only when starting the exit flow throws.
            SdkCallback.doExitSdkCallback(Constant.CODE_Error, "exitSdk:" + e.getMessage());
        }
    }
    

    @Override
    protected void doEnterUI(int value) {
        super.doEnterUI(value);
        // Only the log type is handled; any other value does nothing beyond the base hook.
        switch (value) {
            case Constant.EnterUIType_Log:
            {
                SdkRoot.getI32Data("logType");
                String roleId = SdkRoot.getStringData("userId");
                String roleName = SdkRoot.getStringData("roleName");
                String roleLevel = SdkRoot.getStringData("playerLevel");
                String serverId = SdkRoot.getStringData("serverId");
                String serverName = SdkRoot.getStringData("serverName");
                SdkRoot.getStringData("roleCTime");
                SdkRoot.getStringData("money");
                SdkRoot.getStringData("gold");
                SdkRoot.getStringData("vipLevel");
                SdkRoot.getStringData("partyName");
                RoleData data = new RoleData();
                data.setLevel(roleLevel);
                data.setRoleId(roleId);
                data.setRoleName(roleName);
                data.setServerId(serverId);
                data.setServerName(serverName);
                // The server id and name are reused as the zone id and name.
                data.setZoneId(serverId);
                data.setZoneName(serverName);

				MiCommplatform.getInstance().submitRoleData(UnityPlayer.currentActivity, data);
            }
                break;
        }

    }
    
    
}
