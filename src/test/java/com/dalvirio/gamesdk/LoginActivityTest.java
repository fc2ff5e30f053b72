/*
 * Drives the login screen end to end against the test server. Each test opens the screen through
 * LoginActivity.login, fills fields by resource name, clicks, and waits for background requests by
 * idling the main looper. Results arrive through the callback in result, and errors are read from
 * the latest toast. Accounts are created directly with UserManager.register under names made
 * unique per run. After each test, the heartbeat that a login starts is stopped and every opened
 * screen is destroyed.
 */
package com.dalvirio.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.gamesdk.manager.HeartManager;
import com.dalvirio.gamesdk.manager.OtherManager;
import com.dalvirio.gamesdk.manager.UserManager;
import com.dalvirio.gamesdk.util.Constants;
import com.dalvirio.standin.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The login screen, opened as QyyxWrapper.userLogin opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Static so that names from different test instances differ; a nanoTime suffix is added as
	 * well.
	 */
	private static int accounts;
	private Activity game;
	/** What the login screen handed to the game's callback. */
	private Intent result;
	/**
	 * Every screen opened, so the teardown can destroy them all.
	 */
	private final List<ActivityController<LoginActivity>> opened = new ArrayList<ActivityController<LoginActivity>>();

	@Before
	public void startServer() {
		TestServer.start();
		// A fresh host activity for each test plays the game.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A login starts the heartbeat (the game's logout would stop it); closed screens let QyyxWrapper open a new one. */
	@After
	public void closeScreens() {
		HeartManager.getHeartManager(game).stopHeartbeat(game);
		for (ActivityController<LoginActivity> screen : opened) {
			screen.destroy();
		}
	}

	@Test
	public void loginErrorsToastAndKeepTheScreen() throws Exception {
		// A real account, so the wrong password is checked against an existing user.
		String name = newAccount("secret1");
		LoginActivity login = open();
		// An empty name is caught before any request, so the toast is there right after the click.
		click(login, "btn_login");
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		type(login, "et_login_input_username", name);
		click(login, "btn_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, "et_login_input_pass", "wrong99");
		click(login, "btn_login");
		// The password check goes to the server, so this toast is waited for.
		until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The callback never ran and the screen stays open.
		assertNull(result);
		assertFalse(login.isFinishing());
	}

	@Test
	public void quickRegisterShowsTheNewAccountAndConfirmingLogsItIn() throws Exception {
		LoginActivity login = open();
		click(login, "btn_to_register");
		// Quick register fills in a generated name and password in the background, so the panel is
		// waited for.
		until(() -> login.findViewByName("ll_register").isShown());
		String name = text(login, "et_register_input_username");
		assertTrue(name.startsWith("yx"));
		assertFalse(text(login, "et_register_input_pass").isEmpty());
		// Confirms with the generated pair unchanged.
		click(login, "btn_register_confirm");
		until(() -> result != null);
		// The SDK now holds this name as the current user.
		assertEquals(name, UserManager.getCurrentName(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void quickRegisterWithAnEditedNameRegistersItAndLogsIn() throws Exception {
		String taken = newAccount("secret1");
		LoginActivity login = open();
		click(login, "btn_to_register");
		until(() -> login.findViewByName("ll_register").isShown());
		// An existing name replaces the generated one, and the server refuses it.
		type(login, "et_register_input_username", taken);
		type(login, "et_register_input_pass", "secret2");
		click(login, "btn_register_confirm");
		until(() -> "该用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));

		// A fresh name, retried with the password already typed.
		String name = "mine" + (++accounts) + System.nanoTime() % 100000;
		type(login, "et_register_input_username", name);
		click(login, "btn_register_confirm");
		until(() -> result != null);
		assertEquals(name, UserManager.getCurrentName(login));
		// A successful login carries a signature in the User extra.
		assertNotNull(((User) result.getSerializableExtra("user")).getSign());
	}

	@Test
	public void savedAccountLogsInBySignature() throws Exception {
		String name = newAccount("secret1");
		LoginActivity first = open();
		type(first, "et_login_input_username", name);
		type(first, "et_login_input_pass", "secret1");
		click(first, "btn_login");
		until(() -> result != null);
		// Kept to compare with the second login's user.
		String userid = ((User) result.getSerializableExtra("user")).getUserid();

		result = null;
		LoginActivity again = open();
		// The reopened screen fills in the saved name and masks the password as six asterisks.
		assertEquals(name, text(again, "et_login_input_username"));
		assertEquals("******", text(again, "et_login_input_pass"));
		click(again, "btn_login");
		until(() -> result != null);
		// The same user id shows the masked login reached the same account.
		assertEquals(userid, ((User) result.getSerializableExtra("user")).getUserid());
	}

	/** With an SD card in, the account's data and signature stay in the app's own files, which still bring it back. */
	@Test
	public void loginKeepsTheAccountOffTheSharedStorage() throws Exception {
		// External storage is mounted, so the test can check the account was not written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String name = newAccount("secret1");
		loginOnce(name, "secret1");
		// There must be no per-account entry under the shared SD path.
		assertFalse(new File(Environment.getExternalStorageDirectory(), Constants.SDPath + "/" + name).exists());

		// With the name preferences cleared, only the app's own files are left, and the screen
		// still restores the name from them.
		game.getSharedPreferences(Constants.SDUserName, Activity.MODE_PRIVATE).edit().clear().commit();
		assertEquals(name, text(open(), "et_login_input_username"));
	}

	@Test
	public void accountListPicksAnAccountThatLogsInBySignature() throws Exception {
		String one = newAccount("secret1"), two = newAccount("secret2");
		loginOnce(one, "secret1");
		loginOnce(two, "secret2");
		LoginActivity login = open();
		// The latest login is shown first.
		assertEquals(two, text(login, "et_login_input_username"));

		click(login, "btn_login_showList_click");
		// The account list is a separate activity; the test builds it from the captured intent.
		Intent list = shadowOf(login).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
		UserListActivity users = Robolectric.buildActivity(UserListActivity.class, list).setup().get();
		ListView rows = (ListView) users.findViewById(id(users, "lv_userlist"));
		// The row is found through the names extra, since the list's order is set by the SDK.
		int row = list.getStringArrayListExtra("names").indexOf(one);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		// Picking a row answers with result code 200 and the chosen name.
		assertEquals(200, shadowOf(users).getResultCode());
		assertEquals(one, shadowOf(users).getResultIntent().getStringExtra("name"));

		// Feeds the list's answer back to the login screen as the system would.
		shadowOf(login).receiveResult(list, 200, shadowOf(users).getResultIntent());
		assertEquals(one, text(login, "et_login_input_username"));
		click(login, "btn_login");
		until(() -> result != null);
		// The picked account logs in without its password being typed.
		assertEquals(one, UserManager.getCurrentName(login));
	}

	@Test
	public void findPasswordSendsTheSms() throws Exception {
		String name = newAccount("secret1");
		// An 11-digit number: "138" plus eight zero-padded digits from nanoTime.
		String phone = "138" + String.format("%08d", System.nanoTime() % 100000000);
		UserManager manager = new UserManager(game, null);
		// With this name remembered as current, the code from getSmsCode is validated and the
		// server answers "22"; the phone is then expected to match the name in find-password.
		OtherManager.rememberCurrentUserName(game, name);
		String code = manager.getSmsCode(phone).getJSONObject("data").getString("veriCode");
		assertEquals("22", manager.valSmsCode(phone, code).getString("code"));

		LoginActivity login = open();
		click(login, "btn_login_findpass");
		// The find-password panel must be visible at once, with no wait.
		assertTrue(login.findViewByName("ll_findpass").isShown());
		type(login, "et_findpass_input_username", name);
		type(login, "et_findpass_input_phone", phone);
		click(login, "btn_findpass_ok");
		// The success toast comes from the server, so it is waited for.
		until(() -> "短信已发送，请查收新密码".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void findPasswordErrorsToast() throws Exception {
		String name = newAccount("secret1");
		LoginActivity login = open();
		// This button leads to the same find-password panel.
		click(login, "btn_login_losspassword_click");
		type(login, "et_findpass_input_username", name);
		click(login, "btn_findpass_ok");
		// Empty and malformed numbers are rejected before any request, so their toasts appear
		// without waiting.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, "et_findpass_input_phone", "12345678901");
		click(login, "btn_findpass_ok");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// A well-formed number not matching this account is refused by the server.
		type(login, "et_findpass_input_phone", "13900000000");
		click(login, "btn_findpass_ok");
		until(() -> "用户名与绑定的手机号不符".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void customerPanelShowsTheConfContacts() throws Exception {
		LoginActivity login = open();
		click(login, "btn_login_customer");
		assertTrue(login.findViewByName("ll_customer").isShown());
		// The contacts come from the conf loaded when the screen opened.
		assertEquals("客服QQ：800012345", text(login, "tv_customer_talk_to"));
		assertEquals("客服电话：400-012-3456", text(login, "tv_customer_number"));
		click(login, "tv_customer_visit_web");
		assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("/site/index.html"));
		click(login, "btn_customer_back");
		// Back returns to the login panel.
		assertTrue(login.findViewByName("ll_login").isShown());
	}

	@Test
	public void agreementLinkOpensTheConfPage() throws Exception {
		LoginActivity login = open();
		click(login, "btn_to_register");
		until(() -> login.findViewByName("ll_register").isShown());
		// Clicking the agreement box opens the agreement page through a view intent.
		click(login, "cb_register_agreement");
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("/site/agreement.html"));
	}

	/** Opens the login screen as QyyxWrapper.userLogin does and waits for its conf and saved names. */
	private LoginActivity open() throws Exception {
		// login only starts the screen from the game activity; the test builds that screen from
		// the captured intent.
		LoginActivity.login(10001, (code, intent) -> result = intent, game);
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
		opened.add(screen);
		LoginActivity login = screen.get();
		// Both flags are set by background loads; acting before them could race the conf and the
		// saved names.
		until(() -> login.isgetSdkRuntimeConfFinish && login.isLoadUserFinish);
		return login;
	}

	private void loginOnce(String name, String password) throws Exception {
		LoginActivity login = open();
		type(login, "et_login_input_username", name);
		type(login, "et_login_input_pass", password);
		click(login, "btn_login");
		until(() -> result != null);
		// Reset so the next wait sees a new result.
		result = null;
	}

	/** A new account on the stand-in server. */
	private String newAccount(String password) throws Exception {
		// The counter plus nanoTime digits keeps names distinct across tests and runs.
		String name = "user" + (++accounts) + System.nanoTime() % 100000;
		JSONObject answer = new UserManager(game, null).register(name, password);
		// The test treats code 2 as a successful register.
		assertEquals(2, answer.getInt("code"));
		return name;
	}

	private static int id(Activity activity, String name) {
		// Looks up ids by name in the app's package.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	private static void type(Activity activity, String name, String text) {
		((EditText) activity.findViewById(id(activity, name))).setText(text);
	}

	private static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}

	private static void click(Activity activity, String name) {
		View view = activity.findViewById(id(activity, name));
		// Fails with the view's name if no click listener ran, then idles so main-thread work
		// posted by the click runs.
		assertTrue(name, view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the background work has made the condition true. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Up to 400 rounds, 25 ms apart (about 10 s), then one last check that asserts.
		for (int i = 0; i < 400 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertTrue(condition.call());
	}
}
