package com.elravik.framework.java;

import android.util.Log;

import com.elravik.framework.InterfaceIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/** Stand-in for the channel framework's payment system: hands a payment to an IAP plug-in. */
public class AnySDKIAP extends ListenedService {
	private static final AnySDKIAP instance = new AnySDKIAP();

	public static AnySDKIAP getInstance() {
		return instance;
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
				plugin.payForProduct(productInfo);
				return;
			}
		}
	}

	/** Nothing is locked during a payment here, so there is no state to reset. */
	public void resetPayState() {
		Log.d("AnySDKIAP", "resetPayState");
	}
}
