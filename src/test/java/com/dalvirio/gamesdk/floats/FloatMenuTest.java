/*
 * Robolectric tests for FloatManager's floating button and popup, the FloatMenuMainActivity tabs
 * opened from it, the game detail and download screens, and sharing from both ShareBoardActivity
 * and ShareBoardDialog. Each test starts TestServer and uses a plain Activity as the host game.
 * FloatManager's state is static, so tearDown calls FloatManager.onDestroy, as several tests also
 * do midway, before the next init. Touches go through tap, which sends a down/up pair and idles
 * the main looper. Results that depend on the server are polled with waitFor. Views are looked up
 * by resource name through RHelper.
 */
package com.dalvirio.gamesdk.floats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirio.gamesdk.ShareBoardActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.fragment.FloatFansFragment;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.DialogUtil;
import com.dalvirio.gamesdk.util.RHelper;
import com.dalvirio.gamesdk.view.ShareBoardDialog;
import com.dalvirio.gamesdk.view.ShareBoardItemView;
import com.dalvirio.standin.DownloadApi;
import com.dalvirio.standin.ShareApi;
import com.dalvirio.standin.TestServer;
import com.zallavel.downloadmanager.DownloadListActivity;
import com.zallavel.downloadmanager.bean.Game;
import com.zallavel.downloadmanager.util.JSONUtil;
import com.zallavel.downloadmanager.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/** The float button, its popup, the float menu's game-centre, customer-service (before login) and fans tabs, and the share board. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
	/**
	 * The host activity the button is attached to and that popup buttons start screens from.
	 */
	Activity game;

	@Before
	public void setUp() {
		TestServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		FloatManager.onDestroy();
	}

	@Test
	public void floatButtonShowsAfterInitAndTheConfCanHideIt() {
		FloatManager.init(game, -1);
		// The button is attached to the window after posted work runs, so the looper is idled
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(FloatManager.floatView.isAttachedToWindow());
		FloatManager.onDestroy();

		// A conf with visible_float "0" makes the next init create no button.
		new UserManager(game, null).parseCof("{\"data\":{\"visible_float\":\"0\"}}");
		FloatManager.init(game, -1);
		assertNull(FloatManager.floatView);
	}

	/** The popup opens beside the button where it was dropped: to its right on the left half, to its left on the right half. */
	@Test
	public void popupOpensBesideTheButtonWhereverItStands() {
		FloatManager.init(game, -1);
		FloatView button = FloatManager.floatView;
		// At x 10, on the left half, the popup goes right of the button at 10 + width. Its y
		// centres it on the button: for a 50-high button and a 150-high popup, 300 + (50 - 150) /
		// 2 = 250.
		FloatManager.showPopup(button, 10, 300);
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) FloatManager.ll_root.getRootView().getLayoutParams();
		int height = at.height;
		assertEquals(10 + button.getWidth(), at.x);
		assertEquals(300 + (button.getHeight() - height) / 2, at.y);
		FloatManager.onDestroy();
		// onDestroy also clears the expanded flag.
		assertFalse(FloatView.isExpand);

		FloatManager.init(game, -1);
		button = FloatManager.floatView;
		// Near the right edge, the popup's right side meets the drop point: x = screenWidth - 20 -
		// popup width. The height measured in the first case is reused.
		FloatManager.showPopup(button, FloatManager.screenWidth - 20, 120);
		at = (WindowManager.LayoutParams) FloatManager.ll_root.getRootView().getLayoutParams();
		assertEquals(FloatManager.screenWidth - 20 - at.width, at.x);
		assertEquals(120 + (button.getHeight() - height) / 2, at.y);
	}

	/** Each start of the button's idle timer replaces the last one, and taking the button off the window stops it. */
	@Test
	public void theIdleTimerRunsOnceAndStopsWithTheButton() {
		FloatManager.init(game, -1);
		shadowOf(Looper.getMainLooper()).idle();
		FloatView button = FloatManager.floatView;
		button.startTimer();
		Timer first = button.timer;
		button.startTimer();
		// Starting the timer again must cancel the earlier Timer.
		assertCancelled(first);
		FloatManager.onDestroy();
		shadowOf(Looper.getMainLooper()).idle();
		// The timer field still points to the last Timer, which onDestroy must have cancelled.
		assertCancelled(button.timer);
	}

	/** A tab shows only its own page; going back within one tab leaves the other tabs' pages in place. */
	@Test
	public void eachTabShowsItsOwnPageThroughSwitchesAndBack() {
		FloatMenuMainActivity menu = openFromPopup(0);
		TabHost tabs = (TabHost) menu.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		// After the tab switch, the game list is not shown and the customer-service page is.
		assertFalse(gameList(menu).isShown());
		assertTrue(find(menu, "p2y9y_sdk_customer_role_name_text").isShown());

		tabs.setCurrentTab(0);
		// Pushes a fans fragment onto tab 0's own stack, covering the game list.
		menu.pushFragments(tabs.getCurrentTabTag(), new FloatFansFragment(), false, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(gameList(menu).isShown());
		// Back pops only tab 0's pushed fragment, so the game list returns.
		menu.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gameList(menu).isShown());
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		View role = find(menu, "p2y9y_sdk_customer_role_name_text");
		// The null check is there because tab 1's page must still exist, not merely be hidden.
		assertTrue(role != null && role.isShown());
	}

	@Test
	public void popupGameCentreOpensTheMenuOnThatTabWithTheServersGames() {
		FloatMenuMainActivity menu = openGameCentre();
		ListView list = gameList(menu);
		// The server returns three games; the first row's name is read through the adapter's own
		// view.
		assertEquals(3, list.getAdapter().getCount());
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("仙剑奇缘", name(item));
		// the icon is the one the server serves: a solid square in the game's colour
		ImageView icon = (ImageView) item.findViewById(RHelper.getIdResIDByName(menu, "game_list_icon"));
		// The icon loads in the background, so the test polls until a bitmap with the expected
		// pixel is set.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF2E7D32);
	}

	@Test
	public void customerServiceTabOpensBeforeLogin() {
		// Clears the stored user, so the tab is opened logged out.
		UserDeclare.clearUser(game);
		FloatMenuMainActivity menu = openFromPopup(1);
		// With no server stored, the label shows only its prefix.
		assertEquals("服务器：", ((TextView) find(menu, "p2y9y_sdk_customer_server_text")).getText().toString());
		assertTrue(find(menu, "p2y9y_sdk_customer_role_name_text").isShown());
		// a question sent before login gets the server's own answer
		ListView types = (ListView) find(menu, "p2y9y_sdk_question_type_list");
		waitFor(() -> types.getAdapter() != null);
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		((TextView) find(menu, "p2y9y_sdk_current_question_content_text")).setText("登录不上");
		find(menu, "p2y9y_sdk_submit_question_button").performClick();
		// The refusal comes from the server's answer, so the test waits for the toast.
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aGameOpensItsDetailAndItsDownload() {
		FloatMenuMainActivity menu = openGameCentre();
		ListView list = gameList(menu);
		// Position 1 is the second game; a click starts the detail screen with type "gameDetail".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("gameDetail", intent.getStringExtra("type"));

		FloatDetailMainActivity detail = Robolectric.buildActivity(FloatDetailMainActivity.class, intent).setup().get();
		assertEquals("三国群英传", ((TextView) find(detail, "game_list_detail_title_text")).getText().toString());
		find(detail, "game_detail_download").performClick();
		// Download both starts DownloadListActivity and records a download under alias "sanguo".
		assertEquals(DownloadListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Download state is read back from preferences until it reads "finish"; then the file on
		// disk must be DownloadApi.SIZE bytes long.
		waitFor(() -> "finish".equals(download(detail, "sanguo").getState()));
		assertEquals(DownloadApi.SIZE, new File(download(detail, "sanguo").getLocalpath()).length());
	}

	@Test
	public void aDetailGivenByAliasIsFetchedFromThePlatform() {
		// Only the alias is given, so the title has to be fetched before it appears.
		Intent intent = new Intent(game, FloatDetailMainActivity.class).putExtra("type", "gameDetail").putExtra("alias", "feiche");
		FloatDetailMainActivity detail = Robolectric.buildActivity(FloatDetailMainActivity.class, intent).setup().get();
		TextView name = (TextView) find(detail, "game_list_detail_title_text");
		waitFor(() -> "极速飞车".equals(name.getText().toString()));
		assertTrue(find(detail, "game_detail_download").isEnabled());
	}

	@Test
	public void theFansTabShowsTheFansPageThePlatformNames() {
		// A fresh registered user is made the current one, so the fans page is loaded for that
		// name.
		new UserManager(game, null).register("fans01", "secret01");
		OtherManager.rememberCurrentUserName(game, "fans01");
		FloatMenuMainActivity menu = openFromPopup(2);
		WebView page = (WebView) find(menu, "fans_web");
		waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The fans page URL carries type=2.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("type=2"));
	}

	/** Share board: a QQ share from the popup's board goes out and is reported to the server. */
	@Test
	public void qqShareFromThePopupsBoardIsReported() {
		OtherManager.rememberCurrentUserName(game, "board_sharer");
		// Robolectric's package manager ignores the manifest's icon; give it an adaptive one made of the declared one.
		shadowOf(game.getPackageManager()).setApplicationIcon(game.getPackageName(),
				new AdaptiveIconDrawable(new ColorDrawable(Color.WHITE), game.getDrawable(game.getApplicationInfo().icon)));
		FloatManager.init(game, -1);
		// The first tap opens the popup; the second taps its share button, which starts
		// ShareBoardActivity.
		tap(FloatManager.floatView);
		tap(FloatManager.p2y9y_sdk_tool_bar_share);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(ShareBoardActivity.class.getName(), intent.getComponent().getClassName());
		ShareBoardActivity board = Robolectric.buildActivity(ShareBoardActivity.class, intent).setup().get();

		tap(find(board, "p2y9y_sdk_qq_platform"));

		// Tapping the qq tile finishes the board.
		assertTrue(board.isFinishing());
		assertReported("board_sharer");
	}

	@Test
	public void qqShareFromTheDialogIsReported() {
		OtherManager.rememberCurrentUserName(game, "dialog_sharer");
		ShareBoardDialog dialog = DialogUtil.showShareBoardDialog(game);
		// a tile made in code has its views as the board's do
		ShareBoardItemView tile = new ShareBoardItemView(game);
		tile.setPlatformName(RHelper.getStringResIDByName(game, "app_name"));
		assertEquals(game.getString(RHelper.getStringResIDByName(game, "app_name")), ((TextView) tile.findViewById(
				RHelper.getIdResIDByName(game, "p2y9y_sdk_shareboard_pltform_name"))).getText().toString());

		dialog.findViewById(RHelper.getIdResIDByName(game, "p2y9y_sdk_qq_platform")).performClick();

		// Tapping the dialog's qq tile dismisses it.
		assertFalse(dialog.isShowing());
		assertReported("dialog_sharer");
	}

	FloatMenuMainActivity openGameCentre() {
		FloatMenuMainActivity menu = openFromPopup(0);
		// The menu is returned only once the server's games have filled the list.
		waitFor(() -> gameList(menu).getAdapter().getCount() > 0);
		return menu;
	}

	/** Taps the float button, then the popup's button for the tab (0 game centre, 1 customer service, 2 fans), and opens the menu it starts. */
	FloatMenuMainActivity openFromPopup(int index) {
		FloatManager.init(game, -1);
		tap(FloatManager.floatView);
		// Tapping the button must expand it into the popup.
		assertTrue(FloatView.isExpand);
		tap(new View[] { FloatManager.p2y9y_sdk_tool_bar_game_center, FloatManager.p2y9y_sdk_tool_bar_customer_service,
				FloatManager.p2y9y_sdk_tool_bar_fans }[index]);
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The popup button's position in this array must match the "index" extra it sends and the
		// tab the menu opens on.
		assertEquals(index, intent.getIntExtra("index", -1));
		FloatMenuMainActivity menu = Robolectric.buildActivity(FloatMenuMainActivity.class, intent).setup().get();
		assertEquals(index, ((TabHost) menu.findViewById(android.R.id.tabhost)).getCurrentTab());
		return menu;
	}

	static void assertCancelled(Timer timer) {
		try {
			// Timer.schedule throws IllegalStateException once the Timer has been cancelled. The
			// long delay keeps the probe task from running while the test goes on if the Timer is
			// still live.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			// Reaching this line means schedule accepted the task, so the Timer was still running.
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Sends a real down/up pair 50 ms apart at (5,5) inside the view, so the view's own touch
		// handling decides the click instead of performClick going around it.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView gameList(Activity menu) {
		return (ListView) find(menu, "game_center_list");
	}

	static View find(Activity activity, String id) {
		return activity.findViewById(RHelper.getIdResIDByName(activity, id));
	}

	static String name(View item) {
		return ((TextView) item.findViewById(RHelper.getIdResIDByName(item.getContext(), "game_list_name"))).getText().toString();
	}

	static Game download(Activity activity, String alias) {
		// Scans the downloads saved in preferences and returns the first entry with this alias, or
		// null when none matches.
		for (Game game : JSONUtil.parseDownloadList(PreferenceUtil.getDownloadInfo(activity))) {
			if (alias.equals(game.getAlias())) {
				return game;
			}
		}
		return null;
	}

	/** The share was done, and the server recorded it for the user once. */
	static void assertReported(String username) {
		// The toast comes first; the server records the share in the background, so the test waits
		// for it.
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		waitFor(() -> !ShareApi.sharesOf(username).isEmpty());
		// Exactly one share, on "qq", must be on record for the user.
		assertEquals(Arrays.asList("qq"), ShareApi.sharesOf(username));
	}

	static void waitFor(BooleanSupplier done) {
		// At most 200 rounds of 50 ms, about ten seconds, idling before each sleep.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Wraps the interrupt so that callers inside lambdas and tests need not declare
				// it.
				throw new IllegalStateException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}
}
