/*
 * Turns the hosting activity into a change-password screen and, on confirm, sends the username,
 * old and new password to UserManager on a worker thread. initView fills the username from the
 * stored session user, wires the confirm and back buttons, and opens the soft keyboard on the
 * old-password field. changePassword reports through IHandleResult with a Message whose what marks
 * success, server rejection or an exception, carrying the parsed user in its data bundle when the
 * server answered. On success the new credentials are written to several local stores and the
 * session user is replaced.
 */
package com.dalvirio.gamesdk.floats;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.IHandleResult;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ResoureUtils;
import com.dalvirio.gamesdk.util.SDCardUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

public class ChangePassword {
	private EditText    _mUsernameEditView;
	private EditText    _mPasswordEditText;
	private EditText    _mPpasswordNewEditText;
	private TextView    _mUsernameText;
	private TextView    _mPasswordText;
	private TextView    _mPpasswordNewText;
	private Button      _mOkButton;
	private Button      _mBackButton;
	private TitleView   _mTitleView;
	DisplayMetrics dm;

	/**
	 * The context must be an Activity; the UserManager built here is captured by the confirm
	 * listener and reused for every later request.
	 */
	public ChangePassword(Context context, Handler handler, IHandleResult iHandleResult) {
		Activity activity = (Activity) context;
		UserManager userManager = new UserManager(activity, handler);
		findView(activity);
		initView(iHandleResult, activity, userManager);
	}

	private void findView(Activity activity) {
		activity.setContentView(RHelper.getLayoutResIDByName(activity, "p2y9y_sdk_view_changepass"));
		_mUsernameEditView = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username"));
		_mPasswordEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_old"));
		_mPpasswordNewEditText = (EditText) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_new"));
		_mUsernameText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_username_text"));
		_mPasswordText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_password_text"));
		_mPpasswordNewText = (TextView) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_newpassword_text"));
		_mOkButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_ok"));
		_mBackButton = (Button) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_back"));
		_mTitleView = (TitleView) activity.findViewById(RHelper.getIdResIDByName(activity, "change_password_title"));
	}

	private void initView(IHandleResult iHandleResult, Activity activity, UserManager userManager) {
		_mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(activity, "p2y9y_sdk_tv_changepass"));
		dm = activity.getResources().getDisplayMetrics();

		// Focus goes to the old-password field first so the soft keyboard toggled next types into
		// it.
		_mPasswordEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) _mPasswordEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		LayoutUtil.resetTextByRelativeParent(_mUsernameEditView, activity, new Size(0, 90), 30, dm);
		LayoutUtil.resetTextByRelativeParent(_mPasswordEditText, activity, new Size(0, 90), 30, dm);
		LayoutUtil.resetTextByRelativeParent(_mPpasswordNewEditText, activity, new Size(0, 90), 30, dm);
		LayoutUtil.resetText(_mUsernameText, activity, new Size(0, 0), 32, dm);
		LayoutUtil.resetText(_mPasswordText, activity, new Size(0, 0, 20, 0, 0, 0), 32, dm);
		LayoutUtil.resetText(_mPpasswordNewText, activity, new Size(0, 0, 20, 0, 0, 0), 32, dm);
		LayoutUtil.resetButtonSize(_mOkButton, activity, new Size(0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MT"), 0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MR"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36, dm);
		LayoutUtil.resetButtonSize(_mBackButton, activity, new Size(0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_H"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MT"), ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_ML"), 0, ResoureUtils.getViewSizeFromResoure(activity, "CTF_BUTTON_MB")), 36, dm);


		User user = UserDeclare.getUser(activity);
		// For that channel with a non-empty bound name, the bound name is shown; otherwise the
		// name comes from UserManager.getCurrentName. Whatever the field holds at click time is
		// what gets sent.
		if ("facebook".equals(user.getChannel()) && !"".equals(user.getBind_username())) {
			_mUsernameEditView.setText(user.getBind_username());
		} else {
			_mUsernameEditView.setText(UserManager.getCurrentName(activity));
		}

		_mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both passwords are trimmed, so a field holding only spaces counts as empty and
				// stops the request with a toast; the username is sent untrimmed.
				String password = _mPasswordEditText.getText().toString().trim();
				if (password == null || password.equals("")) {
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_text_no_password")));
					return;
				}
				String newPassword = _mPpasswordNewEditText.getText().toString().trim();
				if (newPassword == null || newPassword.equals("")) {
					Toasts.makeTextLong(activity, activity.getString(RHelper.getStringResIDByName(activity, "p2y9y_sdk_text_no_password_new")));
					return;
				}
				changePassword(_mUsernameEditView.getText().toString(), password, newPassword, activity, userManager, iHandleResult);
			}
		});

		// Back only finishes the activity; no request is made.
		_mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	private void changePassword(final String username, final String password, final String passwordNew, final Activity activity, final UserManager userManager, final IHandleResult iHandleResult) {
		// A new dialog is made per request and dismissed in the worker's finally block, so it
		// closes on every outcome.
		final DialogUtil _mDialogUtil = new DialogUtil(activity);
		_mDialogUtil.showLoadingDialod("");
		// Obtained on the calling thread and filled by the worker; it reaches the caller only
		// through iHandleResult and is dropped when that is null.
		final Message message = Message.obtain();
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = null;
				try {
					jsonObject = userManager.changePassword(username, password, passwordNew);
					if (jsonObject != null) {
						Bundle bundle = new Bundle();
						User user = userManager.parseJSON(jsonObject);
						// Server code 7 means success. Only then are credentials persisted to XML,
						// SharedPreferences and the private user files, and the session user replaced.
						if (user != null && user.getCode() == 7) {
							userManager.saveDataToXML(jsonObject, username);
							OtherManager.rememberCurrentUserName(activity,username);
							// Server id, role id and role name are read from UserDeclare.getUser
							// before setUser runs, carrying the current session's role data over
							// to the newly parsed user.
							user.setServerid(UserDeclare.getUser(activity).getServerid());
							user.setRoleid(UserDeclare.getUser(activity).getRoleid());
							user.setRolename(UserDeclare.getUser(activity).getRolename());
							SDCardUtil sdCardUtil = new SDCardUtil(activity);
							sdCardUtil.saveDataBySDCard(jsonObject, username);
							UserDeclare.setUser(user);
							UserDeclare.saveUserToSP(activity, jsonObject);
							message.what = 8;
						} else {
							message.what = 9;
						}
						// The bundle is attached on both success and rejection, so the receiver
						// finds the parsed user, possibly null, under "user"; the null-reply and
						// exception paths carry only what 16 and a text in obj.
						bundle.putSerializable("user", user);
						message.setData(bundle);
					} else {
						message.what = 16;
						message.obj = "修改密码异常";
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = 16;
					message.obj = "修改密码异常";
				} finally {
					if (iHandleResult != null) {
						iHandleResult.postResult(message);
					}
					_mDialogUtil.dismissDialod();
				}
			}
		}).start();
	}
}
