// Stand-in for the billing SDK's activity. No billing server is reached: every purchase answers unpaid.
// Only test code sets paid, by reflection.
package com.feelingk.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.feelingk.iap.net.ItemAuthInfo;

public class IAPActivity extends Activity {
	private static boolean paid = false;
	private Activity activity;
	private IAPLib.OnClientListener listener;

	public void SetActivity(Activity activity) {
		this.activity = activity;
	}

	public void IAPLibInit(IAPLibSetting setting) {
		listener = setting.ClientListener;
		Log.i("IAPLib", "init " + setting.AppID + " " + setting.BP_IP + ":" + setting.BP_Port);
	}

	public void popPurchaseDlg(String pid) {
		new AlertDialog.Builder(activity).setMessage("Buy " + pid + "?").setCancelable(false)
				.setPositiveButton("Buy", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (paid)
							listener.onItemPurchaseComplete();
						else
							listener.onError(1, 0); // not paid
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onDlgPurchaseCancel();
					}
				}).show();
	}

	public void sendItemAuth(String pid) {
		ItemAuthInfo info = new ItemAuthInfo();
		info.pCount = paid ? 1 : 0;
		info.pExpireDate = new byte[0];
		listener.onItemAuthInfo(info);
	}
}
