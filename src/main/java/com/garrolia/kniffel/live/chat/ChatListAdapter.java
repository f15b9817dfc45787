/*
 * Feeds a list view with chat messages and picks one of two row views for each message: ChatRowMe
 * when the sender id equals the signed-in owner's id, ChatRow for anyone else. Callers supply the
 * messages, the participants, the match type and the quick-game flag, and getView reads all of
 * them when it fills a row. Participants should be set before rows for other players are drawn,
 * because the sender lookup walks that array. Timestamps from today show as a short time, and
 * older ones show as a date.
 */
package com.garrolia.kniffel.live.chat;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.net.ChatMsg;
import com.garrolia.net.Participant;
import com.garrolia.utils.TimeCop;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@EBean
public class ChatListAdapter extends BaseAdapter
{
	@RootContext
	MainActivity mainActivity;
	
	/**
	 * Held in the reverse of the order the caller passed, and positions index it directly.
	 */
	ChatMsg[]	chatMsgs;
	Participant[] participants;	
	String matchType;
	
	private boolean isQuickGame;
	
	public ChatListAdapter() {
		super();
	}

	public void setMainMenuItemList(ChatMsg[] chatMsgs2)
	{
		this.chatMsgs = chatMsgs2;

	    if(chatMsgs2 != null) {
	      // Arrays.asList is backed by the array, so this reverses the caller's own array in
	      // place; for example [a, b, c] becomes [c, b, a].
	      Collections.reverse(Arrays.asList(chatMsgs));
	    }

	    // Makes the list ask getCount and getView again for the new messages.
	    notifyDataSetChanged();

	}
	
	public void setParticipants(Participant[] participants)
	{
		this.participants = participants;
	}

	public void setMatchType(String matchType) {		
		this.matchType = matchType;		
	}
	
	public void setQuickGame(boolean isQuickGame)
	{
		this.isQuickGame = isQuickGame;
	}
	
	@Override
	public int getCount()
	{
		// A null array counts as an empty list.
		return chatMsgs != null ? chatMsgs.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return chatMsgs[position];
	}

	@Override
	public long getItemId(int position)
	{
		// The id is only the position, so the same message gets a new id after the array is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ChatRow chatRow	= null;
		ChatRowMe chatRowMe = null;
		
		long playerId 	= chatMsgs[position].getPlayerId();
		Date d 	= TimeCop.getDate(chatMsgs[position].getCreated());
		String time = null;
		// With no parsable creation date, the time stays null and the row shows no time.
		if (d != null) {
			if (DateUtils.isToday(d.getTime())) {
				time = DateFormat.getTimeInstance(DateFormat.SHORT).format(d);
			}
			else {
				// Older messages show only the date, without the year
				time = DateUtils.formatDateTime(mainActivity, d.getTime(),
						DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
			}
		}
		String msg = chatMsgs[position].getMsg();
		
		// The sender id is compared with the owner's id to choose between the row for others and
		// the row for the owner.
		if (playerId != mainActivity.getPlayer().getAzureOwner().getId()) {
			Participant participant_ = getParticipant(playerId);
			// A recycled view is reused only if it carries the tag for this row type and the
			// sender is among the participants; otherwise a fresh ChatRow is built.
			if (convertView == null || participant_ == null || (convertView != null && convertView.getTag() != "chatRow")) {
				chatRow = ChatRow_.build(mainActivity);
				chatRow.setTag("chatRow");
			}
			else
				chatRow = (ChatRow)convertView;

			// An unknown sender gets a row with no contents set, and a blocked sender shows the
			// placeholder string in place of the message.
			if (participant_ != null) {
				chatRow.setChat(mainActivity.getPlayer().isBlocked(playerId) ? mainActivity.getString(R.string.message_blocked) : msg, 
						matchType, time, participant_, mainActivity);
			} 
			chatRow.setQuickGame(isQuickGame);
			return chatRow;
		}
		else {
			if (convertView == null || (convertView != null && convertView.getTag() != "chatRowMe")) {
				chatRowMe = ChatRowMe_.build(mainActivity);
				chatRowMe.setTag("chatRowMe");
			}
			else {
				chatRowMe = (ChatRowMe)convertView;
			}
			
			chatRowMe.setChat(msg, time,
					mainActivity.getPlayer().getAzureOwner(), 
					mainActivity);
			chatRowMe.setQuickGame(isQuickGame);
			return chatRowMe;
		}
	}

	/**
	 * Linear search that returns the first participant with a matching id, or null when none
	 * matches.
	 */
	private Participant getParticipant(long playerId_)
	{
		for (Participant part : participants) {
			if (part.getPlayerId() == playerId_)
				return part;
		}
		return null;
	}
}
