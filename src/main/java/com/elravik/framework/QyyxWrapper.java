/*
 * Wraps the external game SDK as a process-wide singleton that tracks init and login state for the
 * user and payment plugins. initSDK records the calling adapter and runs one-time setup. userLogin
 * opens the SDK login screen and hands the returned user to getAccessToken, which verifies it with
 * the server and only then sets isLogined and the server uid. The activity callbacks drive the
 * SDK's floating window from that login state, and getMetaData reads application meta-data.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elravik.Util.SdkHttpListener;
import com.dalvirio.gamesdk.LoginActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.ITopSDKEventsListener;
import com.dalvirio.gamesdk.util.ApplicationHelper;

import java.util.Hashtable;

import org.json.JSONObject;

public class QyyxWrapper {
    /**
     * Created lazily by getInstance; every caller after the first receives the same object and its
     * shared state.
     */
    private static QyyxWrapper mInstance = null;
    private static final String LOG_TAG = "QyyxWrapper";
    private static final String PLUGIN_VERSION = "2.0.0_1.0.0";
    private static final String SDK_VERSION = "1.0.0";
    private static final String PLUGIN_ID = "255";
    private static final String CHANNEL = "qyyx";
    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    private boolean mDebug = false;
    private Context mContext = null;
    private boolean isLogined = false;
    private boolean isInited = false;
    private String sUid = "";

    public static QyyxWrapper getInstance() {
        if (null == mInstance) {
            mInstance = new QyyxWrapper();
        }

        return mInstance;
    }

    public boolean initSDK(Context context
            , final Hashtable<String, String> curCPInfo
            , Object listener
            , final ILoginCallback loginListener) {
        // The adapter is stored on every call, before the init check, so a user plugin and a
        // payment plugin can each register even when the SDK is already initialised.
        if (null != listener) {
            if (listener instanceof InterfaceUser) {
                mUserAdapter = (InterfaceUser) listener;
            } else if (listener instanceof InterfaceIAP) {
                mIAPAdapter = (InterfaceIAP) listener;
            }
        }
        // Later calls stop here and return true without replacing mContext or calling
        // loginListener.
        if (isInited) {
            return isInited;
        }
        // Set before the main-thread work runs, so isInited already reads true while that work is
        // still pending.
        isInited = true;
        mContext = context;
        mDebug = PluginHelper.getDebugModeStatus();
        // set the activity's callback.
        setActivityCallback();

        //init sdk代码 在主线程调用
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // mContext must carry application meta-data. The token is only logged, and
                // loginListener must be non-null because it always receives code 2 with "init
                // success".
                String com_2y9y_sdkProtocolToken = ApplicationHelper.getMetaData(mContext).getString("com_2y9y_sdkProtocolToken");
                LogD("com_2y9y_sdkProtocolToken:"+com_2y9y_sdkProtocolToken);
                loginListener.onSuccessed(2, "init success");
            }

        });


        return isInited;
    }

    /**
     * user login. Opens the SDK login screen unless it is already showing.
     */
    public void userLogin(final ILoginCallback listener) {
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override

            public void run() {
                // Does nothing when the login screen is already showing, so the listener gets no
                // callback in that case.
                if (!UserDeclare.isLoginActivity()){
                    LoginActivity.login(10001, new ITopSDKEventsListener() {
                        @Override
                        public void onEventDispatch(int responseCode, Intent intent) {

                            // The SDK returns the logged-in user as a serializable "user" extra;
                            // without it the login fails with code 5.
                            User user = (User) intent.getSerializableExtra("user");

                            if (user != null) {
                                // Starts the server check, which alone can set isLogined to true
                                // and call listener.onSuccessed; sUid holds the SDK userid until
                                // that reply replaces it.
                                getAccessToken(user, listener);
                                String userid = user.getUserid();
                                LogD("\ufffd\ufffd\u0221\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\u0635\ufffd userid\ufffd\ufffd"+userid);
                                sUid = userid;
								// logged in only once the session check answers ok
								isLogined = false;
                            } else {
                                LogD("\ufffd\ufffd\u0221\ufffd\ufffd\u00bc\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\u0635\ufffd userid\ufffd\ufffd\u03aanull");
                                isLogined = false;
                                listener.onFailed(5, "status fail haha");
                            }

                        }
                    },(Activity)(mContext));

                }
            }
        });

    }
    public void getAccessToken(User user, final ILoginCallback loginListener){
        // Sends every field of the SDK user, plus the plugin id, the channel and the
        // "com_2y9y_sdkprotocolgame" meta-data value, for server-side verification. Hashtable
        // rejects null values, so a null user field or a missing meta-data key throws here.
        Hashtable<String, String> codeInfo = new Hashtable<>();
        codeInfo.put("plugin_id", getPluginId());
        codeInfo.put("channel", CHANNEL);
        codeInfo.put("userid", user.getUserid());
        codeInfo.put("openuid", user.getOpenuid());
        codeInfo.put("nickname", user.getNickname());
        codeInfo.put("sex", user.getSex());
        codeInfo.put("logintime", user.getLogintime());
        codeInfo.put("game", getMetaData("com_2y9y_sdkprotocolgame"));
        codeInfo.put("sign", user.getSign());
        LogD("getAccessTokenParams:"+codeInfo.toString());
        LogD("pluginVersion:" + getPluginVersion());
        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                try {
                    // A reply with status "ok" marks the user logged in, takes common.uid as the
                    // user id and passes ext to onSuccessed. Any other status reads data.error_no
                    // and data.error into the failure message.
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.optString("status");
                    if (status != null && status.equals("ok")) {
                        isLogined = true;
                        sUid = jsonObj.getJSONObject("common").optString("uid");
                        String ext = jsonObj.optString("ext");
                        if (ext == null){
                            ext = "";
                        }
                        loginListener.onSuccessed(2, ext);
                    }else {
                        isLogined = false;
                        String errorCode = jsonObj.getJSONObject("data").optString("error_no");
                        String error = jsonObj.getJSONObject("data").optString("error");
                        loginListener.onFailed(5, "error_no=" + errorCode + "error=" + error);
                    }
                } catch (Exception e) {
                    LogE("getAccessToken response error", e);
                    isLogined = false;
                    loginListener.onFailed(5, "getAccessToken error");
                }

            }

            @Override
            public void onError() {
                isLogined = false;

                loginListener.onFailed(5, "getAccessToken onError");
            }
        });
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    public String getUserID() {
        return sUid;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * set all the activity's callback.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onStop() {

                LogD("onStop");
            }

            @Override
            public void onResume() {

                // The floating window is resumed and paused only while logged in, whereas
                // onDestroy below is always forwarded.
                if (isLogined()) {
                    FloatManager.onResume();
                }
                LogD("onResume");
            }

            @Override
            public void onRestart() {

                LogD("onRestart");
            }

            @Override
            public void onPause() {

                if (isLogined()) {
                    FloatManager.onPause();
                }
                LogD("onPause");
            }

            @Override
            public void onNewIntent(Intent intent) {

                LogD("onNewIntent");
            }

            @Override
            public void onDestroy() {

                FloatManager.onDestroy();
                LogD("onDestroy");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        });

    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
            return;
        }
        PluginHelper.LogE(LOG_TAG, msg, e);
    }

    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }


    /**
     * Reads the application meta-data through the mContext set by initSDK; Bundle.getString
     * returns null for a missing key.
     */
    public String getMetaData(String key) {
        return ApplicationHelper.getMetaData(mContext).getString(key);
    }


}
