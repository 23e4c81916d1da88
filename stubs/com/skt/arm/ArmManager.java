// Stand-in for the licence service SDK: no licence server is reached here, so every check is refused.
package com.skt.arm;

import android.content.Context;

public class ArmManager {
	public int nNetState;
	public String sResMsg;
	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener listener) {
		this.listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String appId) {
		nNetState = 3;
		sResMsg = "No licence for " + appId;
		listener.onArmResult();
	}
}
