/*
 * Connects a Unity game to a platform SDK on Android. The action requests (init, login, logout,
 * pay, enterUI, exit and the two extra-SDK calls) are each posted to the UI thread of
 * UnityPlayer.currentActivity, and each then runs a protected do* hook that a subclass fills in.
 * login, pay and enterUI first copy fields from their JSON argument into the key-value store in
 * SdkRoot. That store is the state these methods share: getExtraValue and the subclass hooks read
 * it back later. onCreate must run first, because it queues two default splash images and shows
 * them one after another as full-screen overlays. The overlays come off only after the last fade
 * has ended and onLoaded has been called, in either order.
 */
package syrenix.studio.game.sdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import syrenix.studio.game.sdk.SdkRoot;
import syrenix.studio.game.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation of IGameSdk. Public entry points switch to the UI thread and call a
 * protected do* hook for subclasses to override. Failures go back through SdkCallback with
 * Constant.CODE_Error (12). At startup it also shows a chain of full-screen splash images.
 */
public class CFBaseGameSdk implements IGameSdk{

    public static final String Tag = "CFBaseGameSdk";
    /**
     * Index into splash_res_names of the splash now showing. It starts at 0 and goes up by one
     * each time a fade finishes.
     */
    protected int splashIndex;
    /**
     * Kept parallel to splash_millis_seconds: entry i names a drawable, and entry i of the other
     * list is its fade time in milliseconds. Both add methods therefore append to the two lists
     * together.
     */
    protected List<String> splash_res_names= new ArrayList<String>();
    protected List<Integer> splash_millis_seconds = new ArrayList<Integer>();
    /**
     * Holds every overlay view added so far. They stay stacked on the content until removeSplash
     * takes them all off and empties the list.
     */
    protected List<RelativeLayout>  splashLayouts = new ArrayList<>();
    /**
     * Together with isUnityLoaded, this gates removeSplash: the overlays are removed only once
     * both flags are true.
     */
    boolean isSplashAnimEnd = false;
    boolean isUnityLoaded = false;
    public boolean mRepeatCreate=false;

