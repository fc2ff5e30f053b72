package com.dalvirio.gamesdk.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.ShareBoardDialog;
import com.dalvirio.standin.ShareApi;
import com.dalvirio.standin.TestServer;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Share board (issue 11): a QQ share goes out with the conf's texts and is reported to the server.
 * In this package to reach the float popup's share button.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBoardTest {
	private Activity game;
	private UserManager userManager;

	@Before
	public void setUp() {
		TestServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		userManager = new UserManager(game, null);
		userManager.parseCof(userManager.getSdkRuntimeConf());
	}

	@After
	public void tearDown() {
		FloatManager.onDestroy();
	}

	@Test
	public void qqShareFromTheFloatPopupsBoardIsReported() throws Exception {
		OtherManager.rememberCurrentUserName(game, "board_sharer");
		// Robolectric's package manager ignores the manifest's icon; give it the declared one.
		shadowOf(game.getPackageManager()).setApplicationIcon(game.getPackageName(),
				game.getDrawable(game.getApplicationInfo().icon));
		FloatManager.init(game, -1);
		tap(FloatManager.floatView);
		tap(FloatManager.p2y9y_sdk_tool_bar_share);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ShareBoardActivity.class.getName(), intent.getComponent().getClassName());
		ShareBoardActivity board = Robolectric.buildActivity(ShareBoardActivity.class, intent).setup().get();

		tap(board.findViewById(RHelper.getIdResIDByName(board, "p2y9y_sdk_qq_platform")));

		assertTrue(board.isFinishing());
		assertSharedWithConf();
		assertReported("board_sharer");
	}

	@Test
	public void qqShareFromTheDialogIsReported() throws Exception {
		OtherManager.rememberCurrentUserName(game, "dialog_sharer");
		ShareBoardDialog dialog = DialogUtil.showShareBoardDialog(game);

		dialog.findViewById(RHelper.getIdResIDByName(game, "p2y9y_sdk_qq_platform")).performClick();

		assertFalse(dialog.isShowing());
		assertSharedWithConf();
		assertReported("dialog_sharer");
	}

	private void assertSharedWithConf() {
		BaseShareContent shared = (BaseShareContent) UMServiceFactory.getUMSocialService("com.umeng.share").getEntity().media;
		assertEquals(userManager.getConfByKey("setTitle"), shared.getTitle());
		assertEquals(userManager.getConfByKey("setText"), shared.getShareContent());
		assertEquals(userManager.getConfByKey("setUrl"), shared.getTargetUrl());
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
	}

	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertReported(String username) throws InterruptedException {
		for (int i = 0; i < 100 && ShareApi.sharesOf(username).isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(Arrays.asList("qq"), ShareApi.sharesOf(username));
	}
}
