/*
 * Shows and hides the SDK's dialogs. Each instance owns one lazily built CustomProgressBar that
 * every loading and login overload reuses, and dismissDialod hides it. The static showDialog and
 * showShareBoardDialog keep their latest dialog in static fields so that later static calls can
 * reach it. The progress bar gets the Size of whichever call builds it first, and sizes passed in
 * later calls are ignored.
 */
package com.dalvirio.gamesdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.view.CustomAlertDialog;
import com.dalvirio.gamesdk.view.CustomProgressBar;
import com.dalvirio.gamesdk.view.ShareBoardDialog;

public class DialogUtil {

	private Context activity;

	private CustomProgressBar progressDialog;

	
	static CustomAlertDialog dialog;

	static ShareBoardDialog shareDialog;
	
	/**
	 * The context is kept and used when the progress bar is first built.
	 */
	public DialogUtil(Context activity){
		this.activity = activity;
	}

	/**
	 * 显示进度条
	 */
	public void showLoadingDialod(Size size) {
		// Built once per instance and never closed by the back key or an outside touch; the Size
		// given here only takes effect if this call creates the bar.
		if (progressDialog == null) {
			progressDialog = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), size);
			progressDialog.setCancelable(false);// 設置不能用返回鍵取消
			progressDialog.setCanceledOnTouchOutside(false); // 点击外部不会消失
		}
		// The text is set only while the bar is hidden, so a call while it is showing changes
		// nothing.
		if (!progressDialog.isShowing()) {
			progressDialog.setTipsMessage("加载中...");
			progressDialog.show();
		}
	}
	
	/**
	 * 显示进度条，可指定背景和提示文字
	 */
	public void showLoadingDialod(Size size, int resId, String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), size);
			progressDialog.setCancelable(false);// 設置不能用返回鍵取消
			progressDialog.setCanceledOnTouchOutside(false); // 点击外部不会消失
		}
		if (!progressDialog.isShowing()) {
			// The background is set on every show, but empty text keeps whatever message an
			// earlier call set.
			progressDialog.setDialogBg(resId);
			if(!StringUtil.isEmpty(text)){
				progressDialog.setTipsMessage(text);
			}
			progressDialog.show();
		}
	}
	/**
	 * 显示进度条
	 */
	public void showLoadingDialod() {
		if (progressDialog == null) {
			// Passes a null size, yet the bar may already exist with a size from another overload.
			progressDialog = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), null);
			progressDialog.setCancelable(false);// 設置不能用返回鍵取消
			progressDialog.setCanceledOnTouchOutside(false); // 点击外部不会消失
		}
		if (!progressDialog.isShowing()) {
			progressDialog.setTipsMessage("加载中...");
			progressDialog.show();
		}
	}
	
	/**
	 * 显示进度条
	 */
	public void showLoadingDialod(String text) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), null);
			progressDialog.setCancelable(false);// 設置不能用返回鍵取消
			progressDialog.setCanceledOnTouchOutside(false); // 点击外部不会消失
		}
		if (!progressDialog.isShowing()) {
			// Null or empty text leaves the previous message in place.
			if(!StringUtil.isEmpty(text)){
				progressDialog.setTipsMessage(text);
			}
			progressDialog.show();
		}
	}
	
	
	/**
	 * 显示登录进度条
	 */
	public void showLoginingDialod(Size size) {
		// Uses the same bar as the loading overloads, so the login text replaces the loading text
		// when the bar is shown.
		if (progressDialog == null) {
			progressDialog = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), size);
			progressDialog.setCancelable(false);// 設置不能用返回鍵取消
			progressDialog.setCanceledOnTouchOutside(false); // 点击外部不会消失
		}
		if (!progressDialog.isShowing()) {
			progressDialog.setTipsMessage("正在登入...");
			progressDialog.show();
		}
	}
	
	public void showLoginingDialod() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressBar(activity, RHelper.getStyleResIDByName(activity, "dialog"), null);
			progressDialog.setCancelable(false);// 設置不能用返回鍵取消
			progressDialog.setCanceledOnTouchOutside(false); // 点击外部不会消失
		}
		if (!progressDialog.isShowing()) {
			progressDialog.setTipsMessage("正在登入...");
			progressDialog.show();
		}
	}

	/**
	 * 取消显示进度条
	 * 
	 */
	public void dismissDialod() {
		// Does nothing if the bar was never built or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * @Title: showSystemDialog
	 * @Description: 简单系统对话框
	 * @param context
	 * @param messege
	 * @return void
	 */ 
	public static void showSystemDialog(Context context, String messege) {
		// The OK button has a null listener, so pressing it only closes the dialog through
		// AlertDialog's default button handling.
		new AlertDialog.Builder(context).setTitle("").setMessage(messege)
		.setNegativeButton(RHelper.getStringResIDByName(context, "p2y9y_sdk_btn_ok"), null).show();	
	}
	
	/**
	 * @Title: showDialog
	 * @Description: 可自定义的对话框
	 * @param context
	 * @param messege
	 * @param listener
	 * @return CustomAlertDialog
	 */ 
	public static CustomAlertDialog showDialog(Context context, String messege, View.OnClickListener listener) {
		// Each call builds a new dialog and overwrites the static field without dismissing the
		// earlier one, so dismiss() reaches only the latest.
		dialog = new CustomAlertDialog(context, RHelper.getStyleResIDByName(context, "MyDialog"), null);
		// The message goes into the title view; null or empty leaves that view as the dialog built
		// it.
		if (messege != null && !messege.equals("")){
			dialog._titleText.setText(messege);
		}
		if (listener != null) {
			dialog._mOptionButton.setOnClickListener(listener);
		}
		dialog.show();
		return dialog;

	}
	
	/**
	 * @Title: dismiss
	 * @Description: 隐藏对话框
	 * @return void
	 */ 
	public static void dismiss() {
		// Closes only the dialog most recently created by showDialog and does nothing if none was
		// created.
		if (dialog != null) {
			dialog.dismiss();
		}

	}
	
	/**
	 * 显示分享框
	 * @param mContext
	 * @return
	 */
	public static ShareBoardDialog showShareBoardDialog(Context mContext) {
		// Only one share board is kept: any earlier one is dismissed before its replacement is
		// built.
		if (shareDialog != null) {
			shareDialog.dismiss();
		}

		shareDialog = new ShareBoardDialog(
				mContext,
				RHelper.getStyleResIDByName(mContext, "MyDialog"));

		Window mWindow = shareDialog.getWindow();
		// Anchors the window to the bottom edge of the screen.
		mWindow.setGravity(Gravity.BOTTOM);

		// 将其宽度与屏幕宽度保持一致
		int parentWidth = mContext.getResources()
				.getDisplayMetrics().widthPixels;

		shareDialog.setParentViewWidth(parentWidth);

		shareDialog.show();

		return shareDialog;
	}
}
