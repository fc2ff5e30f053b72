/*
 * Bridges the plugin framework's payment interface to an external billing SDK, and reports each
 * outcome through IAPWrapper.onPayResult with this object as the adapter. The constructor
 * initialises the SDK through the shared QyyxWrapper singleton and registers a broadcast receiver
 * for the SDK's payment results. A purchase then runs in order. payForProduct checks init, network
 * and login, logging in first when needed. getPayOrderId asks the server for an order id and
 * stores it in mOrderId, and payInSDK hands that id and the price to BillingManager. The final
 * success, failure or cancel arrives later through QYYXPayResultReceiver.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elravik.Util.SdkHttpListener;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.receiver.PayResultReceiver;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineqyyx implements InterfaceIAP {
    /**
     * These are the result codes carried in the "code" extra of the SDK's payment broadcast; the
     * receiver maps them to framework results 0, 1 and 2.
     */
    private static final int PAYSUCCESS = 100000;
    private static final int PAYFAIL = 200000;
    private static final int PAYCANCEL = 300000;

    private QYYXPayResultReceiver receiver;

    private static final String LOG_TAG = "IAPOnlineQyyx";
    private Context mContext = null;
    private InterfaceIAP mAdapter = null;
    private String mOrderId = "";

    public IAPOnlineqyyx(Context context) {
        mContext = context;
        // Kept as a field so that the callbacks and the SDK init receive this instance as the
        // InterfaceIAP adapter that payResult reports through.
        mAdapter = this;
        configDeveloperInfo(PluginHelper.getParamsInfo());

        // 注册广播接收者
        receiver = new QYYXPayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalvirio.gamesdk.receiver.PayResultReceiver");
        // The action string must match the SDK's payment broadcast; without this registration no
        // final payment result reaches payResult.
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public String getOrderId() {
        return mOrderId;
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return QyyxWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        LogD("getPluginVersion()"+QyyxWrapper.getInstance().getPluginVersion());
        return QyyxWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return QyyxWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        LogD("payForProduct("+productInfo.toString()+")invoked!");
        getPluginVersion();

        // this function should be running on mainThread
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The checks run in order and the first failing one decides the result: not
                // initialised gives 1, no network gives 3, and not logged in starts a login whose
                // failure gives 1.
                if (!QyyxWrapper.getInstance().isInited()) {
                    LogD("QyyxWrapper.getInstance().isInited()");
                    payResult(1, "init fail");
                } else if (!PluginHelper.networkReachable(mContext)) {
                    LogD("!PluginHelper.networkReachable(mContext)");
                    payResult(3, "Network not available!");
                } else if (!QyyxWrapper.getInstance().isLogined()) {
                    LogD("QyyxWrapper.getInstance().userLogin");
                    QyyxWrapper.getInstance().userLogin(new ILoginCallback() {

                        @Override
                        public void onSuccessed(int ret, String msg) {
                            getPayOrderId(productInfo);
                        }

                        @Override
                        public void onFailed(int ret, String msg) {
                            payResult(1, "login fail,msg:" + msg);
                        }
                    });
                } else {
                    LogD("QyyxWrapper.getInstance().isLogined()");
                    getPayOrderId(productInfo);
                }
            }

        });

    }


    @Override
    public void setDebugMode(boolean bDebug) {
        LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }

    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo("+curCPInfo.toString()+")invoked!");
        // this function should be running on mainThread
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                ILoginCallback listener = new ILoginCallback() {

                    @Override
                    public void onSuccessed(int ret, String msg) {
                        payResult(5, msg);
                    }

                    @Override
                    public void onFailed(int ret, String msg) {
                        payResult(6, msg);
                    }};
                // Passing mAdapter makes QyyxWrapper store this object as its IAP adapter. On the
                // first init the listener later reports code 5 with "init success", while a repeat
                // init returns true without calling the listener.
                boolean bInit = QyyxWrapper.getInstance().initSDK(mContext, curCPInfo, mAdapter, listener);
                if (!bInit) {
                    payResult(6, "initSDK false");
                }
            }
        });

    }

    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        // Builds the server order request from the product info and the current user id, which by
        // this point is the uid the server returned at login.
        Hashtable<String, String> orderInfo = IAPWrapper.getOrderInfo(productInfo,
                QyyxWrapper.getInstance().getUserID());
        if (orderInfo == null) {
            payResult(4, "something is null");
            return;
        }
            orderInfo.put("plugin_id", getPluginId());
            LogD("orderInfo:"+orderInfo.toString());

        // Expects a reply such as {"status":"ok","data":{"order_id":...}}. Any other status gives
        // result 1, and a missing data or order_id key raises JSONException, which also gives
        // result 1.
        IAPWrapper.getPayOrderId(mContext, orderInfo, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD("getPayOrderId onResponse:"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status != null && status.equals("ok")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        mOrderId = data.getString("order_id");
                        payInSDK(productInfo);

                    }else {
                        payResult(1, "status error");
                    }
                } catch (JSONException e) {
                    LogE("getPayOrderId response error",e);
                    payResult(1, "getPayOrderId onResponse error");

                }
            }

            @Override
            public void onError() {
                payResult(1, "getPayOrderId onError");
            }

        });


    }


    private void payInSDK(final Hashtable<String, String> productInfo) {
        try {
            LogD("pay params:");
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogD("productInfo:"+String.valueOf(productInfo));
                    LogD("mOrderId:"+mOrderId);
                    // mContext must be an Activity or this cast fails; the price comes from the
                    // "Product_Price" key, and the outcome is reported only through the broadcast
                    // receiver.
                    BillingManager.pay((Activity)(mContext), mOrderId,productInfo.get("Product_Price"));
                }
            });
        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }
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
            // A logging failure is passed to LogE instead of being thrown out of LogD, so it does
            // not abort the payment flow that called it.
            LogE("LogD error", e);
        }
    }

    public void payResult(int ret, String msg) {
        LogD("payResult( " + ret + ", " + msg + ") invoked!");
        // Every result in this class ends here: 0 paid, 1 failed, 2 cancelled, 3 no network, 4
        // missing order info, and 5 and 6 for SDK init success and failure.
        IAPWrapper.onPayResult(mAdapter, ret, msg);
    }

    /**
     * Calls the base receiver first, then expects an extras bundle with an int "code" and a string
     * "message"; a code other than the three constants produces no result.
     */
    class QYYXPayResultReceiver extends PayResultReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);

            int code = intent.getExtras().getInt("code");
            String message = intent.getExtras().getString("message");
            System.out.println("code==" + code + "   message==" + message);
            switch (code) {
                case PAYSUCCESS:
                    // 充值成功
                    payResult(0, message);
                    break;
                case PAYFAIL:
                    // 充值失败
                    payResult(1, message);
                    break;
                case PAYCANCEL:
                    // 充值取消
                    payResult(2, message);
                    break;

            }

        }
    }

}
