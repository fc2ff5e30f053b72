/*
 * Runs the SDK's sign-in screen as a single activity that holds four panels (login, register,
 * find-password and customer service) in one layout and switches between them by visibility. The
 * static login() records the caller's listener and request code and then starts the activity. Each
 * network step runs on a worker thread: password login, signature login, quick login,
 * registration, binding and password recovery. Each posts a Message code to LoginHandler, which
 * updates the UI on the main thread. On LOGIN_SUCCESS the handler passes the user to the stored
 * listener and finishes. onCreate builds the views and listeners before getSdkRuntimeConf and
 * loadUser start, and the loading dialog closes once both of those have set their finish flags.
 */
package com.dalvirio.gamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallavel.downloadmanager.manager.DownloadManager;
import com.dalvirio.gamesdk.drawableCache.ImageLoader;
import com.dalvirio.gamesdk.entity.CustomerService;
import com.dalvirio.gamesdk.entity.SmsCodeResult;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.interfa.ITopSDKEventsListener;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.manager.HeartManager;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DeviceUtils;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.FileUtils;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.util.SDCardUtil;
import com.dalvirio.gamesdk.util.ScreenSetting;
import com.dalvirio.gamesdk.util.SharePreUtil;
import com.dalvirio.gamesdk.util.Toasts;
import com.dalvirio.gamesdk.view.CustomerServiceLayoutModel;
import com.dalvirio.gamesdk.view.FindPasswordLayoutModel;
import com.dalvirio.gamesdk.view.LoginLayoutModel;
import com.dalvirio.gamesdk.view.RegisterLayoutModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Static flag set true in init and false in onDestroy, so other code can tell whether this
     * screen currently exists.
     */
    public static boolean isActivity = false;

    /** 找回密码跳到客服界面跳回找回密码界面 */
    boolean isFindpass2Customer = false;

	Context context;
    SharePreUtil mSharePreUtil;
	EditText et_login_input_username, et_login_input_pass,
			et_findpass_input_username, et_findpass_input_phone,
			et_register_input_username, et_register_input_pass;

    ImageLoader imageLoader;
    /*********************************************** layout_login ****************************************************************/
	RelativeLayout ll_login;
	CheckBox cb_remember_password;
	TextView tv_to_findpass;
    /**
     * Account names offered for switching. Null until the worker thread in loadUser assigns it;
     * passed to UserListActivity by the show-list button.
     */
    ArrayList<String> names;
    /**
     * currentname is the remembered last account from loadUser; cName is the one actually put into
     * the username field, which is currentname if it is in names, else the first name.
     */
    String cName, listName, currentname;
    SDCardUtil sdCardUtil;
    Button btn_login, btn_to_register, btn_login_password_icon,
            btn_login_user_icon, btn_login_showList, btn_login_showList_click,
            btn_login_losspassword, btn_login_losspassword_click,
            btn_login_customer;

    /*********************************************** layout_customer ****************************************************************/
    RelativeLayout ll_customer;
    /** 和客服对话，实际上指向的是qq */
    TextView tv_customer_email, tv_customer_number, tv_customer_talk_to,
            tv_customer_visit_web;
    Button btn_customer_back, btn_login_findpass, btn_findpass_customer;
	
    /*********************************************** register ****************************************************************/
	RelativeLayout ll_register;
    Button btn_register, btn_register_back;
    CheckBox cb_register_agreement;

    /*********************************************** forgetPassword ****************************************************************/
	// 忘记密码parent
	RelativeLayout ll_findpass;
    Button btn_findpass_ok, btn_findpass_back;
	String userName;
	String phoneNum;
    AlertDialog alertDialog;

	DialogUtil dialogUtil;
	
	/**
	 * Handler codes for the find-password request; they are chosen so they do not clash with the
	 * other message codes used below.
	 */
	private static final int GET_SMSCODE_SUCCESS = 32;
	private static final int GET_SMSCODE_FAILED = 33;

    /**
     * Message codes and server result codes share one number space: LOGIN_FAILED, QUICK_LOGIN and
     * REGIST_SUCCESS are all 2, so a message whose what is 2 always takes the LOGIN_FAILED branch
     * of LoginHandler. REGIST_SUCCESS is only compared with a parsed User's code.
     */
    public static final int LOGIN_SUCCESS = 1;       //正常登录成功
	private static final int QUICK_LOGIN = 2;
    public static final int LOGIN_FAILED = 2;
    /**
     * Also used as the expected server code for signature login in loginBySgin, and as the what of
     * registration or quick-login failures, which the handler shows as an error toast.
     */
    private static final int LOGIN_AUTO_SUCCESS = 5;    //自动登陆成功
	private static final int REGIST_SUCCESS = 2;
    private static final int FIND_CUSTOMER_REQUEST_CODE = 8;  //找回密码时跳到客服
    /**
     * Serves both as a request code in onActivityResult and as the what that quickLogin posts on
     * success; on that message the handler shows the register panel filled with the new account.
     */
    private static final int FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE = 16;   //快速登录时跳到客服

    /**
     * SIGN_TYPE is set whenever a saved account name is filled in with the "******" placeholder.
     * Any edit of the username or touch on the password field sets it back to PASSWORD_TYPE, so
     * the placeholder is never sent as a password.
     */
    int loginType = PASSWORD_TYPE;   //判断是密码登录还是签名登录
	private static final int PASSWORD_TYPE = 0;
	private static final int SIGN_TYPE = 1;

    /**
     * PASSWORD_TYPE means the register panel still holds the quick-login credentials, so
     * confirming only logs in. onClick raises it to PASSWORD_TYPE + 2 when either field was
     * changed, and that value registers a new account.
     */
    int registerType = PASSWORD_TYPE; //判断是密码登录还是快速登陆
	
	/**
	 * Static, like lastCallBack, so a later login() call overwrites both. It is passed back to the
	 * listener as the event code on success.
	 */
	private static int resultCode;
	/** 时间戳 */
    long start;
    /*********************************************** Activity ****************************************************************/
    private static ITopSDKEventsListener lastCallBack;
	/**
	 * Built while the activity is constructed on the main thread, so the Handler binds to the main
	 * Looper; worker threads post here to touch views.
	 */
	Handler handler = new LoginHandler();
    UserManager userManager;

    public static final float title_textsize = 30.0f;
	public static final float input_textsize = 24.96f;
	public static final float textsize3 = 22f;
	public static final float button_textsize = 28.76f;
	public static final String URL = "customer_url";
	public static final String HEAD_URL = "deposit_head_url";
	public static final String PARAMS = "params";
    /** 绑定快速登录成功 */
    public static final int BINGDING_SUCCESS = 13;
    public static final String REDIRECT_URL = "redirect_url";

	/**
	 * Stores the listener and request code before starting the activity, because LoginHandler and
	 * succeed() read them later from static fields.
	 */
	public static void login(int requestCode, ITopSDKEventsListener callBack, Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		lastCallBack = callBack;
		resultCode = requestCode;
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Forwards to the listener saved by login(); it must not run before login() has set
	 * lastCallBack.
	 */
	public static void succeed(Intent data) {
		lastCallBack.onEventDispatch(resultCode, data);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	init();
        // setupView must run before addListener and loadUser, since both use the widget fields it
        // assigns.
        setupView();
        addListener();
        start = System.currentTimeMillis();
        // Both this call and loadUser show the loading dialog and run on threads. Each sets its
        // own volatile finish flag, and the dialog is closed only when both flags are true.
        getSdkRuntimeConf();
        loadUser();
    }

	private void init() {
		context = this;
    	dialogUtil = new DialogUtil(context);
        userManager = new UserManager(context, handler);
        mSharePreUtil = new SharePreUtil(context);
        imageLoader = new ImageLoader(context);
        // Cleared again in onDestroy.
        isActivity = true;
        // 屏幕设置
        ScreenSetting.init(context);
        DownloadManager.onDestory(this);
	}

	private void setupView() {
		// All four panels live in this one layout and are found by name through BaseActivity
		// helpers.
		setContentView(findLayoutIdByName("p2y9y_sdk_activity_login"));
        // 获取屏幕像素工具
        DisplayMetrics dm = getResources().getDisplayMetrics();

		setLoginView(dm);
		setRegisterView(dm);
		setFindPasswordView(dm);
		setCustomerServiceView(dm);
	}

    private void setLoginView(DisplayMetrics dm) {
        ll_login = (RelativeLayout) findViewByName("ll_login");
        // 将其他资源初始化的模式，全部都集中到另外一个类中
        LoginLayoutModel _mLoginLayoutModel = new LoginLayoutModel(context, ll_login,
                dm);

        btn_login_password_icon = _mLoginLayoutModel.btn_login_password_icon;
        btn_login_user_icon = _mLoginLayoutModel.btn_login_user_icon;
        // The username field is the one focused at start (see onResume), so its icon starts
        // highlighted.
        btn_login_user_icon.setPressed(true);

        cb_remember_password = _mLoginLayoutModel.cb_remember_password;
        tv_to_findpass = _mLoginLayoutModel.tv_to_findpass;
        btn_login = _mLoginLayoutModel.btn_login;
        btn_to_register = _mLoginLayoutModel.btn_to_register;
        btn_login_showList = _mLoginLayoutModel.btn_login_showList;
        btn_login_showList_click = _mLoginLayoutModel.btn_login_showList_click;
        btn_login_losspassword = _mLoginLayoutModel.btn_login_losspassword;
        btn_login_losspassword_click = _mLoginLayoutModel.btn_login_losspassword_click;
        et_login_input_username = _mLoginLayoutModel.et_login_input_username;
        et_login_input_pass = _mLoginLayoutModel.et_login_input_pass;
        btn_login_customer = _mLoginLayoutModel.btn_login_customer;
        btn_login_findpass = _mLoginLayoutModel.btn_login_findpass;
        // 初始化复选框的状态
        boolean isRemember = mSharePreUtil.getRememberPassword();
        // Only checks the box when the preference is true; the box is never unchecked here.
        if (isRemember) {
            cb_remember_password.setChecked(true);
        }
    }

    private void setRegisterView(DisplayMetrics dm) {
        ll_register = (RelativeLayout) findViewByName("ll_register");
        RegisterLayoutModel _mRegisterLayoutModel = new RegisterLayoutModel(context,
                ll_register, dm);
        et_register_input_username = _mRegisterLayoutModel.et_register_input_username;
        et_register_input_pass = _mRegisterLayoutModel.et_register_input_pass;
        cb_register_agreement = _mRegisterLayoutModel.cb_register_agreement;
        btn_register = _mRegisterLayoutModel.btn_register_confirm;
        btn_register_back = _mRegisterLayoutModel.btn_register_back;
    }

    private void setFindPasswordView(DisplayMetrics dm) {
        ll_findpass = (RelativeLayout) findViewByName("ll_findpass");
        FindPasswordLayoutModel _mFindPasswordLayoutModel = new FindPasswordLayoutModel(
                context, ll_findpass, dm);
        btn_findpass_ok = _mFindPasswordLayoutModel.btn_findpass_ok;
        btn_findpass_back = _mFindPasswordLayoutModel.btn_findpass_back;
        et_findpass_input_username = _mFindPasswordLayoutModel.et_findpass_input_username;
        et_findpass_input_phone = _mFindPasswordLayoutModel.et_findpass_input_phone;
        btn_findpass_customer = _mFindPasswordLayoutModel.btn_findpass_customer;
    }

    private void setCustomerServiceView(DisplayMetrics dm) {
        ll_customer = (RelativeLayout) findViewByName("ll_customer");
        CustomerServiceLayoutModel _mCustomerServiceLayoutModel = new CustomerServiceLayoutModel(
                context, ll_customer, dm);
        tv_customer_talk_to = _mCustomerServiceLayoutModel.tv_customer_talk_to;
        tv_customer_email = _mCustomerServiceLayoutModel.tv_customer_email;
        tv_customer_visit_web = _mCustomerServiceLayoutModel.tv_customer_visit_web;

        tv_customer_number = _mCustomerServiceLayoutModel.tv_customer_number;
        btn_customer_back = _mCustomerServiceLayoutModel.btn_customer_back;
        // 看看数据是否已经获取,如果已经获取
        if (customerService != null) {
            setCustomerData();
        }
    }
	
	/****************************************************************************************************************************/
    private void setLoginView() {
		ll_login.setVisibility(View.VISIBLE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
		et_findpass_input_phone.setText("");
		et_findpass_input_username.setText("");
		et_register_input_pass.setText("");
		et_register_input_username.setText("");
        btn_login_showList.setPressed(false);
        btn_login_losspassword.setPressed(false);
		btn_login_password_icon.setPressed(false);
	}
	
	/**
	 * Leaves ll_customer as it is; callers only switch here while the customer panel is already
	 * hidden.
	 */
	private void setRegisterView() {
		ll_login.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.GONE);
		ll_register.setVisibility(View.VISIBLE);
	}
	
	private void setFindpassView() {
		ll_login.setVisibility(View.GONE);
		ll_customer.setVisibility(View.GONE);
		ll_findpass.setVisibility(View.VISIBLE);
	}
	
	/****************************************************************************************************************************/

	private void addListener() {
		// The watcher clears the password whenever the username changes, including changes made by
		// setText in loadUser and onActivityResult.
		et_login_input_username.addTextChangedListener(usernameInputListener);
		// Each field gets its own touch listener instance; both share the code in MyTouchListener.
		et_login_input_username.setOnTouchListener(new MyTouchListener());
		et_login_input_pass.setOnTouchListener(new MyTouchListener());
        btn_login_customer.setOnClickListener(this);
        btn_login_losspassword_click.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_to_register.setOnClickListener(this);
        btn_login_showList_click.setOnClickListener(this);
        btn_login_findpass.setOnClickListener(this);
		
		btn_register.setOnClickListener(this);
        btn_register_back.setOnClickListener(this);
        cb_register_agreement.setOnClickListener(this);
		
		btn_findpass_ok.setOnClickListener(this);
        btn_findpass_back.setOnClickListener(this);
		
        btn_findpass_customer.setOnClickListener(this);
		
        btn_customer_back.setOnClickListener(this);
        tv_customer_visit_web.setOnClickListener(this);
	}
	
	/**
	 * Only onTextChanged acts. Any change to the username clears the password field and falls back
	 * to password login, so a stored signature is never used for a name the user typed.
	 */
	class UsernameInputTextWatcherListener implements TextWatcher {

		@Override
        public void afterTextChanged(Editable s) {
		}

		@Override
        public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
        public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			//用户名输入之后将密码清空
			et_login_input_pass.setText("");
			if (loginType != PASSWORD_TYPE) {
				loginType = PASSWORD_TYPE;
			}
		}
	}

    /**
     * String.matches needs the whole string to match: 11 digits, the first being 1 and the second
     * one of 3, 4, 5 or 8. For example "13800000000" passes, while "12800000000" and the 10-digit
     * "1380000000" fail.
     */
    private boolean isPhoneNumEqualsRegex(String params) {
        boolean flag = false;
        String phoneNumRegex = "[1][3458]\\d{9}";
        if (params.matches(phoneNumRegex)) {
            flag = true;
        }
        return flag;
    }

    /**
     * True for null or the empty string only; whitespace counts as content, so callers trim first.
     */
    public boolean isEmpty(String params) {
        boolean flag = true;
        if (params != null && !"".equals(params)) {
            flag = false;
        }
        return flag;
    }

	UsernameInputTextWatcherListener usernameInputListener = new UsernameInputTextWatcherListener();

    /**
     * 检查提交的参数是否合法
     * 
     * @return 如果参数合法，返回true,否则为false
     */
    private boolean checkUpInputDataIsLegal() {
        // Besides validating, this stores userName and phoneNum in fields that the forgetPassword
        // worker thread reads, so it must run first. The checks go in order and the first failure
        // shows a toast and returns false.
        boolean legal = false;
        userName = et_findpass_input_username.getText().toString().trim();
        // 首先判断用户名是否合法
        if (isEmpty(userName)) {
            Toasts.makeTextLong(
                    context,
                    context.getString(RHelper.getStringResIDByName(context,
                            "p2y9y_sdk_text_no_username")));
            return legal;
        } else {
            phoneNum = et_findpass_input_phone.getText().toString().trim();
            // 判断手机号码是否合法
            if (isEmpty(phoneNum)) {
                Toasts.makeTextLong(
                        context,
                        context.getString(RHelper.getStringResIDByName(context,
                                "p2y9y_sdk_tv_findpass_tips_phonenum_can_not_be_null")));
                return legal;
            } else {
                // A number of the wrong format shows a short toast built from the resource id,
                // while the two empty cases above show long toasts.
                if (!isPhoneNumEqualsRegex(phoneNum)) {
                    Toasts.makeText(
                            context,
                            RHelper.getStringResIDByName(context,
                                    "p2y9y_sdk_tv_findpass_tips_phonenum_illegal"));
                } else {
                    legal = true;
                }
            }
        }
        return legal;
    }

    /** 客服数据 */
    CustomerService customerService;

    /**
     * description:从sp中设置客服界面上的数据
     */
    private void setCustomerData() {
        // 如果这个数据没有获取，尝试从sp中获取一下
        if (customerService == null) {
            customerService = mSharePreUtil.getCustomerService();
        }

        tv_customer_talk_to.setText(findtAndMergeString(
                "p2y9y_sdk_tv_customer_talk_to", customerService.serviceQQ));

        tv_customer_email.setText(findtAndMergeString(
                "p2y9y_sdk_tv_customer_email", customerService.serviceEmail));
        tv_customer_visit_web.setText(findtAndMergeString(
                "p2y9y_sdk_tv_customer_visit_web", customerService.officialSite));
        tv_customer_number.setText(findtAndMergeString(
                "p2y9y_sdk_tv_customer_number", customerService.serviceTel));
    }

    /**
     * description:高亮当前输入框对应的图标
     */
    public void hightLightIcon(View v) {
        if (v == et_login_input_username) {
            btn_login_user_icon.setPressed(true);
            btn_login_password_icon.setPressed(false);
        } else if (v == et_login_input_pass) {
            btn_login_user_icon.setPressed(false);
            btn_login_password_icon.setPressed(true);
        }
    }

	/**
	 * Touching the password field clears the "******" placeholder and switches back to password
	 * login. Returning false lets the EditText still handle the touch for focus and cursor.
	 */
	class MyTouchListener implements View.OnTouchListener {

		@Override
        public boolean onTouch(View v, MotionEvent event) {

			if (v == et_login_input_pass) {
				et_login_input_pass.setText("");
				if (loginType != PASSWORD_TYPE) {
					loginType = PASSWORD_TYPE;
				}

			}

            hightLightIcon(v);
			return false;
		}
	}
	
	/**
	 * Reads userName and phoneNum set by checkUpInputDataIsLegal, which onClick calls first.
	 */
	private void forgetPassword() {
		dialogUtil.showLoadingDialod("");
		new Thread(){
			@Override public void run() {
				JSONObject jsonObject = userManager.findPassword(userName, phoneNum);
				
				if (jsonObject != null) {
					Message msg = Message.obtain();
                    // Defaults to the failure code. An empty server message is replaced with a
                    // fixed fallback text. Code "7008" switches to GET_SMSCODE_SUCCESS, which
                    // shows the success string resource and needs no obj. Any other code shows the
                    // server's message.
                    msg.what = GET_SMSCODE_FAILED;
                    SmsCodeResult result = new SmsCodeResult(jsonObject);
                    String code = result.getCode();
                    String message = result.getMessage();
                    if (isEmpty(message)) {
                        message = "请求失败，请稍后再试";
                        msg.obj = message;
                    } else {
                    	//判断返回码 如果正常则弹出获取验证码成功的对话框 并且不需要自己弹出对话框 否则自己弹出对话框
                        if ("7008".equals(code)) {
                            msg.what = GET_SMSCODE_SUCCESS;
                        } else {
                            msg.obj = message;
                        }
                    }
                    handler.sendMessage(msg);

				}else {
					// A null response is sent as code 3, which LoginHandler shows as the timeout
					// text.
					handler.sendEmptyMessage(3);
				}
				// The handler also dismisses the dialog when it handles the message.
				dialogUtil.dismissDialod();
			}
		}.start();
	}
	
	/**
	 * Registers on a worker thread with its own UserManager bound to the same handler. When the
	 * parsed code equals REGIST_SUCCESS, the account is stored in the XML store, the remembered
	 * name, the auto flag, UserDeclare and shared preferences, and on the SD card when one is
	 * present. Code 4 is then posted, so the handler signs in with the remembered name.
	 */
	void register(final String username, final String password) {
        if (username != null && password != null) {
    		dialogUtil.showLoadingDialod();
    		new Thread(new Runnable() {
    			@Override
    			public void run() {
    				
    				UserManager userManager = new UserManager(context, handler);
    				
    				JSONObject result = userManager.register(username, password);
    				if (result != null) {
						
    					Message msg = Message.obtain();
    					Bundle bundle = new Bundle();
            			User user = userManager.parseJSON(result);
    					if (user != null && user.getCode() == REGIST_SUCCESS) {

							UserDeclare.visitList = true;

							// The username typed in the register panel is used as the storage key,
							// not the name in the server reply.
							userManager.saveDataToXML(result, username);
                            OtherManager.rememberCurrentUserName(context, username);
                            OtherManager.setAuto(context, true);
                            
                            UserDeclare.setUser(user);
                            // 保存用户数据到SP中
                            UserDeclare.saveUserToSP(context, result);
                            
                            if (FileUtils.checkSDCard()) {
								SDCardUtil sdCardUtil = new SDCardUtil(context);
                            		try {
                                    sdCardUtil.saveDataBySDCard(result, user.getUsername());
    								} catch (Exception e) {
    									e.printStackTrace();
    								}
                            }
                            // 注册成功后用签名登录
                            msg.what = 4;
    					}
    					else {
							// Registration failures reuse this code; LoginHandler shows the
							// server's message for it.
							msg.what = LOGIN_AUTO_SUCCESS;
    					}
    					
    					// The user is put in the bundle in both branches so the handler can read
    					// its message.
    					bundle.putSerializable("user", user);
    					msg.setData(bundle);
    					
    		            handler.sendMessage(msg);
    				} else {
						handler.sendEmptyMessage(3);
    				}
    			}
    		}).start();
    	} else {
            Toasts.makeText(context, context.getString(RHelper.getStringResIDByName(context, "text_input_error")));
        }
	}

    /**
     * description: 绑定快速登录
     */
    private void bingdingQuickLoginRequest(final String  username,final String  password,final String quickLoginUsername) {
        // Binds the quick-login account to a chosen username and password on a worker thread. On
        // BINGDING_SUCCESS the reply is stored under the new username, the quick-login record is
        // replaced via saveQuickLoginData(null, true), and code 4 is posted so the handler signs
        // in. Any other server code posts LOGIN_FAILED with the server message, and an unparsable
        // reply posts 3.
        dialogUtil.showLoadingDialod();
        final Message message = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = userManager.bindingQuickLoginData(username,password, quickLoginUsername);
                User user = userManager.parseJSON(jsonObject);
                if (user != null) {
                    Bundle data = new Bundle();
                    data.putSerializable("user", user);
                    message.setData(data);
                    if (user.getCode() == BINGDING_SUCCESS) {
                        // 保存快速登录帐号
                        userManager.saveDataToXML(jsonObject, username);
                        
                        SDCardUtil sdCardUtil = new SDCardUtil(context);
                        sdCardUtil.saveDataBySDCard(jsonObject, username);
                        userManager.saveQuickLoginData(null, true);
                        OtherManager.rememberCurrentUserName(context,
                                username);
                        
                        // The server id, role id and role name are copied from the user held
                        // before binding, so the game's role data survives the change of account.
                        user.setServerid(UserDeclare
                                .getUser(context).getServerid());
                        user.setRoleid(UserDeclare.getUser(
                                context).getRoleid());
                        user.setRolename(UserDeclare.getUser(context)
                                .getRolename());
                        
                        UserDeclare.setUser(user);
                        
                        // 保存用户数据到SP中
                        UserDeclare.saveUserToSP(context, jsonObject);
                        message.what = 4;
                        
                    } else {
                        message.what = LOGIN_FAILED;
                    }
                } else {
                    message.what = 3;
                }
                handler.sendMessage(message);
            }
        }).start();
    }
	
	/**
     * description: 处理快速登录的结果，成功后把分配的帐号显示到注册界面
     */
    void quickLogin(JSONObject result) {
		// Runs on the quickLoginRequest worker thread. On REGIST_SUCCESS it stores the new account
		// like register does, resets registerType so that confirming unchanged credentials only
		// logs in, and posts code 16 so the handler shows the generated name and password. Other
		// codes post LOGIN_AUTO_SUCCESS (error toast), and a null result posts 3.
		Message msg = new Message();
		if (result != null) {
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
            // Set before the code check, so currentUser also holds failed results.
            UserManager.currentUser = user;
            bundle.putSerializable("user", user);
            msg.setData(bundle);
            if (user != null && user.getCode() == REGIST_SUCCESS) {
				
				UserDeclare.visitList = true;

				userManager.saveDataToXML(result, user.getUsername());
                OtherManager.rememberCurrentUserName(context,
                        user.getUsername());
                OtherManager.setAuto(context, true);
                // 设置真正的user
                UserDeclare.setUser(user);

                // 保存用户数据到SP中
                UserDeclare.saveUserToSP(context, result);
                registerType = PASSWORD_TYPE;
                msg.what = FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE;
            } else {
                    msg.what = LOGIN_AUTO_SUCCESS;
            }
        } else {
            msg.what = 3;
        }
        handler.sendMessage(msg);
    }

    /**
     * description: 从保存的用户文件中获取用户信息
     * 
     * sharepreLists: SP 记录的用户情况，sdLists ：用户文件记录的用户情况
     */
    void loadUser() {
        // The SD-card and preference name lists are read on the main thread. The worker then
        // copies SD-card records into the XML store, keyed by bind_username when that is set and
        // by username otherwise, and picks the names list and the remembered name. The last step
        // is posted back to the main thread to fill the username field.
        dialogUtil.showLoadingDialod();
        sdCardUtil = new SDCardUtil(context);
        final ArrayList<String> sdLists = sdCardUtil.getAllName(context);
        final ArrayList<String> sharepreLists = userManager.getSavaUserNames();

        new Thread() {
            @Override
            public void run() {
                // Each SD record is saved once for every preference name that differs from it.
                // With preference names [a, b] and SD names [a, c], c is saved twice and a once.
                // When the preference list is empty this loop does nothing, and the branch below
                // imports the records.
                for (String sharepreName : sharepreLists) {
                    for (String sdName : sdLists) {
                        if (!sharepreName.equals(sdName)) {
                            JSONObject json;
                            try {
                                String jsonString = sdCardUtil
                                        .getJsonByName(sdName);
                                if (jsonString != null) {
                                    json = new JSONObject(jsonString);
                                    User user = userManager.parseJSON(json);
                                    String bindUserName = user
                                            .getBind_username();
                                    if (bindUserName == null
                                            || bindUserName.equals("")) {
                                        userManager.saveDataToXML(json,
                                                user.getUsername());
                                    } else {
                                        userManager.saveDataToXML(json,
                                                bindUserName);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The try is inside the inner loop, so one unreadable record only
                                // skips that record. The finish flag is still set here, so the
                                // dialog can close before the rest is loaded.
                                isLoadUserFinish = true;
                                if (isgetSdkRuntimeConfFinish
                                        && isLoadUserFinish) {
                                    dialogUtil.dismissDialod();
                                }
                            }
                        }
                    }
                }

                // With no names in preferences, the SD-card list becomes the account list and its
                // first name is chosen as the current one.
                if (sharepreLists.size() == 0) {
                    names = sdLists;
                    try {
                        for (String sdName : sdLists) {
                            JSONObject json;
                            String jsonString = sdCardUtil
                                    .getJsonByName(sdName);
                            if (jsonString != null) {
                                json = new JSONObject(jsonString);
                                User user = userManager.parseJSON(json);
                                String bindUserName = user.getBind_username();
                                if (bindUserName == null
                                        || bindUserName.equals("")) {
                                    userManager.saveDataToXML(json,
                                            user.getUsername());

                                } else {
                                    userManager.saveDataToXML(json,
                                            bindUserName);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Here the try wraps the whole loop, so one unreadable record stops the
                        // import of the records after it.
                        e.printStackTrace();
                        isLoadUserFinish = true;
                        if (isgetSdkRuntimeConfFinish && isLoadUserFinish) {
                            dialogUtil.dismissDialod();
                        }
                    }
                    currentname = sdCardUtil.getFristNameBySDCard(sdLists,
                            context);
                } else {
                    // Read again after the import above, so names saved by that loop are included.
                    names = userManager.getSavaUserNames();
                    currentname = UserManager.getCurrentName(context);
                }

                // View changes must happen on the main thread, so the rest is posted to the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadUserFinish = true;
                        if (isgetSdkRuntimeConfFinish && isLoadUserFinish) {
                            dialogUtil.dismissDialod();
                        }

                        showOrGoneListname(names);
                        // With an empty list both fields stay blank and loginType stays
                        // PASSWORD_TYPE.
                        if (!names.isEmpty()) {
                            if (currentname != null
                                    && !currentname.equals("")
                                    && names.contains(currentname)) {
                                cName = currentname;
                            } else {
                                cName = names.get(0);
                            }

                            if (cName != null && !cName.equals("")) {
                                // setText fires UsernameInputTextWatcherListener, which clears the
                                // password and sets PASSWORD_TYPE, so the next two lines must come
                                // after it to restore the placeholder and signature login.
                                et_login_input_username.setText(cName);
                                // The placeholder is never sent: signature login uses the stored
                                // user record found by name.
                                et_login_input_pass.setText("******");
                                loginType = SIGN_TYPE;
                            }

                        }
                    }
                });
            }

        }.start();
    }

    /**
     * description: 判断是否显示切换登录的按钮
     * 
     * @param list
     */
    private void showOrGoneListname(ArrayList<String> list) {
        if (list.size() > 1) {
            boolean visitList = UserDeclare.visitList;
        }
    }

    /**
     * Fetches and parses the runtime configuration on a worker thread using a UserManager with no
     * handler, since no message is posted. It then applies the logger setting, sets its finish
     * flag and closes the dialog if loadUser is done too. Finally it reads the "image" entry from
     * the "cof" preferences and passes it to imageLoader.isBitmapExit on another thread.
     */
    private void getSdkRuntimeConf() {
        // 获取一次sdk.conf
        dialogUtil.showLoadingDialod("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserManager manager = new UserManager(context, null);
                String result = manager.getSdkRuntimeConf();
                manager.parseCof(result);
                // 每次获取cof文件之后进行设置
                mSharePreUtil.setLogger();
                Print.out("getSdkRuntimeConf============" + result);
                isgetSdkRuntimeConfFinish = true;
                if (isgetSdkRuntimeConfFinish && isLoadUserFinish) {
                    dialogUtil.dismissDialod();
                }
                SharedPreferences sp = getSharedPreferences("cof", MODE_PRIVATE);
                final String url = sp.getString("image", "");
                new Thread() {
                    @Override
                    public void run() {
                        imageLoader.isBitmapExit(url);
                    }
                }.start();
            }
        }).start();
    }

    /**
     * Written from worker threads and from the handler; volatile makes each write visible to the
     * other threads, so whichever side finishes second sees both flags true.
     */
    volatile boolean isgetSdkRuntimeConfFinish = false;
    volatile boolean isLoadUserFinish = false;

    /*************************************************************************************************************************/

    private void login(final String username, final String password) {
		// Null arguments are ignored without a message; onClick has already checked for empty
		// values.
		if (username != null && password != null) {
            dialogUtil.showLoginingDialod();
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject result = userManager.login(username, password);
					// Password login counts as successful only when the parsed code equals
					// LOGIN_SUCCESS (1).
					loginResult(userManager, result, LOGIN_SUCCESS, username);
				}
			}).start();
		}
	}
	
	/**
	 * Looks up the saved user for the name in the store, then in the SD-card JSON. If neither
	 * gives a user, it turns the auto flag off and closes the dialog without any message.
	 * Otherwise it calls autoLogin, which must return code LOGIN_AUTO_SUCCESS (5) to count as a
	 * success.
	 */
	private void loginBySgin(final String username) {
		if (username != null && !username.equals("")) {
			dialogUtil.showLoginingDialod();
			new Thread(new Runnable() {

				@Override
				public void run() {
					User user = userManager.getUser(context, username);
					if (user == null) {
						JSONObject json;
                        try {
							String userData = sdCardUtil.getJsonByName(username);
							if (userData != null && !userData.equals("")) {
								json = new JSONObject(userData);
								user = userManager.parseJSON(json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (user == null) {
                            OtherManager.setAuto(context, false);
							dialogUtil.dismissDialod();
							return;
						}
					}
					
					JSONObject result = userManager.autoLogin(user);
					loginResult(userManager, result, LOGIN_AUTO_SUCCESS, username);
				}
			}).start();
		}
	}
	
	/**
	 * Shared by both login paths. The parsed code must equal succeed (1 for password login, 5 for
	 * signature login), and any match posts LOGIN_SUCCESS. On success the account is stored under
	 * the given username in the XML store, the remembered name, the auto flag, UserDeclare, shared
	 * preferences and the SD card. Otherwise LOGIN_FAILED carries the server's message.
	 */
	void loginResult(UserManager userManager, JSONObject result, int succeed, String username) {
		if (result != null) {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			User user = userManager.parseJSON(result);
            // Updated before the code check, so it holds the latest reply even on failure.
            UserManager.currentUser = user;
            if (user != null && user.getCode() == succeed) {
				msg.what = LOGIN_SUCCESS;
				
				UserDeclare.visitList = true;

				userManager.saveDataToXML(result, username);
                OtherManager.rememberCurrentUserName(context, username);
                OtherManager.setAuto(context, true);

                UserDeclare.setUser(user);

                // 保存用户数据到SP中
                UserDeclare.saveUserToSP(context, result);
                if (FileUtils.checkSDCard()) {
                    // Created here when needed, since this can run on a path where loadUser has
                    // not assigned it yet.
                    if (sdCardUtil == null) {
                        sdCardUtil = new SDCardUtil(context);
                    }
					try {
                        sdCardUtil.saveDataBySDCard(result, username);
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
			} else {
					msg.what = LOGIN_FAILED;
			}
			
			bundle.putSerializable("user", user);
			msg.setData(bundle);
			
            handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(3);
		}
	}

	void complain(String message) {
        Toasts.makeText(context, message);
	}

    /**
     * Thin wrapper; the btn_to_register click goes through it to the quick-login request.
     */
    private void quickLoginResult() {
        quickLoginRequest();
    }

    /**
     * description: 请求快速登录
     */
    private void quickLoginRequest() {
        // The network call runs on a worker thread, and quickLogin then posts the outcome to the
        // handler from that same thread.
        dialogUtil.showLoadingDialod();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = userManager.quickLogin();
					quickLogin(result);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivity = false;
        if (dialogUtil != null) {
            // Closes any loading dialog still showing so it does not outlive the activity.
            dialogUtil.dismissDialod();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		// Each branch resolves a view id by name at click time, because the widgets come from the
		// layout models; the first branch that matches wins.
		int id = v.getId();
        if (id == findViewIdByName("tv_to_customer")) {
				Intent intent = new Intent(context, CustomerServiceActivity.class);
				startActivity(intent);
        } else if (id == findViewIdByName("btn_login_findpass")
                || id == findViewIdByName("btn_login_losspassword_click")) {
            btn_login_losspassword.setPressed(true);
			setFindpassView();
        } else if (id == findViewIdByName("btn_login")) {
			String username = et_login_input_username.getText().toString().trim();
			String password = et_login_input_pass.getText().toString().trim();
				// PASSWORD_TYPE needs both fields filled; SIGN_TYPE only needs the placeholder
				// still present in the password field.
				switch (loginType) {
				case PASSWORD_TYPE:
					if (username != null && !username.equals("")) {
						if (password != null && !password.equals("")) {
                            // Only the username is lowercased; the password is sent as typed after
                            // trimming.
                            login(username.toLowerCase(), password);
						} else {
                            Toasts.makeText(
                                    context,
                                    context.getString(RHelper
                                            .getStringResIDByName(context,
                                                    "p2y9y_sdk_text_no_password")));
						}
					} else {
						Toasts.makeText(context,
								context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_username")));
					}
					break;
				case SIGN_TYPE:
					if (password != null && !password.equals("")) {
                        // An empty username is dropped without a message by loginBySgin.
                        loginBySgin(username.toLowerCase());
					} else {
                        Toasts.makeText(
                                context,
                                context.getString(RHelper
                                        .getStringResIDByName(context,
                                                "p2y9y_sdk_text_no_password")));
					}
					break;
				}
        } else if (id == findViewIdByName("btn_to_register")) {
            // Does not open the register panel directly: the panel only appears when the
            // quick-login reply reaches the handler as code 16.
            quickLoginResult();
        } else if (id == findViewIdByName("btn_register_confirm")) {
			String username = et_register_input_username.getText().toString().trim();
			String password = et_register_input_pass.getText().toString().trim();

            // Compares the register fields with the stored current user. Any difference selects
            // registration. Example: quick login gave "abc"/"123"; if the password is changed to
            // "456", registerType becomes 2 and register("abc", "456") runs. It stays 2 until
            // another quick login succeeds.
            User user = userManager.getUser(context,
                    UserManager.getCurrentName(context));
				if (!username.equals(user.getUsername())
						|| !password.equals(user.getPassword())) {
					// 账户或密码被修改
					registerType = PASSWORD_TYPE + 2;
				}
				switch (registerType) {
				case PASSWORD_TYPE:
					if (username != null && !username.equals("")) {
                        // 如果帐号和密码都不为空直接登录
						if (password != null && !password.equals("")) {
                            login(username.toLowerCase(), password);
						} else {
                            Toasts.makeText(
                                    context,
                                    context.getString(RHelper
                                            .getStringResIDByName(context,
                                                    "p2y9y_sdk_text_no_password")));
						}
					} else {
						Toasts.makeText(context,
								context.getString(RHelper.getStringResIDByName(context, "p2y9y_sdk_text_no_username")));
					}
					break;
				case PASSWORD_TYPE + 2:
						if (!username.equals("")) {
                            // 如果密码,或者用户名修改，就用新的帐号注册
						if (password != null && !password.equals("")) {
							// The logging-in dialog is shown here and register then shows its own
							// loading dialog.
							dialogUtil.showLoginingDialod();
							register(username, password);
						} else {
                            Toasts.makeText(
                                    context,
                                    context.getString(RHelper
                                            .getStringResIDByName(context,
                                                    "p2y9y_sdk_text_no_password")));
						}
					} else {
                        Toasts.makeText(
                                context,
                                context.getString(RHelper
                                        .getStringResIDByName(context,
                                                "p2y9y_sdk_text_no_username")));
					}
					break;
				}
        } else if (id == findViewIdByName("btn_register_back")) {
			setLoginView();
        } else if (id == findViewIdByName("btn_findpass_ok")) {
				if (checkUpInputDataIsLegal()) {
					forgetPassword();
				}
        } else if (id == findViewIdByName("btn_findpass_back")) {
			setLoginView();
        } else if (id == findViewIdByName("btn_changepass_back")) {
			setLoginView();
        } else if (id == findViewIdByName("btn_login_showList_click")) {
			// The username field's height goes to UserListActivity along with names. The chosen
			// name comes back in onActivityResult when the result code is 200.
			float height = et_login_input_username.getLayoutParams().height;
            btn_login_showList.setPressed(true);
			Intent intent = new Intent(context, UserListActivity.class);
			intent.putExtra("names", names);
			intent.putExtra("height", height);
            startActivityForResult(intent, 10000);
        } else if (id == findViewIdByName("btn_findpass_customer")) {
            isFindpass2Customer = true;
			setCustomerData();
			ll_customer.setVisibility(View.VISIBLE);
			ll_findpass.setVisibility(View.GONE);
        } else if (id == findViewIdByName("cb_register_agreement")) {
            // Clicking the agreement box opens the agreement URL from preferences in the browser.
            DeviceUtils
                    .openUrlByBrowser(context, mSharePreUtil.getAgreementUrl());
        } else if (id == findViewIdByName("btn_login_customer")) {
			setCustomerData();
			ll_customer.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);

			isFindpass2Customer = false;
        } else if (id == findViewIdByName("btn_customer_back")) {
        	// The flag decides whether back returns to the login panel or to the find-password
        	// panel that opened the customer panel.
        	if (!isFindpass2Customer) {
				ll_customer.setVisibility(View.GONE);
				ll_login.setVisibility(View.VISIBLE);
			}else {
				ll_customer.setVisibility(View.GONE);
				ll_findpass.setVisibility(View.VISIBLE);
			}
        } else if (id == findViewIdByName("tv_customer_visit_web")) {
			// officialSite comes from customerService, which setCustomerData fills when a customer
			// panel is opened.
			DeviceUtils.openUrlByBrowser(context, customerService.officialSite);
		}
	}

    @Override
    protected void onResume() {
        // Only while the login panel is visible: focus goes back to the username field with its
        // icon highlighted, and the password field loses focus.
        if (ll_login.isShown()) {
            btn_login_user_icon.setPressed(true);
            btn_login_losspassword.setPressed(false);
            et_login_input_pass.clearFocus();
            et_login_input_username.setFocusable(true);
            et_login_input_username.setFocusableInTouchMode(true);
            et_login_input_username.requestFocus();
        }
        super.onResume();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // 200 means a name was picked from the list. As in loadUser, setText fires the username
        // watcher first, then the placeholder and SIGN_TYPE are set again.
        if (resultCode == 200) {
			String name = data.getStringExtra("name");
			if (name != null && !name.equals("")) {
				et_login_input_username.setText(name);
				et_login_input_pass.setText("******");
				loginType = SIGN_TYPE;
			}
		} else {
        	// For other results, request codes 8 and 16 bring back the find-password or the login
        	// panel.
        	if (requestCode == FIND_CUSTOMER_REQUEST_CODE) {
				ll_findpass.setVisibility(View.VISIBLE);
        	}
        	if (requestCode == FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE) {
				ll_login.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on a hidden login panel returns to login, unless the customer panel was opened
            // from find-password. Customer panel opened from login: the flag is false, so login is
            // shown. Opened from find-password: the flag is true and find-password is hidden, so
            // the next check shows find-password again.
            if (!ll_login.isShown() && !isFindpass2Customer
                    || !ll_login.isShown() && ll_findpass.isShown()) {
				setLoginView();
				return true;
			}
            if (ll_customer.isShown() && isFindpass2Customer) {
				setFindpassView();
				return true;
			}
			// On the login panel the activity finishes, and the key is then still passed to the
			// default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

    @SuppressLint("HandlerLeak")
	final class LoginHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialogUtil.dismissDialod();
			Bundle data = msg.getData();
			User user = (User) data.getSerializable("user");
			switch (msg.what) {
			case LOGIN_SUCCESS:
				// Starts the heartbeat and blanks the username on the user object before it is
				// passed to the listener with the stored request code, then closes the screen.
				HeartManager.getHeartManager(context).startHeartbeat();
				Intent intent = new Intent();
				user.setUsername("");
				intent.putExtra("user", user);
				if (lastCallBack != null) {
					lastCallBack.onEventDispatch(resultCode, intent);
				}
				finish();
				break;
			case LOGIN_FAILED:
				complain(user.getMessage());
				break;
			// Code 3 is posted when a request returns null, and is shown as the timeout text.
			case 3:
				// 请求超时
				complain(context.getString(RHelper.getStringResIDByName(context,
						"p2y9y_sdk_text_timeout")));
				break;
			// Code 4 follows a successful registration or binding and signs in with the remembered
			// name.
			case 4:
				loginBySgin(UserManager.getCurrentName(context));
				break;
			case LOGIN_AUTO_SUCCESS:
				// 登录或者注册失败
				complain(user.getMessage());
				break;
			case 6:
				complain(getResources().getString(
                        RHelper.getStringResIDByName(context,
								"p2y9y_sdk_text_findpass_ok")));
				break;
			case 7:
				complain(user.getMessage());
				break;
			case 9:
				complain(user.getMessage());
				break;
            // Quick login succeeded: the server's message is shown, and the register panel opens
            // with the generated username and password. Because quickLogin reset registerType,
            // confirming without edits only logs in.
            case FIND_CUSTOMER_BY_LOGIN_REQUEST_CODE:
				complain(user.getMessage());
				setRegisterView();
                et_register_input_username.setText(user.getUsername());
                et_register_input_pass.setText(user.getPassword());
				break;
            case GET_SMSCODE_SUCCESS:
                Toasts.makeText(
                        context,
                        RHelper.getStringResIDByName(context,
                                "p2y9y_sdk_tv_findpass_tips_sms_successed"));
                break;
            case GET_SMSCODE_FAILED:
                // The obj is either the server's message or the fallback text set in
                // forgetPassword.
                String veriMsg = (String) msg.obj;
                Toasts.makeText(context, veriMsg);
                break;
            default:
                break;
			}
		}
	}

}
