/*
 * Drives PlugActivity under Robolectric the way Unity and Android would. A plain Activity becomes
 * UnityPlayer.currentActivity, PlugIAP.IAPIntent asks it to start an intent, and that intent is
 * then built into a PlugActivity whose dialogs, listener callbacks and finishing state are
 * checked. What Unity would receive is read back through DtsPluginTest.sent, the lines logged
 * under the tag Unity, so most checks compare the last such message. The tests expect arm 1 to end
 * in a licence refusal, arm 0 in a purchase dialog and arm 2 in an item auth answer. Dialog
 * buttons deliver their clicks through a handler message, so the main looper is idled before
 * results are read.
 */
package com.bririvik.plugtest;

import static com.soldanor.DtsPluginTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemUse;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugActivityTest {
	@Before
	public void setUp() {
		// Each test needs its own host activity, and it must be in place before PlugIAP.IAPIntent
		// runs, because requested() reads the next started intent from whatever currentActivity
		// is.
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Unity's call: the intent that the player is asked to start. */
	private static Intent requested(int arm) {
		// IAPIntent is expected to return the fixed text "IAPIntent" and to start the intent as a
		// side effect; getNextStartedActivity removes that intent from the shadow's queue, so each
		// call of requested() needs its own IAPIntent call.
		assertEquals("IAPIntent", PlugIAP.IAPIntent("APPID", "localhost", 9000, "PID", arm));
		return shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
	}

	/** Unity's call, then the start that Android makes of that intent. */
	private static PlugActivity launch(int arm) {
		// setup() runs create, start, post-create, resume and visible, so by the time this returns
		// PlugActivity has finished its startup and shown any first dialog.
		return Robolectric.buildActivity(PlugActivity.class, requested(arm)).setup().get();
	}

	private static String last() {
		List<String> messages = sent();
		// When nothing has been logged under Unity yet, size() - 1 is -1 and get throws
		// IndexOutOfBoundsException.
		return messages.get(messages.size() - 1);
	}

	private static void idle() {
		// Runs every task already queued on the main looper, such as posted dialog clicks, before
		// the caller checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(int button) {
		// Always acts on the most recently created dialog, so after several launches it clicks the
		// newest one; getButton gives null for a button the dialog lacks, and performClick then
		// throws.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void iapIntentStartsPlugActivityWithExtras() {
		// Arm 2 rather than 0 is passed because getIntExtra falls back to 0 when the extra is
		// absent, so only a non-zero value proves the ARM extra was copied.
		Intent intent = requested(2);
		assertEquals(PlugActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("APPID", intent.getStringExtra("AppID"));
		assertEquals("localhost", intent.getStringExtra("BP_IP"));
		assertEquals(9000, intent.getIntExtra("BP_Port", 0));
		assertEquals("PID", intent.getStringExtra("PID"));
		assertEquals(2, intent.getIntExtra("ARM", 0));
	}

	@Test
	public void licenceRefusalShowsDialogThatOnlyItsButtonCloses() {
		PlugActivity activity = launch(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String refusal = shadowOf(dialog).getMessage().toString();
		// The refusal must name the app id, and the whole log must hold exactly three messages in
		// order: a test message, SERVICE_FAIL, then the refusal text itself; this relies on the
		// log starting empty for each test.
		assertTrue(refusal.contains("APPID"));
		assertEquals("[CallJavaCode.JavaMessage: Test UnitySendMessage, CallJavaCode.JavaMessage: SERVICE_FAIL, "
				+ "CallJavaCode.JavaMessage: " + refusal + "]", sent().toString());
		// Back is sent as a full down/up pair because a dialog acts on the up event; the test
		// expects the dialog to stay up and the activity to keep running.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("OK", ok.getText().toString());
		// Only the OK button is expected to finish the activity.
		ok.performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void purchaseDialogAnswersCancelUnpaidAndPaid() throws Exception {
		PlugActivity activity = launch(0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("PID"));
		// Cancel is expected to report onDlgPurchaseCancel and finish the activity.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("CallJavaCode.JavaMessage: onDlgPurchaseCancel", last());
		assertTrue(activity.isFinishing());

		activity = launch(0);
		// With paid false the Buy button answers onError(1, 0), which must leave the activity
		// open, as must onDlgError; only onError(2007, 5) is expected to finish it.
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("CallJavaCode.JavaMessage: onError arg0 = 1 arg1 = 0", last());
		assertFalse(activity.isFinishing());
		activity.mClientListener.onDlgError();
		assertEquals("CallJavaCode.JavaMessage: onDlgError", last());
		assertFalse(activity.isFinishing());
		activity.mClientListener.onError(2007, 5);
		assertEquals("CallJavaCode.JavaMessage: onError arg0 = 2007 arg1 = 5", last());
		assertTrue(activity.isFinishing());

		// paid is a private static of IAPActivity, so it is set by reflection with a null
		// receiver.
		Field paid = IAPActivity.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.set(null, true);
		try {
			activity = launch(0);
			click(AlertDialog.BUTTON_POSITIVE);
			assertEquals("CallJavaCode.JavaMessage: onItemPurchaseComplete", last());
			assertTrue(activity.isFinishing());
		} finally {
			// Reset in finally because the static outlives this test; left true, later purchases
			// would complete and item auth counts would read 1 instead of 0.
			paid.set(null, false);
		}
	}

	@Test
	public void itemAuthSendsCountAndExpiryAndRelaunchKeepsValues() {
		// Arm 2 finishes straight after startup and sends pid, count and expiry; with paid false
		// the count is 0, and the expected text ends in an empty expiry field.
		assertTrue(launch(2).isFinishing());
		assertEquals("CallJavaCode.JavaMessage: PID : 0 : ", last());
		// The log is cleared so that last() can only see a message from the second launch.
		ShadowLog.reset();
		// This launch carries no intent at all, yet it must send the same PID, so the values from
		// the first launch are expected to survive that activity.
		assertTrue(Robolectric.buildActivity(PlugActivity.class).setup().get().isFinishing());
		assertEquals("CallJavaCode.JavaMessage: PID : 0 : ", last());
	}

	@Test
	public void staticCallsReachTheRunningActivity() {
		// The controller is kept so the activity can be destroyed later in the test.
		ActivityController<PlugActivity> controller = Robolectric.buildActivity(PlugActivity.class, requested(0)).setup();
		// Each setter is expected to return a fixed label, not the previous value.
		assertEquals("AID", PlugActivity.SetAID("AID2"));
		assertEquals("BP_IP", PlugActivity.SetBPIP("127.0.0.1"));
		assertEquals("PORT", PlugActivity.SetPort(9001));
		// The init is expected to run on the main thread, so the looper is idled before reading
		// the IAPLib log, whose last entry must carry the three values set just before.
		PlugActivity.IAPLibInit();
		idle();
		List<ShadowLog.LogItem> inits = ShadowLog.getLogsForTag("IAPLib");
		assertEquals("init AID2 127.0.0.1:9001", inits.get(inits.size() - 1).msg);

		PlugActivity.SendpopPurchaseDlg("PID2");
		idle();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("PID2"));

		// The licence check for AID3 must end with SERVICE_FAIL as the second-to-last message and
		// a refusal naming AID3 as the last.
		PlugActivity.arm("AID3");
		idle();
		List<String> messages = sent();
		assertEquals("CallJavaCode.JavaMessage: SERVICE_FAIL", messages.get(messages.size() - 2));
		assertTrue(last().contains("AID3"));

		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// After destroy, a static purchase call must show no new dialog, so the latest dialog has
		// to be the very same object as before.
		controller.destroy();
		PlugActivity.SendpopPurchaseDlg("PID3");
		idle();
		assertSame(latest, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void itemListAndItemUseShowToasts() {
		PlugActivity activity = launch(0);
		ItemAuth item = new ItemAuth();
		item.pId = "I1";
		item.pName = "Sword";
		activity.mClientListener.onWholeQuery(new ItemAuth[] { item });
		// One item gives one line in the form "pId : pName" followed by a newline.
		assertEquals("I1 : Sword\n", ShadowToast.getTextOfLatestToast());
		ItemUse use = new ItemUse();
		use.pId = "I1";
		use.pName = "Sword";
		use.pCount = 2;
		activity.mClientListener.onItemUseQuery(use);
		// An item use adds its count as a third field.
		assertEquals("I1 : Sword : 2", ShadowToast.getTextOfLatestToast());
	}
}
