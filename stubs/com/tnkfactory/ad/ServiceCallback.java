// Stand-in for the ad service SDK's result callback.
package com.tnkfactory.ad;

import android.content.Context;

public abstract class ServiceCallback {
	public abstract void onReturn(Context context, Object obj);
}
