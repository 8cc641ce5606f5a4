/*
 * Base Unity activity that prepares the game SDK once the activity is created. onCreate stops
 * early if IsInValidActivity returns true. Otherwise it applies full-screen notch handling, then
 * either requests storage plus extra permissions once or goes straight to onInit. onInit lets the
 * subclass install its SDK through setGameSdk and then passes this activity to SdkRoot.onCreate.
 * Each lifecycle override below calls the matching SdkRoot method before calling super.
 */
package syrenix.studio.game.sdk.base;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.easypermission.EasyPermission;
import com.easypermission.GrantResult;
import com.easypermission.NextAction;
import com.easypermission.NextActionType;
import com.easypermission.PermissionRequestListener;
import com.easypermission.RequestPermissionRationalListener;
import com.unity3d.player.UnityPlayerActivity;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.action.CFAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notchtools.geek.com.notchtools.NotchTools;

public abstract class PluginActivity extends UnityPlayerActivity {

	private static final String TAG = "PluginActivity";
	private final int REQUEST_CONTACT = 50;
	private final int REQUEST_STORAGE = 100;
	private final int REQUEST_CAMERA = 200;
	/**
	 * When false, or when NeedHandlePermission is overridden to return false, onCreate skips the
	 * permission request and calls onInit directly.
	 */
	protected boolean handlePermission = true;
	/**
	 * Set at the start of handlePermission. While true, onCreate takes the onInit branch instead
	 * of requesting again.
	 */
	boolean requestedPermission = false;
	/**
	 * Extra permission names added after the two storage permissions in handlePermission. A null
	 * or empty list adds nothing.
	 */
	protected List<String> extPermissions = new ArrayList<String>();

	public boolean NeedHandlePermission() {
		return this.handlePermission;
	}
	public List<String> GetExtPermissions()
	{
		return this.extPermissions;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG,"PluginActivty onCreate requestedPermission="+requestedPermission);
		// Returning true here stops after super.onCreate, so no notch set-up, no permission
		// request and no SDK initialisation happen.
		if(IsInValidActivity()) return;
		NotchTools notch = NotchTools.getFullScreenTools();
		if (notch.isNotchScreen(getWindow())) {
			Log.i(TAG,"PluginActivty onCreate set notch screen");
			notch.fullScreenDontUseStatus(this);
		}
		else
		{
			Log.i(TAG,"PluginActivty onCreate is not notch screen");
		}
		// On the permission path onInit is not called here. It is called later from the request
		// callbacks or the catch block.
		if(!requestedPermission && this.NeedHandlePermission())
		{
			handlePermission();
		}
		else
		{
			onInit();
		}
	}
	public void handlePermission() {
		try {
			// Flagged before anything else in the try block, so a failure while building the
			// request still leaves it marked as requested.
			requestedPermission = true;
			EasyPermission ep = EasyPermission.with(this);
			ep.addPermission(Manifest.permission.READ_EXTERNAL_STORAGE).addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ep.addRequestPermissionRationaleHandler(Manifest.permission.READ_EXTERNAL_STORAGE, new RequestPermissionRationalListener() {
				@Override
				public void onRequestPermissionRational(String permission, boolean requestPermissionRationaleResult, NextAction nextAction) {
					Log.i(TAG,"RequestPermission ["+permission+"] ="+requestPermissionRationaleResult);
                    // Both rationale handlers only log the rationale result and always continue
                    // the request with NEXT.
                    nextAction.next(NextActionType.NEXT);
				}
			});
			ep.addRequestPermissionRationaleHandler(Manifest.permission.WRITE_EXTERNAL_STORAGE, new RequestPermissionRationalListener() {
				@Override
				public void onRequestPermissionRational(String permission, boolean requestPermissionRationaleResult, NextAction nextAction) {
					Log.i(TAG,"RequestPermission ["+permission+"] ="+requestPermissionRationaleResult);
                    nextAction.next(NextActionType.NEXT);
				}
			});
			List<String> exts = GetExtPermissions();
			if(exts != null && exts.size() > 0) {
				// Added after the storage pair, so storage is listed first in the request.
				ep.addPermissions(exts);
			}
			ep.request(new PermissionRequestListener() {
				@Override
				public void onGrant(Map<String, GrantResult> result) {
					for(String s : result.keySet())
					{
						Log.i(TAG,"Permission Result ["+s+"] ="+ result.get(s));
					}
					// The game SDK is initialised only after every result has been logged.
					onInit();
				}

				public void onCancel(String stopPermission) {
					Log.i(TAG,"Permission Cancel ["+stopPermission+"]");
					// A refused storage permission shows a dialog leading to the settings page; any
					// other refused permission is only logged. The game then starts without it.
					if (stopPermission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)
							|| stopPermission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						SdkRoot.ShowDialogWithConfirm(
								"权限申请",
								"为了您能正常使用需要文件存储权限，请在权限管理中设置",
								new CFAction.action() {
									public void invoke() {
										EasyPermission.openSettingPage(getApplicationContext());
									}
								});
					}
					// Initialisation still runs after a refusal, so the game starts without the
					// refused permission.
					onInit();
				}
			});
		} catch (Exception e) {
			// Any exception while building or starting the request falls back to onInit, so
			// initialisation is not skipped.
			onInit();
		}
	}
	public void onInit()
	{
		// setGameSdk runs before SdkRoot.onCreate, so whatever the subclass sets up is already in
		// place when SdkRoot receives this activity.
		setGameSdk();
		SdkRoot.onCreate(this);
	}
	/**
	 * Puts Unity's player view back as the content view and gives it input focus.
	 */
	public void RebuildContentView()
	{
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}
	@Override
	protected void onStart() {
		// This pattern repeats in the overrides below: SdkRoot sees each event before the Unity
		// activity's own handling runs.
		SdkRoot.onStart();
		super.onStart();
	}

	@Override
	protected void onResume() {
		SdkRoot.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		SdkRoot.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		SdkRoot.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		SdkRoot.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		SdkRoot.onBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onRestart() {
		SdkRoot.onRestart();
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SdkRoot.onNewIntent(intent);
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later getIntent returns this new intent instead of the
		// one that launched the activity.
		setIntent(intent);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SdkRoot.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SdkRoot.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		SdkRoot.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		SdkRoot.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SdkRoot.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 需实现该方法进行GameSdk设置
	 */
	public void setGameSdk() {
	}
	
	/**
	 * Defaults to false; a subclass overrides it to stop onCreate early.
	 */
	public boolean IsInValidActivity(){return false;};
}
