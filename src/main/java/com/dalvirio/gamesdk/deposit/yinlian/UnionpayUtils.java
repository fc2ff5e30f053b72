/*
 * Starts the UnionPay PayActivity with the transaction number and mode. It passes
 * DepositsActivity.YIN_LIAN_REQUEST_CODE, so the given activity's onActivityResult can tell the
 * reply apart by that code.
 */
package com.dalvirio.gamesdk.deposit.yinlian;

import android.app.Activity;
import android.content.Intent;

import com.dalvirio.gamesdk.DepositsActivity;
import com.unionpay.uppay.PayActivity;

/**
 * 银联支付：调起银联支付控件，结果在onActivityResult中以"pay_result"返回
 */
public class UnionpayUtils {

	/**
	 * @param tn 服务器下发的交易流水号
	 * @param mode "00"正式环境，"01"测试环境
	 */
	public static void pay(Activity activity, String tn, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, DepositsActivity.YIN_LIAN_REQUEST_CODE);
	}
}
