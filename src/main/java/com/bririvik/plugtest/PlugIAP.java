/*
 * Starts PlugActivity from Unity's current activity and passes the purchase settings as intent
 * extras, which PlugActivity reads in onCreate; the same values are also kept in static fields
 * here.
 */
package com.bririvik.plugtest;

import android.app.Activity;
import android.content.Intent;

import com.skt.arm.ArmManager;
import com.unity3d.player.UnityPlayer;

public class PlugIAP {
	public static String AppID;
	public static String BP_IP;
	public static int BP_Port;
	public static int ARM;
	public static String PID;
	public static Activity mUnityActivity;
	private ArmManager arm;	
	public PlugIAP(Activity current) {
		mUnityActivity = current;
	}
	private static Activity GetActivity()
	{
		return UnityPlayer.currentActivity;
	}
	public static String IAPIntent(final String _AppID, final String _BP_IP, final int _BP_Port, final String _PID, final int _ARM) {
		AppID	= _AppID;
		BP_IP	= _BP_IP;
		BP_Port = _BP_Port;
		PID		= _PID;
		ARM = _ARM;
		// The launch is posted to the UI thread, so "IAPIntent" is returned before the activity
		// starts.
		GetActivity().runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent(GetActivity(), PlugActivity.class);
				i.putExtra("AppID", _AppID);
				i.putExtra("BP_IP", _BP_IP);
				i.putExtra("BP_Port", _BP_Port);
				i.putExtra("PID", _PID);
				i.putExtra("ARM", _ARM);
				GetActivity().startActivity(i);
			}
		});
		return "IAPIntent";
	}
	/**
	 * The argument is unused; it only returns a fixed tag.
	 */
	public static String Arm(String test) {
		return "ARM";
	}
}
