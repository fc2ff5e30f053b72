package com.elravik.framework.java;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.InterfaceIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/** Stand-in for the channel framework's payment system: hands a payment to an IAP plug-in. */
public class AnySDKIAP {
	private static final AnySDKIAP instance = new AnySDKIAP();
	ElraVikListener listener;
	boolean paying;

	public static AnySDKIAP getInstance() {
		return instance;
	}

	public void setDebugMode(boolean debug) {
		ElraVik.getInstance().debugMode = debug;
	}

	public void setListener(ElraVikListener listener) {
		this.listener = listener;
	}

	/** Delivers a plug-in's result to the game's listener on the main thread. */
	public void notifyListener(final int code, final String msg) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onCallBack(code, msg);
				}
			}
		});
	}

	public ArrayList<String> getPluginId() {
		ArrayList<String> ids = new ArrayList<String>();
		for (InterfaceIAP plugin : ElraVik.getInstance().iapPlugins) {
			ids.add(plugin.getPluginId());
		}
		return ids;
	}

	public void payForProduct(String pluginId, Map<String, String> info) {
		for (InterfaceIAP plugin : ElraVik.getInstance().iapPlugins) {
			if (plugin.getPluginId().equals(pluginId)) {
				// A Hashtable holds no null values: fields the game left unset are not handed on.
				Hashtable<String, String> productInfo = new Hashtable<String, String>();
				for (Map.Entry<String, String> entry : info.entrySet()) {
					if (entry.getValue() != null) {
						productInfo.put(entry.getKey(), entry.getValue());
					}
				}
				paying = true;
				plugin.payForProduct(productInfo);
				return;
			}
		}
	}

	public void resetPayState() {
		paying = false;
	}
}
