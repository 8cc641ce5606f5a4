/*
 * Declares the operations a game SDK binding offers. These cover Activity lifecycle and result
 * callbacks taking the same arguments as the Android ones, account login and logout, payment and
 * payment queries, SDK exit, extra SDK set-up, and channel queries.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public interface IGameSdk {
	void onCreate();

	void onLoaded();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onBackPressed();

	void onRestart();

	void onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);

	void onRestoreInstanceState(Bundle savedInstanceState);

	void onSaveInstanceState(Bundle outState);

	/**
	 * The methods from here on are SDK actions, not lifecycle events. Most take a String parameter
	 * (extraData, payParamsJson, params) or a trade number and return nothing.
	 */
	void initSdk();

	void login(String extraData);

	void logout();

	void pay(String payParamsJson);

	void exitSdk();

	void payQuery(String tradeNo);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

	Map<String, String> getPayOrderParams();

	void initExtraSDK(String params);

	void startExtraSdk(String params);

	void enterUI(String params);

	int GetCFChannel();

	String getExtraValue(int Key);

	void restartGame(Activity activity);
	
	void callCertificationIntent();

}
