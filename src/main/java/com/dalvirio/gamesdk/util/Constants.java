/*
 * String keys for JSON fields, request parameters and URL settings, plus numeric request, result
 * and error codes shared across the SDK. Several constants hold the same string under different
 * names, so either name reaches the same entry and a change to one does not carry over to the
 * other.
 */
package com.dalvirio.gamesdk.util;

public class Constants {
	
	
	/**
	 * The only non-final member: a public static flag that any code can change, and the change is
	 * seen by all code in the process.
	 */
	public static boolean flag = true;
	
	
	/**
	 * Action of the broadcast sent by OtherManager.finish; receivers must register this exact
	 * string to get it.
	 */
	public static final String intentFilter = "com.xunle.action.broadcast";

	public static final String SDFileName = "xlcompany";
	
	public static final String SDUserName = "user";
	
	public static final String LOCK = "xunlecompanylock";

	public static final String SDPath = "_2y9y/tmp";
	
	/**
	 * 10020, 10021 and 10022 are consecutive and must stay distinct so that code comparing a
	 * request or result code can tell them apart.
	 */
	public static final int DETAIL_REQUEST_CODE = 10020;
	
	public static final int DETAIL_RESULT_CODE = 10021;
	
	public static final int BINDING_RESULT_CODE = 10022;

	public static final String CHANNEL = "channel";

	public static final String PHONENUM = "phoneNum";

	/**
	 * SUCCESS is 4, while the failure codes below run from 4001 to 4006, so the success code never
	 * collides with a failure code.
	 */
	public static final int SUCCESS = 4;
	
	public static final int GAME_LIST_SUCCESS_CODE = 16;
	
	public static final int LOADING_DIALOG = 1;
	


	/**
	 * One code per failed check, numbered upward from 4001 with no gaps.
	 */
	public static final int ACTION_FAIL = 4001;
	
	public static final int OID_FAIL = 4002;
	
	public static final int AOID_FAIL = 4003;
	
	public static final int MONEY_FAIL = 4004;
	
	public static final int SDK_GAME_FAIL = 4005;
	
	public static final int SDK_GAME_SCALE_FAIL = 4006;
	
	/**
	 * GAME_USERID and USERNAME both hold "username", so both address the same field.
	 */
	public static final String GAME_USERID = "username";
	
	public static final String PASSWORD = "password";

	/**
	 * Same string as forget_password_url further down.
	 */
	public static final String FORGET_PASSWORD_URL = "forget_password_url";

	public static final String PREFIX_URL = "prefix_url";

	public static final String NICKNAME = "nickname";

	public static final String SEX = "sex";

	/**
	 * Same value as the lower-case token constant below.
	 */
	public static final String TOKEN = "token";
	
	public static final String VERIFYKEY = "verifykey";

	public static final String GOLD = "gold";

	public static final String CALLNUMBER = "callnumber";

	public static final String USERID = "userid";

	public static final String OPENID = "openid";

	public static final String SID = "sid";
	
	public static final String TID = "tid";

	public static final String USERNAME = "username";

	public static final String MOBILE = "mobile";

	public static final String EMAIL = "email";

	/**
	 * CREATETIME and TIMESTAMP share the value "timestamp", so both refer to one field.
	 */
	public static final String CREATETIME = "timestamp";

	public static final String TIMESTAMP = "timestamp";

	public static final String TIME = "time";

	public static final String RETCODE = "retcode";

	public static final String RETMSG = "retmsg";

	/**
	 * 默认返回码
	 */
	public static final String CODE = "code";

	public static final String INSTRUCT = "instruct";

	public static final String ITEMTYPE = "itemType";

	public static final String AMOUNT = "amount";
	
	public static final String MID = "mid";

	public static final String CURRENCY = "currency";

	public static final String OID = "oid";

	public static final String AGENTORDER = "agentOrder";

	public static final String VERICODE = "veriCode";

	public static final String AGENTMONEY = "agentMoney";
	
	public static final String PAYTIME = "payTime";

	public static final String SKU = "sku";

	public static final String ROLE = "role";

	public static final String KEY = "key";

	public static final String CONTENT = "content";

	/**
	 * 自动注册
	 */
	public static final String REGIST_AUTO = "autoRegist";

	/**
	 * 自动登录
	 */
	public static final String LOGIN_AUTO = "autoLogin";

	public static final String APITIMEURL = "api_time_url";

