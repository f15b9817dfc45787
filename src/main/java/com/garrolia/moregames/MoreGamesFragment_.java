/*
 * Adds the view lookup, touch wiring and helper instances to MoreGamesFragment. Before the
 * superclass onCreate starts the banner download, init_ assigns downloadBannersTask and
 * getImageUri from GetBanners_ and GetImageUri_. Once the view exists, onViewChanged fills gora,
 * dol and scrollView, routes touches on gora to gora(MotionEvent) and calls afterViews. Every
 * addBanersToView call is posted to the UI thread.
 */
package com.garrolia.moregames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garrolia.kniffel.live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreGamesFragment_ extends MoreGamesFragment implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ must come before super.onCreate, because MoreGamesFragment.onCreate calls
		// afterInject, which dereferences downloadBannersTask and getImageUri.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// Inflated with attachToRoot false; the framework attaches the returned view.
			contentView_ = inflater.inflate(R.layout.more_games_layout, container, false);
		}
		return contentView_;
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Once these are cleared, internalFindViewById returns null, and the dol checks in
		// HideMoreGames skip their view work.
		contentView_ = null;
		gora = null;
		dol = null;
		scrollView = null;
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
		gora = (RelativeLayout) hasViews.internalFindViewById(R.id.gora);
		dol = (LinearLayout) hasViews.internalFindViewById(R.id.dol);
		scrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
		if (gora != null) {
			gora.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					MoreGamesFragment_.this.gora(event);
					// Returning true consumes every touch, so gora keeps receiving the move, up
					// and cancel events of the gesture.
					return true;
				}
			});
		}
		// afterViews adds the banners now if all their images were resolved before the view
		// existed.
		afterViews();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	void addBanersToView() {
		// This also catches the calls from the image-URI callbacks, on whatever thread they
		// arrive, and posts them to the UI thread, where view changes run.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				MoreGamesFragment_.super.addBanersToView();
			}
		}, 0L);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MoreGamesFragment> {

		@Override
		public MoreGamesFragment build() {
			// Builds the subclass so that the wiring above takes effect, and passes on the
			// arguments collected by FragmentBuilder.
			MoreGamesFragment_ fragment_ = new MoreGamesFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
