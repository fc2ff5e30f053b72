package com.alipay.sdk.app;

import android.app.Activity;

import com.dalvirio.standin.PayApi;

import java.net.URLDecoder;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for Alipay's payment client (com.alipay.sdk.app.PayTask). It checks the order string
 * that the app hands it and answers in Alipay's result form
 * resultStatus={...};memo={...};result={...}: 4001 for an order without its fields or whose
 * signature is not the stand-in merchant's (PayApi), 4000 (not paid) otherwise. Only a test's own call to answerNextPaid() makes the next order answer
 * 9000 (paid).
 */
public class PayTask {
	private static final String[] NEEDED = { "partner", "out_trade_no", "total_fee", "sign" };
	private static final AtomicBoolean nextPaid = new AtomicBoolean();

	/**
	 * The activity is ignored here, whereas Alipay's client uses it to open its own payment
	 * screens.
	 */
	public PayTask(Activity activity) {
	}

	/** Makes the next well-formed order answer paid; for tests only. */
	public static void answerNextPaid() {
		nextPaid.set(true);
	}

	/** Pays the order: blocks like the real client, so call it off the main thread. */
	public String pay(String payInfo) {
		for (String field : NEEDED) {
			if (payInfo == null || !payInfo.contains(field + "=\"") || payInfo.contains(field + "=\"\"")
					|| payInfo.contains(field + "=\"null\"")) {
				return answer("4001", "订单参数错误", "");
			}
		}
		if (!signedByTheMerchant(payInfo)) {
			return answer("4001", "订单签名错误", "");
		}
		if (nextPaid.getAndSet(false)) {
			return answer("9000", "", payInfo + "&success=\"true\"");
		}
		return answer("4000", "订单支付失败", "");
	}

	/** Whether sign="..." (url-encoded) is the merchant's signature of the order string before it. */
	private static boolean signedByTheMerchant(String payInfo) {
		try {
			int at = payInfo.indexOf("&sign=\"");
			String sign = payInfo.substring(at + 7, payInfo.indexOf('"', at + 7));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(PayApi.merchantKey());
			verifier.update(payInfo.substring(0, at).getBytes("UTF-8"));
			return verifier.verify(Base64.getDecoder().decode(URLDecoder.decode(sign, "UTF-8")));
		} catch (Exception e) {
			return false;
		}
	}

	private static String answer(String status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}
}
