/*
 * Binds LookingForOpponentsDialog to its layout and threads. It inflates the view, copies the
 * magnifier, text and hipek views into the base fields, wires the back button and then runs
 * afterViews. startAnimation and showLongSearchText are posted to the UI thread, and setSearchId,
 * whose loop sleeps, runs as a background task. onCreate installs this instance's notifier so that
 * the listener registered in init_ belongs to it, and onViewCreated fires that notifier once the
 * view exists.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.GameCommunication;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LookingForOpponentsDialog_ extends LookingForOpponentsDialog implements BeanHolder, HasViews,
		OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier makes this fragment's notifier current while init_ registers on it. The
		// previous notifier is restored after the base onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so lookups made then leave the
		// fields null.
		if (contentView_ == null) {
			return null;
		}
		return contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated only when the base class supplies no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.looking_for_opponents_dialog_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the view fields cleared, the base startAnimation and showLongSearchText skip their
		// work through their null checks.
		contentView_ = null;
		magnifier = null;
		longSearch = null;
		hipek = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Both animations are loaded once in onCreate, so they exist before afterViews and
		// showLongSearchText use them.
		magnifier_animation = AnimationUtils.loadAnimation(getActivity(), R.anim.magnifier_animation);
		fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged, which binds the views and then calls afterViews.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T> T getBean(Class<T> beanClass) {
		// Unchecked cast; returns null for a class that was never stored.
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		magnifier = ((ImageView) hasViews.internalFindViewById(R.id.magnifier));
		longSearch = ((CustomTextView) hasViews.internalFindViewById(R.id.longSearch));
		hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
		{
			View view = hasViews.internalFindViewById(R.id.lookingForOpponentsBackButton);
			// A layout without this button gets no click listener.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						LookingForOpponentsDialog_.this.lookingForOpponentsBackButton();
					}
				});
			}
		}
		// Runs last because afterViews uses magnifier and hipek without checking them for null.
		afterViews();
	}

	@Override
	void startAnimation() {
		// The base animation starts 500 ms later on the UI thread, and isVisible is checked when
		// it runs.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				LookingForOpponentsDialog_.super.startAnimation();
			}
		}, 500L);
	}

	@Override
	void showLongSearchText() {
		// showLongSearchText is called from the onTimeElapsed callback, so the view update is
		// posted to the UI thread without delay.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				LookingForOpponentsDialog_.super.showLongSearchText();
			}
		}, 0);
	}

	@Override
	public void setSearchId(final long searchId, final GameCommunication.CheckQuickMatchListener checkQuickMatchListener) {
		// The base method blocks in a sleep loop, so each call runs in its own background task.
		// This includes the call from startNewSearch, which reaches this override through virtual
		// dispatch.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

			@Override
			public void execute() {
				try {
					LookingForOpponentsDialog_.super.setSearchId(searchId, checkQuickMatchListener);
				} catch (Throwable e) {
					// Any throwable from the loop is passed to the default uncaught exception
					// handler.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LookingForOpponentsDialog> {

		@Override
		public LookingForOpponentsDialog build() {
			// Builds this subclass, so the view and thread wiring above applies, and attaches the
			// builder's arguments.
			LookingForOpponentsDialog_ fragment_ = new LookingForOpponentsDialog_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
