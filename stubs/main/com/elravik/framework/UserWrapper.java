package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.ElraVikUser;

import java.util.Hashtable;

/** Stand-in for the channel framework's user bridge: results to the game, the session check. */
public class UserWrapper {
	public static void onActionResult(InterfaceUser plugin, int ret, String msg) {
		ElraVikUser.getInstance().notifyListener(ret, msg);
	}

	/** Posts the user's fields to the game's session-check url given to ElraVik.init. */
	public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		FrameworkHttp.post(ElraVik.getInstance().getSessionCheckUrl(), info, listener);
	}
}
