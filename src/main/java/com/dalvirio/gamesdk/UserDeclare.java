/*
 * Keeps the logged-in user as a static User in memory, backed by the "current_user" preferences
 * file. That file holds the login response JSON under "user" plus the reported server and role
 * keys. getUser rebuilds the User from preferences when memory is empty, saveUserToSP writes only
 * the login JSON, and clearUser wipes both copies.
 */
package com.dalvirio.gamesdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录的用户：内存中一份，SharedPreferences中一份（登录的返回和游戏上报的区服、角色、等级）
 */
public class UserDeclare {

	public static final String SP_NAME = "current_user";

	/** 登录成功过，登录界面可以显示帐号列表 */
	public static boolean visitList = false;

	/**
	 * Stays null until setUser or a successful restore in getUser; clearUser sets it back to null.
	 */
	private static User user;

	public static void setUser(User u) {
		user = u;
	}

	/**
	 * 内存中没有时从SP中恢复；都没有时（未登录）返回一个空的用户，不保存
	 */
	public static User getUser(Context context) {
		if (user == null) {
			SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			String json = sp.getString("user", "");
			try {
				// An empty stored string is parsed as "{}", so a User still comes back; a
				// malformed string throws, leaving user null, so null is returned.
				User u = new UserManager(context, null).parseJSON(new JSONObject(json.equals("") ? "{}" : json));
				u.setServerid(sp.getString("serverid", ""));
				u.setServerName(sp.getString("servername", ""));
				u.setRoleid(sp.getString("roleid", ""));
				u.setRolename(sp.getString("rolename", ""));
				// Nothing saved means not logged in, so the blank user is returned uncached and
				// the next call reads preferences again.
				if (json.equals("")) {
					return u;
				}
				user = u;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	/**
	 * 保存登录的返回
	 */
	public static void saveUserToSP(Context context, JSONObject json) {
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("user", json.toString()).commit();
	}

	public static void clearUser(Context context) {
		user = null;
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * 登录界面是否正在显示
	 */
	public static boolean isLoginActivity() {
		return LoginActivity.isActivity;
	}
}
