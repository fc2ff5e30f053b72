package com.dalvirio.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server's payment area: the orders that BillingManager asks for (pay_url): Alipay's
 * order fields signed here with a merchant key that never leaves the server, UnionPay's trade number, phone-card payments (refused
 * unless a test lets the next one pay); each user's deposits (deposits_url); and the channel
 * framework's order service (/framework/order, order_url in elravik.properties). The SDK's
 * requests must be signed as AccountApi checks, for an account that exists.
 */
public class PayApi {
	static final int ZHI_FU_BAO = 1, YIN_LIAN = 2, YI_DONG = 4, LIAN_TONG = 5, DIAN_XIN = 6;
	/** The stand-in merchant's Alipay partner id, and the platform coins a yuan buys. */
	private static final String MERCHANT = "2088000000000001";
	private static final int GOLD_PER_YUAN = 10;
	private static final String[] CARD_NAMES = { "移动充值卡", "联通充值卡", "电信充值卡" };
	/** Alipay's order string, as Zhifubao makes it: these fields as key="value", in this order, joined by '&'. */
	private static final String[] ORDER_FIELDS = { "partner", "out_trade_no", "subject", "body", "total_fee",
			"notify_url", "service", "_input_charset", "payment_type", "seller_id" };
	private static final KeyPair ALIPAY_KEY = newKey();
	private static final AtomicLong NUMBERS = new AtomicLong();
	private static final Map<String, List<JSONObject>> DEPOSITS = new HashMap<String, List<JSONObject>>();
	private static final AtomicBoolean nextCardPaid = new AtomicBoolean();

	static void register() {
		PlatformServer.route("/sdk/pay", ofAccount(PayApi::pay));
		PlatformServer.route("/sdk/deposits", ofAccount(PayApi::deposits));
		PlatformServer.route("/framework/order", PayApi::frameworkOrder);
	}

	/** The merchant's public key, which Alipay holds to check the orders' signatures. */
	public static PublicKey merchantKey() {
		return ALIPAY_KEY.getPublic();
	}

	/** Lets the next complete card payment go through; for tests only. */
	public static void acceptNextCard() {
		nextCardPaid.set(true);
	}

	/** Refuses a request that is not signed or whose "username" has no account. */
	private static PlatformServer.Api ofAccount(final PlatformServer.Api api) {
		return AccountApi.signed(fields -> AccountApi.account(fields.get("username")) == null
				? PlatformServer.answer(400, "请先登录", null) : api.answer(fields));
	}

	private static String pay(Map<String, String> fields) throws Exception {
		String username = fields.get("username");
		int type = parse(fields.get("paymentType"));
		int money = parse(fields.get("money"));
		if (money <= 0) {
			return PlatformServer.answer(400, "充值金额不正确", null);
		}
		String number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%06d", NUMBERS.incrementAndGet());
		JSONObject data = new JSONObject();
		if (type == ZHI_FU_BAO) {
			JSONObject order = new JSONObject();
			order.put("partner", MERCHANT);
			order.put("seller_id", MERCHANT);
			order.put("out_trade_no", number);
			order.put("subject", "充值" + money + "元");
			order.put("body", fields.get("info"));
			order.put("total_fee", money + ".00");
			order.put("notify_url", "");
			order.put("service", "mobile.securitypay.pay");
			order.put("_input_charset", "utf-8");
			order.put("payment_type", "1");
			order.put("sign", sign(order));
			data.put("type", "alipay").put("content", order);
		} else if (type == YIN_LIAN) {
			data.put("type", "unionpay").put("content", number);
		} else if (type >= YI_DONG && type <= DIAN_XIN) {
			int card = parse(fields.get("cardType"));
			boolean complete = card >= 0 && card < CARD_NAMES.length && !empty(fields.get("account"))
					&& !empty(fields.get("password"));
			data.put("type", "caifutong");
			if (complete && nextCardPaid.getAndSet(false)) {
				addDeposit(username, fields.get("game"), CARD_NAMES[card], money);
				data.put("code", "200").put("content", "充值成功，" + money + "元已到账");
			} else {
				data.put("code", "400").put("content", "充值卡支付失败，请核对卡号、密码和面额");
			}
		} else {
			return PlatformServer.answer(400, "不支持的充值方式", null);
		}
		return PlatformServer.answer(200, "ok", data);
	}

	private static synchronized void addDeposit(String username, String game, String way, int money) throws Exception {
		JSONObject deposit = new JSONObject();
		deposit.put("game", game == null ? "" : game);
		deposit.put("way", way);
		deposit.put("gold", money * GOLD_PER_YUAN);
		deposit.put("money", money);
		deposit.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		DEPOSITS.computeIfAbsent(username, name -> new ArrayList<JSONObject>()).add(0, deposit);
	}

	private static synchronized String deposits(Map<String, String> fields) {
		List<JSONObject> list = DEPOSITS.getOrDefault(fields.get("username"), new ArrayList<JSONObject>());
		return PlatformServer.answer(200, "ok", new JSONArray(list));
	}

	/** The framework's order service: an order id for a product and a user. */
	private static String frameworkOrder(Map<String, String> fields) throws Exception {
		JSONObject answer = new JSONObject();
		if (empty(fields.get("uid")) || price(fields.get("Product_Price")) <= 0) {
			return answer.put("status", "fail").put("message", "uid or Product_Price missing").toString();
		}
		String orderId = "QY" + System.currentTimeMillis() + NUMBERS.incrementAndGet();
		return answer.put("status", "ok").put("data", new JSONObject().put("order_id", orderId)).toString();
	}

	/** The merchant's signature (SHA1withRSA, Base64) of the order string. */
	private static String sign(JSONObject order) throws Exception {
		StringBuilder info = new StringBuilder();
		for (String field : ORDER_FIELDS) {
			info.append(info.length() == 0 ? "" : "&").append(field).append("=\"").append(order.optString(field)).append('"');
		}
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(ALIPAY_KEY.getPrivate());
		signature.update(info.toString().getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static double price(String number) {
		try {
			return Double.parseDouble(number.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static KeyPair newKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
