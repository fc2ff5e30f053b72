/*
 * Turns the hosting activity into a phone-binding screen with a phone field, a code field and two
 * buttons, and routes both button clicks through onClick. The get-code button checks only the
 * phone number, then a worker thread asks UserManager for an SMS code. The send button checks
 * phone and code, then a worker thread submits both for checking and binding. Both threads report
 * by sending a Message to the handler passed to the constructor, and dismiss the shared loading
 * dialog when done. phoneNum and veriCode are filled by the validation step and read later by the
 * threads, so validation must run before each request.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.SmsCodeResult;
import com.dalvirio.gamesdk.interfa.IHandleResult;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

/**
 * 绑定手机号
 * 
 */
public class BindingAccount implements View.OnClickListener {
	private Button 		 _mGetCodeButton;//获取验证码
	private TextView 	 _mPhoneNumText;
	private Button 		 _mBindingButton;//发送验证码按钮
	private EditText 	 _mPhoneNumEdittext;
	private EditText	 _mBindingCodeEdit;
	Activity 	 activity;
	UserManager  userManager;
	private String 		 phoneNum;	
	private String 	 	 veriCode;	
	private String 		 getCode;
	DisplayMetrics dm;
	private TitleView 	 _mTitleView;
	private TextView 	 _mBindingCodeText;
	Handler 			 handler;
	DialogUtil 		     _mDialogUtil;
	protected static final int GET_SMSCODE_SUCCESS = 0X0F;
	public BindingAccount(Context context, String bindUsername, Handler handler, IHandleResult iHandleResult) {
		activity = (Activity) context;
		userManager = new UserManager(activity, handler);
		findView(activity);
		initView(bindUsername, iHandleResult, activity, userManager);
		// The handler is stored after the views are built; it is read only inside worker threads
		// started by clicks, so it is set before any of them runs.
		this.handler = handler;
	}

	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_view_binding"));
		_mPhoneNumEdittext = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_phone_number"));
		_mBindingButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_ok"));
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_title"));
		_mBindingCodeEdit = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_code_edit"));
		_mBindingCodeText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_code_text"));
		_mPhoneNumText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "binding_phone_number_text"));
		_mGetCodeButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "p2y9y_sdk_binding_get_verification_code_button"));
		_mGetCodeButton.setOnClickListener(this);
		_mBindingButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "p2y9y_sdk_binding_send_verification_code_button"));
		_mBindingButton.setOnClickListener(this);
	}


	private void initView(String bindUsername, IHandleResult iHandleResult, Activity activity, UserManager userManager) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_binding_title"));
		dm = activity.getResources().getDisplayMetrics();
		LayoutUtil.resetText(_mPhoneNumText, activity, new Size(0, 0), 32, dm);
		LayoutUtil.resetText(_mBindingCodeText, activity, new Size(0, 0), 32, dm);
		LayoutUtil.resetText(_mBindingCodeEdit, activity, new Size(0, 95), 30, dm);
		LayoutUtil.resetText(_mPhoneNumEdittext, activity, new Size(0, 95), 30, dm);
		LayoutUtil.resetButtonSize(_mGetCodeButton, activity, new Size(200, 90), 30, dm);
		LayoutUtil.resetButtonSize(_mBindingButton, activity, new Size(360, 95), 34, dm);
		_mDialogUtil = new DialogUtil(activity);
	}

	private void sendVerificationCode() {
		// Validation with true reads both fields into phoneNum and veriCode; on failure it has
		// already shown a toast and nothing else happens.
		if (checkUpDataIsLegal(true)) {
			_mDialogUtil.showLoadingDialod("");
			Thread networkTask = new Thread() {
				@Override
				public void run() {
					// Obtained before the try so the finally block can send it whether the request
					// returned or threw.
					Message msg = Message.obtain();
					try {
						// 校验验证码并绑定手机号
						JSONObject jsonObject = userManager.valSmsCode(phoneNum, veriCode);
						msg.what = FloatDetailMainActivity.BINDING_RESULT;
						String message = jsonObject.optString("message", "");
						String code = jsonObject.optString("code", "");
						// A missing or empty server message is replaced by a fixed fallback text
						// so the receiver always has something to show; the code is passed on as
						// returned, possibly empty.
						if (StringUtil.isEmpty(message)) {
							message = "绑定手机号码失败，请确认输入的验证码是否正确";
						}
						msg.obj = new Reslut(code, message);
					} catch (Exception e) {
						// Any exception ends here, including a null reply from valSmsCode failing
						// on optString, and the message then carries what 16 and a fixed error
						// text instead of a Reslut.
						msg.what = 16;
						msg.obj = "绑定账号异常";
						e.printStackTrace();
					} finally {
						handler.sendMessage(msg);
						_mDialogUtil.dismissDialod();
					}
				}
			};
			networkTask.start();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows a toast and returns false;
	 * the code field is read only when isSend is true. Example: phone "13812345678" with isSend
	 * false returns true without reading the code field, while the same phone with an empty code
	 * and isSend true toasts and returns false.
	 */
	private boolean checkUpDataIsLegal(boolean isSend) {
		boolean checkIsLegal = false;
		phoneNum = _mPhoneNumEdittext.getText().toString().trim();
		if (isEmpty(phoneNum)) {
			Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_findpass_tips_phonenum_can_not_be_null"));
		} else if (!isPhoneNumEqualsRegex(phoneNum)) {
			Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_findpass_tips_phonenum_illegal"));
		} else if (isSend) {
			veriCode = _mBindingCodeEdit.getText().toString().trim();
			if (isEmpty(veriCode)) {
				Toasts.makeText(activity, RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_findpass_tips_vericode_can_not_be_null"));
			} else {
				checkIsLegal = true;
			}
		} else {
			checkIsLegal = true;
		}
		return checkIsLegal;
	}

	private void getVerificationCode() {
		if (checkUpDataIsLegal(false)) {
			_mDialogUtil.showLoadingDialod("");
			Thread networkTask = new Thread() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.obj = "请求失败，请稍后再试";
					try {
						JSONObject jsonObject = userManager.getSmsCode(phoneNum);
						if (jsonObject != null) {
							// Once the server answered, the failure message becomes the success
							// message only when the result code is "20", and then the returned code
							// is kept in getCode.
							msg.what = FloatDetailMainActivity.GET_SMSCODE_FAILED;
							SmsCodeResult result = new SmsCodeResult(jsonObject);
							String code = result.getCode();
							// An empty result code keeps GET_SMSCODE_FAILED with the generic text;
							// a non-empty code other than "20" also stays failed but carries the
							// server's message.
							if (!isEmpty(code)) {
								if ("20".equals(code)) {
									msg.what = FloatDetailMainActivity.GET_SMSCODE_SUCCESS;
									getCode = result.getVeriCode();
									Print.out("getCode received");
								}
								msg.obj = result.getMessage();
							} else {
								msg.obj = "请求失败，请稍后再试";
							}
							handler.sendMessage(msg);
						} else {
							msg.what = 16;
							msg.obj = "获取验证码异常";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						msg.what = 16;
						msg.obj = "获取验证码异常";
						handler.sendMessage(msg);
						e.printStackTrace();
					} finally {
						_mDialogUtil.dismissDialod();
					}
				}
			};
			networkTask.start();
		}
	}

	/**
	 * Checks whether the phone number matches the mobile number pattern.
	 */
	private boolean isPhoneNumEqualsRegex(String phoneNum) {
		boolean flag = false;
		// matches() needs the whole string to fit: exactly 11 digits, a leading 1, then 3, 4, 5 or
		// 8, then nine more digits. Example: "13812345678" passes, "12812345678" fails on the
		// second digit, "1381234567" fails with ten digits.
		String phoneNumRegex = "[1][3458]\\d{9}";
		if (phoneNum.matches(phoneNumRegex)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Only null and the empty string count as empty; nothing is trimmed here, so callers trim
	 * field text first.
	 */
	public boolean isEmpty(String value) {
		boolean flag = false;
		if (value == null || "".equals(value)) {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each click and compared with the clicked view's id; clicks
		// from any other view do nothing.
		if (v.getId() == RHelper.getIdResIDByName(activity, "p2y9y_sdk_binding_get_verification_code_button")) {
			getVerificationCode();
		} else if (v.getId() == RHelper.getIdResIDByName(activity, "p2y9y_sdk_binding_send_verification_code_button")) {
			sendVerificationCode();
		}
	}
}