	public static final String SERVER = "server";

	public static final String GAME = "game";

	public static final String CALLBACK = "callback";

	public static final String NEXT = "next";

	public static final String ACTION = "action";
	
	public static final String DATA = "data";

	public static final String DESCRIPTION = "description";
	
	/**
	 * 判断是否申请封号的标志位
	 */
	public static final String ISSUBMIT = "isSubmit";
	
	public static final String PVC = "pvc";
	
	// ===========================================第三方平台登入需要的参数==================开始
	
	/**
	 * facebook第三方登录参数的key
	 */
	public static final String OPENID_VALUE = "facebook";
	
	public static final String TARGET = "target"; 
	
	public static final String OPENIDCHANNEL = "openidchannel";
	
	public static final String OPENIDINFO = "openidinfo";
	
	public static final String OPENUID = "openuid";
	
	public static final String PLATFORM = "platform";
	
	public static final String ACCESSTOKEN = "accesstoken";

	public static final String ANDROID = "android";

	/**
	 * Same string as OPENID_VALUE in the third-party login block above.
	 */
	public static final String FACEBOOK = "facebook";
	
	// ===========================================第三方平台登入需要的参数==================结束

	/**
	 * 特殊处理的游戏
	 */
	public static final String SPECIALGAME = "daojianol";

	public static final String GAMEACTIVITY = "gameactivity";
	
	public static final String CALLBACKINFO = "callbackInfo";
	
	/**
	 * 待调起的服务
	 */
	public static final String OUTOSERVICE = "otopgame.sdk.service.OUTOSERVICE";
	
	/**
	 * 待调起的广播
	 */
	public static final String OUTORECEIVE = "otopgame.sdk.receive.OUTORECEIVE";

	public static final String RANK_URL = "rank_url";

	public static final String ROWS = "rows";

	public static final String AGREEMENT_URL = "agreement_url";

	public static final String DEPOSITS_URL = "deposits_url";

	public static final String GET_SERVICE_TYPE_URL = "get_service_type_url";

	public static final String SUBMITI_SSUES_URL = "submiti_ssues_url";

	public static final String DOWNLOAD_RECORD_URL = "download_record_url";

	public static final String SHARE_RECORD_URL = "share_record_url";

	public static final String REGIST = "regist";

	public static final String LOGIN = "login";

	public static final String login_url = "login_url";

	public static final String login_auto_url = "login_auto_url";
	
	public static final String register_url = "register_url";
	
	public static final String register_quick_url = "register_quick_url";

	public static final String changePassword = "changePassword";

	public static final String change_password_url = "change_password_url";

	public static final String forgetPassword = "forgetPassword";

	public static final String forget_password_url = "forget_password_url";

	public static final String token = "token";



	public static final String GETSMSCODE_URL = "get_sms_code_url";

	public static final String VALSMSCODE_URL = "val_sms_code_url";

	public static final String OPEN_ACTION_VALUE = "openLogin";

	/**
	 * Holds "userid", the same value as USERID, although it sits with the login keys.
	 */
	public static final String OPEN_ID = "userid";

	public static final String SIGNTRE = "signtrue";

	public static final String openid_url = "openid_url";

	public static final String AD_LIST_URL = "ad_list_url";

	/**
	 * 绑定URL
	 */
	public static final String BINDING_ACCOUNT_URL = "binding_account_url";

	/**
	 * 游戏信息 URL
	 */
	public static final String GAME_DETAIL_URL = "game_detail_url";

	/**
	 * 游戏列表 URL
	 */
	public static final String GAME_LIST_URL = "game_list_url";

	/**
	 * 第三方平台账号登陆重定向URL
	 */
	public static final String LOGIN_OTHER_UCAPP_URL = "login_other_ucapp_url";

	public static final String GET_COM_QUESTIONS_URL = "get_com_questions_url";

	/**
	 * signtrue 参数中key为data的value
	 */
	public static final String SIGNTRUE_DATA = "signtrue_data";

	public static final String IGNORE_CHANGE_URL = "ignore_change_url";

	public static final String changeAutoPassword = "changeAutoPassword";

	public static final String change_password_auto_url = "change_password_auto_url";

	public static final String PHONEID = "phoneid";

	public static final String OTOPGAME_FILE = "otopGame";

	public static final String SIGN = "sign";

	public static final String newpassword = "newpassword";

	public static final String newemail = "newemail";

}
