/*
 * Each test builds MainActivity as the engine would, after starting the test server and clearing
 * QyyxWrapper's static instance by reflection so plug-ins initialise anew. Results reach the game
 * as log lines under the "UnityPlayer" tag, and the tests read them back through ShadowLog.
 * Background work is awaited by running the main looper in small steps, either for a fixed time
 * (idle) or until a condition holds (until). Login goes through the real login screen by filling
 * its fields once its background loads finish. After each test the heartbeat and float manager are
 * stopped, because both are reached through static calls and would outlive the activity.
 */
package com.lanbevex.lylx.elravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalvirio.gamesdk.DepositsActivity;
import com.dalvirio.gamesdk.LoginActivity;
import com.dalvirio.gamesdk.UserDeclare;
import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.floats.FloatManager;
import com.dalvirio.gamesdk.floats.FloatView;
import com.dalvirio.gamesdk.manager.HeartManager;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.standin.TestServer;
import com.elravik.framework.PluginHelper;
import com.elravik.framework.QyyxWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.Callable;

/** The game's activity as the engine drives it, with the plug-ins the framework creates. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so a test can pause and resume the activity, not only read it.
	 */
	private ActivityController<MainActivity> game;
	private MainActivity activity;
	/**
	 * A field, not a local, because the lambda in the pay test assigns it, which Java allows only
	 * for fields.
	 */
	private IntentForResult deposit;

	@Before
	public void start() throws Exception {
		TestServer.start();
		// each test is a new run of the game: the plug-ins' SDK wrapper starts uninitialised
		Field wrapper = QyyxWrapper.class.getDeclaredField("mInstance");
		// setAccessible lets the write through whatever access the field has; the static field is
		// set on a null target.
		wrapper.setAccessible(true);
		wrapper.set(null, null);
		// setup() runs the activity through create, start and resume, which is when the plug-ins
		// initialise.
		game = Robolectric.buildActivity(MainActivity.class).setup();
		activity = game.get();
		// Lets the initialisation's posted work run so the init log line is already written when
		// tests begin.
		idle();
	}

	@After
	public void stop() {
		// Heartbeat and float state are reached statically, so they are ended here or the next
		// test would inherit them.
		HeartManager.getHeartManager(activity).stopHeartbeat(activity);
		FloatManager.onDestroy();
	}

	@Test
	public void startReportsTheUserPluginsInitToTheGame() {
		// The framework must have read the app key from the game's plug-in parameters.
		assertEquals("elravik-demo-app-key", PluginHelper.getParamsInfo().get("appKey"));
		// The user plug-in's init result is checked by the start of its log message.
		assertTrue(logged("初始化SDK成功"));
	}

	@Test
	public void loginEndsInTheSessionCheckAndTheGameGetsItsToken() throws Exception {
		loginThroughTheScreen();
		String message = ShadowLog.getLogsForTag("UnityPlayer").get(0).msg;
		// Only the first UnityPlayer line is checked; it must read like
		// "SDKManager.ON_LOGIN(r=qianyou&token=ab12)", with a token of word characters only.
		assertTrue(message, message.matches("SDKManager\\.ON_LOGIN\\(r=qianyou&token=\\w+\\)"));
		assertTrue(floatButtonShown());

		game.pause();
		// Pausing the game must hide the float button, checked through the view found in the
		// window manager.
		assertFalse(floatButtonShown());
		game.resume();
		// The button's return may be posted, so the looper is run before checking.
		idle();
		assertTrue(floatButtonShown());
	}

	@Test
	public void roleReportsReachTheSdkUser() throws Exception {
		loginThroughTheScreen();
		// The argument is space-separated; from "1001 Hero 3 7 Zone7" the user must get role name
		// "Hero" (second field) and server "Zone7" (fifth field).
		activity.CreateRole("1001 Hero 3 7 Zone7");
		idle();
		User user = UserDeclare.getUser(activity);
		assertEquals("Hero", user.getRolename());
		assertEquals("Zone7", user.getServerName());

		activity.UpdatePlayerInfo("1002 Mage 4 8 Zone8");
		// The level is checked in the SDK's shared preferences under "rank", as the string "9".
		activity.UpdateLevel(9);
		idle();
		user = UserDeclare.getUser(activity);
		assertEquals("Mage", user.getRolename());
		assertEquals("Zone8", user.getServerName());
		assertEquals("9", activity.getSharedPreferences(UserDeclare.SP_NAME, Context.MODE_PRIVATE).getString("rank", null));
	}

	@Test
	public void payGetsAnOrderIdAndTheIapListenerHearsTheDepositResult() throws Exception {
		loginThroughTheScreen();
		activity.CreateRole("1001 Hero 3 7 Zone7");
		// The amount "6" from the first field must show on the deposits screen.
		activity.Pay("6 100 order-7");
		// the login screen was opened for a result too: it is passed over
		until(() -> isDeposits(deposit) || isDeposits(deposit = shadowOf(activity).getNextStartedActivityForResult()));
		assertFalse(deposit.intent.getStringExtra("info").isEmpty());
		DepositsActivity deposits = Robolectric.buildActivity(DepositsActivity.class, deposit.intent).setup().get();
		assertEquals("6", ((TextView) deposits.findViewByName("tv_sdk_deposits_money")).getText().toString());
		// The deposit-type row is expected to hold three payment choices.
		assertEquals(3, ((LinearLayout) deposits.findViewByName("ll_deposit_type_root")).getChildCount());

		deposits.findViewById(DepositsActivity.ZHI_FU_BAO).performClick(); // Alipay, which answers unpaid
		// A result with 1 as its first value must reach the listener, yet the success log must
		// not.
		until(() -> logged("payResult( 1, "));
		assertFalse(logged("ElraVik--支付成功"));
		assertEquals("订单支付失败", ShadowToast.getTextOfLatestToast());
		// Makes the next Alipay call answer paid, so the second click ends in the success log.
		PayTask.answerNextPaid();
		deposits.findViewById(DepositsActivity.ZHI_FU_BAO).performClick();
		until(() -> logged("ElraVik--支付成功"));
	}

	@Test
	public void exitConfirmedTellsTheGameWhichEndsTheProcess() throws Exception {
		// The "cof" preference is set before Exit so the exit path reads this value.
		activity.getSharedPreferences("cof", Context.MODE_PRIVATE).edit().putString("image", "").commit();
		OtherManager.setAuto(activity, true);
		// Taken before Exit, because after it the button is detached and the window manager may no
		// longer list it.
		View floatButton = floatButton();
		activity.Exit();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// MainActivity.ExitHandler ends the process: here that exit is refused, and seen.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The negative button is the one that confirms exit here, as the asserted exit status
			// shows.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			// Reached only if no exit was attempted; the SecurityException skips it otherwise.
			fail("the game was not told to exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally so the manager never outlives this test, whether it passed or
			// failed.
			System.setSecurityManager(null);
		}
		// Besides exiting, the game must finish the activity, clear the auto flag and take the
		// float button off the window.
		assertTrue(activity.isFinishing());
		assertFalse(OtherManager.isAuto(activity));
		assertFalse(floatButton.isAttachedToWindow());
	}

	/** Login() opens the login screen; an account login there goes through the game's session check. */
	private void loginThroughTheScreen() throws Exception {
		// nanoTime modulo a million keeps at most six digits, e.g. "main123456", so repeated runs
		// are unlikely to reuse a registered name.
		String name = "main" + System.nanoTime() % 1000000;
		// Registration must answer code 2 before the screen login can use the account.
		assertEquals(2, new UserManager(activity, null).register(name, "secret1").getInt("code"));
		activity.Login();
		idle();
		// Removes the login screen's intent so the next intent taken is the following one.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		LoginActivity login = screen.get();
		// Both background-load flags must be set before typing, so the form is filled only after
		// those loads end.
		until(() -> loaded(login, "isgetSdkRuntimeConfFinish") && loaded(login, "isLoadUserFinish"));
		((EditText) login.findViewByName("et_login_input_username")).setText(name);
		((EditText) login.findViewByName("et_login_input_pass")).setText("secret1");
		login.findViewByName("btn_login").performClick();
		// The game's first UnityPlayer line marks that the login and session check have finished.
		until(() -> !ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
		assertTrue(login.isFinishing());
		// Destroying the screen ends its lifecycle before the test goes on with the game's
		// activity.
		screen.destroy();
	}

	private static boolean isDeposits(IntentForResult started) {
		// A null check is needed because getNextStartedActivityForResult returns null when nothing
		// is queued.
		return started != null && started.intent.getComponent().getClassName().equals(DepositsActivity.class.getName());
	}

	/** The login screen's flags for its background loads (package-private in LoginActivity). */
	private static boolean loaded(LoginActivity login, String flag) throws Exception {
		// getDeclaredField throws NoSuchFieldException if the flag is renamed, which fails the
		// test instead of hanging.
		Field field = LoginActivity.class.getDeclaredField(flag);
		field.setAccessible(true);
		return field.getBoolean(login);
	}

	private boolean floatButtonShown() {
		View floatButton = floatButton();
		return floatButton != null && floatButton.getVisibility() == View.VISIBLE;
	}

	/** The float button that the toolbar call added to the window manager. */
	private View floatButton() {
		// The window service from the application context is the one the float button was added
		// to.
		ShadowWindowManagerImpl windows = Shadow.extract(activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		View floatButton = null;
		for (View view : windows.getViews()) {
			if (view instanceof FloatView) {
				// No break: if several FloatViews were added, the last listed is returned; null if
				// there are none.
				floatButton = view;
			}
		}
		return floatButton;
	}

	private static boolean logged(String message) {
		// Searches every log line of any tag and matches by prefix, so a message may carry more
		// text after it.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.startsWith(message)) {
				return true;
			}
		}
		return false;
	}

	private static void idle() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Four rounds of idle then 20 ms sleep, about 80 ms, for posted work that needs no
			// particular condition.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the background work has made the condition true. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Up to 400 rounds of 25 ms, about 10 seconds, checking the condition before each round.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// A condition still false after the last round fails here.
		assertTrue(condition.call());
	}
}
