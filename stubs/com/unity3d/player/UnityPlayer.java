// Stand-in for the Unity engine's player, which loads this plug-in; it only logs what Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String payload) {
		Log.i("Unity", gameObject + "." + method + ": " + payload);
	}
}
