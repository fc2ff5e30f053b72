/*
 * Lays out the find-password form on a BaseActivity. The root is scaled to 518.2 by 512.4 design
 * units against ViewSize, then each child is placed by ScreenUtils.reset relative to that root,
 * and the text fields and buttons get text sizes. The form has two input rows, username and phone,
 * each a background view with an icon and an EditText on top, followed by confirm, back and
 * customer service buttons. Everything happens in the constructor, which keeps the inputs and
 * buttons in public fields for the activity to read and wire.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class FindPasswordLayoutModel {

	public EditText et_findpass_verification_code;
	public EditText et_findpass_input_username;
	public EditText et_findpass_input_phone;
	public Button view_findpass_button_user_icon;
	public Button view_findpass_button_phone_icon;
	public Button view_findpass_button_obtain_code;
	public Button view_findpass_button_text_icon;
	public Button btn_findpass_ok;
	public Button btn_findpass_back;
	public Button btn_findpass_customer;
	
	public FindPasswordLayoutModel(Context context,RelativeLayout parentLayout, DisplayMetrics dm) {
		
		ScreenUtils mScreenUtils = new ScreenUtils();
		// Throws ClassCastException unless context is a BaseActivity, which supplies
		// findViewByName.
		BaseActivity activity = (BaseActivity) context;
		float ll_findpass_w_scale = 518.2f/ViewSize.W;
		float ll_findpass_h_scale = 512.4f/ViewSize.H;
		
		// parentLayout must be inside a RelativeLayout for this cast. The truncated width and
		// height set here are the root size that every child call uses.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
		lp.width = (int)(dm.widthPixels * ll_findpass_w_scale);
		lp.height = (int)(dm.heightPixels * ll_findpass_h_scale);
		int ll_findpass_root_w = lp.width;
		int ll_findpass_root_h = lp.height;

		ImageView iv_findpass_title = (ImageView) activity.findViewByName("iv_findpass_title");
		mScreenUtils.reset(dm, iv_findpass_title, 232.8f, 64.8f, ll_findpass_root_w, ll_findpass_root_h, 139, 52, 518.2f, 512.6f);
		View v_findPass_input_username_background = activity.findViewByName("v_findpass_input_username_background");
		// In the username row the background sits at x 29, y 140. The icon sits inside it at x 62
		// and 22 units lower at y 162, and the EditText starts at x 114, past the icon.
		mScreenUtils.reset(dm, v_findPass_input_username_background, 454.8f, 72, ll_findpass_root_w, ll_findpass_root_h, 29, 140, 518.2f, 512.6f);
		view_findpass_button_user_icon = (Button) activity.findViewByName("view_findpass_button_user_icon");
		mScreenUtils.reset(dm, view_findpass_button_user_icon, 28.8f, 27.6f, ll_findpass_root_w, ll_findpass_root_h, 62, 162, 518.2f, 512.6f);
		et_findpass_input_username = (EditText) activity.findViewByName("et_findpass_input_username");
		mScreenUtils.reset(dm, et_findpass_input_username, 360, 72, ll_findpass_root_w, ll_findpass_root_h, 114, 140, 518.2f, 512.6f);
		mScreenUtils.resetTextSize(context, dm, et_findpass_input_username, 30);
		
		View v_findpass_input_phone_background = activity.findViewByName("v_findpass_input_phone_background");
		// The phone row repeats the same pattern 106 units lower, at y 246.
		mScreenUtils.reset(dm, v_findpass_input_phone_background, 454.8f, 72, ll_findpass_root_w, ll_findpass_root_h, 29, 246, 518.2f, 512.6f);
		view_findpass_button_phone_icon = (Button) activity.findViewByName("view_findpass_button_phone_icon");
		mScreenUtils.reset(dm, view_findpass_button_phone_icon, 19.2f, 31.2f, ll_findpass_root_w, ll_findpass_root_h, 65, 268, 518.2f, 512.6f);
		et_findpass_input_phone = (EditText) activity.findViewByName("et_findpass_input_phone");
		mScreenUtils.reset(dm, et_findpass_input_phone, 360, 72, ll_findpass_root_w, ll_findpass_root_h, 114, 246, 518.2f, 512.4f);		
		mScreenUtils.resetTextSize(context, dm, et_findpass_input_phone, 30);
		
		btn_findpass_ok = (Button) activity.findViewByName("btn_findpass_ok");
		// Confirm and back share a size and y 374, at x 29 and x 270.
		mScreenUtils.reset(dm, btn_findpass_ok, 214.8f, 74.4f, ll_findpass_root_w, ll_findpass_root_h, 29, 374, 518.2f, 512.4f);
		mScreenUtils.resetTextSize(context, dm, btn_findpass_ok, 38);
		
		btn_findpass_back = (Button) activity.findViewByName("btn_findpass_back");
		mScreenUtils.reset(dm, btn_findpass_back, 214.8f, 74.4f, ll_findpass_root_w, ll_findpass_root_h, 270, 374, 518.2f, 512.4f);
		mScreenUtils.resetTextSize(context, dm, btn_findpass_back, 38);
		
		btn_findpass_customer = (Button) activity.findViewByName("btn_findpass_customer");
		mScreenUtils.reset(dm, btn_findpass_customer, 147.6f, 38.4f, ll_findpass_root_w, ll_findpass_root_h, 370, 475, 518.2f, 512.4f);
		mScreenUtils.resetTextSize(context, dm, btn_findpass_customer, 22);
		
	}
}
