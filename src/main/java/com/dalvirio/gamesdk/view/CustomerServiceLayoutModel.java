/*
 * Sizes and places the customer service panel's views within an activity's current content. The
 * root layout is scaled from a 518.2 by 512.6 design against ViewSize, and each child is then
 * positioned by ScreenUtils.reset relative to that root. All the work happens once in the
 * constructor, which then exposes the four option texts and the back button for the caller to wire
 * up. Views are looked up through the activity, so its content view must already be set.
 */
package com.dalvirio.gamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenUtils;

public class CustomerServiceLayoutModel {

	public TextView tv_customer_talk_to;
	public TextView tv_customer_email;
	public TextView tv_customer_visit_web;
	public TextView tv_customer_number;
	public Button btn_customer_back;
	
	public CustomerServiceLayoutModel(Context context, RelativeLayout parentLayout, DisplayMetrics dm) {
		
		// Throws ClassCastException unless context is an Activity.
		Activity activity = (Activity) context;
		float ll_customer_w_scale = 518.2f/ViewSize.W;
		float ll_customer_h_scale = 512.6f/ViewSize.H;
		ScreenUtils mScreenUtils = new ScreenUtils();
		
		// parentLayout's params must be RelativeLayout.LayoutParams, meaning it sits inside a
		// RelativeLayout, and they are changed in place. The (int) casts truncate: a 1080-pixel
		// width at a scale of 0.5 gives 540.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
		lp.width = (int)(dm.widthPixels * ll_customer_w_scale);
		lp.height = (int)(dm.heightPixels * ll_customer_h_scale);
		// The truncated root size is what every child below is measured against.
		int ll_customer_root_w = lp.width;
		int ll_customer_root_h = lp.height;
		
		ImageView iv_customer_title = (ImageView) activity.findViewById(RHelper.getIdResIDByName(context, "iv_customer_title"));
		mScreenUtils.reset(dm, iv_customer_title, 232.8f, 64.8f, ll_customer_root_w, ll_customer_root_h, 139, 52, 518.2f, 512.6f);
		
		LinearLayout ll_customer_talk_to = (LinearLayout) activity.findViewById(RHelper.getIdResIDByName(context, "ll_customer_talk_to"));
		// The four option rows share one size and an x of 35, and step down by 50 design units
		// from y 130.
		mScreenUtils.reset(dm, ll_customer_talk_to, 475, 100, ll_customer_root_w, ll_customer_root_h, 35, 130, 518.2f, 512.6f);
		LinearLayout ll_customer_email = (LinearLayout) activity.findViewById(RHelper.getIdResIDByName(context, "ll_customer_email"));
		mScreenUtils.reset(dm, ll_customer_email, 475, 100, ll_customer_root_w, ll_customer_root_h, 35, 180, 518.2f, 512.6f);
		LinearLayout ll_customer_visit_web = (LinearLayout) activity.findViewById(RHelper.getIdResIDByName(context, "ll_customer_visit_web"));
		mScreenUtils.reset(dm, ll_customer_visit_web, 475, 100, ll_customer_root_w, ll_customer_root_h, 35, 230, 518.2f, 512.6f);
		LinearLayout ll_customer_number = (LinearLayout) activity.findViewById(RHelper.getIdResIDByName(context, "ll_customer_number"));
		mScreenUtils.reset(dm, ll_customer_number, 475, 100, ll_customer_root_w, ll_customer_root_h, 35, 280, 518.2f, 512.6f);
	
		tv_customer_talk_to = (TextView) activity.findViewById(RHelper.getIdResIDByName(context, "tv_customer_talk_to"));
		mScreenUtils.resetTextSize(context, dm, tv_customer_talk_to, 30);
		tv_customer_email = (TextView) activity.findViewById(RHelper.getIdResIDByName(context, "tv_customer_email"));
		mScreenUtils.resetTextSize(context, dm, tv_customer_email, 30);
		tv_customer_visit_web = (TextView) activity.findViewById(RHelper.getIdResIDByName(context, "tv_customer_visit_web"));
		mScreenUtils.resetTextSize(context, dm, tv_customer_visit_web, 30);
		tv_customer_number = (TextView) activity.findViewById(RHelper.getIdResIDByName(context, "tv_customer_number"));
		mScreenUtils.resetTextSize(context, dm, tv_customer_number, 30);
		
		btn_customer_back = (Button) activity.findViewById(RHelper.getIdResIDByName(context, "btn_customer_back"));
		// The back button is both placed and given text size 38, larger than the 30 used for the
		// option texts.
		mScreenUtils.reset(dm, btn_customer_back, 214.8f, 74.4f, ll_customer_root_w, ll_customer_root_h, 151, 380, 518.2f, 512.6f);
		mScreenUtils.resetTextSize(context, dm, btn_customer_back, 38);
		
	}
}
