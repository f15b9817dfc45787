/*
 * Supplies what SelectEmoteDialog leaves unset through the AndroidAnnotations runtime: it creates
 * the preferences in onCreate, binds view fields and click handlers once the view exists, then
 * calls afterViews. Binding is driven by a notifier: init_ registers this fragment on its own
 * notifier during onCreate, and onViewCreated fires it, which runs onViewChanged. onDestroyView
 * clears the bound fields, and updateRecycler is routed through UiThreadExecutor.
 */
package com.garrolia.dialogs.emoteselection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.utils.MyPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectEmoteDialog_
		extends SelectEmoteDialog
		implements BeanHolder, HasViews, OnViewChangedListener
{

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		// The fragment's notifier is current only while init_ registers the listener; the previous
		// one is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings ("unchecked")
	@Override
	public <T extends View> T internalFindViewById (int id)
	{
		// Before onCreateView or after onDestroyView there is no view, so lookups yield null.
		if (contentView_ == null)
		{
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView (LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		// Uses the parent's view, inflating the same layout only if the parent returns null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null)
		{
			contentView_ = inflater.inflate(R.layout.emote_selection_dialog_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView ()
	{
		super.onDestroyView();
		// Drops view references after the view is destroyed; updateRecycler's null check then
		// skips refreshes.
		contentView_ = null;
		emotesRecyclerView = null;
		disableEmotesLayout = null;
		recyclerLayout = null;
		disableText = null;
		disableIcon = null;
	}

	private void init_ (Bundle savedInstanceState)
	{
		myPrefs = new MyPrefs_(getActivity());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged, which binds the fields and calls afterViews; this is the only route
		// to afterViews here.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static SelectEmoteDialog_.FragmentBuilder_ builder ()
	{
		return new FragmentBuilder_();
	}

	@SuppressWarnings ("unchecked")
	@Override
	public <T> T getBean (Class<T> clazz)
	{
		// Returns null for a class never stored with putBean.
		return (T) beans_.get(clazz);
	}

	@Override
	public <T> void putBean (Class<T> clazz, T bean)
	{
		beans_.put(clazz, bean);
	}

	@Override
	public void onViewChanged (HasViews hasViews)
	{
		// Any lookup may be null if the layout lacks the id; the two click handlers are set only
		// when their views exist.
		emotesRecyclerView = hasViews.internalFindViewById(R.id.emotesRecyclerView);
		disableEmotesLayout = hasViews.internalFindViewById(R.id.disableEmotesLayout);
		recyclerLayout = hasViews.internalFindViewById(R.id.recyclerLayout);
		disableText = hasViews.internalFindViewById(R.id.disableText);
		disableIcon = hasViews.internalFindViewById(R.id.disableIcon);
		View backButtonView = hasViews.internalFindViewById(R.id.backButton);
		if (backButtonView != null)
		{
			backButtonView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View view)
				{
					SelectEmoteDialog_.this.backButton();
				}
			});
		}
		if (disableEmotesLayout != null)
		{
			disableEmotesLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick (View view)
				{
					SelectEmoteDialog_.this.disableEmotesLayout();
				}
			});
		}
		// Runs last because it uses emotesRecyclerView, disableIcon and disableText.
		afterViews();
	}

	@Override
	public void updateRecycler ()
	{
		// The refresh is handed to UiThreadExecutor with an empty id and no delay, so it runs on
		// the UI thread.
		UiThreadExecutor.runTask("", new Runnable()
		{
			@Override
			public void run ()
			{
				SelectEmoteDialog_.super.updateRecycler();
			}
		}, 0L);
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, SelectEmoteDialog>
	{

		@Override
		public SelectEmoteDialog build ()
		{
			SelectEmoteDialog_ fragment_ = new SelectEmoteDialog_();
			// args holds whatever arguments were set on the builder.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
