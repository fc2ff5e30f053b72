/*
 * In this stub, callFunction passes no argument, an int, or a JSONObject made from the map, by the
 * parameter's kind; an unsupported function or a missing method is only logged.
 */
package com.elravik.framework.java;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Stand-in for the channel framework's user system: hands the game's calls to the user plug-in,
 * a named function to the plug-in's public method of that name.
 */
public class ElraVikUser extends ListenedService {
	private static final String TAG = "ElraVikUser";
	private static final ElraVikUser instance = new ElraVikUser();

	public static ElraVikUser getInstance() {
		return instance;
	}

	public void login() {
		if (ElraVik.getInstance().userPlugin != null) {
			ElraVik.getInstance().userPlugin.login();
		}
	}

	public boolean isFunctionSupported(String functionName) {
		return ElraVik.getInstance().userPlugin != null
				&& ElraVik.getInstance().userPlugin.isSupportFunction(functionName);
	}

	public void callFunction(String functionName) {
		invoke(functionName, null);
	}

	public void callFunction(String functionName, ElraVikParam param) {
		invoke(functionName, param);
	}

	private void invoke(String functionName, ElraVikParam param) {
		Object plugin = ElraVik.getInstance().userPlugin;
		if (plugin == null || !isFunctionSupported(functionName)) {
			Log.d(TAG, "function not supported: " + functionName);
			return;
		}
		try {
			if (param == null) {
				plugin.getClass().getMethod(functionName).invoke(plugin);
			} else if (param.intValue != null) {
				plugin.getClass().getMethod(functionName, int.class).invoke(plugin, param.intValue);
			} else {
				Method method = plugin.getClass().getMethod(functionName, JSONObject.class);
				method.invoke(plugin, new JSONObject(param.mapValue));
			}
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "no " + functionName + " with that parameter");
		} catch (Exception e) {
			Log.e(TAG, "callFunction " + functionName, e);
		}
	}
}
