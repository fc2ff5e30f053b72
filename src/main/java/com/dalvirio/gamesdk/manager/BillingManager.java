package com.dalvirio.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvirio.gamesdk.DepositsActivity;
import com.dalvirio.gamesdk.entity.BillingResult;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.SignUtils;
import com.dalvirio.gamesdk.util.WebUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值管理：打开充值页面，向平台提交订单（p2y9y_sdk.properties中的pay_url），解析平台返回
 */
public class BillingManager {

	public static final String PAY_URL = "pay_url";

	/**
	 * 定额储值：按游戏商品的价格打开充值页面
	 * 
	 * @param orderId 游戏订单号，随订单提交给平台
	 * @param price 商品金额（元，整数）
	 */
	public static void pay(Activity activity, String orderId, String price) {
		Intent intent = new Intent(activity, DepositsActivity.class);
		intent.putExtra("money", Integer.parseInt(price.trim()));
		intent.putExtra("info", orderId);
		intent.putExtra("isRation", true);
		activity.startActivity(intent);
	}

	/**
	 * 支付宝、银联、信用卡下单
	 * 
	 * @return 平台返回的json，网络异常时为null
	 */
	public String payByYinLian(Context context, int paymentType, int money, String info) {
		return post(context, getParams(context, paymentType, money, info));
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
		return post(context, params);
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

	/**
	 * 加上公共参数和签名，以表单提交到pay_url，返回应答内容
	 */
	private String post(Context context, HashMap<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			params.putAll(UserManager.addCommon(context));
			params.put(Constants.SIGN, SignUtils.getSign(context, params));
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			String url = new WebUtil().getProperties(context).getProperty(PAY_URL);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				return bytes.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
