package com.lanbevex.lylx.elravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elravik.framework.PluginHelper;
import com.elravik.framework.java.ElraVik;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
	@Test
	public void startHandsTheManifestValuesToTheFramework() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("elravik-demo-app-key", PluginHelper.getParamsInfo().get("appKey"));
		assertEquals("http://203.0.113.10/hhsy/api/check_session.php?r=qyyx&type=login",
				ElraVik.getInstance().getSessionCheckUrl());
		assertEquals("qyyx", ElraVik.getInstance().getChannelId());
	}
}
