/*
 * Shows a non-cancelable policy dialog and records in the "localPreferences" file whether the
 * dialog is still waiting for acceptance. The flag is set to true before the dialog appears and
 * cleared only by the OK button. Pressing back calls onCancel and dismisses the dialog but leaves
 * the flag true. isforceGooglePolicy reads the flag.
 */
package com.garrolia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garrolia.kniffel.live.R;

public class GooglePolicy {
	
	public static void showPolicyPopUp(Context context, final GooglePolicyListener googlePolicyListener) {
		
        final SharedPreferences settings = context.getSharedPreferences("localPreferences", 0);
        // commit writes synchronously before the dialog appears. If the app stops while the dialog
        // is open, the flag therefore stays true.
        settings.edit().putBoolean("forceGooglePolicy", true).commit();
        
	    final Dialog dialog = new Dialog(context);
	    dialog.setCancelable(false);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    dialog.setContentView(R.layout.googlepolicy);
	    dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
	    
	    TextView tv = (TextView)dialog.findViewById(R.id.googlepolicyinfo);
	    tv.setText(context.getText(R.string.google_policy));
	    // Without this movement method, links in the policy text would not respond to taps.
	    tv.setMovementMethod(LinkMovementMethod.getInstance());
	    tv.setClickable(true);

	    Button buttonOK = (Button) dialog.findViewById(R.id.googlepolicyButtonOK);
	    buttonOK.setOnClickListener(new View.OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        settings.edit().putBoolean("forceGooglePolicy", false).commit();
	        if (googlePolicyListener!=null)
	        	googlePolicyListener.onAccept();
	        dialog.dismiss();
	      }
	    });

	    dialog.show();

	    // Returning true for every key consumes all key events. Only back dismisses the dialog,
	    // and it leaves the flag set.
	    dialog.setOnKeyListener(new Dialog.OnKeyListener() {
	        @Override
	        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
	        	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        		if (googlePolicyListener!=null)
	        			googlePolicyListener.onCancel();
	        		dialogInterface.dismiss();
	        	}
	            return true;
	        }
	    });

	}
	
	/**
	 * Returns false when the dialog has never been shown, because that is the default for a
	 * missing key.
	 */
	public static boolean isforceGooglePolicy(Context context) {
		return context.getSharedPreferences("localPreferences",0).getBoolean("forceGooglePolicy", false); 
	}

	public interface GooglePolicyListener {
		public void onAccept(); 
		public void onCancel();
	}

}
