package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalvirio.standin.TestServer;
import com.lanbevex.lylx.elravik.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

/**
 * Stand-in for the Unity engine's side of a run: starts the stand-in server and the game's
 * activity in Robolectric, then takes the engine's calls from the system property "calls",
 * separated by ';', each the method name and its argument string ("Login;Pay 6 100 order-7;Exit"),
 * calls each on the activity and prints what the game receives and each screen asked to open.
 */
public class GameLauncher {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void run() throws Exception {
			TestServer.start();
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			settle();
			for (String line : System.getProperty("calls", "").split(";")) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				int space = line.indexOf(' ');
				String name = space < 0 ? line : line.substring(0, space);
				String arg = space < 0 ? null : line.substring(space + 1);
				System.out.println("engine -> " + line);
				call(activity, name, arg);
				settle();
			}
		}

		private static void call(Object activity, String name, String arg) throws Exception {
			for (Method method : activity.getClass().getMethods()) {
				if (!method.getName().equals(name) || method.getParameterTypes().length != (arg == null ? 0 : 1)) {
					continue;
				}
				if (arg == null) {
					method.invoke(activity);
				} else if (method.getParameterTypes()[0] == int.class) {
					method.invoke(activity, Integer.parseInt(arg));
				} else {
					method.invoke(activity, arg);
				}
				return;
			}
			System.out.println("no such call: " + name);
		}

		/** Runs the main looper while background work (HTTP) finishes, and prints the screens opened. */
		private static void settle() throws InterruptedException {
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(100);
			}
			for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				System.out.println("screen opened: " + intent.getComponent().getClassName());
			}
		}
	}
}
