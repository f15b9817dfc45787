/*
 * Dialog fragment for a login prompt covering two social networks. onCreate takes the host
 * MainActivity and its GameCommunication and applies an untitled style, and the fragment can show
 * and hide a connection-problem notice.
 */
package com.garrolia.kniffel.live.socialnetworks;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.net.GameCommunication;

public class LoginToBothFbAndGpDialogFragment extends DialogFragment{
	
	MainActivity mainActivity;
	GameCommunication gameCommunication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be MainActivity; any other host throws ClassCastException.
		this.mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
	}
	
	CustomTextView loginToBothConnectionProblem; 
	
	long lastClick ;
	private boolean allowClick(){
		long time = System.currentTimeMillis();
		// lastClick starts at 0, so the first call passes; after that a call is accepted only when
		// more than 2000 ms have passed since the last accepted one.
		if(time-lastClick >2000){
			lastClick = time;
			return true;
		}
		return false;
	}
	
	
	void loginToBothBackButton(){
		dismiss();
	
	}
	
	
	
	public void showConnectionProblemDialog(){
		loginToBothConnectionProblem.setVisibility(CustomTextView.VISIBLE);
		// The call dispatches to any override, so a subclass that defers hiding keeps the notice
		// visible for that delay.
		hideConnectionProblemDialog();
				
	}
	
	public void hideConnectionProblemDialog(){
		if(loginToBothConnectionProblem!=null){
			loginToBothConnectionProblem.setVisibility(CustomTextView.GONE);
		}
	}
	
	
}
