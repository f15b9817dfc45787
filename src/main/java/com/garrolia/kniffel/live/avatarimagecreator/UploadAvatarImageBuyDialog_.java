/*
 * Wires the dialog through the AndroidAnnotations runtime. onCreate registers it as a view-change
 * listener and fetches the event manager bean. onCreateView inflates the layout, and onViewCreated
 * fires the notifier, so onViewChanged looks up each view, attaches click and touch listeners and
 * then calls afterViews. onDestroyView clears those references, so they are null between views.
 * showBuyLayout and onResult are rerouted through UiThreadExecutor so that their UI work runs on
 * the main thread, and the static builder creates this subclass.
 */
package com.garrolia.kniffel.live.avatarimagecreator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.ShopCategoriesPrices;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadAvatarImageBuyDialog_ extends UploadAvatarImageBuyDialog implements BeanHolder, HasViews, OnViewChangedListener {

	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static notifier is swapped in around init_ and the parent's onCreate, so the
		// registration lands on this fragment's own notifier; the previous notifier is restored
		// afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView or after onDestroyView, which is why onViewChanged
		// checks each view before attaching a listener.
		return contentView_ == null ? null : (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent's onCreateView is tried first, and the fixed layout is inflated only when it
		// returns no view.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.upload_avatar_image_buy_dialog, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the view references lets the old hierarchy be released while the fragment
		// object lives on; callbacks that arrive afterwards find nulls, which the isAdded and null
		// checks in the base class guard against.
		contentView_ = null;
		hipek = null;
		buyButton = null;
		faqButton = null;
		infoTextView1 = null;
		BuyLayout = null;
		NotEnoughDiamondsLayout = null;
		notEnoughTextView = null;
		notEnoughDiamondsTextView = null;
		diceDuelNotLogged = null;
		notEnoughBuyButton = null;
		notEnoughMoreOptions = null;
		diamondsBottomBarTextView = null;
		diamondsBottomBarImageView = null;
		diamondsBottomBarLayout = null;
		dialogBackgroundView = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Passes this fragment as the BeanHolder, whose getBean and putBean keep beans by class in
		// beans_.
		appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged once the view exists, which ends by calling afterViews.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static UploadAvatarImageBuyDialog_.FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public <T> T getBean(Class<T> key) {
		return (T) beans_.get(key);
	}

	@Override
	public <T> void putBean(Class<T> key, T value) {
		beans_.put(key, value);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each lookup is cast to the expected widget type, so a layout element of a different type
		// throws ClassCastException.
		hipek = (Hipek) hasViews.internalFindViewById(R.id.hipek);
		buyButton = (CustomButton) hasViews.internalFindViewById(R.id.buyButton);
		faqButton = (CustomButton) hasViews.internalFindViewById(R.id.faqButton);
		infoTextView1 = (CustomTextView) hasViews.internalFindViewById(R.id.infoTextView1);
		BuyLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.BuyLayout);
		NotEnoughDiamondsLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.NotEnoughDiamondsLayout);
		notEnoughTextView = (CustomTextView) hasViews.internalFindViewById(R.id.notEnoughTextView);
		notEnoughDiamondsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.notEnoughDiamondsTextView);
		diceDuelNotLogged = (RelativeLayout) hasViews.internalFindViewById(R.id.diceDuelNotLogged);
		notEnoughBuyButton = (CustomButton) hasViews.internalFindViewById(R.id.notEnoughBuyButton);
		notEnoughMoreOptions = (CustomTextView) hasViews.internalFindViewById(R.id.notEnoughMoreOptions);
		diamondsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
		diamondsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
		diamondsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
		dialogBackgroundView = hasViews.internalFindViewById(R.id.dialogBackgroundView);
		// Kept local because only its click listener is needed.
		View view_dialogBackButton = hasViews.internalFindViewById(R.id.dialogBackButton);
		if (buyButton != null) {
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UploadAvatarImageBuyDialog_.this.buyButton();
				}
			});
		}
		if (view_dialogBackButton != null) {
			view_dialogBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UploadAvatarImageBuyDialog_.this.dialogBackButton();
				}
			});
		}
		if (notEnoughBuyButton != null) {
			notEnoughBuyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UploadAvatarImageBuyDialog_.this.notEnoughBuyButton();
				}
			});
		}
		if (faqButton != null) {
			faqButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UploadAvatarImageBuyDialog_.this.faqButton();
				}
			});
		}
		if (notEnoughMoreOptions != null) {
			notEnoughMoreOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					UploadAvatarImageBuyDialog_.this.notEnoughMoreOptions();
				}
			});
		}
		if (diamondsBottomBarLayout != null) {
			diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					UploadAvatarImageBuyDialog_.this.diamondsBottomBarLayout(motionEvent);
					// Consuming every event keeps the MOVE and UP events of a gesture coming to
					// the bar after its DOWN.
					return true;
				}
			});
		}
		// Called last because afterViews uses the fields and the listeners set above.
		afterViews();
	}

	@Override
	public void showBuyLayout() {
		// Runs the parent method on the main thread with no delay; the server callback in
		// notEnoughBuyButton reaches it this way.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				UploadAvatarImageBuyDialog_.super.showBuyLayout();
			}
		}, 0L);
	}

	@Override
	public void onResult(final ShopCategoriesPrices shopCategoriesPrices) {
		// The price reply is posted to the main thread before the parent updates buttons and text.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				UploadAvatarImageBuyDialog_.super.onResult(shopCategoriesPrices);
			}
		}, 0L);
	}

	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, UploadAvatarImageBuyDialog> {

		@Override
		public UploadAvatarImageBuyDialog build() {
			// Builds this subclass rather than the parent, so the view and bean wiring above runs,
			// and it carries over the builder's arguments.
			UploadAvatarImageBuyDialog_ fragment_ = new UploadAvatarImageBuyDialog_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
