// Stand-in for the billing SDK's item entry.
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
