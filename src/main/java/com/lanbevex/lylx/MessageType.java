package com.lanbevex.lylx;

/** The messages that the game's scripts receive from the channel. */
public enum MessageType {
	/**
	 * The constant names are sent as the script method names, so renaming one changes the message
	 * the scripts receive.
	 */
	ON_LOGIN, ON_LOGOUT, ON_CHANGE_USER
}
