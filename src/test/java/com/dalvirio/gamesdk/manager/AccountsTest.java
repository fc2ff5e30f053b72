package com.dalvirio.gamesdk.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dalvirio.gamesdk.entity.User;
import com.dalvirio.standin.AccountApi;
import com.dalvirio.standin.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accounts through the stand-in platform server, called as the login screen and the plug-in call them. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
	private Context context;
	private UserManager userManager;

	@Before
	public void setUp() {
		TestServer.start();
		context = RuntimeEnvironment.getApplication();
		userManager = new UserManager(context, null);
	}

	/** OtherManager.LoginGame logs the remembered user in by the saved signature until a new one replaces it. */
	@Test
	public void rememberedUserLogsInBySignatureUntilItChanges() throws Exception {
		JSONObject result = userManager.quickLogin();
		User user = userManager.parseJSON(result);
		// LoginGame starts from the remembered name and the data saved under it, so both are set
		// before the first call.
		userManager.saveDataToXML(result, user.getUsername());
		OtherManager.rememberCurrentUserName(context, user.getUsername());

		assertEquals(29, new OtherManager().LoginGame(context));

		// a password login elsewhere issues a new signature, so the saved one no longer logs in
		userManager.login(user.getUsername(), user.getPassword());
		assertEquals(-29, new OtherManager().LoginGame(context));

		// A name with nothing saved under it gives a code of its own, apart from the
		// stale-signature one.
		OtherManager.rememberCurrentUserName(context, "never_saved");
		assertEquals(-777, new OtherManager().LoginGame(context));
	}

	/** Once logged in, the heartbeat reaches the platform, until the game logs out. */
	@Test
	public void heartbeatRunsForTheLoggedInUser() throws Exception {
		User user = userManager.parseJSON(userManager.quickLogin());
		OtherManager.rememberCurrentUserName(context, user.getUsername());
		// a heartbeat left running by an earlier login in this process would not beat again soon
		HeartManager.getHeartManager(context).stopHeartbeat(context);

		HeartManager.getHeartManager(context).startHeartbeat();
		// Waits at most 50 rounds of 100 ms, about 5 s, for the first beat.
		for (int i = 0; i < 50 && AccountApi.heartbeatsOf(user.getUsername()) == 0; i++) {
			Thread.sleep(100);
		}
		OtherManager.exitGameNormal(context);

		// Exactly one: the wait ends at the first beat and the game logs out right after, before
		// another can arrive.
		assertEquals(1, AccountApi.heartbeatsOf(user.getUsername()));
	}
}
