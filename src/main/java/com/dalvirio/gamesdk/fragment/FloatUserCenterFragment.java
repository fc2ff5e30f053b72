/*
 * Builds a user-center screen with four item rows and a share button, and looks up every layout,
 * ID, drawable and string by name through RHelper at runtime. onCreateView inflates the layout,
 * findView binds the views, and initView fills them. onClick tells the clicked view apart by
 * resolving each ID name again and then starts the matching activity. Screens launched with
 * DETAIL_REQUEST_CODE make onActivityResult rerun initView, and onResume refreshes only the
 * username. getExchange runs loginOtherUcapp on a worker thread and passes the outcome to
 * MyHandler, which opens a browser or shows a failure toast.
 */
package com.dalvirio.gamesdk.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.DownloadListActivity;
import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.Size;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatDetailMainActivity;
import com.dalvirio.gamesdk.floats.MyAccountItemView;
import com.dalvirio.gamesdk.manager.CustomerManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.LayoutUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.StringUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.TitleView;

import org.json.JSONObject;

/**
 * 悬浮球SDK用户中心
 * 功能包括修改密码,绑定账号,下载管理,充值记录
 */
public class FloatUserCenterFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The four item rows; findView sets this fragment as their click listener, and initView fills
     * them in the same order as its resource arrays.
     */
    private MyAccountItemView user_center_change_password;
    private MyAccountItemView user_center_binding_username;
    private MyAccountItemView user_center_download_manager;
    private MyAccountItemView user_center_deposits_record;
    private Button user_center_invite_by_fb;
    private LinearLayout user_center_user_info;
    TitleView mTitleView;
    /**
     * Screen metrics read in initView and passed to LayoutUtil to resize the button, the username
     * text and the info bar.
     */
    DisplayMetrics dm;
    TextView mUsernameTextView;
    /**
     * Receives the results that the worker thread in getExchange posts; each initView call
     * replaces it with a new MyHandler.
     */
    Handler mHandler;
    /**
     * Created on the first getExchange call and reused after that.
     */
    DialogUtil _mDialogUtil;
    /**
     * Argument passed to loginOtherUcapp in getExchange.
     */
    protected final static String EXCHANGE = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){
        // The layout ID is resolved by name rather than from a generated R constant; attachToRoot
        // is false because the framework adds the returned view to the container itself.
        View view = inflater.inflate(
                RHelper.getLayoutResIDByName(mContext,
                        "p2y9y_sdk_fragment_user_center"), container,false);
        // findView must run before initView, because initView dereferences the fields that
        // findView assigns.
        findView(view);
        initView();
        return view;
    }

    /**
     * find need item view
     * @param view
     */
    private void findView(View view){
        user_center_change_password = (MyAccountItemView) view.findViewById(
                RHelper.getIdResIDByName(mContext,
                        "user_center_change_password")
        );
        user_center_binding_username = (MyAccountItemView) view.findViewById(
                RHelper.getIdResIDByName(mContext,
                        "user_center_binding_username")
        );

        user_center_download_manager = (MyAccountItemView) view.findViewById(
                RHelper.getIdResIDByName(mContext,
                        "user_center_download_manager")
        );

        user_center_deposits_record = (MyAccountItemView) view.findViewById(
                RHelper.getIdResIDByName(mContext,
                        "user_center_deposits_record")
        );
        mTitleView = (TitleView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_title"));
        mUsernameTextView = (TextView) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_username"));
        user_center_user_info = (LinearLayout) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_userinfo"));
        user_center_invite_by_fb = (Button) view.findViewById(RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb"));

        // Clicks on all five views go to onClick.
        user_center_change_password.setOnClickListener(this);
        user_center_binding_username.setOnClickListener(this);
        user_center_download_manager.setOnClickListener(this);
        user_center_deposits_record.setOnClickListener(this);
        user_center_invite_by_fb.setOnClickListener(this);
    }

    /**
     * init ui
     */
    public void initView(){
        // A no-argument Handler binds to the looper of the calling thread, the UI thread here, so
        // messages sent from the worker thread in getExchange are handled on it.
        mHandler = new MyHandler();
        mTitleView.mNameTextView.setText(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_user_center"));
        String username = UserManager.getCurrentName(mContext);
        // When no current name is stored, the placeholder text is shown instead.
        if(StringUtil.isEmpty(username))
        	username = "未登录";
        // The string resource is a format string; the username fills its argument.
        mUsernameTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_user_name"), username));
        User user = UserDeclare.getUser(mContext);
        if(null != user){
            // Writes a static field of UserManager that is shared beyond this fragment; the field
            // keeps its old value when no user is stored.
            UserManager.isPhoneBing = user.getBind_phone();
        }
        // The first four drawables are icons matched by index to the rows in views; setViewData
        // applies the fifth only as the background of the last row.
        int[] bgResIds = new int[]{
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_change_password_off"),
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_binding_off"),
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_download_off"),
                RHelper.getDrawableResIDByName(mContext, "p7725_sdk_stored_value_off"),
                RHelper.getDrawableResIDByName(mContext, "p2y9y_sdk_user_center_item_bg")
        };

        // One label per row, in the same order as views.
        int[] strResIds = new int[]{
                RHelper.getStringResIDByName(mContext,"p2y9y_change_password"),
                RHelper.getStringResIDByName(mContext,"p2y9y_binding_account"),
                RHelper.getStringResIDByName(mContext,"p2y9y_download_manage"),
                RHelper.getStringResIDByName(mContext, "p2y9y_deposits_record")
        };

        MyAccountItemView[] views = new MyAccountItemView[]{
                user_center_change_password,
                user_center_binding_username,
                user_center_download_manager,
                user_center_deposits_record
        };

        setViewData(views, bgResIds, strResIds);
        dm = getResources().getDisplayMetrics();
        // The sizes are recomputed from fixed values and dm on every initView call, including the
        // call from onActivityResult.
        LayoutUtil.resetButtonSize(user_center_invite_by_fb, mContext, new Size(180, 70, 0,0,0,0), 28, dm);
        LayoutUtil.resetText(mUsernameTextView, mContext, null, 30, dm);
        LayoutUtil.resetView(user_center_user_info, new Size(0, 110, 20, 0,0,0), dm, false);
    }

    /**
     * Row i gets icon bgResIds[i] and label strResIds[i]. The loop throws
     * ArrayIndexOutOfBoundsException unless strResIds is at least as long as views and bgResIds is
     * longer. With the four rows from initView, i runs from 0 to 3, and at 3 the deposits row also
     * takes bgResIds[4].
     */
    public void setViewData(MyAccountItemView[] views,int[] bgResIds,int[] strResIds){
        for (int i = 0; i < views.length; i++) {
            views[i].user_center_left_icon_image.setBackgroundResource(bgResIds[i]);
            views[i].user_center_item_text.setText(strResIds[i]);
            // the last item gets the background given as the final drawable
            if(i == 3){
                 views[i].user_center_item_parent_relative.setBackgroundResource(bgResIds[bgResIds.length - 1]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The IDs come from runtime lookups, not compile-time constants, so an if/else chain is
        // needed where a switch would not compile.
        int id = v.getId();
        if (id == RHelper.getIdResIDByName(mContext, "user_center_invite_by_fb")) {
            showShare();
        }else{
            Intent intent = null;
            if (id == RHelper.getIdResIDByName(mContext, "user_center_change_password")) {
                intent = new Intent(mContext,FloatDetailMainActivity.class);
                intent.putExtra("type", "changePassword");
                // DETAIL_REQUEST_CODE makes onActivityResult rebuild the view when this screen
                // returns.
                startActivityForResult(intent, Constants.DETAIL_REQUEST_CODE);
            }else if(id == RHelper.getIdResIDByName(mContext, "user_center_binding_username")){
                intent = new Intent(mContext,FloatDetailMainActivity.class);
                intent.putExtra("type", "binding");
                startActivityForResult(intent, Constants.DETAIL_REQUEST_CODE);
            }else if(id == RHelper.getIdResIDByName(mContext, "user_center_download_manager")){
                // The download list returns with the same request code and triggers the same
                // refresh.
                intent = new Intent(mContext, DownloadListActivity.class);
                startActivityForResult(intent, Constants.DETAIL_REQUEST_CODE);
            }else if(id == RHelper.getIdResIDByName(mContext, "user_center_deposits_record")){
                intent = new Intent(mContext,FloatDetailMainActivity.class);
                intent.putExtra("type", "depositsRecord");
                // This screen starts without a request code, so returning from it does not rerun
                // initView; only onResume updates the name.
                startActivity(intent);
            }else if(id == RHelper.getIdResIDByName(mContext, "user_center_exchange_text")){
                getExchange();
            }
        }

    }

    /**
     * Shows a loading dialog and then calls loginOtherUcapp on a new thread. A non-empty "url" in
     * the response is sent as message 1; a null response or an empty url sends message 2. An
     * exception sends no message, and in every case the finally block dismisses the dialog.
     */
    private void getExchange(){
        if(_mDialogUtil == null){
            _mDialogUtil = new DialogUtil(mContext);
        }
        _mDialogUtil.showLoadingDialod();
        new Thread(){
            @Override
            public void run() {
                try{
                    // This call runs on the worker thread, not the UI thread; mHandler is also
                    // handed to CustomerManager.
                    JSONObject object = new CustomerManager(mContext, mHandler).loginOtherUcapp(EXCHANGE);
                    // The pooled message is sent only on the success path; failures use
                    // sendEmptyMessage.
                    Message msg = Message.obtain();
                    if(object != null){
                        String url = object.optString("url");
                        if(!StringUtil.isEmpty(url)){
                            msg.what = 1;
                            msg.obj = url;
                            mHandler.sendMessage(msg);
                        }else{
                            mHandler.sendEmptyMessage(2);
                        }
                    }else{
                        mHandler.sendEmptyMessage(2);  
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    _mDialogUtil.dismissDialod();
                }
            };
        }.start();
    }

    /**
     * Runs on the looper of the thread that created it. Message 1 opens msg.obj as a URL, message
     * 2 shows the request-failure toast, and any other code is ignored.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String url = (String) msg.obj;
                    jumpToBrowser(url);
                    break;
                case 2:
                    Toasts.makeText(mContext, RHelper.getStringResIDByName(mContext, "p2y9y_sdk_toast_request_fail"));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * ACTION_VIEW lets the system choose an app for the URL; startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    private void jumpToBrowser(String url){
        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    /**
     * 分享
     */
    private void showShare() {
        // The activity is started from mContext, not from the fragment, so no result comes back to
        // onActivityResult.
        Intent intent = new Intent(mContext, ShareBoardActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so even a cancelled detail or download screen causes a full
        // initView.
        if( requestCode == Constants.DETAIL_REQUEST_CODE )
            initView();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the name logic from initView so the label follows login changes whenever the
		// fragment resumes.
		String username = UserManager.getCurrentName(mContext);
		if(StringUtil.isEmpty(username))
			username = "未登录";
		mUsernameTextView.setText(mContext.getString(RHelper.getStringResIDByName(mContext, "p2y9y_sdk_customer_service_user_name"), username));
	}

    @Override
    public void onPause() {
        super.onPause();

    }
}