    public boolean IsForceQuit() {
        // Returns true only when the forceQuit meta-data equals the literal tested below, ignoring
        // case. A missing or empty value gives false.
        String mForceQuit =  SdkRoot.GetApplicationMetaData("forceQuit");
        Log.i(Tag, "forceQuit=" + mForceQuit);

        if(mForceQuit!=null&&mForceQuit.length()>0&&mForceQuit.equalsIgnoreCase("Strue")){
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onLoaded() {
        // If the splash chain has already ended, this call removes the overlays. Otherwise
        // onEndSplash will remove them later.
        isUnityLoaded = true;
        removeSplash();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate() {
        // The default images are queued before the chain starts, so an override of
        // AddDefaultSplashView can change or drop them. If the list ends up empty, OnAddSplashView
        // ends the splash at once.
        AddDefaultSplashView();
        OnAddSplashView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void restartGame(Activity context) {
        // Starts the package's launch activity again, then closes the bridge.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(intent);
        context.finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void initSdk() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //必须有，否则无法使用Handle
            @Override
            public void run() {
                try {
                    doInitSdk();
                }catch (Exception e){
                    SdkCallback.doInitSdkCallback(Constant.CODE_Error,"初始化失败:"+e.getMessage());
                }

            }
        });
    }

    protected void doInitSdk() {

    }

    @Override
    public void login(final String info) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //必须有，否则无法使用Handle
            @Override
            public void run() {
                try {
                    // A missing loginType key defaults to 2. Malformed JSON throws here and goes
                    // to the catch, so doLogin is not reached.
                    int mLoginType = new JSONObject(info).optInt(Constant.TAG_LoginType, 2);
                    // Stored before doLogin so that the hook can read the login type back from
                    // SdkRoot.
                    SdkRoot.setI32Data("loginType",mLoginType);
                    doLogin();
                }catch (Exception e){
                    SdkCallback.doLoginCallback(Constant.CODE_Error,"登录失败:"+e.getMessage());
                }


            }
        });
    }


    protected void doLogin() {
        Log.i(Tag,"===>doLogin");
    }


    @Override
    public void logout() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    doLogout();
                }catch (Exception e){
                    SdkCallback.doLogoutCallback(Constant.CODE_Error,"登出失败:"+e.getMessage());
                }

            }
        });
    }

    protected void doLogout() {

    }


    @Override
    public void pay(final String info) {
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    // The request must be a JSON object. Each top-level key other than code and
                    // code_msg is written to SdkRoot as a string entry under the same name.
                    Map<String, JsonElement> infoMap = gson.fromJson(info, new TypeToken<Map<String, JsonElement>>(){}.getType());
                    for (String k : infoMap.keySet()) {
                        if (k.equalsIgnoreCase("code") || k.equalsIgnoreCase("code_msg"))
                            continue;
                        // values may hold signatures or tokens, so only the key is logged
                        Log.i(Tag, "params[" + k + "]");
                        // A JSON null value is stored as null, not as text.
                        JsonElement v = infoMap.get(k);
                        // Numbers keep their text and nested values are stored as JSON text.
                        SdkRoot.setStringData(k, v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                    // This is read after the loop, so a payCmd key in this same request decides
                    // the route. A non-empty value goes to doCallGoto instead of doPay.
                    String cmd=SdkRoot.getStringData(Constant.TAG_PayCmd);
                    if(TextUtils.isEmpty(cmd)){
                        doPay();
                    }else{
                        SdkCallback.doCallGoto(cmd);
                    }
                }catch (Exception e){
                    SdkCallback.doPayCallback(Constant.CODE_Error,"支付失败:"+e.getMessage());
                }

            }
        });
    }


    @Override
    public void payQuery(String info) {

    }

    @Override
    public Map<String, String> getPayOrderParams() {
        return null;
    }

    protected void doPay(){
        Log.i(Tag,"===>doPay");
    }



    @Override
    public void callCertificationIntent() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //必须有，否则无法使用Handle
            @Override
            public void run() {
                doCallCertificationIntent();
            }
        });
    }
    protected void doCallCertificationIntent() {
    
    }

    @Override
    public void enterUI(final String info) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //必须有，否则无法使用Handle
            @Override
            public void run() {
                try {
                    // uiType is required. getInt throws JSONException when the key is missing or
                    // cannot be converted to an int; the catch below reports that, and doEnterUI
                    // is skipped.
                    JSONObject jobj = new JSONObject(info);
                    int uiType = jobj.getInt(Constant.TAG_EnterUIType);
                    // Only the log type (1000) carries role data to save. Any other uiType goes
                    // straight to doEnterUI with nothing stored.
                    switch (uiType){
                        case Constant.EnterUIType_Log:{
                            // logType defaults to the login event (1) when it is absent.
                            int logType = jobj.optInt(Constant.Tag_LogType,Constant.Tag_LogType_Login);
                            String roleId = jobj.optString(Constant.Tag_UserId,"");
                            String roleName = jobj.optString(Constant.Tag_RoleName,"");
                            String roleLevel = jobj.optString(Constant.Tag_PlayerLevel,"");
                            String serverId = jobj.optString(Constant.Tag_ServerId,"");

                            String serverName = jobj.optString(Constant.Tag_ServerName,"");
                            String roleCTime = jobj.optString(Constant.Tag_RoleCreateTime,"");
                            String money = jobj.optString(Constant.Tag_Money,"");
                            String gold = jobj.optString(Constant.Tag_Gold,"");
                            String vip = jobj.optString(Constant.Tag_VipLevel,"");

                            String partyName = jobj.optString(Constant.Tag_PartyName,"");

                            SdkRoot.setI32Data("logType", logType);
                            // SdkRoot is not written for empty or absent fields. A partial report,
                            // such as one that carries only playerLevel, therefore leaves the
                            // other role keys as they were set before.
                            if(!TextUtils.isEmpty(roleId)){
                                SdkRoot.setStringData("userId", roleId);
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


                        }
                        break;
                    }
                    // Runs for every uiType, after any role fields are saved, so the hook sees the
                    // updated values.
                    doEnterUI(uiType);
                }catch (JSONException e){
                    SdkCallback.doEnterUICallback(Constant.CODE_Error,"初始化参数设置错误!");
                }

            }
        });
    }

    protected void doEnterUI(int uiType) {

    }

    @Override
    public void exitSdk() {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    doExit();
                }catch (Exception e){
                    SdkCallback.doExitSdkCallback(Constant.CODE_Error,"退出失败:"+e.getMessage());

                }

            }
        });
    }

    protected void doExit() {

    }

    @Override
    public void initExtraSDK(final String info) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    doInitExtraSdk(info);
                } catch (Exception e) {
                    // A failure in the extra-SDK setup is reported through the enterUI callback.
                    SdkCallback.doEnterUICallback(Constant.CODE_Error,"initExtraSDK error"+e.getMessage());
                }
            }
        });
    }

    protected void doInitExtraSdk(String info) {

    }

    @Override
    public void startExtraSdk(final String info) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    doStartExtraSdk(info);
                } catch (Exception e) {
                    SdkCallback.doEnterUICallback(Constant.CODE_Error,"startExtraSdk error"+e.getMessage());
                }
            }
        });
    }

    protected void doStartExtraSdk(String info) {

    }

    @Override
    public String getExtraValue(int valueType) {
        // Known types return whatever SdkRoot holds under userName, password or extraData. An
        // unknown valueType returns the empty string.
        String ret="";
        switch (valueType){
            case Constant.ExtraValueType_UserName:{
                ret= SdkRoot.getStringData("userName");
            }
            break;
            case Constant.ExtraValueType_Password:{
                ret= SdkRoot.getStringData("password");
            }
            break;
            case Constant.ExtraValueType_LoginExtraData:{
                ret= SdkRoot.getStringData("extraData");
            }
            break;
        }
        return ret;
    }


    @Override
    public int GetCFChannel(){
        try {
            // The result is 0 when the CFChannel meta-data is missing or empty.
            int value = 0;
            String channel = SdkRoot.GetApplicationMetaData(Constant.Tag_Channel);
            if (!TextUtils.isEmpty(channel)) {
                // Drops the first character and parses the rest; for example, "x12" gives 12. A
                // one-character value leaves "", and that, like any non-numeric rest, ends in the
                // catch and returns 0.
                channel = channel.substring(1);
                value = Integer.parseInt(channel);
            }
            return value;
        }
        catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    public void AddSplashResName(String resName){
        // Uses a default fade of 2000 ms. The chain reads the lists only as it advances, so an
        // entry added before the chain reaches the end of the list is still shown.
        splash_res_names.add(resName);
        splash_millis_seconds.add(2000);
    }
    public void AddSplashResNameMS(String resName,int millisSecond){
        splash_res_names.add(resName);
        splash_millis_seconds.add(millisSecond);
    }

    protected void AddDefaultSplashView(){
        // Queues two images of 2500 ms and 2000 ms. If both are found, the chain runs about 4.5 s
        // before onEndSplash.
        AddSplashResNameMS("cf_splash_health_notice",2500);
        AddSplashResNameMS("cf_splash_next",2000);
    }

    protected void OnAddSplashView(){
        try {
            if (splash_res_names != null && splash_res_names.size() > 0) {
                // Called once from onCreate, then again from each fade's end listener with
                // splashIndex one higher. With the two defaults: index 0 fades for 2500 ms, index
                // 1 fades for 2000 ms, and index 2 falls through to onEndSplash.
                if (splashIndex < splash_res_names.size()) {
                    String splashResName = splash_res_names.get(splashIndex);
                    int ms = splash_millis_seconds.get(splashIndex);
                    // The drawable is looked up by name at run time. A result of -1 means it was
                    // not found, and that stops the whole chain here even if later names exist.
                    int splashResId = ResUtil.getResofR(SdkRoot.GetPluginActivity()).getDrawable(splashResName);
                    Log.i("CFBaseGameSdk", "AddSplashView name=" + splashResName + "/ ms=" + ms + " / id="+ splashResId);

                    if (splashResId != -1) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Each overlay is added on top of the previous one without removing it. It
                        // is recorded so that removeSplash can take it off later.
                        RelativeLayout splashLayout = new RelativeLayout(UnityPlayer.currentActivity);
                        splashLayout.setBackgroundResource(splashResId);
                        splashLayouts.add(splashLayout);
                        UnityPlayer.currentActivity.addContentView(splashLayout, layoutParams);
                        // Fades from 10% to full opacity over this entry's duration. The end of
                        // this fade, not a timer, moves the chain to the next image.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                        alphaAnimation.setDuration(ms);
                        splashLayout.startAnimation(alphaAnimation);
                        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                splashIndex++;
                                OnAddSplashView();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        onEndSplash();
                    }
                } else {
                    onEndSplash();
                }
            } else {
                onEndSplash();
            }
        }catch (Exception e1){
            // Any failure ends the chain, so the overlays can still be removed once Unity has
            // loaded.
            onEndSplash();
        }
    }

    protected void onEndSplash(){
        // Marks the chain as finished. The overlays are removed now only if onLoaded has already
        // been called.
        isSplashAnimEnd = true;
        removeSplash();
    }

    protected void removeSplash(){
        // Both flags must be set. The first of onEndSplash and onLoaded to run therefore does
        // nothing here, and the second one does the removal.
        if(isSplashAnimEnd && isUnityLoaded){
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(splashLayouts != null && splashLayouts.size()> 0){
                            // Detaches each overlay from its parent view. The list is then
                            // cleared, so a later call finds nothing to remove.
                            for(int i=0;i<splashLayouts.size(); i++){
                                RelativeLayout l= splashLayouts.get(i);
                                if(l != null){
                                    ((ViewGroup)l.getParent()).removeView(l);
                                }
                            }
                            splashLayouts.clear();
                        }
                    }catch (Exception e){
                        SdkCallback.doEnterUICallback(Constant.CODE_Error, "removeSplash error" + e.getMessage());
                    }
                }
            });
        }
    }
}
