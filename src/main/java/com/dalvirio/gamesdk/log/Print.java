/*
 * Wraps output behind one static flag that is on by default. out prints to standard output, and
 * log maps a numeric level to android.util.Log.
 */
package com.dalvirio.gamesdk.log;

import android.util.Log;

public class Print {
	
	/**
	 * A single flag shared by all callers; setIsAcceptPrint turns both out and log on or off for
	 * the whole process.
	 */
	private static boolean isAcceptPint = true;
	
	public static void setIsAcceptPrint(boolean isPrint){
		isAcceptPint = isPrint;
	}
	
	public static void out(String str){
		if(isAcceptPint)
			System.out.println(str);
	}
	
	/**
	 * @param type  1 verbose, 2 debug, 3 info, 4 warn, 5 error; anything else warn
	 */
	public static void log(int type, String tag, String msg){
		if(isAcceptPint){
			switch (type) {
			case 1:
				Log.v(tag, msg);
				break;
			case 2:
				Log.d(tag, msg);
				break;
			case 3:
				Log.i(tag, msg);
				break;
			case 4:
				Log.w(tag, msg);
				break;
			case 5:
				Log.e(tag, msg);
				break;
			default:
				Log.w(tag, msg);
				break;
			}
		}
	}
}
