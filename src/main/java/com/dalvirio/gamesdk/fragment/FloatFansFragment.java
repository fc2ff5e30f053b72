/*
 * Shows a fans web page in a JavaScript-enabled WebView. Each time the view is created, a worker
 * thread fetches the page address. The worker hands the result to FansHandler, created on the UI
 * thread in onCreateView, which loads the page or shows a failure toast.
 */
package com.dalvirio.gamesdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvirio.gamesdk.manager.CustomerManager;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

/**
 * 悬浮菜单的粉丝专区：粉丝页面的地址和用户中心的兑换一样向平台获取（loginOtherUcapp，类型为粉丝）
 */
@SuppressLint({"SetJavaScriptEnabled", "HandlerLeak"})
public class FloatFansFragment extends BaseFragment {
	// Type code passed to loginOtherUcapp to ask for the fans page.
	protected final static String FANS = "2";
	TitleView mTitleView;
	WebView mWebView;
	Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(RHelper.getLayoutResIDByName(mContext, "p2y9y_sdk_fragment_fans"), container, false);
		mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "fans_title"));
		mWebView = (WebView) view.findViewById(RHelper.getIdResIDByName(mContext, "fans_web"));
		mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_fans"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links open inside the page rather than in a browser.
		mWebView.setWebViewClient(new WebViewClient());
		// Must exist before getFansUrl starts the worker, which sends to it and also passes it to
		// CustomerManager.
		mHandler = new FansHandler();
		getFansUrl();
		return view;
	}

	/**
	 * 在子线程取粉丝页面的地址，结果经mHandler：1为地址，2为失败
	 */
	private void getFansUrl() {
		new Thread() {
			@Override
			public void run() {
				JSONObject object = new CustomerManager(mContext, mHandler).loginOtherUcapp(FANS);
				// A null response, or a url that is missing or empty, ends in message 2.
				String url = object == null ? null : object.optString("url");
				if (!StringUtil.isEmpty(url)) {
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = url;
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	class FansHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The WebView must be used on the UI thread, which is why the url travels
					// through the handler.
					mWebView.loadUrl((String) msg.obj);
					break;
				case 2:
					Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_fans_failed"));
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
}
