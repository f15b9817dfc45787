/*
 * Supplies the view and animation wiring for the NFC dialog. onCreate installs this instance's
 * notifier, registers as listener and loads the five animations, all before the parent's onCreate
 * attaches its listeners. It then restores the previous notifier. onCreateView inflates the
 * touch-devices layout, onViewCreated fires the notifier, and onViewChanged looks up the views and
 * binds the two buttons. onDestroyView clears the view references, while the animations stay
 * loaded for the next view.
 */
package com.garrolia.kniffel.live.nfc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NfcDialogFragment_ extends NfcDialogFragment implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the notifier makes the registration in init_ land in this fragment's own
		// notifier; restoring it afterward leaves any outer notifier unchanged.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ must run before super.onCreate, because the parent calls setAnimationListener on
		// the animations loaded there.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view is created and after onDestroyView, so lookups in those
		// windows give null views.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base onCreateView gives null unless a layout was set elsewhere, in which case the
		// layout below is inflated.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.touch_devices_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the references lets the old view tree be freed; onViewChanged fills them again
		// when a new view is created.
		contentView_ = null;
		leftDevice = null;
		rightDevice = null;
		touchHand = null;
		touchCircle = null;
		nfcInfoText1 = null;
		nfcInfoText2 = null;
		goToSettingButton = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		touch_anim_left = AnimationUtils.loadAnimation(getActivity(), R.anim.touch_anim_left);
		touch_anim_right = AnimationUtils.loadAnimation(getActivity(), R.anim.touch_anim_right);
		touch_anim_hand = AnimationUtils.loadAnimation(getActivity(), R.anim.touch_anim_hand);
		touch_anim_circle = AnimationUtils.loadAnimation(getActivity(), R.anim.touch_anim_circle);
		fade_out = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup may return null if the layout lacks the id, which is why the listeners below
		// are set only when the view exists.
		leftDevice = (ImageView) hasViews.internalFindViewById(R.id.leftDevice);
		rightDevice = (ImageView) hasViews.internalFindViewById(R.id.rightDevice);
		touchHand = (ImageView) hasViews.internalFindViewById(R.id.touchHand);
		touchCircle = (ImageView) hasViews.internalFindViewById(R.id.touchCircle);
		nfcInfoText1 = (CustomTextView) hasViews.internalFindViewById(R.id.nfcInfoText1);
		nfcInfoText2 = (CustomTextView) hasViews.internalFindViewById(R.id.nfcInfoText2);
		goToSettingButton = (CustomButton) hasViews.internalFindViewById(R.id.goToSettingButton);
		View view_touchDevicesBackButton = hasViews.internalFindViewById(R.id.touchDevicesBackButton);

		if (goToSettingButton != null) {
			goToSettingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NfcDialogFragment_.this.goToSettingButton();
				}
			});
		}

		if (view_touchDevicesBackButton != null) {
			view_touchDevicesBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NfcDialogFragment_.this.touchDevicesBackButton();
				}
			});
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged with this fragment as the view source, after the content view has
		// been stored.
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

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NfcDialogFragment> {

		@Override
		public NfcDialogFragment build() {
			// Builds this subclass so the wiring above runs, and passes it the builder's argument
			// bundle.
			NfcDialogFragment_ fragment_ = new NfcDialogFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
