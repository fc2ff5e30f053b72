/*
 * Shows a deposit screen for a carrier prepaid card at a fixed amount from the Intent, collects
 * the card account and password, and submits them on a background thread. onCreate runs init,
 * findView and initView in that order, since findView needs mContext and initView needs the views.
 * On confirm, onClick checks input and amount, then starts DepositeData, which calls
 * BillingManager and posts its answer to mHandler. mHandler broadcasts a result code through
 * sendReceiver, shows the answer in a dialog, and closes with FINISH_RESULT only after a
 * successful payment.
 */
package com.dalvirio.gamesdk.deposit.caifutong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.CustomerServiceActivity;
import com.dalvirio.gamesdk.DepositsActivity;
import com.dalvirio.gamesdk.entity.BillingResult;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.manager.BillingManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.HTMLUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 财付通充值页面
 */
public class CaiFuTongActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 支付结果
	 */
	public static final String PAY_SUCCESS = "200";//支付成功
	
	//移动：0
	public static final int YI_DONG = 0;
	
	//联通：1
	public static final int LIAN_TONG = 1;
	
	//电信：2
	public static final int DIAN_XIN = 2;
	
	EditText et_money; // 用户在输入框输入的金额
	
	private int money;  // 支付金额
	
	private int caifutongPaymentType; //财付通支付方式
	
	
	private TextView tv_sdk_deposits_user;
	private TextView tv_sdk_deposits_money;
	private TextView caifutong_card_type; // 财付通提示卡类型
	private TextView p2y9y_sdk_rechargeablecard_pay_tips; //话费卡充值提示
	
	
	
	private EditText caifutong_card_account; // 财付通充值填写的充值账号
	private EditText caifutong_card_password; // 财付通充值填写的充值密码
	
	public final  static String INFO = "info" ; // 支付信息
	public final  static String MONEY = "money" ; // 支付金额
	
	
	DialogUtil dialogUtil; // Loading工具
	Context mContext; // 上下文对象
	
	private BillingManager billingManager = new BillingManager(); // 支付管理类
	
	/**
	 * Activity 生命周期方法 启动CaiFuTongActivity时自动调用此方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init(); // 初始化
		findView(mContext); // 初始化控件
		initView(); // 初始化界面中数据
		
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		this.mContext = this; // 上下文对象
		this.dialogUtil = new DialogUtil(mContext); // Dialog工具
		// The amount is fixed by the caller; it is 0 when absent, which isMoneyCountIsLegal
		// rejects for every carrier.
		this.money = getIntent().getIntExtra(CaiFuTongActivity.MONEY, 0); // 支付金额
		// Holds one of DepositsActivity's CAI_FU_TONG_* values; initView, DepositeData and
		// isMoneyCountIsLegal all branch on it.
		this.caifutongPaymentType = getIntent().getIntExtra("caifutongPaymentType", 0); // 电信 移动 联通
	}
	
	/**
	 * 初始化控件
	 */
	@SuppressWarnings("deprecation")
	private void findView(Context mContext) {
		// Layout and view ids are looked up by name at runtime through RHelper, so a renamed
		// resource fails here rather than at compile time.
		setContentView(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_activity_caifutong")); // 财付通
		Button bt_sdk_deposits_back_to_game = (Button) findViewById(RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game"));
		bt_sdk_deposits_back_to_game.setOnClickListener(this);
		
		TextView tv_deposit_customer_service = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "tv_deposit_customer_service"));
		tv_deposit_customer_service.setOnClickListener(this);
		
		tv_sdk_deposits_user = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "tv_sdk_deposits_user"));
		tv_sdk_deposits_money = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "tv_sdk_deposits_money"));
		caifutong_card_type = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_card_type"));
        p2y9y_sdk_rechargeablecard_pay_tips = (TextView) findViewById(RHelper.getIdResIDByName(mContext, "p2y9y_sdk_rechargeablecard_pay_tips"));
		
		
		caifutong_card_account = (EditText) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_card_account"));
		caifutong_card_password = (EditText) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_card_password"));
		
		Button caifutong_go = (Button) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_go"));
		caifutong_go.setOnClickListener(this);
		
		
		// Both buttons share height and top and bottom margins; the confirm button takes a right
		// margin and the cancel button a left one, so they sit apart in one row.
		float CTF_BUTTON_H = this.findViewSizeByName("CTF_BUTTON_H");
		float CTF_BUTTON_MT= this.findViewSizeByName("CTF_BUTTON_MT");
		float CTF_BUTTON_MR= this.findViewSizeByName("CTF_BUTTON_MR");
		float CTF_BUTTON_MB= this.findViewSizeByName("CTF_BUTTON_MB");
		
		
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		
		LayoutUtil.resetButtonSize(caifutong_go, mContext, new Size(0, CTF_BUTTON_H, CTF_BUTTON_MT, 0, CTF_BUTTON_MR, CTF_BUTTON_MB), 34, dm);
		
		
		Button caifutong_cancle = (Button) findViewById(RHelper.getIdResIDByName(mContext, "caifutong_cancle"));
		caifutong_cancle.setOnClickListener(this);
		float CTF_BUTTON_ML= this.findViewSizeByName("CTF_BUTTON_ML");
		
		LayoutUtil.resetButtonSize(caifutong_cancle, mContext, new Size(0, CTF_BUTTON_H, CTF_BUTTON_MT, CTF_BUTTON_ML, 0, CTF_BUTTON_MB), 34, dm);
		
		
	}
	
	/**
	 * 初始化 界面中显示数据
	 */
	private void initView() {
		tv_sdk_deposits_user.setText(UserManager.getCurrentName(mContext));
		tv_sdk_deposits_money.setText(money+"");
		
        String cardName = "";
        String _mTips = "";
		// If the type matches none of the three carriers, cardName and _mTips stay empty and the
		// texts below show blanks.
		if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_YI_DONG){ // 移动
			cardName = this.getString(RHelper.getStringResIDByName(mContext,"p2r9r_sdk_deposit_yidong"));
            _mTips = this.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_deposits_yd_tips"));
        }else if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_LIAN_TONG){ // 联通
			cardName = this.getString(RHelper.getStringResIDByName(mContext,"p2r9r_sdk_deposit_liantong"));
            _mTips = this.getString(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_deposits_lt_tips"));
        }else if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_DIAN_XIN){ // 电信
			cardName = this.getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposit_dianxin"));
            _mTips = this.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposits_dx_tips"));
        }
		
		
		//提示所选的卡类型
		caifutong_card_type.setText(Html.fromHtml(mContext.getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposits_caifutong_type"), HTMLUtil.fontColor("#CA814C", cardName))));
		
        //话费卡充值提示
        p2y9y_sdk_rechargeablecard_pay_tips.setText(this.getString(RHelper.getStringResIDByName(mContext, "p2r9r_sdk_deposits_warm_prompt3"),_mTips));
		
		
	}
	
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == RHelper.getIdResIDByName(mContext, "tv_money_service")){
			
		}else if (id == RHelper.getIdResIDByName(mContext, "bt_sdk_deposits_back_to_game")) {
			//返回游戏
			
			this.setResult(DepositsActivity.FINISH_RESULT);
			CaiFuTongActivity.this.finish();
			
		} else if (id == RHelper.getIdResIDByName(mContext, "caifutong_cancle")) {
			//取消
			
			CaiFuTongActivity.this.finish();
			
		} else if (id == RHelper.getIdResIDByName(mContext, "tv_deposit_customer_service")) {
			//客服中心
			Intent intent =  new Intent(mContext,CustomerServiceActivity.class);
			startActivityForResult(intent, 21110);
			
		} else if (id == RHelper.getIdResIDByName(mContext, "caifutong_go")) {
			//确认
			
			String account = caifutong_card_account.getText().toString().trim();
			// Whitespace-only input is trimmed to empty and rejected here.
			if(account == null || account.equals("")){
				Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposit_caifutong_account_no_hint")));
				return;
			}
			
			String password = caifutong_card_password.getText().toString().trim();
			if(password == null || password.equals("")){
				Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposit_caifutong_password_no_hint")));
				return;
			}
			
			// 充值金额不合法
			if(!isMoneyCountIsLegal()){
				Toasts.makeText(mContext, mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_deposit_caifutong_count_ilegal")));
				return;
			}
			
			//充值
			new Thread(new DepositeData(id, account, password)).start();
		}
	}
	
	
	//充值线程
	class DepositeData implements Runnable {
		
		int paymentType;
		String account; // 充值账号
		String password; // 充值密码
		int cardType; // 提交给财付通的卡类型
		
		
		/**
		 * The constructor runs on the UI thread inside onClick, which is why it may show the
		 * loading dialog; only run executes on the new thread.
		 */
		public DepositeData(int paymentType, String account, String password) {
			this.paymentType = paymentType;
			this.account = account;
			this.password = password;
			
			//手机
			cardType = caifutongPaymentType;
			if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_YI_DONG){
				cardType = YI_DONG;
			}else if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_LIAN_TONG){
				cardType = LIAN_TONG;
			}else if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_DIAN_XIN){
				cardType = DIAN_XIN;
			}
			dialogUtil.showLoadingDialod(); // 加载Dialog
		}
		
		@Override
		public void run() {
			// Blocks on the network off the UI thread, sending the Intent's paymentType and INFO
			// extras with the card data; mHandler treats a null result as a network error.
			String result = billingManager.payByCaiFuTong(mContext, getIntent().getIntExtra("paymentType", 0), cardType, money, account, password, getIntent().getStringExtra(CaiFuTongActivity.INFO)); // 支付结果
			Message msg = new Message();
			msg.what = paymentType;
			msg.obj = result;
			// handleMessage reads the result from the Bundle under "data", not from msg.obj.
			msg.getData().putString("data", result);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 判断金额合法性
	 */
	private boolean isMoneyCountIsLegal(){
		if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_YI_DONG){
			// Each carrier accepts only its own face values: 200 is legal for 电信 but not for 移动,
			// and 10 is rejected for 联通.
			int scope[] = {10,20,30,50,100,300,500};
			for(int i = 0; i < scope.length; i++){
				if(money == scope[i]){
					return true;
				}
			}
		}else if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_LIAN_TONG){
			int scope[] = {20,30,50,100,300,500};
			for(int i = 0; i < scope.length; i++){
				if(money == scope[i]){
					return true;
				}
			}
		}else if(caifutongPaymentType == DepositsActivity.CAI_FU_TONG_DIAN_XIN){
			int scope[] = {10,20,30,50,100,200,500};
			for(int i = 0; i < scope.length; i++){
				if(money == scope[i]){
					return true;
				}
			}
		}
		
		return false;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Dismissed first on every path so the loading dialog never outlives the request.
			dialogUtil.dismissDialod(); // 关闭Loading框

			final String data = msg.getData().getString("data"); 
			if (data == null) {
				Toasts.makeText(mContext, mContext.getResources().getString(RHelper.getStringResIDByName(mContext, "com_2y9y_change_pass_error_net_hint"))); // 向用户提示网络异常
				sendReceiver(200000, "network exception"); // 通知支付结果
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_unionpay_pay_result_title")));
				final BillingResult br = billingManager.parseResult(data); // 解析财付通返回的数据
				// payCode returns "" for unparsable data, so such an answer counts as a failure,
				// as does any code other than "200".
				final boolean paid = PAY_SUCCESS.equals(payCode(br));
				// 100000 only when the answer's code is PAY_SUCCESS; any other answer is a failed payment.
				sendReceiver(paid ? 100000 : 200000, ""); // 通知支付结果
				builder.setMessage(br.getContent());
				builder.setInverseBackgroundForced(true);
				builder.setNegativeButton(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_unionpay_pay_result_close")), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// On failure the dialog only closes and the screen stays open so the user
						// can try again.
						if (paid) {
							CaiFuTongActivity.this.setResult(DepositsActivity.FINISH_RESULT); // 支付成功返回给游戏
							CaiFuTongActivity.this.finish();
						}
					}
				});
				builder.create().show();
			}
		}
	};
	
	/**
	 * 财付通返回数据里的返回码
	 */
	private static String payCode(BillingResult br) {
		try {
			// optString yields "" when the JSON has no "code" key, which also counts as not paid.
			return new JSONObject(br.getData()).optString("code"); // 获取返回码
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 发送支付结果广播
	 */
	public void sendReceiver(int code, String message) {
		Intent i = new Intent("com.dalvirio.gamesdk.receiver.PayResultReceiver");
		// Limits the broadcast to receivers in this app's own package; 100000 marks success and
		// 200000 failure.
		i.setPackage(getPackageName());
		i.putExtra("code", code);
		i.putExtra("message", message);
		sendBroadcast(i);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen comes to the front, FloatManager is told through its onPause.
		FloatManager.onPause();
	}
	
	
}
