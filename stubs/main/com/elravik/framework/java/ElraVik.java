/*
 * In this stub, init reads user_plugin and the comma-separated iap_plugins from
 * assets/elravik.properties; a plug-in class not in the build, or one lacking a public Context
 * constructor, is only logged and left out, and release only drops the plug-ins.
 */
package com.elravik.framework.java;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elravik.framework.InterfaceIAP;
import com.elravik.framework.InterfaceUser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the channel framework's entry point. init keeps the developer info and the game's
 * session-check url, then creates the plug-ins that the setting assets/elravik.properties names.
 */
public class ElraVik {
	private static final String TAG = "ElraVik";
	private static final ElraVik instance = new ElraVik();

	private final Hashtable<String, String> params = new Hashtable<String, String>();
	private final Properties settings = new Properties();
	boolean debugMode;
	private String sessionCheckUrl;
	InterfaceUser userPlugin;
	final List<InterfaceIAP> iapPlugins = new ArrayList<InterfaceIAP>();

	public static ElraVik getInstance() {
		return instance;
	}

	public void init(Activity activity, String appKey, String appSecret, String privateKey, String url) {
		params.put("appKey", appKey);
		params.put("appSecret", appSecret);
		params.put("privateKey", privateKey);
		sessionCheckUrl = url;
		try (InputStream in = activity.getAssets().open("elravik.properties")) {
			settings.load(in);
		} catch (Exception e) {
			Log.e(TAG, "elravik.properties unreadable", e);
		}
		userPlugin = (InterfaceUser) createPlugin(activity, settings.getProperty("user_plugin"));
		iapPlugins.clear();
		for (String name : settings.getProperty("iap_plugins", "").split(",")) {
			InterfaceIAP plugin = (InterfaceIAP) createPlugin(activity, name.trim());
			if (plugin != null) {
				iapPlugins.add(plugin);
			}
		}
	}

	private Object createPlugin(Context context, String className) {
		if (className == null || className.isEmpty()) {
			return null;
		}
		try {
			return Class.forName(className).getConstructor(Context.class).newInstance(context);
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "plug-in not in this build: " + className);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "plug-in not created: " + className, e);
			return null;
		}
	}

	public String getChannelId() {
		return settings.getProperty("channel");
	}

	/** The developer info that init was given (PluginHelper.getParamsInfo). */
	public Hashtable<String, String> getParams() {
		return params;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public String getSessionCheckUrl() {
		return sessionCheckUrl;
	}

	public String getSetting(String key) {
		return settings.getProperty(key);
	}

	public void release() {
		userPlugin = null;
		iapPlugins.clear();
	}
}
