package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVik;

import java.util.Hashtable;

/** Stand-in for the channel framework's payment bridge: order info, order id, results to the game. */
public class IAPWrapper {
	private static final String[] NEEDED_FIELDS = { "Product_Id", "Product_Name", "Product_Price", "Product_Count" };

	/** The order fields of a product for a user, or null when the user or a needed field is missing. */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
		if (userId == null || userId.isEmpty()) {
			return null;
		}
		for (String field : NEEDED_FIELDS) {
			String value = productInfo.get(field);
			if (value == null || value.isEmpty()) {
				return null;
			}
		}
		Hashtable<String, String> order = new Hashtable<String, String>(productInfo);
		order.put("uid", userId);
		return order;
	}

	/** Asks the framework's order service (order_url in elravik.properties) for an order id. */
	public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
		FrameworkHttp.post(ElraVik.getInstance().getSetting("order_url"), orderInfo, listener);
	}

	public static void onPayResult(InterfaceIAP plugin, int ret, String msg) {
		AnySDKIAP.getInstance().notifyListener(ret, msg);
	}
}
