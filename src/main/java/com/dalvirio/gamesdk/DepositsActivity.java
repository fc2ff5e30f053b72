/*
 * Shows a deposit screen listing payment types as tappable rows, then starts a payment for the row
 * tapped and broadcasts the outcome to the game. onCreate reads the amount and the fixed-amount
 * flag from the launching Intent, builds the rows, then fills in the user name and amount. Two
 * payment types fetch order data on a worker thread in DepositeData and hand it back through
 * mHandler, which starts the matching payment SDK. The others open CaiFuTongActivity. Outcomes
 * arrive through the Zhifubao callbacks or onActivityResult, and each one goes out through
 * sendReceiver; onDestroy also broadcasts when the screen closes.
 */
package com.dalvirio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.deposit.caifutong.CaiFuTongActivity;
import com.dalvirio.gamesdk.deposit.huiyuan.PayInitActivity;
import com.dalvirio.gamesdk.deposit.yinlian.UnionpayUtils;
import com.dalvirio.gamesdk.deposit.zhifubao.Result;
import com.dalvirio.gamesdk.deposit.zhifubao.Zhifubao;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.PayReslutInterface;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.SystemDialog;

public class DepositsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult reads the pay_result extra only when the returned request code equals this
	 * value.
	 */
	public static final int YIN_LIAN_REQUEST_CODE = 10;

	/**
	 * 支付宝
	 */
	public static final int ZHI_FU_BAO = 1;
	/**
	 * These type codes also serve as the ids given to the rows built in showDepositView (row index
	 * plus one) and as Message.what in DepositeData. Changing one changes both click routing and
	 * handler dispatch.
	 */
	public static final int YIN_LIAN = 2;

	/**
	 * Shared by the worker thread in DepositeData, which requests order data, and by mHandler on
	 * the main thread, which parses it.
	 */
	private BillingManager billingManager = new BillingManager();

	private Context mContext;
	private TextView tv_sdk_deposits_user;
	private TextView tv_sdk_deposits_money;
	private TextView p2y9y_deposit_hint_text;
	private DialogUtil dialogUtil;
	private int money;
	/**
	 * Set only when the union pay result is success, so onActivityResult calls exitPay once and
	 * then clears the flag.
	 */
	private boolean isNeedExitPay = false;
	PayInitActivity payByHuiYuan;
	private boolean isRation = false;
	/**
	 * Parallel arrays: index i of each describes the same row, and that row's view id becomes i +
	 * 1.
	 */
	private int[] iconId, nameId;

	// -------------- 支付结果
	public static final int PAYSUCCESS = 100000;// 充值成功
	/**
	 * Sent as the code extra of each broadcast from sendReceiver.
	 */
	public static final int PAYFAIL = 200000;// 充值失败
	public static final int PAYUSERCANCEL = 300000;// 用户取消充值

	// 储值请求码
	public static final int DEPOSITS_REQUEST = 10014;
	public static final int FINISH_RESULT = 10015;

	/**
	 * Codes 4 to 6 fall past the switch in onClick and open CaiFuTongActivity, while 3 is rerouted
	 * to the union pay channel.
	 */
	public static final int CAI_FU_TONG_YI_DONG = 4;
	public static final int CAI_FU_TONG_LIAN_TONG = 5;
	public static final int CAI_FU_TONG_DIAN_XIN = 6;
	public static final int XIN_YONG_KA = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first, because showDepositView reads isRation and the icon and name arrays
		// that init fills.
		init();
		showDepositView(mContext);
		initView();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogUtil.dismissDialod();

			String result = msg.getData().getString("data");
			// DepositeData stores payByYinLian's return value under the data key, so null means
			// the order request returned nothing. In that case only a network hint is shown and no
			// broadcast is sent.
			if (result == null) {
				// 网络连接异常，请检查网络！
				Toasts.makeText(
						mContext,
						mContext.getResources().getString(
								RHelper.getStringResIDByName(mContext,
										"com_2y9y_change_pass_error_net_hint")));

				return;
			}

			int what = msg.what;
			switch (what) {

			case ZHI_FU_BAO: // 支付宝
				/**
				 * 支付宝功能
				 */
				new Zhifubao((Activity) mContext, new PayReslutInterface() {

					@Override
					public void PaySuccessCallBack(Result result) {

						// On success the screen is closed first and then the game is told; the
						// onDestroy broadcast follows once finish takes effect.
						exitPay();

						sendReceiver(PAYSUCCESS, result.getResult());
					}

					@Override
					public void PayFailCallBack(Result result) {

						sendReceiver(PAYFAIL, result.getResult());
					}

					@Override
					public void PayUserCancelCallBack(Result result) {

						sendReceiver(PAYUSERCANCEL, result.getResult());
					}
				}).pay(billingManager.parseResult(result).getContent());
				break;

			case YIN_LIAN:// 银联支付
				UnionpayUtils.pay((Activity) mContext,
						billingManager.parseResult(result).getContent(), "00");

				break;

			default:
				Print.out("未定义的储值方式");
				break;
			}

		}
	};

	/**
	 * 初始化
	 */
	private void init() {
		this.mContext = this;
		dialogUtil = new DialogUtil(mContext);

		// Order matters: the entry at index i goes on the row whose id is i + 1. The third entry
		// is therefore the row handled as XIN_YONG_KA, and the last three are codes 4 to 6.
		iconId = new int[] {
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type1"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type2"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type7"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type4"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type5"),
				simpleGetDrawable("p2y9y_sdk_botton_deposit_type6") };

		nameId = new int[] {
				findStringIdByName("p2r9r_sdk_deposit_type1"),
				findStringIdByName("p2r9r_sdk_deposit_type2"),
				findStringIdByName("p2r9r_sdk_deposit_type7"),
				findStringIdByName("p2r9r_sdk_deposit_type4"),
				findStringIdByName("p2r9r_sdk_deposit_type5"),
				findStringIdByName("p2r9r_sdk_deposit_type6") };

		Intent intent = getIntent();
		// Missing extras default to an amount of 0 and a deposit that is not fixed.
		money = intent.getIntExtra("money", 0);
		isRation = intent.getBooleanExtra("isRation", false);
	}

	private void showDepositView(Context mContext) {
		/** 根据布局id设置布局 */
		setContentView(findLayoutIdByName("p2y9y_sdk_activity_deposit"));

		Button bt_sdk_deposits_back_to_game = (Button) findViewByName("bt_sdk_deposits_back_to_game");

		bt_sdk_deposits_back_to_game.setOnClickListener(this);

		tv_sdk_deposits_user = (TextView) findViewByName("tv_sdk_deposits_user");

		tv_sdk_deposits_money = (TextView) findViewByName("tv_sdk_deposits_money");

		this.p2y9y_deposit_hint_text = (TextView) findViewByName("p2y9y_deposit_hint_text");

		/**
		 * 设置联系客服
		 */
		TextView tv_deposit_customer_service = (TextView) findViewByName("tv_deposit_customer_service");
		tv_deposit_customer_service.setOnClickListener(this);

		LinearLayout ll_deposit_type_root = (LinearLayout) findViewByName("ll_deposit_type_root");

		LinearLayout ll_deposit_type_parent_root = (LinearLayout) findViewByName("ll_deposit_type_parent_root");

		int len = 0;

		// With a fixed amount only rows with ids 1 to 3 are built, so only the worker-thread
		// payment types can be tapped.
		if (isRation) {
			// 定额储值只显示前三种储值类别
			len = 3;

			p2y9y_deposit_hint_text.setVisibility(View.GONE);

		} else {
			len = iconId.length;
		}

		for (int i = 0; i < len; i++) {

			LinearLayout deposit_type_Layout = (LinearLayout) getLayoutInflater()
					.inflate(
							findLayoutIdByName("p2y9y_sdk_layout_deposit_type"),
							ll_deposit_type_parent_root, false);
			// onClick routes by this id, so row i answers as payment type i + 1.
			deposit_type_Layout.setId(i + 1);

			ImageView icon = (ImageView) deposit_type_Layout
					.findViewById(findViewIdByName("p2r9r_deposit_type_icon"));
			icon.setImageResource(iconId[i]);

			TextView name = (TextView) deposit_type_Layout
					.findViewById(findViewIdByName("p2r9r_deposit_type_name"));
			name.setText(nameId[i]);
			deposit_type_Layout.setOnClickListener(this);

			ll_deposit_type_root.addView(deposit_type_Layout);
		}

	}

	private void initView() {

		// 设置用户名与额度
		tv_sdk_deposits_money.setText(money + "");
		tv_sdk_deposits_user.setText(UserManager.getCurrentName(mContext));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CaiFuTongActivity was started with DEPOSITS_REQUEST; when it returns FINISH_RESULT, this
		// screen closes too.
		if (requestCode == DEPOSITS_REQUEST && resultCode == FINISH_RESULT) {
			exitPay();
		}

		// 接收银联支付控件插件信息
		if (data != null && requestCode == YIN_LIAN_REQUEST_CODE) {
			// Only success, fail and cancel are matched. Any other value leaves result empty, so
			// an empty dialog is shown and nothing is broadcast.
			String str = data.getExtras().getString("pay_result");
			String result = "";

			if (str.equalsIgnoreCase("success")) {
				result = findStringByName("p2y9y_unionpay_pay_success");
				isNeedExitPay = true;
				sendReceiver(PAYSUCCESS, "success");
			}

			else if (str.equalsIgnoreCase("fail")) {
				result = findStringByName("p2y9y_unionpay_pay_fail");
				sendReceiver(PAYFAIL, "fail");
			}

			else if (str.equalsIgnoreCase("cancel")) {
				result = findStringByName("p2y9y_unionpay_pay_cancel");
				sendReceiver(PAYUSERCANCEL, "user cancel");
			}

			SystemDialog.show(DepositsActivity.this, result);

			// The result dialog is shown before exitPay closes the screen on success.
			if (isNeedExitPay) {
				exitPay();
				isNeedExitPay = false;
			}

		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The two fixed views are checked by resource id before the switch, which handles only the
		// row ids 1 to 6 set in showDepositView.
		if (id == findViewIdByName("tv_deposit_customer_service")) {

			Intent intent = new Intent(mContext, CustomerServiceActivity.class);
			startActivityForResult(intent, 21110);
			return;
		}

		if (id == findViewIdByName("bt_sdk_deposits_back_to_game")) {

			// 返回游戏：没有支付，不显示支付成功
			this.setResult(MoneyActivity.FINISH_RESULT);
			this.finish();
			return;
		}

		switch (id) {

		/**
		 * 支付宝支付
		 */
		case ZHI_FU_BAO:
		case YIN_LIAN:
		case XIN_YONG_KA:
			dialogUtil.showLoadingDialod();

			/**
			 * 信用卡支付走银联通道
			 */
			if (id == XIN_YONG_KA) {

				// The credit card row shares the union pay request and handler case, so the worker
				// sends YIN_LIAN as the type.
				id = YIN_LIAN;
			}

			// The request runs off the main thread, and the answer comes back through mHandler
			// with what set to the type.
			new Thread(new DepositeData(id)).start();

			return;

		}

		// 财付通储值
		Intent intent = new Intent(mContext, CaiFuTongActivity.class);

		// Any other id (4 to 6) is passed twice, as paymentType and as caifutongPaymentType,
		// together with the amount and the caller's info extra. The result returns to
		// onActivityResult under DEPOSITS_REQUEST.
		intent.putExtra("paymentType", id);
		intent.putExtra("caifutongPaymentType", id);
		intent.putExtra("money", money);
		intent.putExtra("info", getIntent().getStringExtra("info"));

		startActivityForResult(intent, DEPOSITS_REQUEST);

	}

	/**
	 * 显示结果提示并关闭储值页面
	 */
	private void exitPay() {

		new AlertDialog.Builder(mContext)
				.setTitle("")
				.setMessage(
						getString(RHelper.getStringResIDByName(mContext,
								"p2y9y_unionpay_pay_success")))
				.setNegativeButton(getString(RHelper.getStringResIDByName(mContext,
						"p2y9y_unionpay_pay_result_close")), null)
				.show();
		// Result code 10013 tells the caller the deposit screen closed; this path follows a payment.
		this.setResult(MoneyActivity.FINISH_RESULT);
		this.finish();
	}

	/**
	 * 发送充值结果给游戏
	 * 
	 * @param code
	 * @param message
	 */
	public void sendReceiver(int code, String message) {
		Intent i = new Intent(
				"com.dalvirio.gamesdk.receiver.PayResultReceiver");
		// The explicit package limits delivery to receivers in this app's own package.
		i.setPackage(getPackageName());
		i.putExtra("code", code);
		i.putExtra("message", message);
		sendBroadcast(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}

	@Override
	protected void onDestroy() {
		// Broadcast with the message back2game on every destroy, including after a success or
		// failure broadcast has already been sent.
		sendReceiver(PAYUSERCANCEL, "back2game");
		super.onDestroy();
	}
	class DepositeData implements Runnable {

		/**
		 * 储值类型
		 */
		int paymentType;
		

		public DepositeData(int paymentType) {
			super();
			this.paymentType = paymentType;
		}



		@Override
		public void run() {
			// Runs on the worker thread; the same billing call serves both payment types, which
			// are told apart by paymentType.
			String payResult = billingManager.payByYinLian(mContext,
					paymentType, money, getIntent().getStringExtra("info"));

			// 因储值结果返回json字符串，放入data传给handler处理
			Message message = new Message();
			message.what = paymentType;
			message.obj = payResult;
			// mHandler reads only this bundle entry; obj carries the same string.
			message.getData().putString("data", payResult);
			mHandler.sendMessage(message);
		}
	}
}
