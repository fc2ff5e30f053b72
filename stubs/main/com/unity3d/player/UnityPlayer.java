package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player: it holds the game activity and receives the messages
 * that the Java side sends to the game's scripts. Each message is printed and logged (tag
 * "UnityPlayer"), so a run shows what the game receives.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/**
	 * Only logs the message; the Unity engine calls the named method on the named GameObject.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		Log.i("UnityPlayer", line);
		System.out.println("Unity <- " + line);
	}
}
