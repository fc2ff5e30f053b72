package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for UnionPay's payment control (com.unionpay.uppay.PayActivity). Started for a trade
 * number ("tn"), it closes at once and answers "pay_result" "fail" (not paid). Only a test's own
 * call to answerNextPaid() makes the next payment with a trade number answer "success".
 */
public class PayActivity extends Activity {
	private static boolean nextPaid;

	/** Makes the next payment with a trade number answer paid; for tests only. */
	public static synchronized void answerNextPaid() {
		nextPaid = true;
	}

	private static synchronized boolean takePaid() {
		boolean paid = nextPaid;
		nextPaid = false;
		return paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		boolean paid = tn != null && !tn.isEmpty() && takePaid();
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
		finish();
	}
}
