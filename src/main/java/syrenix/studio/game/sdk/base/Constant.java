/*
 * Holds the shared constants of the SDK bridge: key names for JSON and for the SdkRoot store,
 * result codes, message texts, integer type codes and server endpoints. Some of these strings are
 * also written as literals elsewhere, such as the userName, password and extraData keys read in
 * getExtraValue. Changing a value here does not change those literals.
 */
package syrenix.studio.game.sdk.base;

public class Constant {
        public static final String Game_ID="cf-8";
       /************************************************************
	    *	接入方插件与游戏之间的交互常量
	    * 
        ************************************************************/	
        //参数名称定义
        public static final String TAG_LoginType="loginType";
        public static final String TAG_GoodsId="goodsId";
        public static final String TAG_DeviceId="deviceId";
        public static final String TAG_PayNotifyUrl="payNotifyUrl";
        public static final String TAG_PayOrderUrl="payOrderUrl";
        public static final String TAG_ProductName="productName";
        public static final String TAG_ProductCount="productCount";
        public static final String TAG_ProductDesc="productDesc";
        public static final String TAG_ProductId="productId";
        public static final String TAG_Amount="amount";
        public static final String TAG_TradeNo="tradeNo";
        public static final String TAG_PaySign="paySign";
        public static final String TAG_Publisher = "publisher";
        /**
         * Key of the required integer in enterUI requests. Its value is one of the EnterUIType_
         * codes below.
         */
        public static final String TAG_EnterUIType = "uiType";
        /**
         * When a pay request stores a non-empty value under this key, pay passes that value to
         * doCallGoto instead of calling doPay.
         */
        public static final String TAG_PayCmd = "payCmd";
        public static final String TAG_ShopId = "shopId";


        //返回码定义
        public static final int CODE_Success = 10;
        public static final int CODE_Cancel = 11;
        /**
         * The result code that CFBaseGameSdk gives to every failure callback, including the ones
         * raised when a posted request throws or overlay removal fails.
         */
        public static final int CODE_Error = 12;
        public static final int CODE_Exit = 13;
        public static final int CODE_Unknow = 14;
        public static final int CODE_ReLogin = 15;
        /**
         * Lies outside the 10 to 15 range used by the ordinary result codes.
         */
        public static final int CODE_SuccessExtraData = 100;


        //提示信息定义.
        public static final String MSG_Init_Success="初始化成功";
        public static final String MSG_Init_Error="初始化失败";
        
        public static final String MSG_Login_Success="登录成功";
        public static final String MSG_Login_Cancel="取消登录";
        public static final String MSG_Login_Error="登录失败";
        public static final String MSG_Login_Unknow="登录错误";

        public static final String MSG_Relogin_Error="账号过期需要重新登录";
        public static final String MSG_Relogin_Success="切换账号成功";

        public static final String MSG_Logout_Success="登出成功";
        public static final String MSG_Logout_Cancel="取消登出";
        public static final String MSG_Logout_Error="登出失败";
        public static final String MSG_Pay_Success="支付成功";
        public static final String MSG_Pay_Cancel="取消支付";
        public static final String MSG_Pay_Error="支付失败";
        public static final String MSG_Pay_Unknow = "订单已经提交,支付结果未知";
        public static final String MSG_Exit_Success="退出成功";
        public static final String MSG_Exit_Error="退出失败";
        
        //json中tag定义
        public static final String JSON_TAG_SdkType="sdkType";
        /**
         * Same text as Tag_Code. It is one of the two keys that pay skips when it copies
         * parameters into SdkRoot.
         */
        public static final String JSON_TAG_Code="code";
        public static final String JSON_TAG_Data="data";
		public static final String JSON_TAG_Gid="gid";
		public static final String JSON_TAG_GValue="value";
        public static final String JSON_TAG_LoginType="LoginType";
        public static final String JSON_TAG_Publisher = "Publisher";
		public static final String JSON_TAG_PayType="PayType";
		public static final String JSON_TAG_UseSdkLogin="UseSdkLogin";
		public static final String JSON_TAG_UseSdkExitUI="UseSdkExitUI";
        public static final String JSON_TAG_LoginRequestType = "LoginReqType";
        public static final String JSON_TAG_CallbackType = "callbackType";

        public static final String JSON_TAG_ClientType="ClientType";
        public static final String JSON_Tag_RealNameStatus="realNameStatus";
        public static final String JSON_Tag_Minor="minor";
        public static final String JSON_Tag_ScreenEvent="se";

