package com.lanbevex.lylx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The game's base activity: it hosts the engine's player and declares the calls that the engine's
 * scripts make on the channel activity.
 */
public abstract class CommonBaseActivity extends Activity {
	private static final String TAG = "Unity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate, so it is in place before a subclass continues its own
		// setup.
		UnityPlayer.currentActivity = this;
	}

	public void Init() {
		Print("CommonBaseActivity.Init");
	}

	public abstract void Login();

	public abstract void LoginOut();

	public abstract void Pay(String info);

	public abstract void CreateRole(String info);

	public abstract void ShowCenter();

	/** Ends the game activity. */
	public void Exit() {
		finish();
	}

	public void Print(String msg) {
		Log.i(TAG, msg);
		System.out.println(msg);
	}

	/** A meta-data value of the application, or null when it has none. */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// String.valueOf turns a missing key into the text "null" rather than null. Only
			// missing meta-data or an unknown package returns null.
			return info.metaData == null ? null : String.valueOf(info.metaData.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
