/*
 * Lets the user pick a preset recharge amount or type one, then hands a validated whole amount on
 * to DepositsActivity. onCreate runs init, findView, initView and showView in that order: init
 * loads the preset array and the optional "originalMoney" extra, which findView needs to build the
 * grid of tappable amounts (four per row) and initView needs to prefill the input. Confirm starts
 * DepositsActivity for a result, and this screen closes when that result is FINISH_RESULT. Every
 * destroy broadcasts code 300000 with "user cancel" through sendReceiver.
 */
package com.dalvirio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;

/**
 * 
 * 金额选择
 * 
 */

public class MoneyActivity extends BaseActivity implements View.OnClickListener {

	// 支付宝
	public static final int ZHI_FU_BAO = 0;
	public static final int CAR_FU_TONG = 1;
	public static final int CHU_ZHI_KA = 2;
	// 移动充值卡
	public static final int YI_DONG_CHONG_ZHI_KA = 3;
	// 联通充值卡
	public static final int LIAN_TONG_CHONG_ZHI_KA = 4;
	// 电信充值卡
	public static final int DIAN_XIN_CHONG_ZHI_KA = 5;

	/**
	 * Intent extra keys: MONEY carries the chosen amount as an Integer to DepositsActivity, and
	 * INFO is passed through unchanged from this activity's own starting intent.
	 */
	public static final String INFO = "info";
	public static final String MONEY = "money";
	/**
	 * 进入MoneyActivity请求码
	 */
	public static final int MONEY_REQUEST = 10012;
	/**
	 * 关闭MoneyActivity 结果码
	 * 
	 */
	public static final int FINISH_RESULT = 10013; 
	/**
	 * Managed dialog id: onCreateDialog builds a ProgressDialog for it, and the handler's case 1
	 * removes it with removeDialog.
	 */
	public static final int WAIT_DIALOG = 10;
	// 充值卡金额数组
	String[] moneyNumber;
	String money;
	Context mContext;
	LinearLayout ll_money;

	
	/**
	 * Number of amount cells per TableRow; index i opens a new row when i % 4 == 0, so 10 presets
	 * fill rows of 4, 4 and 2.
	 */
	private static final int MONEY_LIST_LINE_MAX = 4;
	private TextView tv_sdk_deposits_money;
	private TextView tv_sdk_money_user;
	
