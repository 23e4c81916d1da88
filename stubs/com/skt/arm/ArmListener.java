// Stand-in for the licence service SDK's result listener.
package com.skt.arm;

public interface ArmListener {
	void onArmResult();
}
