/*
 * Supplies the view wiring for the rating dialog. onCreate installs this instance's notifier so
 * init_ can register it, runs the parent's onCreate and then restores the previous notifier.
 * onCreateView inflates the rate-us layout, and onViewCreated fires the notifier. onViewChanged
 * looks up the views, binds the rate, banner, stars, feedback and back controls, and then calls
 * afterViews. onDestroyView clears the view references that onViewChanged fills.
 */
package com.garrolia.kniffel.live.nfc.rateus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class RateUsDialogFragment_ extends RateUsDialogFragment implements BeanHolder, HasViews,
		OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping notifiers directs the registration in init_ into this fragment's notifier, then
		// leaves any outer notifier as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view exists and after onDestroyView.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to the layout below when the base class supplies no view.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.rate_us_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		sendFeedbackLine = null;
		sendFeedback = null;
		sendFeedbackLayout = null;
		googlePlayBanner = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		sendFeedbackLine = (View) hasViews.internalFindViewById(R.id.sendFeedbackLine);
		sendFeedback = (CustomTextView) hasViews.internalFindViewById(R.id.sendFeedback);
		sendFeedbackLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.sendFeedbackLayout);
		googlePlayBanner = (ImageView) hasViews.internalFindViewById(R.id.googlePlayBanner);
		View view_rateUsButton = hasViews.internalFindViewById(R.id.rateUsButton);
		View view_rateUsStars = hasViews.internalFindViewById(R.id.rateUsStars);
		View view_rateUsBackButton = hasViews.internalFindViewById(R.id.rateUsBackButton);

		// The button, the banner and the stars all lead to the same store action.
		if (view_rateUsButton != null) {
			view_rateUsButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					RateUsDialogFragment_.this.rateUsButton();
				}
			});
		}

		if (googlePlayBanner != null) {
			googlePlayBanner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					RateUsDialogFragment_.this.rateUsButton();
				}
			});
		}

		if (view_rateUsStars != null) {
			view_rateUsStars.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					RateUsDialogFragment_.this.rateUsButton();
				}
			});
		}

		if (sendFeedbackLayout != null) {
			sendFeedbackLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					RateUsDialogFragment_.this.sendFeedbackLayout();
				}
			});
			// Returns true, consuming each event, so every press, move and release reaches the
			// motion-event handler.
			sendFeedbackLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					RateUsDialogFragment_.this.sendFeedbackLayout(event);
					return true;
				}
			});
		}

		if (view_rateUsBackButton != null) {
			view_rateUsBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					RateUsDialogFragment_.this.rateUsBackButton();
				}
			});
		}
		// Called last so the banner is hidden only after its listener is set, with all view fields
		// already bound.
		afterViews();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged against this fragment once the content view has been stored.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getBean(Class<T> key) {
		// Returns null for any class never stored with putBean.
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RateUsDialogFragment> {

		@Override
		public RateUsDialogFragment build() {
			// Builds this subclass so the wiring above runs, with the builder's argument bundle
			// attached.
			RateUsDialogFragment_ fragment_ = new RateUsDialogFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
