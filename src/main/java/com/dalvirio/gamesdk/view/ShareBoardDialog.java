/*
 * Presents a share board of five platform tiles and posts a share through the Umeng social SDK for
 * the tile the user taps. The constructor inflates the layout and gives each ShareBoardItemView
 * its icon, its label and this dialog as click listener. A click maps the tile id to a SHARE_MEDIA
 * value and calls setSelectPlatformInfo. That method loads the title, text and URL once from the
 * "cof" preferences, registers the platform's SSO handlers, builds the matching share content and
 * posts it. The dialog dismisses itself right after posting. The post listener later shows toasts
 * and, on code 200, reports the share from a background thread.
 */
package com.dalvirio.gamesdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvirio.gamesdk.entity.ShareParams;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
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

public class ShareBoardDialog extends Dialog implements View.OnClickListener {

    private ShareBoardItemView p2y9y_sdk_weixin_platform;
    private ShareBoardItemView p2y9y_sdk_weixin_circle_platform;
    private ShareBoardItemView p2y9y_sdk_qq_platform;
    private ShareBoardItemView p2y9y_sdk_qzone_platform;
    private ShareBoardItemView p2y9y_sdk_sina_platform;
    RelativeLayout p2y9y_sdk_share_board;
    /**
     * Must be an Activity, because UMImage and every SSO handler below cast it to one.
     */
    Context mContext;
    /**
     * The theme goes to Dialog. invalidate runs here so that the tiles exist before any click can
     * arrive.
     */
    public ShareBoardDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        invalidate();
    }

    private void invalidate(){
        setContentView(RHelper.getLayoutResIDByName(mContext,
                "p2y9y_sdk_share_board_view"));

        p2y9y_sdk_share_board = (RelativeLayout) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_share_board"));
        LinearLayout p2y9y_sdk_parent_linear = (LinearLayout) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_parent_linear"));
        //platform init
        p2y9y_sdk_weixin_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_weixin_platform"));
        p2y9y_sdk_weixin_circle_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_weixin_circle_platform"));
        p2y9y_sdk_qq_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_qq_platform"));
        p2y9y_sdk_qzone_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_qzone_platform"));
        p2y9y_sdk_sina_platform = (ShareBoardItemView) findViewById(RHelper.getIdResIDByName(mContext,"p2y9y_sdk_sina_platform"));
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        LayoutUtil.resetViewByRelativeParent(p2y9y_sdk_parent_linear,new Size(0,0),dm,false);
        p2y9y_sdk_weixin_platform.setPlatformIcon(RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_wechat_img_selector"));
        p2y9y_sdk_weixin_circle_platform.setPlatformIcon(RHelper.getDrawableResIDByName(mContext,"p2y9y_sdk_wechat_circle_img_selector"));
        p2y9y_sdk_qq_platform.setPlatformIcon(RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_qq_img_selector"));
        p2y9y_sdk_qzone_platform.setPlatformIcon(RHelper.getDrawableResIDByName(mContext,"p2y9y_sdk_qzone_img_selector"));
        p2y9y_sdk_sina_platform.setPlatformIcon(RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_sina_img_selector"));

        p2y9y_sdk_weixin_platform.setPlatformName(RHelper.getStringResIDByName(mContext,"p2y9y_sdk_share_weixin"));
        p2y9y_sdk_weixin_circle_platform.setPlatformName(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_share_weixin_circle"));
        p2y9y_sdk_qq_platform.setPlatformName(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_share_qq"));
        p2y9y_sdk_qzone_platform.setPlatformName(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_share_qzone"));
        p2y9y_sdk_sina_platform.setPlatformName(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_share_sina"));
        // All five tiles share this dialog as their listener, and onClick tells them apart by id.
        p2y9y_sdk_weixin_platform.setOnClickListener(this);
        p2y9y_sdk_weixin_circle_platform.setOnClickListener(this);
        p2y9y_sdk_qq_platform.setOnClickListener(this);
        p2y9y_sdk_qzone_platform.setOnClickListener(this);
        p2y9y_sdk_sina_platform.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each comparison looks its id up by name. An id that matches no tile falls through every
        // branch, and nothing happens.
        int viewId = view.getId();
        if (viewId == RHelper.getIdResIDByName(mContext,"p2y9y_sdk_weixin_platform"))
        {
            setSelectPlatformInfo(SHARE_MEDIA.WEIXIN);
        }else if (viewId == RHelper.getIdResIDByName(mContext,"p2y9y_sdk_weixin_circle_platform"))
        {
            setSelectPlatformInfo(SHARE_MEDIA.WEIXIN_CIRCLE);
        }else if (viewId == RHelper.getIdResIDByName(mContext,"p2y9y_sdk_qq_platform"))
        {
            setSelectPlatformInfo(SHARE_MEDIA.QQ);
        }else if (viewId == RHelper.getIdResIDByName(mContext,"p2y9y_sdk_qzone_platform"))
        {
            setSelectPlatformInfo(SHARE_MEDIA.QZONE);
        }else if (viewId == RHelper.getIdResIDByName(mContext,"p2y9y_sdk_sina_platform"))
        {
            setSelectPlatformInfo(SHARE_MEDIA.SINA);
        }
    }

    /**
     * Writes straight into the board's existing layout params object, replacing the width the
     * layout gave it.
     */
    public void setParentViewWidth(int w){
        this.p2y9y_sdk_share_board.getLayoutParams().width = w;
    }

    /**
     * mController also marks first use: setPlatformBasicInfo loads params only while mController
     * is null.
     */
    UMSocialService mController;
    UserManager _mUserManager;
    ShareParams params;
    /**
     * Handles one tap from start to end: shared setup, per-platform handlers and content, the
     * post, then dismiss. Every SHARE_MEDIA value that onClick passes has a branch here, so
     * support_content is set before it is used.
     */
    private void setSelectPlatformInfo(SHARE_MEDIA platform) {
        // Must come first, because it creates mController and params, and both are read below.
        setPlatformBasicInfo();
        BaseShareContent support_content = null;
            if (platform == SHARE_MEDIA.WEIXIN) {
                addWeiXin2Shareboard();
                support_content = new WeiXinShareContent();
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                addWeiXin2Shareboard();
                support_content = new CircleShareContent();
            } else if (platform == SHARE_MEDIA.QQ) {
                addQzoneAndQQ2Shareboard();
                support_content = new QQShareContent();
            } else if (platform == SHARE_MEDIA.QZONE) {
                addQzoneAndQQ2Shareboard();
                support_content = new QZoneShareContent();
            } else if (platform == SHARE_MEDIA.SINA) {
                support_content = new SinaShareContent();
            }
            support_content.setTitle(this.params.getTitle());
            support_content.setShareContent(this.params.getContent());
            support_content.setTargetUrl(this.params.getUrl());
            // The image is a fixed drawable found by name, not a value taken from params.
            support_content.setShareImage(new UMImage((Activity) this.mContext, RHelper.getDrawableResIDByName(mContext,"p2y9y_sdk_test_icon")));
            mController.setShareMedia((UMediaObject) support_content);
        // The listener outlives the dialog, since dismiss runs right after postShare returns. Its
        // callbacks still use mContext.
        mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {
            @Override
                public void onStart() {
                    Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    Print.out("onComplete");
                    // Only code 200 counts as success. Any other code ends after the log line,
                    // with no toast.
                    if (eCode == 200) {
                        Toast.makeText(ShareBoardDialog.this.mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                        // UserManager is created on the first successful share and kept for later
                        // ones.
                        if(_mUserManager==null){
                            _mUserManager = new UserManager(ShareBoardDialog.this.mContext,null);
                        }

                        // submitShareSuccess runs off the calling thread. It reports the name of
                        // the platform argument passed to onComplete.
                        new Thread(){
                            @Override
                            public void run() {
                                _mUserManager.submitShareSuccess(platform.toString());
                            }
                        }.start();
                    }
                }
        });
        dismiss();
    }

    /**
     * The body runs only on the first call for this dialog. Later taps reuse the same service and
     * the title, text and URL read at that time, so preference changes made afterwards are not
     * seen. Missing keys read as empty strings.
     */
    private void setPlatformBasicInfo() {
        if (mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("cof", Context.MODE_PRIVATE);

            String defaultstr = "";
            String setTitle = sharedPreferences.getString("setTitle", defaultstr);
            String setText = sharedPreferences.getString("setText", defaultstr);
            String setUrl = sharedPreferences.getString("setUrl",defaultstr);
            this.params = new ShareParams(setTitle,setText,setUrl);
        }
    }

    /**
     * Reads the QQ app id and key from string resources and registers both the QQ handler and the
     * QZone handler with that same pair. It runs again on every QQ or QZone tap.
     */
    public void addQzoneAndQQ2Shareboard() {
        String appId = mContext.getResources().getString(RHelper.getStringResIDByName(mContext,"com_2y9y_qq_appId"));
        String appKey = mContext.getResources().getString(RHelper.getStringResIDByName(mContext,"com_2y9y_qq_appKey"));
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) this.mContext,
                appId,appKey);
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) this.mContext,
                appId,appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Registers two WeChat handlers from the same id and secret: one for chat and one marked
     * setToCircle(true) for the circle. Both have the compress toast turned off.
     */
    public void addWeiXin2Shareboard() {
        String appID = mContext.getResources().getString(RHelper.getStringResIDByName(mContext,"com_2y9y_weixin_appId"));
        String appSecret = mContext.getResources().getString(RHelper.getStringResIDByName(mContext,"com_2y9y_weixin_appSecret"));
        UMWXHandler wxHandler = new UMWXHandler((Activity) this.mContext, appID, appSecret);
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler((Activity) this.mContext, appID, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.addToSocialSDK();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
