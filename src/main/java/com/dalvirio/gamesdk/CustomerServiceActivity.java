/*
 * Customer-service screen. onCreate inflates a layout chosen by name and lets
 * CustomerServiceLayoutModel build the views. It then fills four text views with contact details
 * read from SharePreUtil, merging each into a named format string. Only the back button and the
 * website line handle clicks: back closes the screen, and the website line opens the stored
 * official site in a browser.
 */
package com.dalvirio.gamesdk;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.util.DeviceUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.util.SharePreUtil;
import com.dalvirio.gamesdk.view.CustomerServiceLayoutModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

	public static final String URL = "customer_url";
	public static final String HEAD_URL = "deposit_head_url";
	public static final String PARAMS = "params";
	public static final String REDIRECT_URL = "redirect_url";
	private RelativeLayout rl_customer_root;
	private Button btn_customer_back;
	private TextView tv_customer_talk_to;
	private TextView tv_customer_email;
	private TextView tv_customer_visit_web;
	private TextView tv_customer_number;
	String game;
	String token, head_url;
	String url;
	Context mContext = this;
	HashMap<String, Object> map;
	private CustomerService customerService;
	ArrayList<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ScreenSetting.init runs before any view is built. findView must come before initView,
		// because initView writes to the view fields that findView assigns.
		super.onCreate(savedInstanceState);
		ScreenSetting.init(mContext);
		findView();
		initView();
	}

	private void initView() {
		SharePreUtil sharePreUtil = new SharePreUtil(mContext);
		customerService = sharePreUtil.getCustomerService();
		tv_customer_talk_to.setText(findtAndMergeString("p2y9y_sdk_tv_customer_talk_to",customerService.serviceQQ));
		tv_customer_email.setText(findtAndMergeString("p2y9y_sdk_tv_customer_email",customerService.serviceEmail));
		tv_customer_visit_web.setText(findtAndMergeString("p2y9y_sdk_tv_customer_visit_web",customerService.officialSite));
		tv_customer_number.setText(findtAndMergeString("p2y9y_sdk_tv_customer_number",customerService.serviceTel));
		btn_customer_back.setOnClickListener(this);
		tv_customer_visit_web.setOnClickListener(this);
	}

	private void findView() {
		// The view fields come from the layout model built on the root layout, not from separate
		// findViewById calls.
		setContentView(findLayoutIdByName("p2y9y_sdk_activity_customer_service"));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		rl_customer_root = (RelativeLayout) findViewById(RHelper.getIdResIDByName(mContext, "rl_customer_root"));
		CustomerServiceLayoutModel customerServiceLayoutModel = new CustomerServiceLayoutModel(mContext, rl_customer_root, dm);
		btn_customer_back = customerServiceLayoutModel.btn_customer_back;
		tv_customer_talk_to = customerServiceLayoutModel.tv_customer_talk_to;
		tv_customer_email = customerServiceLayoutModel.tv_customer_email ;
		tv_customer_visit_web = customerServiceLayoutModel.tv_customer_visit_web;
		tv_customer_number = customerServiceLayoutModel.tv_customer_number;
	}

	@Override
	public void onClick(View v) {
		// Click ids are matched against ids resolved by name. A view with any other id is ignored.
		final int id = v.getId();
		if (id == findViewIdByName("btn_customer_back")) {
			finish();
		}else if (id == findViewIdByName("tv_customer_visit_web")) {
			DeviceUtils.openUrlByBrowser(mContext, customerService.officialSite);
		}
	}
	@Override
	protected void onResume() {
		// In BaseActivity, super.onResume calls FloatManager.onResume, and this line then calls
		// FloatManager.onPause. So the last call made while this screen is resumed is onPause.
		super.onResume();
		FloatManager.onPause();
	}
}
