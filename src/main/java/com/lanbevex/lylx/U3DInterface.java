package com.lanbevex.lylx;

import com.unity3d.player.UnityPlayer;

/** Hands the channel's results to the game's scripts. */
public class U3DInterface {
	/** The scene object whose script receives the channel's messages. */
	private static final String GAME_OBJECT = "SDKManager";

	public static void SendMessage(MessageType type, String msg) {
		// A null message is sent as an empty string, never as null.
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type.name(), msg == null ? "" : msg);
	}
}
