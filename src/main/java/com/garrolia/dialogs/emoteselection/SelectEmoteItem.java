/*
 * One grid cell that shows an emote's first drawable and keeps its value for click handling; the
 * image view is bound by SelectEmoteItem_.
 */
package com.garrolia.dialogs.emoteselection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.EmotesManager;

public class SelectEmoteItem extends RelativeLayout
{

	ImageView selectEmoteItemImageView;

	private int index;

	public int getIndex ()
	{
		return index;
	}

	public SelectEmoteItem (Context context)
	{
		super(context);
	}

	public SelectEmoteItem (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Other values must be accepted by EmotesManager.getEmoteFromPattern and become what getIndex
	 * returns.
	 */
	public void setItem (int index)
	{
		// -1 marks an empty cell
		if (index == -1) setVisibility(View.INVISIBLE);
		else
		{
			setVisibility(View.VISIBLE);
			selectEmoteItemImageView.setImageResource(EmotesManager.getEmoteFromPattern(index).getFirstDrawable());
			this.index = index;
		}
	}
}
