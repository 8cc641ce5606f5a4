/*
 * Bridges a Unity game to a pluggable IGameSdk through static state: the current PluginActivity,
 * the IGameSdk, the untyped key/value store _data, the log level and the Bugly flags. setGameSdk
 * must run before onCreate, init, login, pay, payOrder and the other calls that use iSdk without a
 * null check; only the Android lifecycle forwarders tolerate a missing SDK. init merges the JSON
 * from the game with the activity meta-data "sdkConfig", stores the result in _data, reports it
 * through SdkCallback and then calls iSdk.initSdk. payOrder posts a signed order, copies the order
 * fields into _data on success and then forwards to pay. Most helpers use
 * UnityPlayer.currentActivity, so they need the Unity activity to exist.
 */
package syrenix.studio.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.action.CFAction;
import syrenix.studio.game.sdk.base.BridageActivity;
import syrenix.studio.game.sdk.base.CFSApplicationAdapter;
import syrenix.studio.game.sdk.base.Constant;
import syrenix.studio.game.sdk.base.IGameSdk;
import syrenix.studio.game.sdk.base.PluginActivity;
import syrenix.studio.game.sdk.base.SdkCallback;
import syrenix.studio.game.sdk.base.UncaughtExceptionHandle;
import syrenix.studio.game.sdk.http.SdkHttpFailRecord;
import syrenix.studio.game.sdk.okhttp.IHttpManager;
import syrenix.studio.game.sdk.okhttp.IRequest;
import syrenix.studio.game.sdk.okhttp.OkhttpManager;
import syrenix.studio.game.sdk.utils.ApkUtils;
import syrenix.studio.game.sdk.utils.HttpUtil;
import syrenix.studio.game.sdk.utils.IntentUtils;
import syrenix.studio.game.sdk.utils.JsonUtils;
import syrenix.studio.game.sdk.utils.SignUtils;
import syrenix.studio.game.sdk.utils.UploadUtils;
import syrenix.studio.game.sdk.utils.ZipResourceFile;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkRoot {

	/**
	 * Log tag used by every message written here, except the per-key dumps in postInfo and
	 * postMapInfo.
	 */
	public static final String Tag = "SdkRoot";
	
	/**
	 * A larger level means more verbose logging. IsLog passes a message whose level is at or below
	 * logLevel, so with logLevel 20 an Exception-level (10) message is logged and a Debug-level
	 * (40) message is not.
	 */
	public static final int LogLevel_None = 0;
	public static final int LogLevel_Exception = 10;
	public static final int LogLevel_Error = 20;
	public static final int LogLevel_Warn = 30;
	public static final int LogLevel_Debug = 40;
	
	/**
	 * The default is Debug, so all debug traces are on. Some methods compare logLevel directly
	 * instead of calling IsLog, with the same effect.
	 */
	public static int logLevel = SdkRoot.LogLevel_Debug;
	
	/**
	 * Written only by init, from the "queryVerifiedInfo" field. Any value other than "true" sets
	 * it to false.
	 */
	public static boolean IsQueryVerifiedInfo = false;
	/**
	 * Set by init even when the key is absent, in which case it becomes "". sendUserInfo uses it
	 * only when no URL is passed in.
	 */
	public static String sendUserInfoUrl = null;
	
	/**
	 * -1 makes IsDisableBugly return true on every call. Any other value lets the application
	 * meta-data decide. init sets it from "EnableBugly", and a non-numeric value leaves it
	 * unchanged.
	 */
	public static int enableBugly = 0; // -1: 禁用Bugly
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private SdkRoot()
    {
    }
	
	/**
	 * Stays null until onCreate runs. restartGame, GetPackageName and getObbStream all go through
	 * it.
	 */
	private static PluginActivity activity = null;
	public static PluginActivity GetPluginActivity()
	{
		return activity;
	}
	
	/**
	 * One process-wide untyped store shared by init, payOrder and any caller. Each key holds a
	 * single value, and a later put replaces it whatever its type.
	 */
	protected static Map<String, Object> _data = new HashMap<String, Object>();
	public static void setStringData(String key, String val) {
		_data.put(key, val);
	}
	
	public static void setI32Data(String key, int val) {
		_data.put(key, val);
	}

	public static void setBooleanData(String key, boolean val) {
		_data.put(key, val);
	}

	/**
	 * Converts the stored value to text. A missing key, a null value or a type other than String,
	 * Integer or Boolean gives "". For example, after setI32Data("Publisher", 5) this returns "5".
	 */
	public static String getStringData(String key) {
		if(_data.containsKey(key)) {
			Object obj = _data.get(key);
			if(obj != null){
				if(obj instanceof String) {
					return (String)obj;
				} else if(obj instanceof Integer) {
					return String.valueOf((Integer)obj);
				} else if(obj instanceof Boolean) {
					return String.valueOf((Boolean)obj);
				}
			}
		}
		return "";
	}
	
	/**
	 * A missing key, null or an unknown type gives 0, and true gives 1. A stored String goes
	 * through Integer.parseInt, so a value such as "" or "abc" throws NumberFormatException to the
	 * caller.
	 */
	public static int getI32Data(String key) {
		int iVal = 0;
		if(_data.containsKey(key)) {
			Object obj = _data.get(key);
			if(obj != null){
				if(obj instanceof String) {
					iVal = Integer.parseInt((String)obj);
				} else if(obj instanceof Integer) {
					iVal = (Integer)obj;
				} else if(obj instanceof Boolean) {
					boolean boolVal = (boolean)obj;
					if(boolVal) {
						iVal = 1;
					}else{
						iVal = 0;
					}
				}
			}
		}
		return iVal;
	}

	/**
	 * The default is true, not false: a missing key, null or an unknown type all return true. Only
	 * the Integer 1 counts as true, so 2 gives false. Strings use Boolean.parseBoolean, so "1"
	 * gives false and "TRUE" gives true.
	 */
	public static boolean getBooleanData(String key) {
		boolean boolVal = true;
		if(_data.containsKey(key)) {
			Object obj = _data.get(key);
			if(obj != null){
				if(obj instanceof String) {
					boolVal = Boolean.parseBoolean((String)obj);
				} else if(obj instanceof Integer) {
					int i32Val = (int)obj;
					if(i32Val == 1) {
						boolVal = true;
					}else{
						boolVal = false;
					}
				} else if(obj instanceof Boolean) {
					boolVal = (boolean)obj;
				}
			}
		}
		return boolVal;
	}

	public static void setLogLevel(int mLogLevel){
		SdkRoot.logLevel = mLogLevel;
	}
	
	/**
	 * Returns true when the given level is at or below the configured level. Setting logLevel to 0
	 * silences every IsLog check here, because they all ask for Debug.
	 */
	public static boolean IsLog(int mLogLevel){
		if(mLogLevel <= SdkRoot.logLevel) {
			return true;
		}
		return false;
	}
	
	/**
	 * The channel implementation that does the real work. Most calls below dereference it
	 * directly, so it has to be set first.
	 */
	private static IGameSdk iSdk = null;
	public static void setGameSdk(IGameSdk mSdk){
		iSdk = mSdk;
	}
	
	public static IGameSdk getGameSdk(){
		return iSdk;
	}
	
	/****************************************************************************************
	 * Sdk操作
	 ****************************************************************************************/
	static ZipResourceFile obbZip = null;
	/**
	 * getAssetString and getAssetBytes drop everything up to and including the first occurrence of
	 * this marker in a path.
	 */
	public static final String AssetsFolder = "/assets/";
	
	/**
	 * The activity is stored before forwarding, so that iSdk.onCreate can already reach it through
	 * GetPluginActivity.
	 */
	public static void onCreate(PluginActivity act) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "onCreate");
		}
		activity = act;
		// A NullPointerException is thrown here if setGameSdk has not been called.
		iSdk.onCreate();
	}
		
	public static void onLoaded() {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "onLoaded");
		}
		// Forwards to iSdk.onLoaded with no further work of its own.
		iSdk.onLoaded();
	}
	
	/**
	 * Starts BridageActivity on the UI thread. A failure to start it is only logged.
	 */
	public static void reloadGame() {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni reloadGame");
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Intent mIntent = new Intent(UnityPlayer.currentActivity, BridageActivity.class);
					UnityPlayer.currentActivity.startActivity(mIntent);
				} catch (Exception e) {
					Log.i(Tag, "reloadGame error=" + e.getMessage());
				}
			}
		});
	}
	
	/**
	 * Finishes the activity stored by onCreate, then lets iSdk restart using the context passed
	 * in, which may be a different activity. It requires onCreate to have run.
	 */
	public static void restartGame(Activity context) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "restartGame");
		}
		
		activity.finish();
		if(iSdk != null) {
			iSdk.restartGame(context);
		}
	}
	
	/**
	 * Runs in a fixed order: send a bug log, parse the game's JSON, parse the manifest's
	 * sdkConfig, report it through the callback, then call iSdk.initSdk. Each parse failure only
	 * skips its own step.
	 */
	public static void init(String info) {
		
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni init info=" + info);
		}
		// This runs before EnableBugly is read from info, so its disable check sees the earlier
		// enableBugly value. Because -1 is checked before the cached answer, a later -1 still
		// disables the calls that follow.
		SdkRoot.SendBugLog("{\"logType\":5,\"tag\":\"cf8\",\"smsg\":\"CFMain:::Init\"}");
		if(!TextUtils.isEmpty(info)) {
			try {
				JSONObject jobj = new JSONObject(info);
				// optString with an empty default means an absent key behaves the same as an empty
				// value.
				String deviceId = jobj.optString("deviceId", "");
				String qvi = jobj.optString("queryVerifiedInfo", "");
				sendUserInfoUrl = jobj.optString("sendUserInfoUrl", "");
				
				String strEnableBugly = jobj.optString("EnableBugly", "");
				if(!TextUtils.isEmpty(strEnableBugly)) {
					try {
						// A non-numeric value only prints a stack trace and keeps the previous
						// setting.
						SdkRoot.enableBugly = Integer.parseInt(strEnableBugly);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				String strEnableUncaughtException = jobj.optString("EnableUncaughtException", "");
				if(!TextUtils.isEmpty(strEnableUncaughtException)) {
					try {
						// Only a case-insensitive "true" installs the handler. It replaces the
						// default uncaught-exception handler for every thread in the process.
						boolean enableUncaughtException = Boolean.parseBoolean(strEnableUncaughtException);
						if(enableUncaughtException) {
							UncaughtExceptionHandle handler = new UncaughtExceptionHandle(UnityPlayer.currentActivity.getApplicationContext());
							Thread.setDefaultUncaughtExceptionHandler(handler);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// An empty deviceId keeps whatever "deviceId" was stored before.
				if(!TextUtils.isEmpty(deviceId)) {
					SdkRoot.setStringData("deviceId", deviceId);
				}
				if(!TextUtils.isEmpty(qvi)) {
					try {
						// Boolean.parseBoolean does not throw. Any text other than "true" sets the
						// flag to false.
						SdkRoot.IsQueryVerifiedInfo = Boolean.parseBoolean(qvi);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// sdkConfig is dash-separated:
		// ClientType-Publisher-LoginType-PayType-UseSdkLogin-UseSdkExitUI, with an optional
		// seventh LoginReqType. For example, "1-5-2-3-true-false-4" yields ClientType 1, Publisher
		// 5, LoginType 2, PayType 3, true, false and LoginReqType 4. With fewer than six fields
		// the index error is caught below, nothing is stored and no init callback is sent.
		String metaStr = SdkRoot.GetActivityMetaData("sdkConfig");
		if (metaStr != null && metaStr.length() > 0) {
			try {
				String []strs = metaStr.split("-");
				// Byte.parseByte limits ClientType to -128..127, so a value such as 200 aborts
				// this whole block.
				byte ClientType = Byte.parseByte(strs[0]);
				int Publisher = Integer.parseInt(strs[1]);
				int LoginType = Integer.parseInt(strs[2]);
				int PayType = Integer.parseInt(strs[3]);
				boolean UseSdkLogin = Boolean.parseBoolean(strs[4]);
				boolean UseSdkExitUI = Boolean.parseBoolean(strs[5]);
				// 强制使用配置好的渠道号
				if(iSdk != null) {
					// A non-zero channel from iSdk replaces the Publisher in sdkConfig. With
					// sdkConfig giving 5 and GetCFChannel returning 12, 12 is stored and reported.
					int channel = iSdk.GetCFChannel();
					if(channel != 0) {
						Publisher = channel;
					}
				}
				
				JSONObject jobj = new JSONObject();
				jobj.put("ClientType", ClientType);
				jobj.put("Publisher", Publisher);
				jobj.put("LoginType", LoginType);
				jobj.put("PayType", PayType);
				jobj.put("UseSdkLogin", UseSdkLogin);
				jobj.put("UseSdkExitUI", UseSdkExitUI);
				// LoginReqType goes only into the callback JSON; it is never stored in _data.
				if(strs.length >= 7) {
					int loginReqType = Integer.parseInt(strs[6]);
					jobj.put("LoginReqType", loginReqType);
				}
				
				// The byte ClientType is widened and stored as an int.
				SdkRoot.setI32Data("ClientType", ClientType);
				SdkRoot.setI32Data("Publisher", Publisher);
				SdkRoot.setI32Data("LoginType", LoginType);
				SdkRoot.setI32Data("PayType", PayType);
				SdkRoot.setBooleanData("UseSdkLogin", UseSdkLogin);
				SdkRoot.setBooleanData("UseSdkExitUI", UseSdkExitUI);
				
				// Sent before iSdk.initSdk, so listeners receive the config first. It is sent only
				// when sdkConfig parsed completely.
				SdkCallback.doInitSdkCallback(Constant.CODE_SuccessExtraData, jobj.toString());
			} catch (Throwable e) {
				Log.e(Tag, "init error: " + e.getMessage(), e);
			}
		}		

		// initSdk runs unconditionally, even with empty info or a failed parse.
		iSdk.initSdk();
	}

	public static void login(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni login:::info=" + info);
		}
		// Passes info through untouched; iSdk interprets it.
		iSdk.login(info);
	}

	public static void logout() {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni logout");
		}
		// Forwards to iSdk.logout with no local state change.
		iSdk.logout();
	}

	public static void pay(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni pay:::info=" + info);
		}
		// Also reached from payOrder, which passes the URL-decoded order response instead of the
		// game's original request.
		iSdk.pay(info);
	}

	/**
	 * Two stages: post a signed order request, and on a response with code 1 store the order
	 * fields, report the server response, then call pay with the decoded response. Every failure
	 * path ends in a CODE_Error pay-order callback.
	 */
	public static void payOrder(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni payOrder:::info=" + info);
		}
		try {
			JSONObject jobj = new JSONObject(info);
			final String publisher = jobj.optString("publisher", "");
			final String amount = jobj.optString("amount", "");
			final String goodsId = jobj.optString("goodsId", "");
			final String shopId = jobj.optString("shopId", "");
			final String userId = jobj.optString("userId", "");
			final String roleName = jobj.optString("roleName", "");
			// The request key "playerLevel" is read into roleLevel and later stored under
			// "playerLevel" again; "vipLevel" is handled the same way through vip.
			final String roleLevel = jobj.optString("playerLevel", "");
			final String serverId = jobj.optString("serverId", "");
			final String serverName = jobj.optString("serverName", "");
			final String roleCTime = jobj.optString("roleCTime", "");
			final String money = jobj.optString("money", "");
			final String gold = jobj.optString("gold", "");
			final String vip = jobj.optString("vipLevel", "");
			final String partyName = jobj.optString("partyName", "");
			final String account = jobj.optString("account", "");
			final String accountName = jobj.optString("accountName", "");
			final String payNotifyUrl = jobj.optString("payNotifyUrl", "");
			final String openId = jobj.optString("openId", "");
			final String payToken = jobj.optString("payToken", "");
			final String payExtra = jobj.optString("payExtra", "");
			
			// optString without a default returns "" for an absent key, so an absent payOrderUrl
			// falls back to the fixed order URL.
			String url = jobj.optString("payOrderUrl");
			if(TextUtils.isEmpty(url)) {
				url = "http://pay-api.example/servlet/OrderServlet";
			}
			
			final String payOrderUrl = url;
			
			// Only these keys go into the signature. Role and server names, money, gold and
			// similar fields are stored locally after success and are never sent.
			Map<String, String> params = new HashMap<String, String>();
			params.put("gameId", "cf-8");
			params.put("publisher", publisher);
			params.put("account", account);
			params.put("accountName", accountName);
			params.put("serverId", serverId);
			params.put("userId", userId);
			params.put("openId", openId);
			params.put("payToken", payToken);
			params.put("amount", amount);
			params.put("goodsId", goodsId);
			params.put("payExtra", payExtra);
			params.put("shopId", shopId);
			params.put("payVersion", "1.0.1");
			// The signature covers exactly the map as it is at this point, before paySign is added
			// and before the iSdk extras are merged.
			String paySign = SignUtils.MD5Encode(SignUtils.format(params));
			params.put("paySign", paySign);
			
			// The extras are merged after signing and are not covered by paySign. putAll replaces
			// existing keys, so an extra with a same-named key overrides the signed value.
			Map<String, String> exts = iSdk.getPayOrderParams();
			if(exts != null && exts.size() > 0) {
				params.putAll(exts);
			}
			
			OkhttpManager http = new OkhttpManager();
			http.asyncPost(payOrderUrl, params, true, new IHttpManager.Callback() {
				@Override
				public void onRequest(IRequest request) {
					
				}
				
				@Override
				public void onResponse(String result) {
					if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
						Log.i(Tag, "PayOrder:::response=" + result);
					}
					try {
						// The response must be a JSON object. A non-JSON body lands in the
						// JSONException branch below.
						JSONObject jres = new JSONObject(result);
						String code = jres.optString("code");
						String msg = jres.optString("code_msg");
						if(!TextUtils.isEmpty(code)) {
							// Code 1 means the order was created. Any other number reports
							// code_msg as the error text.
							if(Integer.parseInt(code) == 1) {
								// The entire response text is URL-decoded before it is handed to
								// pay. For example, "%7B" becomes "{" and "+" becomes a space.
								String jsonStr = URLDecoder.decode(result,"UTF-8");
								if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
									Log.i(Tag, "PayOrder:::response Decode=" + jsonStr);
								}
								
								// Only non-empty values are stored, so a field missing from this
								// request keeps the value stored by an earlier order. Later code
								// reads them back through getStringData.
								if(!TextUtils.isEmpty(publisher)){
									SdkRoot.setStringData("publisher", publisher);
								}
								if(!TextUtils.isEmpty(amount)){
									SdkRoot.setStringData("amount", amount);
								}
								if(!TextUtils.isEmpty(goodsId)){
									SdkRoot.setStringData("goodsId", goodsId);
								}
								if(!TextUtils.isEmpty(userId)){
									SdkRoot.setStringData("userId", userId);
								}
								if(!TextUtils.isEmpty(account)){
									SdkRoot.setStringData("account", account);
								}
								if(!TextUtils.isEmpty(accountName)){
									SdkRoot.setStringData("accountName", accountName);
								}
								if(!TextUtils.isEmpty(roleName)){
									SdkRoot.setStringData("roleName", roleName);
								}
								if(!TextUtils.isEmpty(roleLevel)){
									SdkRoot.setStringData("playerLevel", roleLevel);
								}
								if(!TextUtils.isEmpty(serverId)){
									SdkRoot.setStringData("serverId", serverId);
								}
								if(!TextUtils.isEmpty(serverName)){
									SdkRoot.setStringData("serverName", serverName);
								}
								if(!TextUtils.isEmpty(roleCTime)){
									SdkRoot.setStringData("roleCTime", roleCTime);
								}
								if(!TextUtils.isEmpty(money)){
									SdkRoot.setStringData("money", money);
								}
								if(!TextUtils.isEmpty(gold)){
									SdkRoot.setStringData("gold", gold);
								}
								if(!TextUtils.isEmpty(vip)){
									SdkRoot.setStringData("vipLevel", vip);
								}
								if(!TextUtils.isEmpty(partyName)){
									SdkRoot.setStringData("partyName", partyName);
								}
								if(!TextUtils.isEmpty(payNotifyUrl)){
									SdkRoot.setStringData("payNotifyUrl", payNotifyUrl);
								}
								if(!TextUtils.isEmpty(openId)){
									SdkRoot.setStringData("openId", openId);
								}
								if(!TextUtils.isEmpty(payToken)){
									SdkRoot.setStringData("payToken", payToken);
								}
								try {
									// The response is re-read as a flat map of strings. If it does
									// not fit that shape, only a stack trace is printed: no
									// success callback is sent, but pay below still runs.
									Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
									HashMap<String, String> resMap = gson.fromJson(result, new TypeToken<HashMap<String, String>>(){}.getType());
									// The server's own amount and goodsId take precedence; the
									// request values only fill gaps.
									if(!resMap.containsKey("amount")){
										resMap.put("amount", amount);
									}
									if(!resMap.containsKey("goodsId")){
										resMap.put("goodsId", goodsId);
									}
									SdkCallback.doPayOrderCallback(Constant.CODE_Success, JsonUtils.FormatJson(resMap));
								} catch (Exception e) {
									e.printStackTrace();
								};

								// pay runs after the success callback and receives the decoded
								// server response.
								SdkRoot.pay(jsonStr);
							}else{
								SdkCallback.doPayOrderCallback(Constant.CODE_Error, msg);
							}
						}else{
							// An absent or empty code counts as a failure, with code_msg appended
							// to the message.
							SdkCallback.doPayOrderCallback(Constant.CODE_Error, "支付下单失败:" + msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						SdkCallback.doPayOrderCallback(Constant.CODE_Error, "支付下单失败:");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						SdkCallback.doPayOrderCallback(Constant.CODE_Error, "支付下单失败:");
					}
				}
				
				@Override
				public void onError(String error) {
					// Transport errors from the HTTP layer are reported with the error text
					// appended.
					SdkCallback.doPayOrderCallback(Constant.CODE_Error, "支付下单失败:" + error);
				}
			});
			
		} catch (Exception e) {
			// Reached when info is not valid JSON or the request cannot be set up; no request is
			// sent in that case.
			SdkCallback.doPayOrderCallback(Constant.CODE_Error, "支付下单失败:" + e.getMessage());
		}
	}

	public static void payQuery(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni payQuery:::info=" + info);
		}
		// Failed HTTP records are checked before iSdk handles the query.
		SdkHttpFailRecord.CheckFailRecord();
		iSdk.payQuery(info);
	}

	public static void sendUserInfo(Map<String, String> params, String sendUrl) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni sendUserInfo");
		}
		
		// Precedence: a non-empty sendUrl argument first, then the URL from init, then the fixed
		// fallback.
		String url = sendUrl;
		if(TextUtils.isEmpty(sendUrl)) {
			if(TextUtils.isEmpty(SdkRoot.sendUserInfoUrl)) {
				url = "sendUserInfoUrl";
			}else{
				url = SdkRoot.sendUserInfoUrl;
			}
		}
		
		OkhttpManager http = new OkhttpManager();
		// Fire-and-forget: the result and any error are only logged.
		http.asyncPost(url, params, true, new IHttpManager.Callback() {
			@Override
			public void onRequest(IRequest request) {
				
			}
			
			@Override
			public void onResponse(String result) {
				Log.e(Tag, "SendUserInfo result = " + result);
			}
			
			@Override
			public void onError(String error) {
				Log.e(Tag, "SendUserInfo error = " + error);
			}
		});
	}

	public static void callCertificationIntent() {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni callCertificationIntent");
		}
		// Forwards to iSdk with no local work.
		iSdk.callCertificationIntent();
	}

	public static void enterUI(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni enterUI:::info=" + info);
		}
		// info goes to iSdk unchanged.
		iSdk.enterUI(info);
	}

	public static void exitSdk() {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni exitSdk");
		}
		// Only the SDK exit flow; exitGame is the call that ends the process.
		iSdk.exitSdk();
	}

	public static void exitGame() {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android exitGame");
		}
		// Kills the process from the UI thread. Nothing after this point runs, including lifecycle
		// callbacks.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					android.os.Process.killProcess(android.os.Process.myPid());
				} catch (Exception e) {
					Log.i(Tag, "exitGame error=" + e.getMessage());
				}
			}
		});
	}

	public static void ExtraInitSDK(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni ExtraInitSDK:::info=" + info);
		}
		// Passes info straight to iSdk.initExtraSDK.
		iSdk.initExtraSDK(info);
	}
	
	public static void ExtraStartSdk(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni ExtraStartSdk:::info=" + info);
		}
		// Passes info straight to iSdk.startExtraSdk.
		iSdk.startExtraSdk(info);
	}

	public static String getExtraValue(int valueType) {
		// The value comes entirely from iSdk and is logged after it is obtained.
		String ret = iSdk.getExtraValue(valueType);
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni getExtraValue:::valueType=" + valueType + "/result=" + ret);
		}
		return ret;
	}

	
	/**
	 * Skips the call when Bugly is disabled. Any exception from the reflective call is swallowed
	 * without a log.
	 */
	public static void SetBugUserId(String userId) {
		if(SdkRoot.IsDisableBugly()) {
			return;
		}
		
		try {
			CFSApplicationAdapter.invokeMethod("SetBugUserId", userId);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The message is logged before the disable check, so it still appears in logcat when Bugly is
	 * off.
	 */
	public static void SendBugLog(String info) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni SendBugLog " + info);
		}
		
		if(SdkRoot.IsDisableBugly()) {
			return;
		}
		
		try {
			// The call goes by method name through CFSApplicationAdapter; a failure only prints a
			// stack trace.
			CFSApplicationAdapter.invokeMethod("SendBugLog",  info);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Always throws ArithmeticException on the calling thread. When init has installed the
	 * uncaught handler, that handler receives it.
	 */
	public static void TestException() {
		int x = 0;
		int a = 100 / x;
	}
	
	/****************************************************************************************
	 * 系统动作
	 ****************************************************************************************/

	public static void ShowSystemTitlebar() {
		// Sets SYSTEM_UI_FLAG_VISIBLE, which clears the flags set by HideSystemTitlebar.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					UnityPlayer.currentActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * On API 21 and above it applies sticky immersive fullscreen with a hidden navigation bar. On
	 * API 16–20 it only hides the status bar. Below 16 nothing is applied.
	 */
	public static void HideSystemTitlebar() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					int code = 0;
					final View decorView = UnityPlayer.currentActivity.getWindow().getDecorView();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							code = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
							decorView.setSystemUiVisibility(code);
						} else {
							code = View.SYSTEM_UI_FLAG_FULLSCREEN;
							decorView.setSystemUiVisibility(code);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs the action on the Unity activity's UI thread. Exceptions are printed and not rethrown,
	 * so the caller never learns of a failure.
	 */
	public static void runOnUiThread(final CFAction.action action)
	{
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
    		public void run() {
    			try {
    				action.invoke();
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
    	});
	}
	
	public static String getAssetString(String path) {
		String filePath = path;
		if (filePath.indexOf(AssetsFolder) >= 0) {
			filePath = filePath.substring(filePath.indexOf(AssetsFolder) + AssetsFolder.length());
		}
		String ret = null;
		InputStream stream = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try {
			stream = UnityPlayer.currentActivity.getAssets().open(filePath);
		} catch (Exception e) {
			stream = getObbStream("assets/" + filePath);
		}

		try {
			isr = new InputStreamReader(stream);
			br = new BufferedReader(isr);
			StringBuffer sb = new StringBuffer();
			String line = br.readLine();
			sb.append(line != null ? line : "");
			while ((line = br.readLine()) != null) {
				sb.append("\n" + line);
			}
			ret = sb.toString();
			// The streams are closed here on success and again in finally, so they are also
			// released when reading fails.
			br.close();
			isr.close();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(br != null){
					br.close();
				}
				if(isr != null){
					isr.close();
				}
				if(stream != null){
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	  
	/**
	 * Same path stripping and OBB fallback as getAssetString. The data is copied in 1024-byte
	 * chunks, and null is returned when no stream could be opened or reading failed.
	 */
	public static byte[] getAssetBytes(String path) {
		String filePath = path;
		if (filePath.indexOf(AssetsFolder) >= 0) {
			filePath = filePath.substring(filePath.indexOf(AssetsFolder) + AssetsFolder.length());
		}
		byte[] data = null;
		InputStream stream = null;
		ByteArrayOutputStream baos = null;
		BufferedOutputStream bos = null;
		try {
			stream = UnityPlayer.currentActivity.getAssets().open(filePath);
		} catch (Exception e) {
			stream = getObbStream("assets/" + filePath);
		}

		try {
			baos = new ByteArrayOutputStream();
			bos = new BufferedOutputStream(baos);
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = stream.read(bytes)) > 0) {
				bos.write(bytes, 0, len);
			}
			bos.flush();
			data = baos.toByteArray();
			bos.close();
			baos.close();
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(bos != null){
					bos.close();
				}
				if(baos != null){
					baos.close();
				}
				if(stream != null){
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	// 从主OBB扩展文件中读取资源
	private static InputStream getObbStream(String path) {
		// The file name follows main.<versionCode>.<packageName>.obb inside the plugin activity's
		// OBB directory, so version 12 becomes "main.12.<package>.obb". The zip is opened once and
		// reused. If opening fails, obbZip stays null and the next call retries; the method
		// returns null.
		InputStream inputStream = null;
		try {
			if (obbZip == null) {
				String obbPath = SdkRoot.GetPluginActivity().getObbDir() + "/main." + SdkRoot.GetVersionCode() + "." + SdkRoot.GetPackageName() + ".obb";
				obbZip = new ZipResourceFile(obbPath);
			}
			inputStream = obbZip.getInputStream(path);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return inputStream;
	}
	
	/**
	 * Runs on the UI thread. A failure is reported to the game through the dialog callback instead
	 * of being thrown.
	 */
	public static void installApp(final String apkPath) {
		if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
			Log.i(Tag, "call Android Jni installApp:::apkPath=" + apkPath);
		}
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					IntentUtils.installApk(UnityPlayer.currentActivity, apkPath);
				} catch (Exception e) {
					SdkCallback.doDialogCallback(Constant.CODE_Error, "安装应用程序失败:" + e.getMessage());
				}
			}
		});
	}

	/****************************************************************************************
	 * 应用程序信息
	 ****************************************************************************************/
	 
	public static PackageInfo GetPackageInfo() {
		
		// Returns null when the lookup throws; the full PackageInfo is logged only at Debug level.
		PackageInfo info = null;
		try {
			info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
				Log.i(Tag, info.toString());
			}
		} catch (Exception e) {
			Log.e(Tag, "GetPackageInfo Error [" + e.getMessage() + "]");
			info = null;
		}

		return info;
	}

	public static String GetPackageName() {
		// Uses the plugin activity rather than UnityPlayer.currentActivity. Before onCreate the
		// resulting exception is caught and null is returned.
		String packageName = null;
		try {
			packageName = SdkRoot.GetPluginActivity().getPackageName();
		} catch (Exception e) {
			Log.e(Tag, "GetPackageName Error [" + e.getMessage() + "]");
		}

		return packageName;
	}

	public static String GetVersionName() {
		String versionName = null;
		try {
			// Logs the full PackageInfo whatever the log level.
			PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			Log.i(Tag, info.toString());
			versionName = info.versionName;
		} catch (Exception e) {
			Log.e(Tag, "GetVersionName Error [" + e.getMessage() + "]");
			versionName = null;
		}

		return versionName;
	}
	
	public static int GetVersionCode() {
		// Returns 0 when the lookup fails; getObbStream then builds an OBB name containing 0.
		int versionCode = 0;
		try {
			PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			Log.i(Tag, info.toString());
			versionCode = info.versionCode;
		} catch (Exception e) {
			Log.e(Tag, "GetVersionName Error [" + e.getMessage() + "]");
		}

		return versionCode;
	}
	

	/**
	 * Cache shared by both GetPublisherId variants. Only a positive value short-circuits, so 0
	 * means the meta-data is read again on every call.
	 */
	static int _publisherId = 0;
	/**
	 * Resolution order: application meta-data CFChannel with its first character dropped (for
	 * example, "c15" gives 15), then the second field of the activity's sdkConfig, then 0.
	 * getString yields null when the meta-data value is not a string, which skips the first
	 * source.
	 */
	public static int GetPublisherId() {
		if(_publisherId > 0) {
			return _publisherId;
		}
		
		String text = GetApplicationMetaData("CFChannel");
		if (!TextUtils.isEmpty(text)) {
			try {
				_publisherId = Integer.parseInt(text.substring(1));
				return _publisherId;
			} catch (Exception e) {
			}
		}
		
		String metaStr = GetActivityMetaData("sdkConfig");
		if (metaStr != null && metaStr.length() > 0) {
			try {
				String []strs = metaStr.split("-");
				_publisherId = Integer.parseInt(strs[1]);
				return _publisherId;
			} catch (Throwable e) {
				Log.e(Tag, "GetPublisherId error: " + e.getMessage(), e);
			}
		}
		
		return 0;
	}
	
	/**
	 * Reads CFChannel through the given Context, so it works before the Unity activity exists. The
	 * sdkConfig fallback still goes through UnityPlayer.currentActivity; when that fails the error
	 * is caught and 0 is returned.
	 */
	public static int GetPublisherIdBefore(Context context) {
		if(_publisherId > 0) {
			return _publisherId;
		}
		
		String text = GetApplicationMetaDataBefore(context, "CFChannel");
		if (!TextUtils.isEmpty(text)) {
			try {
				_publisherId = Integer.parseInt(text.substring(1));
				return _publisherId;
			} catch (Exception e) {
			}
		}
		
		String metaStr = GetActivityMetaData("sdkConfig");
		if (metaStr != null && metaStr.length() > 0) {
			try {
				String []strs = metaStr.split("-");
				_publisherId = Integer.parseInt(strs[1]);
				return _publisherId;
			} catch (Throwable e) {
				Log.e(Tag, "GetPublisherId error: " + e.getMessage(), e);
			}
		}
		
		return 0;
	}
	
	/**
	 * Both IsDisableBugly variants share these fields, so whichever runs first fixes the cached
	 * answer for the rest of the process.
	 */
	static boolean _disableBugly = false;
	static boolean _initDisableBugly = false;
	// enableBugly为-1时禁用，否则读取一次应用meta-data中的EnableBugly并缓存
	public static boolean IsDisableBugly() {
		// Checked before the cache, so -1 always wins even after a cached false.
		if(SdkRoot.enableBugly == -1) {		
			return true;
		}
		

		if(_initDisableBugly) {
			return _disableBugly;
		}
		
		// Bugly is disabled unless the application meta-data sets EnableBugly to true. A missing
		// key reads as false, and a failed lookup uses the false default, so both disable it.
		_disableBugly = !GetApplicationMetaDataBoolean("EnableBugly", false);
		_initDisableBugly = true;
		
		return _disableBugly;
	}
	
	/**
	 * Same logic as IsDisableBugly, reading meta-data through the given Context for use before the
	 * Unity activity exists.
	 */
	public static boolean IsDisableBuglyBefore(Context context) {
		if(SdkRoot.enableBugly == -1) {
			return true;
		}

		if(_initDisableBugly) {
			return _disableBugly;
		}
		
		_disableBugly = !GetApplicationMetaDataBooleanBefore(context, "EnableBugly", false);
		_initDisableBugly = true;
		
		return _disableBugly;
	}
	
	/****************************************************************************************
	 * 其他操作
	 ****************************************************************************************/

	public static String GetActivityMetaData(String keyName) {
		// Reads the meta-data of the current Unity activity's component. An activity with no
		// meta-data makes metaData null, and the resulting exception is caught, giving null.
		String value = null;
		try {
			ActivityInfo info = UnityPlayer.currentActivity.getPackageManager().getActivityInfo(UnityPlayer.currentActivity.getComponentName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			value = metaData.getString(keyName);
			if(SdkRoot.IsLog(SdkRoot.LogLevel_Debug)) {
				Log.i(Tag, "getActivityMetaData=" + value);
			}
		} catch (Exception e) {
			Log.e(Tag, "getActivityMetaData error=" + e.getMessage());
			value = null;
		}
		return value;
	}
	
	public static String GetApplicationMetaData(String keyName) {
		// Returns null when the key is absent or not a string, or when the application has no
		// meta-data bundle.
		String value = null;
		try {
			ApplicationInfo info = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			value = info.metaData.getString(keyName);
			if(SdkRoot.logLevel >= SdkRoot.LogLevel_Debug) {
				Log.i(Tag, "getApplicationMetaData=" + value);
			}
		} catch (Exception e) {
			Log.e(Tag, "getApplicationMetaData error=" + e.getMessage());
			value = null;
		}

		return value;
	}

	public static boolean GetApplicationMetaDataBoolean(String keyName, boolean defaultVal) {
		// getBoolean returns false for an absent key. defaultVal is used only when the lookup
		// itself throws, for example when there is no meta-data bundle.
		boolean value = false;
		try {
			ApplicationInfo info = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			value = info.metaData.getBoolean(keyName);
			if(SdkRoot.logLevel >= SdkRoot.LogLevel_Debug) {
				Log.i(Tag, "GetApplicationMetaDataBoolean=" + value);
			}
		} catch (Exception e) {
			Log.e(Tag, "GetApplicationMetaDataBoolean error=" + e.getMessage());
			value = defaultVal;
		}

		return value;
	}
	
	public static String GetApplicationMetaDataBefore(Context context, String keyName) {
		// Same as GetApplicationMetaData, but it takes any Context instead of the Unity activity.
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			value = info.metaData.getString(keyName);
			if(SdkRoot.logLevel >= SdkRoot.LogLevel_Debug) {
				Log.i(Tag, "getApplicationMetaData=" + value);
			}
		} catch (Exception e) {
			Log.e(Tag, "getApplicationMetaData error=" + e.getMessage());
			value = null;
		}

		return value;
	}

	public static boolean GetApplicationMetaDataBooleanBefore(Context context, String keyName, boolean defaultVal) {
		// Same as GetApplicationMetaDataBoolean, but it takes any Context; defaultVal applies only
		// when the lookup throws.
		boolean value = false;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			value = info.metaData.getBoolean(keyName);
			if(SdkRoot.logLevel >= SdkRoot.LogLevel_Debug) {
				Log.i(Tag, "GetApplicationMetaDataBooleanBefore=" + value);
			}
		} catch (Exception e) {
			Log.e(Tag, "GetApplicationMetaDataBooleanBefore error=" + e.getMessage());
			value = defaultVal;
		}

		return value;
	}
	
	public static String GetInstallPath() {
		// Resolves the source APK path of this package through ApkUtils, using the Unity activity.
		return ApkUtils.getSourceApkPath(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName());
	}
	
	public static String GetAPKSource(Context context) {
		// Resolves the same path from any Context, for use before the Unity activity exists.
		return ApkUtils.getSourceApkPath(context, context.getPackageName());
	}

	public static String GetPlatformOsVersion() {
		// The API level as a decimal string, such as "29".
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static void ShowToast(final String content) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// Shown with LENGTH_LONG on the UI thread; a failure is only logged.
					Toast.makeText(UnityPlayer.currentActivity, content, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					Log.i(Tag, "ShowToast error=" + e.getMessage());
				}
			}
		});
	}

	public static void ShowDialog(final String title, final String content) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					// A single confirm button, which only dismisses the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					builder.setTitle(title);
					builder.setMessage(content);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				} catch (Exception e) {
					Log.e(Tag, "ShowDialog error=" + e.getMessage());
				}
			}
		});
	}

	public static void ShowDialogWithConfirm(final String title, final String content, final CFAction.action onConfirm) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
					builder.setTitle(title);
					builder.setMessage(content);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is dismissed first, then onConfirm runs on the UI thread;
							// a null onConfirm is allowed.
							dialog.dismiss();
							if(onConfirm != null) {
								onConfirm.invoke();
							}
						}
					});
					builder.show();
				} catch (Exception e) {
					Log.e(Tag, "ShowDialog error=" + e.getMessage());
				}
			}
		});
	}
	
	public static String GetApplicationName() {
		String applicationName = null;
		try {
			// Returns null when the lookup fails or the label cannot be cast to String.
			PackageManager packageManager = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), 0);
			applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (Exception e) {
			Log.e(Tag, "getApplicationName error=" + e.getMessage());
			applicationName = null;
		}
		return applicationName;
	}
	
	public static String getImei() {
		// Returns twelve zeros when there is no TelephonyManager or no device id.
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String imei = tm.getDeviceId();
			if(imei != null && imei.length() > 0) {
				return imei;
			}
		}
		return "000000000000";
	}
	
	// 获取设备其他信息
	public static String GetDeviceInfo() {
		
		// Values are added only when non-null and non-empty, so absent keys mean unavailable.
		// netType and phType are always present whenever a TelephonyManager exists.
		HashMap<String, String> dict = new HashMap<String, String>();
		
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			String imei = tm.getDeviceId();
			if(imei != null && imei.length() > 0) {
				dict.put("imei", imei);
			}
			
			String softVer = tm.getDeviceSoftwareVersion();
			if(softVer != null && softVer.length() > 0) {
				dict.put("softVer", softVer);
			}
			
			String lineNum = tm.getLine1Number();
			if(lineNum != null && lineNum.length() > 0) {
				dict.put("lineNum", lineNum);
			}
			
			String ncIso = tm.getNetworkCountryIso();
			if(ncIso != null && ncIso.length() > 0) {
				dict.put("ncIso", ncIso);
			}
			
			String mcc = tm.getNetworkOperator();
			if(mcc != null && mcc.length() > 0) {
				dict.put("mcc", mcc);
			}
			
			int netType = tm.getNetworkType();
			dict.put("netType", String.valueOf(netType));
			
			int phType = tm.getPhoneType();
			dict.put("phType", String.valueOf(phType));
			
			String scIso = tm.getSimCountryIso();
			if(scIso != null && scIso.length() > 0) {
				dict.put("scIso", scIso);
			}
			
			String sop = tm.getSimOperator();
			if(sop != null && sop.length() > 0) {
				dict.put("sop", sop);
			}
			
			String opName = tm.getSimOperatorName();
			if(opName != null && opName.length() > 0) {
				dict.put("opName", opName);
			}
			
			String ssNum = tm.getSimSerialNumber();
			if(ssNum != null && ssNum.length() > 0) {
				dict.put("ssNum", ssNum);
			}
			
			String ismi = tm.getSubscriberId();
			if(ismi != null && ismi.length() > 0) {
				dict.put("ismi", ismi);
			}			
		}
		
				
		// The Build fields are read whether or not telephony is available.
		String bid = Build.ID;
		if(bid != null && bid.length() > 0) {
			dict.put("bid", bid);
		}
		
		String bDisp = Build.DISPLAY;
		if(bDisp != null && bDisp.length() > 0) {
			dict.put("bDisp", bDisp);
		}
		
		String bProduct = Build.PRODUCT;
		if(bProduct != null && bProduct.length() > 0) {
			dict.put("bProduct", bProduct);
		}
		
		String bDev = Build.DEVICE;
		if(bDev != null && bDev.length() > 0) {
			dict.put("bDev", bDev);
		}

		String bBoard = Build.BOARD;
		if(bBoard != null && bBoard.length() > 0) {
			dict.put("bBoard", bBoard);
		}

		String bManu = Build.MANUFACTURER;
		if(bManu != null && bManu.length() > 0) {
			dict.put("bManu", bManu);
		}

		String bBrand = Build.BRAND;
		if(bBrand != null && bBrand.length() > 0) {
			dict.put("bBrand", bBrand);
		}

		String bModel = Build.MODEL;
		if(bModel != null && bModel.length() > 0) {
			dict.put("bModel", bModel);
		}

		String bHard = Build.HARDWARE;
		if(bHard != null && bHard.length() > 0) {
			dict.put("bHard", bHard);
		}

		String bBoot = Build.BOOTLOADER;
		if(bBoot != null && bBoot.length() > 0) {
			dict.put("bBoot", bBoot);
		}

		String bSerial = Build.SERIAL;
		if(bSerial != null && bSerial.length() > 0) {
			dict.put("bSerial", bSerial);
		}

		String bFing = Build.FINGERPRINT;
		if(bFing != null && bFing.length() > 0) {
			dict.put("bFing", bFing);
		}

		String bTag = Build.TAGS;
		if(bTag != null && bTag.length() > 0) {
			dict.put("bTag", bTag);
		}

		String bVer = Build.VERSION.CODENAME;
		if(bVer != null && bVer.length() > 0) {
			dict.put("bVer", bVer);
		}
		
		// The Wi-Fi fields are added only when a connection info object is returned; the SSID is
		// stored exactly as the platform reports it.
		WifiManager wifiManager = (WifiManager)UnityPlayer.currentActivity.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiInfo != null) {
				String mac = wifiInfo.getMacAddress();
		        if(mac != null && mac.length() > 0) {
		        	dict.put("mac", mac);
		        }
		        
		        String bssid = wifiInfo.getBSSID();
		        if(bssid != null && bssid.length() > 0) {
		        	dict.put("bssid", bssid);
		        }
		        
		        String ssid = wifiInfo.getSSID();
		        if(ssid != null && ssid.length() > 0) {
		        	dict.put("ssid", ssid);
		        }
			}
		}
		
		// The result is a flat JSON object with string values, built from the map.
		JSONObject jobj = new JSONObject(dict);
		
		return jobj.toString();
	}
	
	/****************************************************************************************
	 * 操作系统集成
	 ****************************************************************************************/
	public static void onStart() {
		// This and the other lifecycle forwarders do nothing until setGameSdk has supplied an
		// implementation.
		if(iSdk != null) {
			iSdk.onStart();
		}
	}

	public static void onResume() {
		if(iSdk != null) {
			iSdk.onResume();
		}
	}

	public static void onPause() {
		if(iSdk != null) {
			iSdk.onPause();
		}
	}

	public static void onStop() {
		if(iSdk != null) {
			iSdk.onStop();
		}
	}

	public static void onDestroy() {
		if(iSdk != null) {
			iSdk.onDestroy();
		}
	}

	public static void onBackPressed() {
		if(iSdk != null) {
			iSdk.onBackPressed();
		}
	}

	public static void onRestart() {
		if(iSdk != null) {
			iSdk.onRestart();
		}
	}

	public static void onNewIntent(Intent intent) {
		if(iSdk != null) {
			iSdk.onNewIntent(intent);
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(iSdk != null) {
			iSdk.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		if(iSdk != null) {
			iSdk.onConfigurationChanged(newConfig);
		}
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		if(iSdk != null) {
			iSdk.onRestoreInstanceState(savedInstanceState);
		}
	}

	public static void onSaveInstanceState(Bundle outState) {
		if(iSdk != null) {
			iSdk.onSaveInstanceState(outState);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(iSdk != null) {
			iSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	
	// 网络接口
	// 原生打开网络连接接口
	public static void handleUrl(final String url) {
		// Opens the URL with ACTION_VIEW on the UI thread. A failure, such as no app to handle it,
		// is logged only when logLevel is Error or above.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					UnityPlayer.currentActivity.startActivity(it);
				} catch (Exception e) {
					try {
						if(SdkRoot.logLevel >= SdkRoot.LogLevel_Error) {
							Log.i(Tag, "handleUrl error=" + e.getMessage());
						}
					} catch (Exception e2) {
						if(SdkRoot.logLevel >= SdkRoot.LogLevel_Error) {
							Log.i(Tag, "handleUrl 2 error=" + e2.getMessage());
						}
					}
				}
			}
		});
	}
	
	/**
	 * Serializes the map to JSON and posts it on a new thread; the response is ignored. Every key
	 * and value is logged under the tag "JSONUtil" whatever the log level. A JSONException is
	 * rethrown as RuntimeException to the caller.
	 */
	public static void postInfo(Map<String, String> map, final String url) {
		JSONObject jsonObj = new JSONObject();
		try {
			Set<String> keys = map.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				String val = map.get(key);
				Log.i("JSONUtil", "key=" + key + "/val=" + val);
				jsonObj.put(key, val);
			}
			
			final String parms = jsonObj.toString();
			new Thread() {
				public void run() {
					HttpUtil.post2(url, parms);
				};
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 对服务器发送Map类型的数据
	 * @param map 属性/值对
	 * @param url 目标地址
	 */
	public static void postMapInfo(Map<String, String> map, final String url) {
		// Same as postInfo: the data is serialized on the calling thread and posted on a new one,
		// and each pair is logged.
		JSONObject jsonObj = new JSONObject();
		try {
			Set<String> keys = map.keySet();
			for (Iterator i = keys.iterator(); i.hasNext();) {
				String key = (String) i.next();
				String val = map.get(key);
				Log.i("JSONUtil", "key=" + key + "/val=" + val);
				jsonObj.put(key, val);
			}
			
			final String parms = jsonObj.toString();
			new Thread() {
				public void run() {
					HttpUtil.post2(url, parms);
				};
			}.start();
			
		} catch (JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Runs on a new thread after a 100 ms pause. Errors are printed and never reach the caller.
	 */
	public static void Upload(final String url, final String filePath, final String message, final boolean zip) {
		
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
					UploadUtils.Upload(url, filePath, message, zip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * The file list comes from filePathArray. "all" (any case) means every entry in /proc, a
	 * comma-separated list is used as given, and null, empty or an empty /proc listing falls back
	 * to the ten built-in paths. For example, "a,b" uploads two files.
	 */
	public static void UploadDeviceProcFile(final String deviceId, final String uploadUrl, String filePathArray) {
		String[] files = new String[] {
			"/system/build.prop",
			"/proc/meminfo",
			"/proc/cpuinfo",
			"/proc/misc",
			"/proc/stat",
			"/proc/version",
			"/proc/sys",
			"/proc/devices",
			"/proc/iomem",
			"/proc/pid",
		};
		
		String strUrl = uploadUrl;
		if(strUrl == null || strUrl.length() == 0) {
			strUrl = "http://upload-api.example:8482/servlet/FileUpLoad";
		}
		final String url = strUrl;
		
		String []sfs = null;
		if(filePathArray != null && filePathArray.length() > 0) {
			if(filePathArray.equalsIgnoreCase("all")) {
				File f = new File("/proc/");
				if(f != null && f.exists()) {
					String []fs = f.list();
					if(fs != null && fs.length > 0) {
						sfs = new String[fs.length];
						for(int i=0; i<fs.length; i++) {
							sfs[i] = "/proc/" + fs[i];
						}
					}
				}
			}else{
				sfs = filePathArray.split(",");
			}
		}
		
		if(sfs == null || sfs.length == 0) {
			sfs = files;
		}
		
		final String []realFiles = sfs;
		
		// Uploads run one after another on a single thread with a 1 s pause before each, so ten
		// files take at least 10 s. A failed file does not stop the others.
		new Thread() {
			public void run() {
				
				for(int i=0; i<realFiles.length; i++) {
					try {
						Thread.sleep(1000);
						HttpUtil.UploadFile(url, realFiles[i], deviceId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			};
		}.start();
	}
	
	/**
	 * The su binary counts only if the fourth character of its "ls -l" line is 's' or 'x', which
	 * is the owner-execute position. "-rwsr-xr-x" passes, and "-rw-r--r--" does not.
	 * /system/bin/su is checked first, then /system/xbin/su.
	 */
	public static boolean isRoot() {
		boolean result = false;
		String path = "/system/bin/su";
		File f = new File(path);
		if(f.exists()) {
			String cmd = "ls -l " + path;
			String resp = ExecuteCmd(cmd);
			if(resp != null && resp.length() >= 4) {
				char c = resp.charAt(3);
				if(c == 's' || c == 'x') {
					result = true;
				}
			}
		}
		
		if(result) {
			return result;
		}
		
		path = "/system/xbin/su";
		File f2 = new File(path);
		if(f2.exists()) {
			String cmd = "ls -l " + path;
			String resp = ExecuteCmd(cmd);
			if(resp != null && resp.length() >= 4) {
				char c = resp.charAt(3);
				if(c == 's' || c == 'x') {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns only the first line of the command's standard output, or null when there is no
	 * output or exec fails. The process is destroyed in finally in both cases.
	 */
	public static String ExecuteCmd(String cmd) {
		String ret = null;
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec(cmd);
			InputStream is = proc.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			ret = br.readLine();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(proc != null) {
				proc.destroy();
			}
		}
		return ret;
	}

}
