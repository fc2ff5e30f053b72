/*
 * Connects the game SDK to a plugin framework's user interface. The constructor registers this
 * instance as the adapter and immediately starts SDK initialisation on the main thread, using
 * parameters from PluginHelper. Login, exit and initialisation all report their outcome through
 * actionResult, which passes the code and message to UserWrapper.onActionResult. Query methods
 * delegate to the QyyxWrapper singleton, while exit, the toolbar and role reporting post their
 * work through PluginWrapper.runOnMainThread.
 */
package com.elravik.framework;

import android.content.Context;

import com.dalvirio.gamesdk.ExitActivity;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.IExitEventsListener;
import com.dalvirio.gamesdk.manager.UserManager;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class Userqyyx implements InterfaceUser{
	private static final String LOG_TAG = "UserQyyx";
	private Context mContext = null;
	private InterfaceUser mAdapter = null;

	protected static final int ENTERGAME = 1;
	protected static final int ROLENSERVER = 2;
	protected static final int LEVELUP = 3;

	public Userqyyx(Context context) {
		mContext = context;
		// mAdapter is this instance, so every result reaches UserWrapper tagged with this adapter.
		mAdapter = this;
		System.out.println("Userqyyx init");
		this.configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	@Override
	public String getPluginId() {
		this.LogD("getPluginId() invoked!");
		return QyyxWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		this.LogD("getPluginVersion() invoked!" + QyyxWrapper.getInstance().getPluginVersion());
		return QyyxWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		this.LogD("getSDKVersion() invoked!");
		return QyyxWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getUserID() {
		this.LogD("getUserID() invoked!");
		return QyyxWrapper.getInstance().getUserID();
	}

	@Override
	public boolean isLogined() {
		this.LogD("isLogined() invoked!");
		return QyyxWrapper.getInstance().isLogined();
	}

	@Override
	public boolean isSupportFunction(String strFunction) {
		this.LogD("isSupportFunction(" + strFunction + ") invoked!");
		// 判断本类是否有同名的公开方法
		Method[] methods = Userqyyx.class.getMethods();

		boolean ret = false;
		for (int i = 0; i < methods.length; ++i) {
			if (methods[i].getName().equals(strFunction)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public void login() {
		this.LogD("login() invoked!");
		// Both callbacks forward the SDK's own code and message unchanged to actionResult.
		QyyxWrapper.getInstance().userLogin(new ILoginCallback() {
			@Override
			public void onFailed(int code, String msg) {
				Userqyyx.this.LogD("login()  onFailed");
				Userqyyx.this.actionResult(code, msg);
			}

			@Override
			public void onSuccessed(int code, String msg) {
				Userqyyx.this.LogD("login()  onSuccessed");
				Userqyyx.this.actionResult(code, msg);
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug) {
		this.LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		this.LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		System.out.println("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");

		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// These initialisation callbacks ignore the SDK's code. They report 1 on failure
				// and 0 on success.
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onFailed(int code, String msg) {
						Userqyyx.this.LogD("configDeveloperInfo onFailed");
						System.out.println("configDeveloperInfo onFailed");
						Userqyyx.this.actionResult(1, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						Userqyyx.this.LogD("configDeveloperInfo onSuccessed");
						System.out.println("configDeveloperInfo onSuccessed");
						Userqyyx.this.actionResult(0, msg);
					}
				};

				// A false return from initSDK reports code 1 with the message "initSDK false". A
				// true return leaves the outcome to the listener.
				if (!QyyxWrapper.getInstance().initSDK(mContext, cpInfo, mAdapter, listener)) {
					System.out.println("UserWrapper.ACTION_RET_INIT_FAIL");
					Userqyyx.this.actionResult(1, "initSDK false");
				}
			}
		});
	}

	/*
	 * 通过UserWrapper.onActionResult把结果回调给CP
	 */
	public void actionResult(int ret, String msg) {
		System.out.println("actionResult( " + ret + ", " + msg + ") invoked!");
		this.LogD("actionResult( " + ret + ", " + msg + ") invoked!");
		 UserWrapper.onActionResult(mAdapter, ret, msg);
	}

	protected void LogE(String msg, Exception e) {
		if (null == e) {
			// The overload is chosen by whether an exception was given, so callers may pass null.
			PluginHelper.LogE(LOG_TAG, msg);
		} else {
			PluginHelper.LogE(LOG_TAG, msg, e);
		}
	}

	protected void LogD(String msg) {
		// Any exception thrown while logging goes to LogE instead of reaching the caller.
		try {
			PluginHelper.LogD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	public void exit() {
		this.LogD("exit() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ExitActivity.exit(mContext, new IExitEventsListener() {
					@Override
					public void onExitEventDispatch() {
						// When the exit screen dispatches its event, code 12 with the message
						// "exit" is reported.
						Userqyyx.this.actionResult(12,"exit");
					}
				});
			}
		});
	}

	/**
	 * 打开悬浮按钮
	 */
	public void showToolBar(final int place) {
		this.LogD("showToolBar(" + place + ") invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Userqyyx.this.LogD("FloatManager.init");
				FloatManager.init(mContext, 200);
			}
		});
	}

	/**
	 * 上报角色、区服或等级数据
	 */
	public void submitLoginGameRole(final JSONObject jsonExData) {
		// jsonExData is dereferenced here on the calling thread, so a null argument throws before
		// anything is posted.
		this.LogD("submitLoginGameRole(" + jsonExData.toString() + ")invoked");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					// 获取dataType 对应提交类型
					Userqyyx.this.LogD(jsonExData.toString());
					// Records without a dataType are skipped. The value is read as a string and
					// parsed, so for example "2" selects the role-and-server branch.
					if (!jsonExData.isNull("dataType")) {
						int dataType = Integer.valueOf(jsonExData.getString("dataType"));
						switch (dataType) {
						// Types 1 and 2 share one branch, which stores the role id and name and
						// then the server id and name. Type 3 stores only the level. Any other
						// number does nothing.
						case Userqyyx.ROLENSERVER:
						case Userqyyx.ENTERGAME:
							Userqyyx.this.LogD("submit role & server");
							UserManager.setRole(mContext, jsonExData.getString("roleId"),
									jsonExData.getString("roleName"));
							UserManager.setServer(mContext, jsonExData.getString("zoneId"),
									jsonExData.getString("zoneName"));
							break;
						case Userqyyx.LEVELUP:
							Userqyyx.this.LogD("level up");
							UserManager.setRank(mContext, jsonExData.getString("roleLevel"));
							break;
						}
					}
				} catch (Exception e) {
					// A missing key or a non-numeric dataType throws inside the runnable and is
					// only logged, so the caller never sees an error.
					Userqyyx.this.LogE("submitExtendData", e);
				}
			}
		});
	}

}
