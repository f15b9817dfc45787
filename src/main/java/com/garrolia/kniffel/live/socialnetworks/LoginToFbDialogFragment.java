/*
 * Dialog fragment prompting a social-network login. It takes the host MainActivity and its
 * GameCommunication in onCreate and sets the Hipek view to state 3 once views are bound. When
 * cancelled, it plays a back-button sound and notifies an optional LoginToSocialListener.
 */
package com.garrolia.kniffel.live.socialnetworks;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;

public class LoginToFbDialogFragment extends DialogFragment{
	
	MainActivity mainActivity;
	GameCommunication gameCommunication;
	LoginToSocialListener loginToSocialListener;
	
	public void setLoginToSocialListener(LoginToSocialListener loginToSocialListener){
		this.loginToSocialListener = loginToSocialListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mainActivity = (MainActivity) getActivity();
		gameCommunication = mainActivity.getGameCommunication();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LookingForOpponentsDialog);
	}
	
	CustomTextView loginToFbConnectionProblem;
	
	Hipek hipek;
	
	/**
	 * hipek must already be bound when this runs, as it is in onViewChanged.
	 */
	void afterViews(){
		hipek.setHipekState(3);
	}
	
	long lastClick ;
	private boolean allowClick(){
		long time = System.currentTimeMillis();
		// lastClick starts at 0, so the first call passes; later calls pass only when more than
		// 2000 ms separate them from the last accepted one.
		if(time-lastClick >2000){
			lastClick = time;
			return true;
		}
		return false;
	}
	
	
	void loginToFbBackButton(){
		// Cancelling rather than dismissing routes through onCancel, so the sound plays and the
		// listener callback fires.
		getDialog().cancel();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
		// The listener is optional; without one, only the sound plays.
		if(loginToSocialListener!=null){
			loginToSocialListener.onLoginToSocialDialogClose();
		}
		super.onCancel(dialog);
	}
	
	public void showConnectionProblemDialog(){
		if(loginToFbConnectionProblem!=null){
			loginToFbConnectionProblem.setVisibility(CustomTextView.VISIBLE);
		}
		
		hideConnectionProblemDialog();
				
	}
	
	public void hideConnectionProblemDialog(){
		if(loginToFbConnectionProblem!=null){
			loginToFbConnectionProblem.setVisibility(CustomTextView.GONE);
		}
	}
	
	
}
