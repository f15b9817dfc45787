/*
 * Binds MaintenanceDialog to its layout. After the view is inflated, onViewChanged looks up hipek
 * and both buttons and attaches click listeners that call the base handlers. It then runs
 * afterViews. onCreate makes this instance's notifier current while init_ registers on it, and
 * onViewCreated fires it.
 */
package com.garrolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.tutorial.Hipek;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MaintenanceDialog_ extends MaintenanceDialog implements BeanHolder, HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private View contentView_;
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier swap makes the registration in init_ attach to this dialog's notifier; the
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
		// Returns null while no view exists, so lookups made then give null.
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
			contentView_ = inflater.inflate(R.layout.maintenance_dialog_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// afterViews uses hipek without a null check, so it may run only from onViewChanged after
		// the fields are bound again.
		hipek = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged once the inflated view is attached to the fragment.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public <T> T getBean(Class<T> beanClass) {
		return (T) beans_.get(beanClass);
	}

	@Override
	public <T> void putBean(Class<T> beanClass, T bean) {
		beans_.put(beanClass, bean);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		hipek = ((Hipek) hasViews.internalFindViewById(R.id.hipek));
		{
			View view = hasViews.internalFindViewById(R.id.maintenanceAcceptButton);
			// A missing button gets no listener; both buttons lead to dismiss followed by
			// finishing the activity.
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MaintenanceDialog_.this.maintenanceAcceptButton();
					}
				});
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.maintenanceBackButton);
			if (view != null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						MaintenanceDialog_.this.maintenanceBackButton();
					}
				});
			}
		}
		// Runs after the binding because afterViews needs hipek.
		afterViews();
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, MaintenanceDialog> {

		@Override
		public MaintenanceDialog build() {
			// Builds this subclass so that the view wiring applies, and attaches the builder's
			// arguments.
			MaintenanceDialog_ fragment_ = new MaintenanceDialog_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
