/*
 * Sends heartbeats through one process-wide singleton. It runs a single daemon Timer that calls
 * UserManager.heartbeat on the timer thread, once immediately and then every minute, until
 * stopHeartbeat cancels it. A later startHeartbeat then creates a fresh Timer.
 */
package com.dalvirio.gamesdk.manager;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后定时向平台发心跳，直到stopHeartbeat
 */
public class HeartManager {

	/** 心跳间隔（毫秒） */
	private static final long PERIOD = 60 * 1000;

	private static HeartManager heartManager;

	private Context context;

	private Timer timer;

	public static synchronized HeartManager getHeartManager(Context context) {
		if (heartManager == null) {
			heartManager = new HeartManager();
		}
		// Refreshed to the application context on each call; the timer task reads it whenever it
		// builds its UserManager.
		heartManager.context = context.getApplicationContext();
		return heartManager;
	}

	/**
	 * 立即发一次，之后每PERIOD发一次；已经在发时不变
	 */
	public synchronized void startHeartbeat() {
		if (timer != null) {
			return;
		}
		timer = new Timer("heartbeat", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				new UserManager(context, null).heartbeat();
			}
		}, 0, PERIOD);
	}

	public synchronized void stopHeartbeat(Context context) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
