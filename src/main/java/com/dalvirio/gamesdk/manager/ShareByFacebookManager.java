/*
 * Declares two static entry points, share and invite, each taking a context and a request code;
 * share also takes a list of permission strings.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;

import java.util.ArrayList;

public class ShareByFacebookManager {
	
	public static void share(Context context, int requestCode, ArrayList<String> fb_role_permissions_arrayList) {
	}
	
	public static void invite(Context context, int requestCode) {
	}
}