        public static final int ScreenEvent_UserPresent=1;
        public static final int ScreenEvent_ScreenOn=2;
        public static final int ScreenEvent_ScreenOff=3;
        public static final int ScreenEvent_HomePress=4;

        //预留值
        public static final int GET_VALUE_GeTui_CID = 30001;

        //登录类型
        public static final int LoginType_QQ=5;
        /**
         * login() defaults to 2 when loginType is absent, and that value is not named among these
         * constants.
         */
        public static final int LoginType_WX=6;

        public static final int LoginType_YSDK_Refresh =9;

        /**
         * uiType values for enterUI. Only EnterUIType_Log (1000) is handled in CFBaseGameSdk
         * itself, where role fields are saved. Every value, handled or not, reaches doEnterUI.
         */
        public static final int EnterUIType_UserCenter = 1001;
        public static final int EnterUIType_Toolbar = 1002;
        public static final int EnterUIType_Log = 1000;
        public static final int EnterUIType_ChangeAccount = 1005;
        public static final int EnterUIType_RealNameRegist=1006;
        public static final int EnterUIType_AntiAddictionQuery = 1007;
        public static final int EnterUIType_PayQuery = 1008;
        public static final String Tag_GameId = "gameId";
        public static final String Tag_Gold = "gold";
        public static final String Tag_PlayerLevel = "playerLevel";
        public static final String Tag_ServerId = "serverId";
        public static final String Tag_ServerName = "serverName";
        public static final String Tag_Money = "money";
        /**
         * Key for the kind of log event in enterUI. Its values are the Tag_LogType_ codes below:
         * login 1, role creation 2, level up 3, exit 4. The key defaults to login when absent.
         */
        public static final String Tag_LogType = "logType";
        /**
         * enterUI both reads the role id from this key and stores it under the same userId key.
         */
        public static final String Tag_UserId = "userId";
        public static final String Tag_RoleName = "roleName";
        public static final String Tag_RoleCreateTime = "roleCTime";
        public static final String Tag_VipLevel = "vipLevel";
        public static final String Tag_PartyName = "partyName";
        public static final String Tag_AccountName = "accountName";
        public static final String Tag_Account = "account";
        public static final int Tag_LogType_Login = 1;
        public static final int Tag_LogType_CreateRole = 2;
        public static final int Tag_LogType_LevelUp = 3;
        public static final int Tag_LogType_Exit = 4;


    /**
     * Selectors for getExtraValue: 101 returns the userName entry, 102 returns password and 103
     * returns extraData. Any other number returns an empty string.
     */
    public static final int ExtraValueType_UserName = 101;
    public static final int ExtraValueType_Password = 102;
    public static final int ExtraValueType_LoginExtraData = 103;



    /**
     * These are the same strings that getExtraValue reads from SdkRoot as literals.
     */
    public static final String Tag_UserName = "userName";
    public static final String Tag_Password = "password";
    public static final String Tag_ExtraData = "extraData";

    public static final String Tag_EnableUncaughtException = "EnableUncaughtException";


    public static final String Tag_EnableBugly = "EnableBugly";
    public static final String Tag_Bugly_Debug = "BUGLY_ENABLE_DEBUG";
    public static final String Tag_BuglyId = "BUGLY_APPID";
    /**
     * Meta-data key read by GetCFChannel, which drops the first character of its value and parses
     * the rest as an integer.
     */
    public static final String Tag_Channel = "CFChannel";
    //Bugly错误上报标记
    public static final String Tag_Tag = "tag";
    public static final String Tag_Msg = "smsg";
    public static final String Tag_Code = "code";
    /**
     * Together with Tag_Code, one of the two keys that pay leaves out of the stored parameters.
     */
    public static final String Tag_CodeMsg = "code_msg";
    public static final String Tag_LogMessage = "message";
    public static final String Tag_LogEventName = "eventName";

    public static final String Tag_OpenToken = "openToken";
    public static final String Tag_OpenUserId = "openId";
    public static final String Tag_PayExtra = "payExtra";
    public static final String Tag_PayToken = "payToken";
    public static final String Tag_PayVersion = "payVersion";
    public static final String Tag_QueryVerifiedInfo = "queryVerifiedInfo";
    public static final String Tag_SendUserInfoUrl = "sendUserInfoUrl";
    public static final String PayVersionValue = "1.0.1";

    public static final String URL_PayOrder = "http://pay.example/servlet/OrderServlet";
    public static final String URL_SendUserInfo = "http://pay.example/servlet/UserCenterServlet";
}
