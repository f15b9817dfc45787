/*
 * Row for the owner's own messages. It shows the owner's name, the message, the time and the
 * avatar with its level, and it has no match-type badges. As with ChatRow, the view fields must be
 * filled by ChatRowMe_ before setChat is called.
 */
package com.garrolia.kniffel.live.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.net.AzurePlayer;

import org.androidannotations.annotations.ViewById;

public class ChatRowMe extends RelativeLayout
{
	@ViewById TextView 	chatMessage;
	@ViewById TextView 	chatName;
	@ViewById TextView 	chatTime;
	@ViewById Avatar   	chatAvatar;
	
	public ChatRowMe(Context context)
	{
		super(context);
	}

	public void setChat(String chatMessage, String chatTime, AzurePlayer player, MainActivity mainActivity)
	{		
		String fullName = player.getName();
		// TextUtils.isEmpty covers both null and "", and either case falls back to the "you"
		// string.
		if (TextUtils.isEmpty(fullName)) 
			this.chatName.setText(mainActivity.getResources().getString(R.string.you));
		else 
			this.chatName.setText(fullName);
		this.chatMessage.setText(chatMessage);
		this.chatTime.setText(chatTime);
		chatAvatar.setMainActivity(mainActivity);
		chatAvatar.setUserLevel(player.getLevel());
		chatAvatar.setAvatar(player);
	}

	public void setQuickGame(boolean isQuickGame) {
		chatAvatar.setQuickGame(isQuickGame);
	}
}
