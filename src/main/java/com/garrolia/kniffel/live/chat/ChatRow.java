/*
 * Row for a message from another participant. It shows the participant's name, falling back to the
 * guest string, along with the message, the time and an avatar that has a level and match-type
 * badges. The view fields are filled by ChatRow_ after inflation, so setChat needs an instance
 * built through ChatRow_.build.
 */
package com.garrolia.kniffel.live.chat;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.net.Participant;

import org.androidannotations.annotations.ViewById;

public class ChatRow extends RelativeLayout
{
	@ViewById TextView 	chatMessage;
	@ViewById TextView 	chatName;
	@ViewById TextView 	chatTime;
	@ViewById Avatar   	chatAvatar;
	
	public ChatRow(Context context)
	{
		super(context);
	}

	public void setChat(String chatMessage, String matchType, String chatTime, Participant participant, MainActivity mainActivity)
	{		
		String fullName = participant.getName();
		// Only null falls back to the guest string; an empty name is shown as it is.
		if (fullName != null) 
			this.chatName.setText(fullName);
		else 
			this.chatName.setText(mainActivity.getResources().getString(R.string.guest));
		this.chatMessage.setText(chatMessage);
		this.chatTime.setText(chatTime);
		chatAvatar.setMainActivity(mainActivity);
		chatAvatar.setUserLevel(participant.getLevel());
		chatAvatar.setAvatar(participant);
		// Badges are cleared first because rows are recycled, and a previous message's challenge
		// icons would otherwise remain.
		chatAvatar.hideNearbyChallengesIcons();
		// "CHALL" marks the challenge as accepted, "NEARY" also turns on the nearby badge, and any
		// other value leaves the badges hidden.
		switch (matchType) {
			case "CHALL":
				chatAvatar.setChallengeAccepted();
				break;
			case "NEARY":
				chatAvatar.setNearbyActive();
				chatAvatar.setChallengeAccepted();
				break;
		}
	}

	public void setQuickGame(boolean isQuickGame) {
		chatAvatar.setQuickGame(isQuickGame);
	}
}
