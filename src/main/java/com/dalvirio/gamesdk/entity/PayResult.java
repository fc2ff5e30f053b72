/*
 * Reads the server's order fields from a JSON string in the constructor; each missing key becomes
 * "" through optString. Only getters exist, so an instance never changes after construction.
 */
package com.dalvirio.gamesdk.entity;

import org.json.JSONObject;

/**
 * 服务器下发的支付宝订单信息
 */
public class PayResult {

	private String sign;// 服务器对订单信息（各字段按Zhifubao的顺序拼接）的RSA签名，Base64
	private String partner;// 合作者身份ID
	private String seller_id;// 卖家支付宝账号
	private String out_trade_no;// 商户订单号
	private String subject;// 商品名称
	private String body;// 商品详情
	private String total_fee;// 金额
	private String notify_url;// 服务器异步通知地址
	private String service;// 接口名称
	private String _input_charset;// 编码
	private String payment_type;// 支付类型

	public PayResult(String data) {
		try {
			// Invalid JSON is caught and only printed; the object is still built, with every field
			// null rather than "", so callers can meet either value.
			JSONObject json = new JSONObject(data);
			sign = json.optString("sign");
			partner = json.optString("partner");
			seller_id = json.optString("seller_id");
			out_trade_no = json.optString("out_trade_no");
			subject = json.optString("subject");
			body = json.optString("body");
			total_fee = json.optString("total_fee");
			notify_url = json.optString("notify_url");
			service = json.optString("service");
			_input_charset = json.optString("_input_charset");
			payment_type = json.optString("payment_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getSign() {
		return sign;
	}

	public String getPartner() {
		return partner;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public String getService() {
		return service;
	}

	public String get_input_charset() {
		return _input_charset;
	}

	public String getPayment_type() {
		return payment_type;
	}
}
