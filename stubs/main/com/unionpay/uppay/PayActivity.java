package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for UnionPay's payment control (com.unionpay.uppay.PayActivity). Started for a trade
 * number ("tn"), it closes at once and answers "pay_result" "fail" (not paid). Only a test's own
 * call to answerNextPaid() makes the next payment with a trade number answer "success".
 */
public class PayActivity extends Activity {
	private static final AtomicBoolean nextPaid = new AtomicBoolean();

	/** Makes the next payment with a trade number answer paid; for tests only. */
	public static void answerNextPaid() {
		nextPaid.set(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		boolean paid = tn != null && !tn.isEmpty() && nextPaid.getAndSet(false);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
		finish();
	}
}
