/*
 * Extends MoreGamesDialogFragment with the view and bean wiring of the AndroidAnnotations API. In
 * onCreate it registers itself for view changes and assigns downloadBannersTask and getImageUri
 * before the superclass runs. onCreateView keeps the content view, and onViewCreated then fires
 * onViewChanged, which looks up the child views, hooks up the two buttons and calls afterViews.
 * Calls to showCircleProgress and addBanersToView are rerouted through the UI thread.
 */
package com.garrolia.moregames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CircleProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreGamesDialogFragment_ extends MoreGamesDialogFragment implements BeanHolder, HasViews,
		OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is swapped in for the call so that the registration in init_
		// attaches to it, and the previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so both helper fields are already set when the
		// superclass's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so any lookup made then yields
		// null views.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the superclass is used as is; only when it returns null is the dialog
		// layout inflated, unattached, for the framework to add.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.more_games_dialog_layout, container, false);
		}
		return contentView_;
	}

	public void onDestroyView() {
		// The superclass still sees the views during its own teardown, and only afterwards does
		// this fragment drop its references to the destroyed hierarchy.
		super.onDestroyView();
		contentView_ = null;
		dol = null;
		scrollView = null;
		moreGamesCircle = null;
		settingsLayout = null;
		fakeView = null;
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> key) {
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		downloadBannersTask = GetBanners_.getInstance_(getActivity(), this);
		getImageUri = GetImageUri_.getInstance_(getActivity(), this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		dol = (LinearLayout) hasViews.internalFindViewById(R.id.dol);
		scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
		moreGamesCircle = (CircleProgressBar) hasViews.internalFindViewById(R.id.moreGamesCircle);
		settingsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.settingsLayout);
		fakeView = hasViews.internalFindViewById(R.id.fakeView);
		View view_settings_button = hasViews.internalFindViewById(R.id.settingsButton);
		View view_moreGamesBackButton = hasViews.internalFindViewById(R.id.moreGamesBackButton);
		// Each listener is attached only when the view exists in the layout, and a missing button
		// is skipped.
		if (view_settings_button != null) {
			view_settings_button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					MoreGamesDialogFragment_.this.settingsButton();
				}
			});
		}
		if (view_moreGamesBackButton != null) {
			view_moreGamesBackButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					MoreGamesDialogFragment_.this.moreGamesBackButton();
				}
			});
		}
		// afterViews runs last, once every field above has been assigned.
		afterViews();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Dispatches to onViewChanged with this fragment, whose internalFindViewById searches
		// contentView_.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	void showCircleProgress() {
		// Posts the superclass call to the UI thread with a 1000 ms delay, so it runs one second
		// after the call, whatever thread made it.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MoreGamesDialogFragment_.super.showCircleProgress();
			}
		}, 1000L);
	}

	@Override
	void addBanersToView() {
		// Uses the same routing with no delay, so the superclass method always runs on the UI
		// thread, posted rather than run inline.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MoreGamesDialogFragment_.super.addBanersToView();
			}
		}, 0L);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MoreGamesDialogFragment> {

		@Override
		public MoreGamesDialogFragment build() {
			// Builds the subclass so that the wiring above is in place, and hands it the arguments
			// collected by FragmentBuilder.
			MoreGamesDialogFragment_ fragment_ = new MoreGamesDialogFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
