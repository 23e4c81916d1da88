// Stand-in for the ad service SDK's session: a point balance kept in memory and a plain offer-list window.
package com.tnkfactory.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

public class TnkSession {
	public static int points = 0;

	public static void showAdList(Activity activity, String title) {
		AlertDialog list = new AlertDialog.Builder(activity).setTitle(title).create();
		list.getWindow().setBackgroundDrawable(new ColorDrawable(TnkStyle.AdWall.backgroundColor));
		list.show();
	}

	public static void queryPoint(Context context, boolean showProgress, ServiceCallback callback) {
		callback.onReturn(context, points);
	}

	public static void withdrawPoints(Context context, String description, String marketId, boolean showProgress, ServiceCallback callback) {
		int withdrawn = points;
		points = 0;
		callback.onReturn(context, withdrawn);
	}
}
