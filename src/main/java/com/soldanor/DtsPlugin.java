/*
 * Gives Unity one shared object for toasts, an offer wall with point query and withdrawal, phone
 * number lookup and alert dialogs. Each public method except UnitySendMessage posts its work to
 * the UI thread of Unity's current activity and returns at once. Results come back later as
 * UnitySendMessage calls to named game objects: TnkManager, DtsPluginManager and
 * EtceteraAndroidManager.
 */
package com.soldanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.widget.Toast;

import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkSession;
import com.tnkfactory.ad.TnkStyle;
import com.unity3d.player.UnityPlayer;

public class DtsPlugin {

	/**
	 * Kept in this static field once Instance creates it, so later calls reuse the same object.
	 */
	static private DtsPlugin _instance = null;
	
	// returns the shared plugin instance, creating it on first use
	static public DtsPlugin Instance()
	{
		if( _instance == null )
		{
			_instance = new DtsPlugin();
		}
		
		return _instance;
	}
	
	// returns the main Unity activity
	private Activity GetActivity()
    {
		return UnityPlayer.currentActivity;
    } 

	public void UnitySendMessage(String go, String m, String p)
    {
		UnityPlayer.UnitySendMessage (go, m, p);
    }
		
	/**
	 * Package-private, so code outside the package must go through Instance().
	 */
	DtsPlugin()
	{
	}	
	
	public void ShowToast(final String text, final boolean  shortDuration)
	{
		GetActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	// true gives a short toast, false a long one.
	        	Toast.makeText(GetActivity(), text, shortDuration == true ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	        }	
	    });
	}
    
    public void ShowTnkOffer()
    {
    	GetActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	// The style fields are static and set before showAdList, so they apply to this
	        	// list and stay set for later ones.
	        	TnkStyle.AdWall.backgroundColor = 0xFF696969;
	        	TnkStyle.AdWall.Header.textColor = 0xFFDDA851;
	        	TnkStyle.AdWall.Item.Title.textColor = 0xFFFFFFFF;
	        	TnkStyle.AdWall.Item.Subtitle.textColor = 0xFFACACAC;
	        	
	        	TnkSession.showAdList(GetActivity(), "무료 코인 받기");
	        }	
	    });
    }
    
    public void QueryTnkOffer()
    {
    	GetActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	TnkSession.queryPoint(GetActivity(), false, new ServiceCallback() {
	        		
	        		@Override
	        		public void onReturn(Context context, Object obj) {
	        			// The callback result is forwarded as its toString text to
	        			// TnkManager.GetTnkPoint.
	        			UnitySendMessage("TnkManager", "GetTnkPoint", obj.toString());
	        		} 
        		});
	        }	
	    });
    }
    
    public void QueryTnkSpendAllPoint()
    {
    	GetActivity().runOnUiThread(new Runnable() {
	        public void run() {
				TnkSession.withdrawPoints(GetActivity(), "apply coin to game data", "", false, new ServiceCallback() {
					@Override
					public void onReturn(Context context, Object obj) {
						// The withdrawal result is forwarded the same way, to GetSpendTnkPoint.
						UnitySendMessage("TnkManager", "GetSpendTnkPoint", obj.toString());
					}
				});
	        }	
	    });
    }
    
    public void PhoneNumber()
    {
    	GetActivity().runOnUiThread(new Runnable() {
	        public void run() {
	        	TelephonyManager phoneMng = (TelephonyManager) GetActivity().getSystemService(Context.TELEPHONY_SERVICE);
    					 
    			// Whatever getLine1Number returns is forwarded unchanged to Unity.
    			String phoneNumber = phoneMng.getLine1Number();
    			
    			UnitySendMessage("DtsPluginManager","GetPhoneNumber",phoneNumber);
	        }	
	    });
    }
    
    //팝업
    public void ShowAlert(final String title, final String message, final String positiveButton, final String negativeButton, final String warningMsg)
	{
		GetActivity().runOnUiThread(new Runnable() {
			public void run()
			{
				// message and warningMsg are joined and parsed as HTML, so markup in either is
				// rendered, with warningMsg in a bold colored font after the message. Example:
				// "Hi" and "!" give "Hi<b><font color=#ff0000>!</font></b>".
				AlertDialog.Builder builder = new AlertDialog.Builder(GetActivity())
										.setTitle(title).setMessage(Html.fromHtml (message+"<b><font color=#ff0000>"+warningMsg+"</font></b>"))
										.setPositiveButton(positiveButton,	new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												// Each button reports its own label, so Unity tells
												// the buttons apart by text; two equal labels cannot
												// be told apart.
												UnitySendMessage("EtceteraAndroidManager","alertButtonClicked",positiveButton);
											}
										}).setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												UnitySendMessage("EtceteraAndroidManager","alertButtonClicked",negativeButton);
											}
										}).setOnCancelListener(new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(DialogInterface dialog) {
												// Cancelling, for example with Back, sends
												// alertButtonCancelled with an empty argument
												// instead of a label.
												UnitySendMessage("EtceteraAndroidManager","alertButtonCancelled","");										
											}									
										});
				builder.show();
			}	
		});
	}
}
