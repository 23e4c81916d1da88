// Stand-in for the billing SDK's library: the listener through which it answers.
package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

public class IAPLib {
	public interface OnClientListener {
		void onItemAuthInfo(ItemAuthInfo itemAuth);
		Boolean onItemQueryComplete();
		void onWholeQuery(ItemAuth[] items);
		void onItemUseQuery(ItemUse item);
		void onItemPurchaseComplete();
		void onPurchaseDismiss();
		void onDlgAutoPurchaseInfoCancel();
		void onDlgError();
		void onDlgPurchaseCancel();
		void onError(int arg0, int arg1);
		void onJoinDialogCancel();
		void onJuminNumberDlgCancel();
	}
}
