package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: it holds the game activity and receives the messages
 * that the Java side sends to the game's scripts. Each message is printed and kept, so a run
 * shows what the game receives.
 */
public class UnityPlayer {
	public static Activity currentActivity;

	/** Every message sent to the engine, as "object.method(message)". */
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		messages.add(line);
		System.out.println("Unity <- " + line);
	}
}
