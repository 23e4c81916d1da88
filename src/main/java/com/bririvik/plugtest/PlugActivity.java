/*
 * Bridges a Unity game to an in-app purchase library and an ARM check, running as a short-lived
 * activity started with intent extras. onCreate copies AppID, BP_IP, BP_Port, PID and ARM from the
 * extras into static fields, initializes the purchase library with mClientListener, and picks one
 * start action from ARM. Later calls from Unity go through static methods that update those same
 * fields and post codes to mHandler, so the work runs on the main thread. Results return to Unity
 * as text sent to CallJavaCode.JavaMessage, and most final outcomes finish the activity.
 */
package com.bririvik.plugtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.soldanor.R;
import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;
import com.unity3d.player.UnityPlayer;

public class PlugActivity extends IAPActivity implements ArmListener{
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at the instance being
	 * destroyed, so an older instance's teardown never clears a newer one.
	 */
	public static PlugActivity mActivity;
	/**
	 * These static settings outlive any single instance; the setters below change them without
	 * reinitializing, so new values apply at the next code 3 init or the next launch.
	 */
	public static String AppID = "";
	public static String PID = "";
	public static String BP_IP = "";
	public static int BP_Port = 0;
	public static int ARM = 0;
	public static int nCount = 0;
	/**
	 * Failure text from the ARM result, read by onCreateDialog when the dialog is built.
	 */
	private String Msg;
	private ArmManager arm;
	public static Handler mHandler;
	public static PlugIAP m_IAP;

