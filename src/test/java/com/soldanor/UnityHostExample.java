/*
 * Runs one Unity-like session by hand and prints, rather than asserts, what Unity would get.
 * ShadowLog is pointed at standard output, a plain Activity becomes UnityPlayer.currentActivity,
 * the TNK point balance is queried, and a PlugActivity is started from the intent that
 * PlugIAP.IAPIntent requests with arm 1.
 */
package com.soldanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bririvik.plugtest.PlugActivity;
import com.bririvik.plugtest.PlugIAP;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part, since Unity isn't here: mvn -q test -Dtest=UnityHostExample
 * Each message that Unity would receive is printed under the tag Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// Set before any call, so that every log line is written out as it happens.
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		DtsPlugin.Instance().QueryTnkOffer();
		PlugIAP.IAPIntent("APPID", "127.0.0.1", 9000, "PID", 1);
		Robolectric.buildActivity(PlugActivity.class, shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()).setup();
	}
}
