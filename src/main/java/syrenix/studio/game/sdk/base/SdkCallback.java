/*
 * Turns SDK results into JSON and delivers them to Unity through UnitySendMessage, to the
 * SDKCallback object's OnGameSdkCallback method. Each do* helper except doSendUserInfoCallback
 * picks a callbackType tag and a payload and passes them to callback. callback wraps them as an
 * object with callbackType, code as a string, and data. The pay helpers read tradeNo, amount and
 * goodsId from SdkRoot's string data, so those values must be stored before a pay result is
 * reported. Exceptions while building or sending a message are caught and logged or printed, never
 * thrown to the caller.
 */
package syrenix.studio.game.sdk.base;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkCallback {
    /**
     * These two names must match a GameObject and a method on the Unity side, or UnitySendMessage
     * has no receiver.
     */
    public static final String U3D_GAMEOBJECT_NAME = "SDKCallback";
    public static final String U3D_FUNCTION_NAME = "OnGameSdkCallback";
    public static final String CALLBACK_TYPE_Dialog = "Dialog";
    public static final String CALLBACK_TYPE_InitSDK = "InitSDK";
    public static final String CALLBACK_TYPE_Login = "Login";
    public static final String CALLBACK_TYPE_Logout = "Logout";
    public static final String CALLBACK_TYPE_Pay = "Pay";
    public static final String CALLBACK_TYPE_PayOrder = "PayOrder";
    public static final String CALLBACK_TYPE_EnterUI = "EnterUI";
    public static final String CALLBACK_TYPE_ExitSdk = "ExitSdk";
    public static final String CALLBACK_TYPE_GETVALUE = "GetValue";
    public static final String CALLBACK_TYPE_SCREENSTATEC = "ChangeScreenState";
    public static final String CALLBACK_TYPE_LogMessage = "LogMessage";
    public static final String CALLBACK_TYPE_CallExit = "CallExit";
    public static final String CALLBACK_TYPE_CallGoto = "CallGoto";
    public static final String CALLBACK_TYPE_SendUserInfo = "SendUserInfo";

    public static void unity3dSendMessage(String json) {
        // Logs only when SdkRoot.logLevel is at or below the debug threshold, so lower levels mean
        // more output.
        if (SdkRoot.logLevel <= SdkRoot.LogLevel_Debug) {
            Log.d("SdkRoot", "send message to Unity3D, message data=" + json.toString());
        }
        UnityPlayer.UnitySendMessage(U3D_GAMEOBJECT_NAME, U3D_FUNCTION_NAME, json);
    }

    /**
     * For example, callback("Login", 1, "ok") sends an object with callbackType "Login", code "1"
     * and data "ok". When data is itself a JSON string, it is embedded as an escaped string, not
     * as a nested object. A null data drops the key, because org.json's put removes the mapping
     * for null.
     */
    public static void callback(String callbackType, int code, Object data) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("callbackType", callbackType);
            jobj.put("code", String.valueOf(code));
            jobj.put("data", data);
            unity3dSendMessage(jobj.toString());
        } catch (Throwable e) {
            if (SdkRoot.logLevel <= SdkRoot.LogLevel_Error) {
                Log.e("SdkRoot", "call back to Unity3D error: " + e.getMessage(), e);
            }
        }
    }

    public static void doDialogCallback(int code, String msg) {
        callback(CALLBACK_TYPE_Dialog, code, msg);
    }

    public static void doInitSdkCallback(int code, String msg) {
        callback(CALLBACK_TYPE_InitSDK, code, msg);
    }

    /**
     * The credentials travel as a JSON string inside data, sent with code
     * Constant.CODE_SuccessExtraData instead of a caller-given code.
     */
    public static void doLoginSuccCallback(String userName, String password, String extraData) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("password", password);
        map.put("extraData", extraData);
        String json = JsonUtils.FormatJson(map);
        doLoginCallback(Constant.CODE_SuccessExtraData, json);
    }

    public static void doLoginCallback(int code, String msg) {
        callback(CALLBACK_TYPE_Login, code, msg);
    }

    public static void doLogoutCallback(int code, String msg) {
        callback(CALLBACK_TYPE_Logout, code, msg);
    }

    public static void doPayCallback(int code, String msg) {
        Map<String, String> map = new HashMap<String, String>();

        // Order fields come from values stored earlier in SdkRoot. The caller's msg goes under
        // extraData.
        map.put("tradeNo", SdkRoot.getStringData("tradeNo"));
        map.put("amount", SdkRoot.getStringData("amount"));
        map.put("goodsId", SdkRoot.getStringData("goodsId"));
        map.put("extraData", msg);
        String json = JsonUtils.FormatJson(map);
        callback(CALLBACK_TYPE_Pay, code, json);
    }

    public static void doPayCallbackDetail(int code, Map<String, String> detail) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("tradeNo", SdkRoot.getStringData("tradeNo"));
        map.put("amount", SdkRoot.getStringData("amount"));
        map.put("goodsId", SdkRoot.getStringData("goodsId"));
        // putAll runs last, so a detail entry named tradeNo, amount or goodsId replaces the stored
        // value.
        map.putAll(detail);
        String json = JsonUtils.FormatJson(map);
        callback(CALLBACK_TYPE_Pay, code, json);
    }

    public static void doPayOrderCallback(int code, String msg) {
        callback(CALLBACK_TYPE_PayOrder, code, msg);
    }

    public static void doEnterUICallback(int code, String msg) {
        callback(CALLBACK_TYPE_EnterUI, code, msg);
    }

    public static void doExitSdkCallback(int code, String msg) {

        callback(CALLBACK_TYPE_ExitSdk, code, msg);
    }

    public static void doGetValueSdkCallback(int code, String msg) {
        callback(CALLBACK_TYPE_GETVALUE, code, msg);
    }

    /**
     * Wraps gid (as a string) and value in a JSON object, which becomes the data of a GetValue
     * callback.
     */
    public static void doGetValueSdkCallback(int code, int gid, String value) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("gid", String.valueOf(gid));
            jobj.put("value", value);

            doGetValueSdkCallback(code, jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void doScreenStateChangeCallbak(int code, int event) {
        try {
            JSONObject jobj = new JSONObject();
            // The event number is sent as a string under "se", e.g. 3 becomes "3".
            jobj.put("se", String.valueOf(event));

            callback(CALLBACK_TYPE_SCREENSTATEC, code, jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doLogMessageCallbak(int code, String eventName, String message) {
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("eventName", eventName);
            jobj.put("message", message);

            callback(CALLBACK_TYPE_LogMessage, code, jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doCallExitCallback(int code, String msg) {
        callback(CALLBACK_TYPE_CallExit, code, msg);
    }

    public static void doCallGoto(String cmd) {
        // Always reported with Constant.CODE_Success; the command string is the data.
        callback(CALLBACK_TYPE_CallGoto, Constant.CODE_Success, cmd);
    }

    /**
     * Unlike the other helpers, this builds a parameter map and hands it to SdkRoot.sendUserInfo
     * instead of sending a Unity message. gameId is fixed to "cf-8", publisher comes from stored
     * "Publisher" data, and the booleans become "true" or "false".
     */
    public static void doSendUserInfoCallback(int code, String userName,
            boolean realNameStatus, boolean isMinor, String extraData) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("gameId", "cf-8");
            params.put("publisher",SdkRoot.getStringData("Publisher"));
            params.put("userName", userName);
            params.put("realNameStatus", String.valueOf(realNameStatus));
            params.put("minor", String.valueOf(isMinor));
            SdkRoot.sendUserInfo(params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
