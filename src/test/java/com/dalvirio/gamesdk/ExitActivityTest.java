/*
 * Checks the exit screen against the test server. After the runtime conf is loaded,
 * ExitActivity.exit starts the exit screen, whose ad image loads in the background. The go button
 * opens the conf's android_link without telling the game. The confirm button finishes the screen
 * and turns auto-login off before the listener is called.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.interfa.IExitEventsListener;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.standin.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Exit: ExitActivity.exit as Userqyyx calls it, with the conf's ad image. */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
	private Activity game;
	/** Whether auto-login was still on when the game was told, or null while it has not been told. */
	private Boolean autoWhenTold;
	private final IExitEventsListener listener = new IExitEventsListener() {
		@Override
		public void onExitEventDispatch() {
			// Records auto-login at the moment of the call, so the assertions can show it was
			// already off when the game was told.
			autoWhenTold = OtherManager.isAuto(game);
		}
	};

	@Before
	public void setUp() {
		TestServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Auto-login starts on so the test can see exit switch it off.
		OtherManager.setAuto(game, true);
	}

	@After
	public void tearDown() {
		FloatManager.onDestroy();
	}

	@Test
	public void adImageFromTheConfShowsTheAdScreen() throws Exception {
		UserManager userManager = new UserManager(game, null);
		// Loads the runtime conf that supplies the exit screen's image and link.
		userManager.parseCof(userManager.getSdkRuntimeConf());

		ExitActivity.exit(game, listener);

		// exit only starts the screen, so the test builds that screen from the captured intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), intent.getComponent().getClassName());
		ExitActivity screen = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
		ImageView image = (ImageView) screen.findViewByName("iv_content");
		// The image loads off the main thread. The loop idles the main looper up to 100 times, 50
		// ms apart (about 5 s), until a bitmap 64 pixels wide shows.
		for (int i = 0; i < 100 && bitmapWidth(image.getDrawable()) != 64; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(64, bitmapWidth(image.getDrawable()));

		screen.findViewByName("btn_exit_to_go").performClick();
		Intent browse = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(userManager.getConfByKey("android_link"), browse.getDataString());
		// Opening the link does not notify the game.
		assertNull(autoWhenTold);

		screen.findViewByName("btn_exit_to_confirm").performClick();
		assertTrue(screen.isFinishing());
		// FALSE rather than null: the game was told, and auto-login was already off at that
		// moment.
		assertEquals(Boolean.FALSE, autoWhenTold);
		assertFalse(OtherManager.isAuto(game));
	}

	private static int bitmapWidth(Drawable drawable) {
		// Gives -1 for a null or non-bitmap drawable, which keeps the wait going.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}
}
