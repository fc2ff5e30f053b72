/*
 * Shows a share board with QQ, QZone and Sina items and posts a share to whichever item the finger
 * is lifted from. invalidate wires the three items to onTouch. On release, onTouch clears the
 * pressed states, sets shoudDispear and calls setSelectPlatformInfo. That method lazily creates
 * the share service and reads title, text and URL from the "cof" preferences, registers the
 * platform handlers, builds content with the app icon and posts it. A 200 result submits the
 * platform name through UserManager on a background thread. shoudDispear makes onResume close the
 * board once the user returns from a share.
 */
package com.dalvirio.gamesdk;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvirio.gamesdk.entity.ShareParams;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.ShareBoardItemView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareBoardActivity extends BaseActivity implements View.OnTouchListener {
	
	RelativeLayout p2y9y_sdk_share_board;
	
	private ShareBoardItemView p2y9y_sdk_qq_platform;
	private ShareBoardItemView p2y9y_sdk_qzone_platform;
	private ShareBoardItemView p2y9y_sdk_sina_platform;
	
	// 友盟-分享
	UMSocialService mController;
	// 友盟-分享-参数
	ShareParams params;
	
	UserManager _mUserManager;
	/**
	 * Set by initPlatformState on every finger release; after that, the next onResume finishes the
	 * activity.
	 */
	private boolean shoudDispear = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(RHelper.getLayoutResIDByName(this, "p2y9y_sdk_share_board_view"));
		invalidate();
	}

	/**
	 * 视图加载
	 * 
	 */
	private void invalidate() {
		p2y9y_sdk_share_board = (RelativeLayout) findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_share_board"));
		LinearLayout p2y9y_sdk_parent_linear = (LinearLayout) findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_parent_linear"));
		p2y9y_sdk_qq_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_qq_platform"));
		p2y9y_sdk_qzone_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_qzone_platform"));
		p2y9y_sdk_sina_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(this, "p2y9y_sdk_sina_platform"));
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_parent_linear, new Size(0,0), dm, false);
		
		p2y9y_sdk_qq_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "p2y9y_sdk_qq_img_selector"));
		p2y9y_sdk_qzone_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "p2y9y_sdk_qzone_img_selector"));
		p2y9y_sdk_sina_platform.setPlatformIcon(RHelper.getDrawableResIDByName(this, "p2y9y_sdk_sina_img_selector"));
		
		p2y9y_sdk_qq_platform.setPlatformName(RHelper.getStringResIDByName(this, "p2y9y_sdk_share_qq"));
		p2y9y_sdk_qzone_platform.setPlatformName(RHelper.getStringResIDByName(this, "p2y9y_sdk_share_qzone"));
		p2y9y_sdk_sina_platform.setPlatformName(RHelper.getStringResIDByName(this, "p2y9y_sdk_share_sina"));

		p2y9y_sdk_qq_platform.setOnTouchListener(this);
		p2y9y_sdk_qzone_platform.setOnTouchListener(this);
		p2y9y_sdk_sina_platform.setOnTouchListener(this);
	}
	
	/**
	 * 按所选平台设置分享内容并发起分享
	 * 
	 * @param code 分享平台
	 */
	private void setSelectPlatformInfo(SHARE_MEDIA code) {
		// Must run first, because mController and params are created there and used below.
		setPlatformBasicInfo();
		BaseShareContent content = null;
		if (code == SHARE_MEDIA.WEIXIN) {
			addWeiXin2Shareboard();
			content = new WeiXinShareContent();
		} else if (code == SHARE_MEDIA.WEIXIN_CIRCLE) {
			addWeiXin2Shareboard();
			content = new CircleShareContent();
		} else if (code == SHARE_MEDIA.QQ) {
			addQzoneAndQQ2Shareboard();
			content = new QQShareContent();
		} else if (code == SHARE_MEDIA.QZONE) {
			addQzoneAndQQ2Shareboard();
			content = new QZoneShareContent();
		} else if (code == SHARE_MEDIA.SINA) {
			content = new SinaShareContent();
		}
		
		content.setTitle(params.getTitle());
		content.setShareContent(params.getContent());
		content.setTargetUrl(params.getUrl());
		PackageManager pm = getPackageManager();
		Drawable d = pm.getApplicationIcon(getApplicationInfo());
		Bitmap icon;
		if (d instanceof BitmapDrawable) {
			icon = ((BitmapDrawable) d).getBitmap();
		} else {
			// An adaptive or vector icon is drawn into a bitmap of its own size.
			icon = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			// A Drawable draws only within its bounds, which start empty, so without this the
			// bitmap would stay blank.
			d.setBounds(0, 0, icon.getWidth(), icon.getHeight());
			d.draw(new Canvas(icon));
		}
		content.setShareImage( new UMImage(this, icon) );
		
		// 设置分享内容
        mController.setShareMedia((UMediaObject) content);

		// The listener's onComplete always finishes this activity in the finally block, whatever
		// eCode is and even if the success branch throws.
		mController.postShare(this, code, new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				Toast.makeText(ShareBoardActivity.this, "开始分享.", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(final SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				try {
					Print.out("onComplete");
					// Only code 200 counts as success. Any other code just closes the board
					// without reporting anything.
					if (eCode == 200) {
						Toast.makeText(ShareBoardActivity.this, "分享成功.", Toast.LENGTH_SHORT).show();
						// Created once, on the first success, then reused for later successes
						// within this activity instance.
						if(_mUserManager == null){
							_mUserManager = new UserManager(ShareBoardActivity.this, null);
						}
						// The report runs on a new thread so the callback thread is not blocked.
						// platform is final so the thread can capture it.
						new Thread() {
							public void run() {
								_mUserManager.submitShareSuccess(platform.toString());
							}
						}.start();
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					finish();
				}
			}
		});
	}
	
	/**
	 * 初始化分享服务和分享参数
	 */
	private void setPlatformBasicInfo() {
		// Runs once per activity instance. Preferences are read only then, so a later change to
		// "cof" is not seen until a new instance. Missing keys give empty strings.
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			
			SharedPreferences sp = this.getSharedPreferences("cof", MODE_PRIVATE);
			String title = sp.getString("setTitle", "");
			String text = sp.getString("setText", "");
			String url = sp.getString("setUrl", "");
			
			params = new ShareParams(title, text, url);
		}
	}
	
	/**
	 * 集成QQ平台和QZone平台
	 * 
	 */
	public void addQzoneAndQQ2Shareboard() {
		// QQ and QZone share one app id and key taken from string resources, and each handler is
		// registered with the social SDK on every share to either platform.
		String appId = getResources().getString(RHelper.getStringResIDByName(this, "com_2y9y_qq_appId"));
		String appKey = getResources().getString(RHelper.getStringResIDByName(this, "com_2y9y_qq_appKey"));
		
		// 添加QQ平台支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this,appId,appKey);
		qqSsoHandler.addToSocialSDK();
		
		// 添加QZone平台支持
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this,appId,appKey);
		qZoneSsoHandler.addToSocialSDK();
	}
	
	/**
	 * 集成微信平台和微信朋友圈平台
	 * 
	 */
	public void addWeiXin2Shareboard() {
		// Registers two handlers with the same credentials: the first for chats, the second
		// switched to the circle target by setToCircle(true). Both suppress the compression toast.
		String appID = getResources().getString(RHelper.getStringResIDByName(this, "com_2y9y_weixin_appId"));
		String appSecret = getResources().getString(RHelper.getStringResIDByName(this, "com_2y9y_weixin_appSecret"));
		
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		
		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.addToSocialSDK();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// True once a share was started from this board, so returning from the share app closes
		// it.
		if (shoudDispear == true) {
			finish();
		}
		FloatManager.onPause();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns true, consuming every touch event on the items, so pressed feedback and
		// sharing are driven only from here, not by click handling.
		int id = v.getId(); 
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				if(id == RHelper.getIdResIDByName(this, "p2y9y_sdk_weixin_platform") || 
						id == RHelper.getIdResIDByName(this, "p2y9y_sdk_weixin_circle_platform")) {
					// 微信平台不设置按下状态
				} else if (id == RHelper.getIdResIDByName(this, "p2y9y_sdk_qq_platform")) {
					p2y9y_sdk_qq_platform.setPressed(true);
				} else if(id == RHelper.getIdResIDByName(this, "p2y9y_sdk_qzone_platform")) {
					p2y9y_sdk_qzone_platform.setPressed(true);
				} else if(id == RHelper.getIdResIDByName(this, "p2y9y_sdk_sina_platform")) {
					p2y9y_sdk_sina_platform.setPressed(true);
				}
				
				break;
			}
				
			case MotionEvent.ACTION_UP: {
				
				// Clears the pressed look before sharing and arms shoudDispear for the next
				// onResume.
				initPlatformState();
				
				if(id == RHelper.getIdResIDByName(this, "p2y9y_sdk_weixin_platform")) {
					setSelectPlatformInfo(SHARE_MEDIA.WEIXIN);
					// WEIXIN, WEIXIN_CIRCLE and QQ finish right after posting; QZONE and SINA stay
					// open until onComplete or the next onResume closes them.
					finish();
				} else if (id == RHelper.getIdResIDByName(this, "p2y9y_sdk_weixin_circle_platform")) {
					setSelectPlatformInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
					finish();
				} else if (id == RHelper.getIdResIDByName(this, "p2y9y_sdk_qq_platform")) {
					setSelectPlatformInfo(SHARE_MEDIA.QQ);
					finish();
				} else if (id == RHelper.getIdResIDByName(this, "p2y9y_sdk_qzone_platform")) {
					setSelectPlatformInfo(SHARE_MEDIA.QZONE);
				} else if(id == RHelper.getIdResIDByName(this, "p2y9y_sdk_sina_platform")) {
					setSelectPlatformInfo(SHARE_MEDIA.SINA);
				}
				
				break;
			}
				
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Resets the pressed state of all three items and marks the board to close on its next resume.
	 */
	public void initPlatformState() {
		p2y9y_sdk_qq_platform.setPressed(false);
		p2y9y_sdk_qzone_platform.setPressed(false);
		p2y9y_sdk_sina_platform.setPressed(false);
		
		shoudDispear = true;
	}
}
