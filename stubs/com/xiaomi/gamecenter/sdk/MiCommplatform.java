/*
 * Stand-in for the Xiaomi game center SDK (sign-in and billing are not rebuilt here). It answers
 * at once on the caller's thread and prints what it received: login succeeds with a local account,
 * payment answers unpaid (-18003) unless a test sets another code, exit answers 10001.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();
    private static int loginCode = 0;
    private static MiAccountInfo loginAccount = new MiAccountInfo(1001, "local-session");
    private static int payCode = -18003;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /** For tests: the code and account that the next logins answer. */
    public static void setLoginResult(int code, MiAccountInfo account) {
        loginCode = code;
        loginAccount = account;
    }

    /** For tests: the code that the next payments answer. */
    public static void setPayResult(int code) {
        payCode = code;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener) {
        log("Init " + appInfo);
        listener.finishInitProcess(new ArrayList<String>(), 0);
        listener.onMiSplashEnd();
    }

    public void onMainActivityCreate(Activity activity) {
        log("onMainActivityCreate " + activity.getClass().getName());
    }

    public void onMainActivityDestory() {
        log("onMainActivityDestory");
    }

    /**
     * Ignores the activity and shows no sign-in screen, whereas the real SDK opens its login
     * screen there and answers later.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        log("miLogin -> " + loginCode);
        listener.finishLoginProcess(loginCode, loginAccount);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        log("miUniPay " + buyInfo + " -> " + payCode);
        listener.finishPayProcess(payCode);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        log("miAppExit -> 10001");
        listener.onExit(10001);
    }

    /**
     * Only prints the role, whereas the real SDK's submitRoleData reports it to Xiaomi's servers.
     */
    public void submitRoleData(Activity activity, RoleData data) {
        log("submitRoleData " + data);
    }

    private static void log(String message) {
        System.out.println("MiCommplatform " + message);
    }
}
