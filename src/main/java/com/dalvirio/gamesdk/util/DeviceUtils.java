/*
 * Reads device facts from Android system services and Build: an identifier from TelephonyManager
 * with a Wi-Fi MAC fallback, the network operator code, the model, the OS release and the first
 * non-loopback IP address. It can also hand a URL to a browser activity. Lookups that find nothing
 * return null, except the operator lookup, which returns "-1".
 */
package com.dalvirio.gamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {
	
	/**
	 * Prefers the telephony device id; when that is null it falls back to the Wi-Fi MAC address,
	 * and it returns null if neither service yields a value.
	 */
	public static String getPhoneId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return null;
		}
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = getMacByWifi(context);
		}
		return deviceId;
	}
	
	/**
	 * Package-private fallback for getPhoneId: returns the MAC from the current Wi-Fi connection
	 * info, or null when the Wi-Fi service or its connection info is missing.
	 */
	static String getMacByWifi(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				return info.getMacAddress();
			}
		}
		return null;
	}
	
	/**
	 * 获取手机型号
	 * @return
	 */
	public static String getPhoneType(){
		return Build.MODEL;
	}
	
	/**
	 * 获取系统版本号
	 * @return
	 */
	public static String getSystemNum(){
		return Build.VERSION.RELEASE;
	}
	 
	/**
	 *  <p>Title: getSIMOperator</p>
	 *  <p>Description:获取运营商</p>
	 *  @param context
	 *  @return
	 */
	public static String getSIMOperator(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkOperator gives the MCC and MNC digits of the registered network; a missing
		// service or an empty result becomes "-1", so callers always get a non-empty string.
		String operator = tm == null ? null : tm.getNetworkOperator();
		if (operator == null || "".equals(operator)) {
			operator = "-1";
		}
		
		return operator;
	}
	
	/**
	 * 用系统浏览器打开url
	 * @param context
	 * @param url
	 */
	public static void openUrlByBrowser(Context context, String url){
		 Uri content_url = Uri.parse(url);
		 // Only activities whose filters accept the BROWSABLE category and the text/html type for
		 // this URI can resolve the intent.
		 Intent browserIntent = new Intent(Intent.ACTION_VIEW); 
		 browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);   
         browserIntent.setDataAndType(content_url, "text/html");    
         context.startActivity(browserIntent);           
	}
	
    /**
     * Unlike the other members this is an instance method. It walks the interfaces and their
     * addresses in system order and returns the first non-loopback one, which may be IPv4 or IPv6.
     * It returns null when there is none or the interface list cannot be read.
     */
    public String getLocalIpAddress(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex){
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
}