	private EditText et_binding_input_pass;
	private EditText et_binding_verification_code;
	private EditText et_binding_input_username;
	EditText et_money;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		findView(mContext);
		initView();
		showView();
	}
	
	private void init() {
		mContext = this;
		// Must run before findView, which reads moneyNumber.length to build the grid.
		moneyNumber = getResources().getStringArray(RHelper.getArrayResIDByName(mContext, "p2y9y_money"));
		money = getIntent().getStringExtra("originalMoney");
	}
	
	private void findView(Context mContext) {
		setContentView(this.findLayoutIdByName("p2y9y_sdk_activity_money"));
		ll_money = (LinearLayout) findViewByName("ll_money");

		
		Button bt_sdk_money_back_to_game = (Button) findViewByName("bt_sdk_deposits_back_to_game");
		bt_sdk_money_back_to_game.setOnClickListener(this);

		Button et_money_sure = (Button) findViewByName("et_money_sure");
		LayoutUtil.resetButtonSize(et_money_sure, mContext, new Size(0, 90, 80, 0, 0, 60), 36,
				getResources().getDisplayMetrics());
		et_money_sure.setOnClickListener(this);
		

		
		tv_sdk_money_user = (TextView) findViewByName("tv_sdk_deposits_user");
		tv_sdk_deposits_money = (TextView) findViewByName("tv_sdk_deposits_money");
		et_money = (EditText) findViewByName("et_money");
		TextView tv_money_service = (TextView) findViewByName("tv_money_service");
		tv_money_service.setOnClickListener(this);

		TableRow row = null;
		TableLayout tl_money_root = (TableLayout) findViewByName("tl_money_root");
		int len = moneyNumber.length;
		for (int i = 0; i < len; i++) {
			// A new row starts every fourth item, so row is never null when addView runs below.
			if (i % MONEY_LIST_LINE_MAX == 0) {
				TableLayout.LayoutParams tp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				row = new TableRow(this);
				tl_money_root.addView(row, tp);
			}
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

			if (i < MONEY_LIST_LINE_MAX)
				lp.setMargins(1, 1, 1, 1);
			else
				lp.setMargins(1, 1, 1, 1);

			TextView tv = new TextView(this);
			tv.setBackgroundColor(Color.WHITE);
			tv.setPadding(0, 10, 0, 10);
			tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
			// Each cell's id is its index into moneyNumber (0 to len-1), which onClick uses to
			// copy the tapped amount into et_money.
			tv.setId(i);
			tv.setTextColor(getResources().getColorStateList(
					RHelper.getColorResIDByName(mContext, "p2y9y_sdk_gray")));
			tv.setText(moneyNumber[i]);
			tv.setOnClickListener(this);
			row.addView(tv, lp);
		}
	}

	private void initView() {

		tv_sdk_money_user.setText(UserManager.getCurrentName(mContext));
		
		// 修改布局
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) tv_sdk_money_user.getLayoutParams();
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) findViewByName("tv_sdk_deposits_user_str").getLayoutParams();
		rlp1.addRule(RelativeLayout.CENTER_VERTICAL);
		
		findViewByName("tv_sdk_deposits_money_str").setVisibility(View.GONE);
		tv_sdk_deposits_money.setVisibility(View.GONE);
		
		// The input is prefilled only when the caller passed a non-empty "originalMoney";
		// otherwise the layout's default is kept.
		if (!StringUtil.isEmpty(money)) {
			et_money.setText(money);
		}

	}
	private void showView() {
		showMoneyView();
	}

	private void showMoneyView() {
		ll_money.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The named resource ids are compared before the vid <= moneyNumber.length branch, so only
		// an id that matches none of them is treated as a preset index.
		int vid = v.getId();
		if (vid == findViewIdByName("tv_money_service")) {
			Intent intent = new Intent(mContext, CustomerServiceActivity.class);
			this.startActivityForResult(intent, MONEY_REQUEST);
			
		} else if (vid == RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game")) {
			this.finish();
			
		} else if (vid == findViewIdByName("et_money_sure")) {
			
			// Trimmed first, so input that is only spaces counts as empty and gets the no-amount
			// toast.
			money = et_money.getText().toString().trim();
			if ("".equals(money)) {
				Toasts.makeTextLong(mContext, this.findStringByName("p2r9r_sdk_deposits_no_choose_money"));
				return;
			}
			
			// Accepts whole amounts from 1 to 100000 inclusive; anything else gets the hint below.
			if (money.matches("\\d+") && Float.valueOf(money).compareTo(Float.valueOf((float) 1)) >= 0 && Float.valueOf(money).compareTo(Float.valueOf((float) 100000)) <= 0) { 
				Intent intent = new Intent(mContext, DepositsActivity.class);
				intent.putExtra(MONEY, Integer.valueOf(money));
				intent.putExtra(INFO, this.getIntent().getStringExtra(INFO));
				// Started with MONEY_REQUEST so that onActivityResult can close this screen when
				// the child reports FINISH_RESULT.
				this.startActivityForResult(intent, MONEY_REQUEST);
			} else {
				Toasts.makeText(mContext, "请输入0到10万之间的整数");
			}
		} else if (vid <= moneyNumber.length) {
			// vid is a cell index set in findView, so index 2 puts moneyNumber[2] into the input
			// box.
			et_money.setText(moneyNumber[vid]);
		} else if (vid == findViewIdByName("btn_binding_back")) {
			showMoneyView();
		} else if (vid == findViewIdByName("btn_register")) {
			// 绑定账号
			String register_input_username = et_binding_input_username.getText().toString().trim();
			if (register_input_username == null || register_input_username.equals("")) {
				Toasts.makeText(mContext, this.findStringByName("p2y9y_sdk_text_no_username"));
				return;
			}

			String password = et_binding_input_pass.getText().toString().trim();
			if (password == null || password.equals("")) {
				Toasts.makeText(mContext, this.findStringByName("p2y9y_sdk_text_no_password"));
				return;
			}

			String verificationCode = et_binding_verification_code.getText().toString().trim();
			if (verificationCode == null || verificationCode.equals("")) {
				Toasts.makeText(mContext, this.findStringByName("p2y9y_sdk_text_no_password"));
				return;
			}
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must match. Any other result, including a plain back press from the child,
		// leaves this screen open.
		if (requestCode == MONEY_REQUEST && resultCode == FINISH_RESULT) {
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FloatManager.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case WAIT_DIALOG:
				// Legacy managed dialog: Android caches it per id until removeDialog drops it.
				dialog = new ProgressDialog(mContext);
				((ProgressDialog) dialog).setMessage("加載中...");
				break;
	
			default:
				dialog = super.onCreateDialog(id);
				break;
	
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		sendReceiver(300000, "user cancel");
		super.onDestroy();
	}
	
	/**
	 * Broadcasts the outcome on a fixed action string with an int "code" extra and a String
	 * "message" extra, for whatever receiver is registered for that action.
	 */
	public void sendReceiver(int state, String message){ 
	    Intent i = new Intent("com.dalvirio.gamesdk.receiver.PayResultReceiver"); 
	    i.putExtra("code", state); 
	    i.putExtra("message", message);
	    sendBroadcast(i); 
	} 
	
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			Bundle bundle = msg.getData();
			User user = (User) bundle.getSerializable("user");
			
			switch (msg.what) {

				case 1:
					MoneyActivity.this.removeDialog(WAIT_DIALOG);
					Toasts.makeTextLong(mContext,
							MoneyActivity.this.findStringByName("p2y9y_sdk_tv_binding_success"));
					showMoneyView();
					break;
	
				case 4:
					Toasts.makeTextLong(mContext,
							MoneyActivity.this.findStringByName("p2y9y_sdk_text_timeout"));
					break;
	
				case 3:
					Toasts.makeTextLong(mContext, user.getMessage());
					break;
	
			}
		}

	};
}
