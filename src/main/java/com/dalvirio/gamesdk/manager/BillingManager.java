/*
 * Starts payments and submits orders to the platform. pay opens DepositsActivity with a fixed
 * amount. The payBy methods build a parameter map from the current user name, payment type, amount
 * and info, add any method-specific fields, and send it through UserManager.request under the
 * pay_url key. That send is synchronous, so those methods must run off the main thread.
 * parseResult wraps the returned text in a BillingResult.
 */
package com.dalvirio.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvirio.gamesdk.DepositsActivity;
import com.dalvirio.gamesdk.entity.BillingResult;
import com.dalvirio.gamesdk.util.Constants;

import java.util.HashMap;

/**
 * 充值管理：打开充值页面，向平台提交订单（p2y9y_sdk.properties中的pay_url），解析平台返回
 */
public class BillingManager {

	/**
	 * Key looked up in the SDK properties, not the address itself.
	 */
	private static final String PAY_URL = "pay_url";

	/**
	 * 定额储值：按游戏商品的价格打开充值页面
	 * 
	 * @param orderId 游戏订单号，随订单提交给平台
	 * @param price 商品金额（元，整数）
	 */
	public static void pay(Activity activity, String orderId, String price) {
		Intent intent = new Intent(activity, DepositsActivity.class);
		// A price that is not a whole number, such as "6.5", makes parseInt throw
		// NumberFormatException before the page opens.
		intent.putExtra("money", Integer.parseInt(price.trim()));
		intent.putExtra("info", orderId);
		// Tells DepositsActivity that the amount is fixed by the game.
		intent.putExtra("isRation", true);
		activity.startActivity(intent);
	}

	/**
	 * 支付宝、银联、信用卡下单
	 * 
	 * @return 平台返回的json，网络异常时为null
	 */
	public String payByYinLian(Context context, int paymentType, int money, String info) {
		return UserManager.request(context, PAY_URL, getParams(context, paymentType, money, info));
	}

	/**
	 * 财付通充值卡支付
	 * 
	 * @param cardType 卡类型：0移动，1联通，2电信
	 * @return 平台返回的json，网络异常时为null
	 */
	public String payByCaiFuTong(Context context, int paymentType, int cardType, int money, String account,
			String password, String info) {
		HashMap<String, Object> params = getParams(context, paymentType, money, info);
		params.put("cardType", cardType);
		params.put("account", account);
		params.put("password", password);
		return UserManager.request(context, PAY_URL, params);
	}

	public BillingResult parseResult(String result) {
		return new BillingResult(result);
	}

	private HashMap<String, Object> getParams(Context context, int paymentType, int money, String info) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(Constants.USERNAME, UserManager.getCurrentName(context));
		params.put("paymentType", paymentType);
		params.put("money", money);
		params.put("info", info);
		return params;
	}
}
