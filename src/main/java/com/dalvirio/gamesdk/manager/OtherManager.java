/*
 * Static helpers for session state kept in private SharedPreferences files: an auto-login flag in
 * "isauto", the last user name in "autoname", and per-user JSON records in "user". exitGameNormal
 * clears the flag, then stops the heartbeat through HeartManager and clears the user through
 * UserDeclare. LoginGame reads the stored record for the current name, replays it through
 * UserManager.autoLogin and turns the reply into a result code.
 */
package com.dalvirio.gamesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.log.Print;
import com.dalvirio.gamesdk.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherManager {

	/**
	 * Sends a broadcast whose action is Constants.intentFilter; what follows depends on receivers
	 * registered for that exact action.
	 */
	public static void finish(Context context) {
		Intent intent = new Intent();
		intent.setAction(Constants.intentFilter);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Stores the name under key "autoname" in a private preferences file of the same name.
	 * commit() writes synchronously, so the value is on disk when this returns.
	 */
	public static void rememberCurrentUserName(Context context,String name) {
		SharedPreferences autoName = context.getSharedPreferences("autoname", Context.MODE_PRIVATE);
		autoName.edit().putString("autoname", name).commit();
	}
	
	public static void setAuto(Context context,boolean value){
		SharedPreferences isauto = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		isauto.edit().putBoolean("isauto", value).commit();
		// Reads the flag back after commit() so the log shows the value now stored.
		Print.out("isauto：" + isauto.getBoolean("isauto", false));
	}
	
	/**
	 * Clears the auto flag first, then stops the heartbeat and clears the user, so isAuto()
	 * returns false from then on.
	 */
	public static void exitGameNormal(Context context) {
		SharedPreferences isauto = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		isauto.edit().putBoolean("isauto", false).commit();
		Print.out("isauto：" + isauto.getBoolean("isauto", false));
		HeartManager manager = HeartManager.getHeartManager(context);
		manager.stopHeartbeat(context);
		UserDeclare.clearUser(context);
	}
	
	public static boolean isAuto(Context context) {
		SharedPreferences isauto = context.getSharedPreferences("isauto", Context.MODE_PRIVATE);
		return isauto.getBoolean("isauto", false);
	}
	
	/**
	 * Returns 29 when the reply code is 5 and -29 for any other code. It returns -777 when no
	 * record is stored for the current name or a JSONException is thrown. Example: a stored record
	 * with the reply {"code":3} gives -29.
	 */
	public int LoginGame(Context context){
		
		try {
			UserManager um = new UserManager(context, null);
			String userName = UserManager.getCurrentName(context);
			SharedPreferences mySharePreferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
			// Records are keyed by user name; the empty default means none is stored, which falls
			// through to -777.
			String user = mySharePreferences.getString(userName, "");
			if (!user.equals("")) {
				User u = um.parseJSON(new JSONObject(user));
				int returnCode = -777;
				JSONObject json = um.autoLogin(u);
				// optInt yields 0 when the key is absent, so a reply without a code maps to -29.
				int code = json.optInt(Constants.CODE);
				// 5 means the automatic login succeeded
				if (code == 5) {
					returnCode = 29;
				}else {
					returnCode = -29;
				}
				return returnCode;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		return -777;
	}
}