	public static Handler GetHandler() {
        return mHandler;
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		SetActivity(mActivity);
		UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "Test UnitySendMessage");
		Bundle extras = getIntent().getExtras();
		// Without extras, the static fields keep whatever earlier setters or launches left in
		// them.
		if (extras != null) {
			Intent intent = new Intent(getIntent());
			AppID = intent.getStringExtra("AppID");
			BP_IP = intent.getStringExtra("BP_IP");
			BP_Port = intent.getIntExtra("BP_Port", 0);
			PID = intent.getStringExtra("PID");
			// A missing ARM extra reads as 0, so such a launch opens the purchase dialog.
			ARM = intent.getIntExtra("ARM", 0);
		}
		// ARM picks the start action: 1 runs the ARM check, 0 opens the purchase dialog for PID, 2
		// requests item auth for PID, and any other value does neither; the library is initialized
		// below in every case.
		if (ARM == 1) {
			runArmService();
		}
        IAPLibSetting setting = new IAPLibSetting();
        setting.AppID = AppID;
        setting.BP_IP = BP_IP;
        setting.BP_Port = BP_Port;
        // Purchase and query results come back through this listener.
        setting.ClientListener = mClientListener;
        IAPLibInit(setting);		
        if (ARM == 0)
        	popPurchaseDlg(PID); 
        if (ARM == 2)
        	sendItemAuth(PID);
		// mHandler is assigned here, at the end of onCreate, and onDestroy unbinds it. The static
		// helpers that post to it must not run before an instance exists. Codes in arg1: 1 runs
		// ARM, 2 opens the purchase dialog, 3 re-initializes with the current static settings, 4
		// finishes the activity.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 2) {
					popPurchaseDlg(PID); 
				} else if (msg.arg1 == 1) {
					runArmService();
				} else if (msg.arg1 == 3) {
		            Log.d("IAP", "+ IAP START");
	        		IAPLibSetting setting = new IAPLibSetting();
	    	        setting.AppID = AppID;
	    	        setting.BP_IP = BP_IP;
	    	        setting.BP_Port = BP_Port;
	    	        setting.ClientListener = mClientListener;
	    	        IAPLibInit(setting);
		            Log.d("IAP", "+ IAP END");			
				} else if (msg.arg1 == 4) {
					Log.d("Plug", "+ Plug End");
					finish();
				}
			}
		};
	}
	private static Activity GetActivity()
	{
		return UnityPlayer.currentActivity;
	}	
	/**
	 * The setters only store the value; the returned string just names which setter ran.
	 */
	public static String SetAID(String aid) {
		Log.i("AID", "aid = " + aid);
		AppID = aid;
		return "AID";
	}
	/**
	 * AppID is stored before the message is posted, so runArmService, which runs later on the main
	 * thread, reads the new value.
	 */
	public static String arm(String aid) {
		Log.i("ARM", "aid = " + aid);
		Message msg = new Message();
		msg.arg1 = 1;
		AppID = aid;
		mHandler.sendMessage(msg);
		return "ARM";
	}
	public static String SetBPIP(String ip) {
		Log.i("BPIP", "ip = " + ip);
		BP_IP = ip;
		return "BP_IP";
	}
	public static String SetPort(int port) {
		Log.i("PORT", "port = " + port);
		BP_Port = port;
		return "PORT";
	}	
	/**
	 * Unlike the inherited IAPLibInit(IAPLibSetting), this overload only posts code 3; the handler
	 * then builds the settings from the static fields as they stand when it runs.
	 */
	public static String IAPLibInit() {
		Message msg = new Message();
		msg.arg1 = 3;
		mHandler.sendMessage(msg);
		return "IAPLibInit";
	}
	public static String SendpopPurchaseDlg(String pid) {
		Log.i("PID", "pid = " + pid);
		// PID must be set before posting because the handler reads the static PID, not a value
		// carried in the message.
		PID = pid;
		Message msg = new Message();
		msg.arg1 = 2;
		mHandler.sendMessage(msg);
		return "popPurchaseDlg";
	}
    public void ShowToast(Context context, String str) {
    	Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }
	/**
	 * Callbacks that end a flow report to Unity and finish; dismiss, auto-purchase-info cancel and
	 * JuminNumber cancel only log and leave the activity open.
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
		@Override
		public void onItemAuthInfo(ItemAuthInfo itemAuth) {
			String strOut = "";
			// Example: with PID "p1" and pCount 3 the text is "p1 : 3 : " followed by the expiry
			// text; only pToken is null-checked before use.
			strOut += PID + " : " + itemAuth.pCount + " : " + new String(itemAuth.pExpireDate);

			Log.i("onItemAuthInfo", strOut);
			if (itemAuth.pToken != null) {
				Log.i("Sample", new String(itemAuth.pToken));
			}
			UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", strOut);
			finish();
		}
		@Override
		public Boolean onItemQueryComplete() {
			return true;
		}

		@Override
		public void onWholeQuery(ItemAuth[] items) {
			String strOut = "";
			// Builds one "id : name" line per item; an empty array shows an empty toast.
			int n = items.length;

			for (int i = 0; i < n; i++) {
				strOut += items[i].pId + " : " + items[i].pName + "\n";
			}
			ShowToast(getApplicationContext(), strOut);
		}

		@Override
		public void onItemUseQuery(ItemUse item) {
			String strOut = "";
			strOut += item.pId + " : " + item.pName + " : " + item.pCount;
			ShowToast(getApplicationContext(), strOut);
		}

		@Override
		public void onItemPurchaseComplete() {
			Log.i("PlugActivity", "onItemPurchaseComplete");
			UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "onItemPurchaseComplete");
			finish();
		}

		@Override
		public void onPurchaseDismiss() {
			Log.i("PlugActivity", "onPurchaseDismiss");
		}

		@Override
		public void onDlgAutoPurchaseInfoCancel() {
			Log.i("PlugActivity", "onDlgAutoPurchaseInfoCancel");
		}

		@Override
		public void onDlgError() {
			Log.i("PlugActivity", "onDlgError");
			UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "onDlgError");
		}

		@Override
		public void onDlgPurchaseCancel() {
			Log.i("PlugActivity", "onDlgPurchaseCancel");
			UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "onDlgPurchaseCancel");
			finish();
		}

		@Override
		public void onError(int arg0, int arg1) {
			Log.i("PlugActivity", "onError arg0 = " + arg0 + " arg1 = " + arg1);

			// The switch has only a default branch, so every error is sent to Unity, and only code
			// 2007 also closes the activity.
			switch (arg0) {
				default:
					 UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "onError arg0 = " + arg0 + " arg1 = " + arg1);
					if (arg0 == 2007)
					{
						finish();
					}
			}
		}

		@Override
		public void onJoinDialogCancel() {
			Log.i("PlugActivity", "onJoinDialogCancel");
			// Closes without sending anything to Unity, unlike the purchase cancel.
			finish();
		}

		@Override
		public void onJuminNumberDlgCancel() {
			Log.i("PlugActivity", "onJuminNumberDlgCancel");
		}
	};
    protected void onDestroy() {		
        if (mActivity == this) {
            // The static helpers must not reach this activity once it is gone: pending messages are
            // dropped, and so are later ones until the next launch.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = new Handler();
            mActivity = null;
        }
        super.onDestroy();
    }
    /**
     * Any exception from creating or running the manager is printed and swallowed, so Unity gets
     * no message and the activity stays open.
     */
    private void runArmService()
	{
		try {
			// This activity is both context and listener; onArmResult reads arm's fields, so arm
			// must be assigned before a result arrives.
			arm = new ArmManager(PlugActivity.this);
			arm.setArmListener(PlugActivity.this);
			arm.ARM_Plugin_ExecuteARM(AppID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void onArmResult()
	{
		// Any state other than 1, 3 or 20 sends nothing and leaves the activity open. On 3 or 20
		// Msg keeps the failure text, and the dialog from onCreateDialog shows it.
		switch(arm.nNetState) {
			case 1:
				UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "SERVICE_CONNECT");
				finish();
				break;
			case 3:
			case 20:
				Msg = arm.sResMsg;
				// Failure sends two messages in order: SERVICE_FAIL, then the failure text.
				UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", "SERVICE_FAIL");
				UnityPlayer.UnitySendMessage("CallJavaCode", "JavaMessage", Msg);
				showDialog(0);
				break;
	  	}
	}
	/**
	 * The id is ignored. The dialog is not cancelable and its key listener consumes Menu, Search
	 * and Back, so OK, which finishes the activity, is the only way out.
	 */
	protected Dialog onCreateDialog(int id) {
	      return new AlertDialog.Builder(this)
	      .setIcon(R.drawable.list_item_bg)
	      .setMessage(Msg)
	      .setCancelable(false)
	      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  finish();
		  }
	      })
	      .setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	  	@Override
	    	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			  		if( keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK){
			        return true;
			  		}
			  		else
	                return false;
	    	  	}
	      })
	      .create();
	 }
}
