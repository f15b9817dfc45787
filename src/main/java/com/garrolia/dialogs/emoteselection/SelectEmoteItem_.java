/*
 * Wires a SelectEmoteItem to its layout: the constructors register the instance on its own
 * notifier, onFinishInflate inflates the cell layout into it once and fires the notifier, and
 * onViewChanged binds the image view. The build methods call onFinishInflate directly, since a
 * view made in code never gets that callback from an XML inflater.
 */
package com.garrolia.dialogs.emoteselection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectEmoteItem_
		extends SelectEmoteItem
		implements HasViews, OnViewChangedListener
{

	/**
	 * Keeps the layout from being inflated twice if onFinishInflate runs again.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SelectEmoteItem_ (Context context)
	{
		super(context);
		init_();
	}

	public SelectEmoteItem_ (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init_();
	}

	public static SelectEmoteItem build (Context context)
	{
		SelectEmoteItem_ instance = new SelectEmoteItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate ()
	{
		if (!alreadyInflated_)
		{
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.select_emote_item, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_ ()
	{
		// The swap makes registration attach this view to its own notifier, then restores the
		// previous notifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings ("unchecked")
	@Override
	public <T extends View> T internalFindViewById (int id)
	{
		return (T) findViewById(id);
	}

	public static SelectEmoteItem build (Context context, AttributeSet attrs)
	{
		SelectEmoteItem_ instance = new SelectEmoteItem_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged (HasViews hasViews)
	{
		// Runs from onFinishInflate; until then selectEmoteItemImageView is null.
		selectEmoteItemImageView = hasViews.internalFindViewById(R.id.selectEmoteItemImageView);
	}

}
