/*
 * Hosts one of several secondary screens, chosen by the "type" intent extra. onCreate builds the
 * matching helper for account binding, password change, deposits record or game detail, and hands
 * each one this activity's context and a shared main-thread Handler; the download-manager type
 * instead starts the download list for a result. Helpers report back through mHandler, either
 * directly or through postResult, and the handler turns each message code into a toast or a
 * dialog. The dialog style depends on com_2y9y_channel, which is read at the end of onCreate: a
 * system dialog when it equals LINYOU, otherwise a custom dialog kept in mDialog so
 * onClickListener can dismiss it.
 */
package com.dalvirio.gamesdk.floats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zallavel.downloadmanager.DownloadListActivity;
import com.dalvirio.gamesdk.entity.RecommendGame;
import com.dalvirio.gamesdk.entity.Reslut;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.IHandleResult;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.CustomAlertDialog;

/**
 * 二级界面，通过type参数决定显示的内容
 */
@SuppressLint("ResourceAsColor")
public class FloatDetailMainActivity extends FragmentActivity implements IHandleResult {
    /**
     * Every helper, dialog and by-name resource lookup below uses this as its Context.
     */
    Context mContext = FloatDetailMainActivity.this;
    String mType = "";
    private GameDetail _mGameDetail;
    CustomAlertDialog mDialog;
    /**
     * Intent extra key whose value must match one of the five type constants below; a value
     * matching none of them builds nothing.
     */
    public static final String VIEW_TYPE = "type";

    public static final String BINDING = "binding";
    public static final String CHANGE_PASSWORD = "changePassword";
    public static final String DEPOSITS_RECORD = "depositsRecord";
    public static final String DOWNLOAD_MANAGER = "downloadManager";
    public static final String GAME_DETAIL = "gameDetail";

    /**
     * Message code for a binding result; 0x31 is 49, so it stays distinct from the plain codes 1,
     * 3, 4, 8, 9 and 16 handled in the same switch.
     */
    public static final int BINDING_RESULT = 0x31;

    /**
     * Loaded from a string resource at the end of onCreate, then compared with LINYOU on every
     * dialog-showing message to pick the dialog style.
     */
    String com_2y9y_channel = "";
    BindingAccount _mBindingAccount;
    protected static final String LINYOU = "linyou";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A type that matches no branch falls through, so only the channel string gets loaded.
        mType = getIntent().getStringExtra(VIEW_TYPE);
        if (mType.equals(BINDING)) {
            _mBindingAccount = new BindingAccount(mContext,
                    UserManager.getCurrentName(mContext), mHandler,
                    this);
        } else if (mType.equals(CHANGE_PASSWORD)) {
            new ChangePassword(mContext, mHandler, this);
        } else if (mType.equals(DEPOSITS_RECORD)) {
            new DepositsRecord(mContext, mHandler);
        } else if (mType.equals(DOWNLOAD_MANAGER)) {
            Intent intent_list = new Intent(mContext,
                    DownloadListActivity.class);
            startActivityForResult(intent_list, Constants.DETAIL_REQUEST_CODE);
        } else if (mType.equals(GAME_DETAIL)) {
            // A serialized RecommendGame extra takes priority; GameDetail is built from the
            // "alias" string extra only when "game" is absent.
            RecommendGame game = (RecommendGame) getIntent().getSerializableExtra("game");
            if (game != null) {
                _mGameDetail = new GameDetail(mContext, mHandler, game);
            } else {
                _mGameDetail = new GameDetail(mContext, mHandler, getIntent().getStringExtra("alias"));
            }
        }
        // The resource id is found by name at runtime through RHelper, not through a generated R
        // constant.
        com_2y9y_channel = getString(RHelper.getStringResIDByName(mContext, "com_2y9y_channel"));
    }

    /**
     * Codes for SMS-code results; 0x20 and 0x21 are 32 and 33, so they do not collide with the
     * other switch cases.
     */
    public static final int GET_SMSCODE_SUCCESS = 0x20;
    public static final int GET_SMSCODE_FAILED = 0x21;
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // Read for every message, but only cases 3 and 9 use it.
                User user = (User) msg.getData().getSerializable("user");
                switch (msg.what) {
                    case GET_SMSCODE_SUCCESS:
                        Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_tv_findpass_tips_sms_send_successed"));
                        break;
                    case GET_SMSCODE_FAILED:
                        Toasts.makeText(mContext, (String) msg.obj);
                        break;
                    case BINDING_RESULT:
                        Reslut result = (Reslut) msg.obj;
                        String code = result.getCode();
                        // Code "21" marks the phone as already bound in UserManager; the server
                        // message is shown in either case.
                        if("21".equals(code)){
                            //已经绑过了
                            UserManager.isPhoneBing = "1";
                        }
                        String bingMsg = result.getMessage();
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, bingMsg);
                        } else {
                            // Stored in mDialog so the shared onClickListener can dismiss this
                            // dialog.
                            mDialog = DialogUtil.showDialog(mContext, bingMsg, onClickListener);
                        }
                        break;
                    case 1:
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")));
                        } else {
                            mDialog = showDialog(getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_tv_binding_success")), onClickListener);
                        }
                        break;
                    case 3:
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, user.getMessage());
                        } else {
                            // Cases 3 and 4 pass a null listener and do not store the dialog, so
                            // mDialog keeps whatever it held before.
                            showDialog(user.getMessage(), null);
                        }
                        break;
                    case 4:
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")));
                        } else {
                            showDialog(getString(RHelper.getStringResIDByName(mContext, "p7725_sdk_text_timeout")), null);
                        }
                        break;
                    case 8:
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, getResources().getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_changepass_ok")));
                        } else {
                            mDialog = showDialog(getResources().getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_text_changepass_ok")), onClickListener);
                        }
                        break;
                    case 9:
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, user.getMessage());
                        } else {
                            mDialog = showDialog(user.getMessage(), onClickListener);
                        }
                        break;
                    case 16:
                        if (LINYOU.equals(com_2y9y_channel)) {
                            DialogUtil.showSystemDialog(mContext, (String) msg.obj);
                        } else {
                            mDialog = showDialog((String) msg.obj, onClickListener);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Dismisses whichever dialog mDialog last held, and does nothing if none has been stored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }
    };

    public CustomAlertDialog showDialog(String str, View.OnClickListener listener) {
        return DialogUtil.showDialog(mContext, str, listener);
    }

    @Override
    public void postResult(Message msg) {
        // IHandleResult callback: forwards the message to mHandler, so a helper can report from
        // another thread and the UI work runs on the handler's thread.
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the game-detail type creates _mGameDetail; its image cache is released here and the
        // reference dropped when the activity ends.
        if (_mGameDetail != null) {
            _mGameDetail.cleanImageCache();
            _mGameDetail = null;
        }
    }
}
