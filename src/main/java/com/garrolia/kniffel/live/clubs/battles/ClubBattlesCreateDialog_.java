/*
 * Subclass that inflates the dialog layout, then binds clubBattlesCreateInfo and the back button
 * click once the view exists, then runs afterViews. builder() creates instances that carry
 * arguments.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesCreateDialog_ extends ClubBattlesCreateDialog implements BeanHolder, HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This instance's notifier is active only during onCreate, so init_ registers the listener
		// on it; the previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Null before onCreateView or after onDestroyView, so lookups then bind nothing and no
		// click listener is set.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the annotated layout only when the base class supplied no view; false leaves
		// attaching to the fragment framework.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.club_battle_create_dialog_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping view references lets the old hierarchy be released; onViewChanged binds them
		// again on the next view creation.
		contentView_ = null;
		clubBattlesCreateInfo = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged on this instance, which binds views and then calls afterViews.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T> T getBean(Class<T> beanType) {
		return (T) beans_.get(beanType);
	}

	@Override
	public <T> void putBean(Class<T> beanType, T bean) {
		beans_.put(beanType, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		clubBattlesCreateInfo = (CustomTextView) hasViews.internalFindViewById(R.id.clubBattlesCreateInfo);
		{
			View view = hasViews.internalFindViewById(R.id.backButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ClubBattlesCreateDialog_.this.backButton();
					}

				}
				);
			}
		}
		// Runs last, so clubBattlesCreateInfo is already bound when afterViews sets its text.
		afterViews();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClubBattlesCreateDialog> {



		@Override
		public ClubBattlesCreateDialog build() {
			ClubBattlesCreateDialog_ fragment_ = new ClubBattlesCreateDialog_();
			// Arguments collected by the builder become the fragment's arguments, readable in
			// onCreate.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
