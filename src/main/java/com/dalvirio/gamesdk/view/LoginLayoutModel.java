/*
 * Lays out the login panel on a BaseActivity. The root is scaled to a 518.2 by 512.6 design
 * against ViewSize, then every child is placed relative to that root by ScreenUtils.reset, and
 * views that show text get text sizes. The panel holds a username row and a password row, each
 * made of a background, an icon, an EditText and a small button pair at the right, followed by
 * login and register buttons and two small links at the bottom. The constructor does all of it
 * once and keeps the interactive views in public fields for the activity.
 */
package com.dalvirio.gamesdk.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.BaseActivity;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class LoginLayoutModel {
	
	public TextView tv_to_findpass;
	
	public Button btn_login_user_icon;
	public EditText et_login_input_username;
	public Button btn_login_showList;
	public Button btn_login_showList_click;
	
	public Button btn_login_password_icon;
	public EditText et_login_input_pass;
	public Button btn_login_losspassword;
	public Button btn_login_losspassword_click;
	public CheckBox cb_remember_password;
	
	public Button btn_to_register;
	public Button btn_login;
	public Button btn_login_customer;
	public Button btn_login_findpass;
	
	public LoginLayoutModel(Context context, RelativeLayout parentLayout, DisplayMetrics dm) {
		
		// Throws ClassCastException unless context is a BaseActivity, which supplies
		// findViewByName.
		BaseActivity activity = (BaseActivity) context;
		float ll_login_w_scale = 518.2f/ViewSize.W;
		float ll_login_h_scale = 512.6f/ViewSize.H;
		ScreenUtils mScreenUtils = new ScreenUtils();
		
		// Requires parentLayout to sit in a RelativeLayout. Its width and height are replaced with
		// truncated pixel sizes, so 1920 pixels at a scale of 0.25 gives 480, and these become the
		// root size for every call below.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
		lp.width = (int)(dm.widthPixels * ll_login_w_scale);
		lp.height = (int)(dm.heightPixels * ll_login_h_scale);
		int ll_login_root_w = lp.width;
		int ll_login_root_h = lp.height;
		
		ImageView iv_login_title = (ImageView) activity.findViewByName("iv_login_title");
		mScreenUtils.reset(dm, iv_login_title, 232.8f, 64.8f, ll_login_root_w, ll_login_root_h, 139, 52, 518.2f, 512.6f);
		
		View v_login_input_username_background = activity.findViewByName("v_login_input_username_background");
		mScreenUtils.reset(dm, v_login_input_username_background, 454.8f, 72.0f, ll_login_root_w, ll_login_root_h, 29, 140, 518.2f, 512.6f);
		btn_login_user_icon = (Button) activity.findViewByName("btn_login_user_icon");
		mScreenUtils.reset(dm, btn_login_user_icon, 28.8f, 27.6f, ll_login_root_w, ll_login_root_h, 62, 162, 518.2f, 512.6f);
		et_login_input_username = (EditText) activity.findViewByName("et_login_input_username");
		// The EditText is 300 wide from x 114 and ends at 414, which leaves room for the buttons
		// at x 432 on the right of the row.
		mScreenUtils.reset(dm, et_login_input_username, 300.0f, 72.0f, ll_login_root_w, ll_login_root_h, 114, 140, 518.2f, 512.6f);
		mScreenUtils.resetTextSize(context, dm, et_login_input_username, 30);
		
		btn_login_showList = (Button) activity.findViewByName("btn_login_showList");
		// Each right-hand control comes as a pair at the same origin: a 36-unit button and a
		// larger 48-unit square.
		mScreenUtils.reset(dm, btn_login_showList, 36.0f, 36.0f, ll_login_root_w, ll_login_root_h, 432, 158, 518.2f, 512.6f);
		btn_login_showList_click = (Button) activity.findViewByName("btn_login_showList_click");
		mScreenUtils.reset(dm, btn_login_showList_click, 48.0f, 48.0f, ll_login_root_w, ll_login_root_h, 432, 158, 518.2f, 512.6f);
		
		View v_login_input_pass_background = activity.findViewByName("v_login_input_pass_background");
		// The password row repeats the username row's layout 106 units lower, at y 246.
		mScreenUtils.reset(dm, v_login_input_pass_background, 454.8f, 72, ll_login_root_w, ll_login_root_h, 29, 246, 518.2f, 512.6f);
		btn_login_password_icon = (Button) activity.findViewByName("btn_login_password_icon");
		mScreenUtils.reset(dm, btn_login_password_icon, 21.6f, 28.6f, ll_login_root_w, ll_login_root_h, 62, 268, 518.2f, 512.6f);
		et_login_input_pass = (EditText) activity.findViewByName("et_login_input_pass");
		mScreenUtils.reset(dm, et_login_input_pass, 300.0f, 72.0f, ll_login_root_w, ll_login_root_h, 114, 246, 518.2f, 512.6f);
		mScreenUtils.resetTextSize(context, dm, et_login_input_pass, 30);
		
		btn_login_losspassword = (Button) activity.findViewByName("btn_login_losspassword");
		mScreenUtils.reset(dm, btn_login_losspassword, 36.0f, 33.6f, ll_login_root_w, ll_login_root_h, 432, 265, 518.2f, 512.6f);
		btn_login_losspassword_click = (Button) activity.findViewByName("btn_login_losspassword_click");
		mScreenUtils.reset(dm, btn_login_losspassword_click, 48.0f, 48.0f, ll_login_root_w, ll_login_root_h, 432, 265, 518.2f, 512.6f);
		
		btn_to_register = (Button) activity.findViewByName("btn_to_register");
		// Register is at x 270 and login at x 29 on the same y 374, the same button slots the
		// find-password form uses.
		mScreenUtils.reset(dm, btn_to_register, 214.8f, 74.4f, ll_login_root_w, ll_login_root_h, 270, 374, 518.2f, 512.6f);
		mScreenUtils.resetTextSize(context, dm, btn_to_register, 38);
		
		btn_login = (Button) activity.findViewByName("btn_login");
		mScreenUtils.reset(dm, btn_login, 214.8f, 74.4f, ll_login_root_w, ll_login_root_h, 29, 374, 518.2f, 512.6f);
		mScreenUtils.resetTextSize(context, dm, btn_login, 38);
		
		btn_login_customer = (Button) activity.findViewByName("btn_login_customer");
		// The customer and find-password links share y 475, at x 370 and x 3.
		mScreenUtils.reset(dm, btn_login_customer, 147.6f, 38.4f, ll_login_root_w, ll_login_root_h, 370, 475, 518.2f, 512.4f);
		mScreenUtils.resetTextSize(context, dm, btn_login_customer, 22);
		
		btn_login_findpass = (Button) activity.findViewByName("btn_login_findpass");
		mScreenUtils.reset(dm, btn_login_findpass, 147.6f, 39.4f, ll_login_root_w, ll_login_root_h, 3, 475, 518.2f, 512.4f);
		mScreenUtils.resetTextSize(context, dm, btn_login_findpass, 22);
		
	}
}
