/*
 * Checks DtsPlugin's calls from Unity under Robolectric. Before each test a fresh Activity becomes
 * UnityPlayer.currentActivity. Each call goes through DtsPlugin.Instance(), and its result is read
 * from toasts, the latest dialog, TnkStyle's static fields or the messages logged under the tag
 * Unity. sent() gathers those messages in log order and is shared with PlugActivityTest.
 */
package com.soldanor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DtsPluginTest {
	/**
	 * Kept so the phone test can grant permissions to, and reach the telephony service of, the
	 * same activity that was made current.
	 */
	private Activity unity;

	@Before
	public void setUp() {
		unity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = unity;
	}

	/** What Unity received, as the UnityPlayer stand-in logs it. */
	public static List<String> sent() {
		// A new list is built on each call, so callers may index it freely; it is empty when
		// nothing was sent.
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void showToastIsShortOnTrueAndLongOnFalse() {
		// The boolean picks the length: true gives LENGTH_SHORT, false gives LENGTH_LONG.
		DtsPlugin.Instance().ShowToast("short", true);
		assertEquals("short", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		DtsPlugin.Instance().ShowToast("long", false);
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	private AlertDialog alert() {
		// Each call opens a fresh dialog, so a test can use one per button.
		DtsPlugin.Instance().ShowAlert("Title", "Sure? ", "Yes", "No", "Warning");
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void showAlertSendsEachButtonLabelAndCancel() {
		AlertDialog dialog = alert();
		assertEquals("Title", shadowOf(dialog).getTitle());
		Spanned message = (Spanned) shadowOf(dialog).getMessage();
		// The message is the text followed by the warning, and the red span starts at 6, the
		// length of "Sure? ", so only the warning is coloured.
		assertEquals("Sure? Warning", message.toString());
		ForegroundColorSpan red = message.getSpans(0, message.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xFFFF0000, red.getForegroundColor());
		assertEquals(6, message.getSpanStart(red));
		// Three dialogs are used, one each for Yes, No and cancel; cancel sends an empty label,
		// and the sends are checked only after idling, in exact click order.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		alert().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("EtceteraAndroidManager.alertButtonClicked: Yes",
				"EtceteraAndroidManager.alertButtonClicked: No",
				"EtceteraAndroidManager.alertButtonCancelled: "), sent());
	}

	@Test
	public void showTnkOfferOpensStyledAdList() {
		DtsPlugin.Instance().ShowTnkOffer();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("무료 코인 받기", shadowOf(list).getTitle());
		assertEquals(true, list.isShowing());
		// TnkStyle's fields are plain statics that start at 0, so these values show that the
		// plug-in wrote its colours.
		assertEquals(0xFF696969, TnkStyle.AdWall.backgroundColor);
		assertEquals(0xFFDDA851, TnkStyle.AdWall.Header.textColor);
	}

	@Test
	public void pointBalanceAndWithdrawalAreSent() {
		// TnkSession keeps the balance in a static: the first query reports 30, spend-all
		// withdraws all 30 and zeroes the balance, so the second query reports 0.
		TnkSession.points = 30;
		DtsPlugin.Instance().QueryTnkOffer();
		DtsPlugin.Instance().QueryTnkSpendAllPoint();
		DtsPlugin.Instance().QueryTnkOffer();
		assertEquals(Arrays.asList("TnkManager.GetTnkPoint: 30", "TnkManager.GetSpendTnkPoint: 30",
				"TnkManager.GetTnkPoint: 0"), sent());
	}

	@Test
	public void phoneNumberIsSentUnchangedEvenWhenMissing() {
		// With the permission granted, the first call reads the line number before any is set,
		// when the shadow gives null; the plug-in is expected to send that as the text null.
		shadowOf(unity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		DtsPlugin.Instance().PhoneNumber();
		shadowOf(unity.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		DtsPlugin.Instance().PhoneNumber();
		assertEquals(Arrays.asList("DtsPluginManager.GetPhoneNumber: null",
				"DtsPluginManager.GetPhoneNumber: 01012345678"), sent());
	}
}
