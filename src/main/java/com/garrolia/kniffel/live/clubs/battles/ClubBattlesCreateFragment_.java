/*
 * Subclass of ClubBattlesCreateFragment that inflates its layout and binds 48 view fields. It
 * attaches click and touch handlers that forward to the base methods of the same name, then calls
 * afterViews. Before the base onCreate runs, it loads two animations and obtains the event
 * manager. Seven base methods are overridden so their bodies run on the UI thread through
 * UiThreadExecutor, with removeThisFragment after a 200 ms delay. onDestroyView nulls the same 48
 * fields, and the next onViewCreated binds them again.
 */
package com.garrolia.kniffel.live.clubs.battles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.appflyer.AppFlyerEventManager_;
import com.garrolia.kniffel.live.invite.InviteDialogRow;
import com.garrolia.kniffel.live.layout.CircleProgressBar;
import com.garrolia.kniffel.live.layout.ClubBattlesShortenedBadge;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.tutorial.Hipek;
import com.garrolia.net.ClubBattleDetails;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubBattlesCreateFragment_ extends ClubBattlesCreateFragment implements BeanHolder, HasViews, OnViewChangedListener {

	/**
	 * Per-instance notifier holding this fragment as its listener; notifyViewChanged on it drives
	 * all binding.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bean store keyed by class; getBean returns null for a type never put, and a second put for
	 * the same class replaces the first.
	 */
	private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
	/**
	 * Root view returned from onCreateView, used for every id lookup until onDestroyView clears
	 * it.
	 */
	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this instance's notifier for the length of onCreate makes init_ register on
		// it rather than on whatever notifier was current. Restoring it afterwards leaves the
		// outer one unchanged.
		OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		// init_ runs first, so fade_in, pulse and appFlyerEventManager are set before the base
		// onCreate can use them.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier_);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// With no root, before onCreateView or after onDestroyView, every binding gets null and
		// listener setup is skipped.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates clubs_battles_create_layout only when the base class returns no view; false
		// leaves attaching to the fragment framework.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.clubs_battles_create_layout, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Base cleanup runs first, then every bound view field is cleared. The destroyed hierarchy
		// is then not held while the fragment instance lives on, for example on the back stack.
		super.onDestroyView();
		contentView_ = null;
		main_layout = null;
		copyCode = null;
		inviteMessenger = null;
		inviteWhatsApp = null;
		inviteEmail = null;
		textMessage = null;
		buyTicketButton = null;
		videoButton = null;
		codeEditText = null;
		enterCodeError = null;
		joinButton = null;
		clubBattlesInviteCode = null;
		waitingClubBattleHipek = null;
		waitingClubBattleGroupImage = null;
		newMemberLayoutHipek = null;
		randomClub = null;
		inviteOther = null;
		inviteAccept = null;
		info1 = null;
		info2 = null;
		info3 = null;
		info4 = null;
		newMemberInfo = null;
		diamondsTextView = null;
		coinsTextView = null;
		clubsBattleInitiatedInfo1 = null;
		notEnoughStarsInfo = null;
		mainLayout = null;
		initLayout = null;
		inviteLayout = null;
		joinLayout = null;
		waitingLayout = null;
		newMemberLayout = null;
		notEnoughStarsLayout = null;
		itemsLayout = null;
		moreTop = null;
		cancelClubBattleButton = null;
		coinsDiamondsLayout = null;
		clubChatButton = null;
		diamondsBottomBarLayout = null;
		coinsBottomBarLayout = null;
		diamondsBottomBarTextView = null;
		coinsBottomBarTextView = null;
		diamondsBottomBarImageView = null;
		coinsBottomBarImageView = null;
		shortenedBadge = null;
		circleProgressBar = null;
		videoProgressCircle = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// getActivity() must be attached here. Both animations are loaded once per fragment
		// creation and kept across view recreations, since onDestroyView does not clear them.
		fade_in = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in2);
		pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
		appFlyerEventManager = AppFlyerEventManager_.getInstance_(getActivity(), this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged after the base onViewCreated, so afterViews sees a fully bound view
		// tree.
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
		// Each cast assumes the layout view has that type. An id absent from the layout leaves its
		// field null, and its listener is skipped below.
		main_layout = (RelativeLayout) hasViews.internalFindViewById(R.id.main_layout);
		copyCode = (InviteDialogRow) hasViews.internalFindViewById(R.id.copyCode);
		inviteMessenger = (InviteDialogRow) hasViews.internalFindViewById(R.id.inviteMessenger);
		inviteWhatsApp = (InviteDialogRow) hasViews.internalFindViewById(R.id.inviteWhatsApp);
		inviteEmail = (InviteDialogRow) hasViews.internalFindViewById(R.id.inviteEmail);
		textMessage = (InviteDialogRow) hasViews.internalFindViewById(R.id.textMessage);
		buyTicketButton = (CustomButton) hasViews.internalFindViewById(R.id.buyTicketButton);
		videoButton = (CustomButton) hasViews.internalFindViewById(R.id.videoButton);
		codeEditText = (EditText) hasViews.internalFindViewById(R.id.codeEditText);
		enterCodeError = (CustomTextView) hasViews.internalFindViewById(R.id.enterCodeError);
		joinButton = (CustomButton) hasViews.internalFindViewById(R.id.joinButton);
		clubBattlesInviteCode = (CustomTextView) hasViews.internalFindViewById(R.id.clubBattlesInviteCode);
		waitingClubBattleHipek = (Hipek) hasViews.internalFindViewById(R.id.waitingClubBattleHipek);
		waitingClubBattleGroupImage = (ImageView) hasViews.internalFindViewById(R.id.waitingClubBattleGroupImage);
		newMemberLayoutHipek = (Hipek) hasViews.internalFindViewById(R.id.newMemberLayoutHipek);
		randomClub = (RelativeLayout) hasViews.internalFindViewById(R.id.randomClub);
		inviteOther = (RelativeLayout) hasViews.internalFindViewById(R.id.inviteOther);
		inviteAccept = (RelativeLayout) hasViews.internalFindViewById(R.id.inviteAccept);
		info1 = (CustomTextView) hasViews.internalFindViewById(R.id.info1);
		info2 = (CustomTextView) hasViews.internalFindViewById(R.id.info2);
		info3 = (CustomTextView) hasViews.internalFindViewById(R.id.info3);
		info4 = (CustomTextView) hasViews.internalFindViewById(R.id.info4);
		newMemberInfo = (CustomTextView) hasViews.internalFindViewById(R.id.newMemberInfo);
		diamondsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsTextView);
		coinsTextView = (CustomTextView) hasViews.internalFindViewById(R.id.coinsTextView);
		clubsBattleInitiatedInfo1 = (CustomTextView) hasViews.internalFindViewById(R.id.clubsBattleInitiatedInfo1);
		notEnoughStarsInfo = (CustomTextView) hasViews.internalFindViewById(R.id.notEnoughStarsInfo);
		mainLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.mainLayout);
		initLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.initLayout);
		inviteLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.inviteLayout);
		joinLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.joinLayout);
		waitingLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.waitingLayout);
		newMemberLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.newMemberLayout);
		notEnoughStarsLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.notEnoughStarsLayout);
		itemsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.itemsLayout);
		moreTop = (CustomTextView) hasViews.internalFindViewById(R.id.moreTop);
		cancelClubBattleButton = (CustomTextView) hasViews.internalFindViewById(R.id.cancelClubBattleButton);
		coinsDiamondsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.coinsDiamondsLayout);
		clubChatButton = (ImageButton) hasViews.internalFindViewById(R.id.clubChatButton);
		diamondsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.diamondsBottomBarLayout);
		coinsBottomBarLayout = (LinearLayout) hasViews.internalFindViewById(R.id.coinsBottomBarLayout);
		diamondsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.diamondsBottomBarTextView);
		coinsBottomBarTextView = (CustomTextView) hasViews.internalFindViewById(R.id.coinsBottomBarTextView);
		diamondsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.diamondsBottomBarImageView);
		coinsBottomBarImageView = (ImageView) hasViews.internalFindViewById(R.id.coinsBottomBarImageView);
		shortenedBadge = (ClubBattlesShortenedBadge) hasViews.internalFindViewById(R.id.shortenedBadge);
		circleProgressBar = (CircleProgressBar) hasViews.internalFindViewById(R.id.circleProgressBar);
		videoProgressCircle = (CircleProgressBar) hasViews.internalFindViewById(R.id.videoProgressCircle);
		{
			// helpButton and backButton have no fields; their views are looked up only to attach
			// clicks.
			View view = hasViews.internalFindViewById(R.id.helpButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ClubBattlesCreateFragment_.this.helpButton();
					}

				}
				);
			}
		}
		{
			View view = hasViews.internalFindViewById(R.id.backButton);
			if (view!= null) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ClubBattlesCreateFragment_.this.backButton();
					}

				}
				);
			}
		}
		// Views bound to fields get their listener through the field; the null check skips views
		// missing from the layout.
		if (buyTicketButton!= null) {
			buyTicketButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.buyTicketButton();
				}

			}
			);
		}
		if (videoButton!= null) {
			videoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.videoButton();
				}

			}
			);
		}
		if (randomClub!= null) {
			randomClub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.randomClub();
				}

			}
			);
		}
		if (inviteOther!= null) {
			inviteOther.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.inviteOther();
				}

			}
			);
		}
		if (inviteAccept!= null) {
			inviteAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.inviteAccept();
				}

			}
			);
		}
		if (joinButton!= null) {
			joinButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.joinButton();
				}

			}
			);
		}
		if (moreTop!= null) {
			moreTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.moreTop();
				}

			}
			);
		}
		if (cancelClubBattleButton!= null) {
			cancelClubBattleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.cancelClubBattleButton();
				}

			}
			);
		}
		if (copyCode!= null) {
			copyCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.copyCode();
				}

			}
			);
		}
		if (inviteMessenger!= null) {
			inviteMessenger.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.inviteMessenger();
				}

			}
			);
		}
		if (inviteWhatsApp!= null) {
			inviteWhatsApp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.inviteWhatsApp();
				}

			}
			);
		}
		if (inviteEmail!= null) {
			inviteEmail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.inviteEmail();
				}

			}
			);
		}
		if (textMessage!= null) {
			textMessage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.textMessage();
				}

			}
			);
		}
		if (clubChatButton!= null) {
			clubChatButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ClubBattlesCreateFragment_.this.clubChatButton();
				}

			}
			);
		}
		if (clubBattlesInviteCode!= null) {
			// Touch listeners hand every MotionEvent to the base method and return true, consuming
			// the event, so the view's own click or long-press handling never fires.
			clubBattlesInviteCode.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					ClubBattlesCreateFragment_.this.clubBattlesInviteCode(motionEvent);
					return true;
				}

			}
			);
		}
		// As with the invite code, the base method receives every action (down, move and up) and
		// has to tell them apart itself.
		if (diamondsBottomBarLayout!= null) {
			diamondsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					ClubBattlesCreateFragment_.this.diamondsBottomBarLayout(motionEvent);
					return true;
				}

			}
			);
		}
		if (coinsBottomBarLayout!= null) {
			coinsBottomBarLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					ClubBattlesCreateFragment_.this.coinsBottomBarLayout(motionEvent);
					return true;
				}

			}
			);
		}
		// Called only after every field and listener is set, once per view creation.
		afterViews();
	}

	@Override
	void prepareUI(final ClubBattleDetails clubBattleDetails) {
		// The runnable calls the base prepareUI, so the override can be called from a background
		// thread while the view work still runs on the UI thread. The final parameter is captured
		// for the runnable.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.prepareUI(clubBattleDetails);
			}
		}
		, 0);
	}

	@Override
	public void setJoinLayout(final boolean showTicketLayout) {
		// Same pattern; showTicketLayout is copied into the runnable and handed unchanged to the
		// base setJoinLayout.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.setJoinLayout(showTicketLayout);
			}
		}
		, 0);
	}

	@Override
	public void showTimeShortenedBadge() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.showTimeShortenedBadge();
			}
		}
		, 0);
	}

	@Override
	public void showEnterCodeError() {
		// The base showEnterCodeError runs on the UI thread whatever thread calls this wrapper.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.showEnterCodeError();
			}
		}
		, 0);
	}

	@Override
	void setDiamondsAndCoins() {
		// setDiamondsAndCoins, noContentToShow and prepareUI are package-private, so only callers
		// in this package reach these wrappers.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.setDiamondsAndCoins();
			}
		}
		, 0);
	}

	@Override
	void noContentToShow() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.noContentToShow();
			}
		}
		, 0);
	}

	@Override
	public void removeThisFragment() {
		// The base removeThisFragment runs after a 200 ms delay, unlike the zero delay of the
		// other wrappers.
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				ClubBattlesCreateFragment_.super.removeThisFragment();
			}
		}
		, 200);
	}

	/**
	 * build() always returns this subclass, typed as the base class, so the binding and UI-thread
	 * wrappers above are present.
	 */
	public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ClubBattlesCreateFragment> {



		@Override
		public ClubBattlesCreateFragment build() {
			ClubBattlesCreateFragment_ fragment_ = new ClubBattlesCreateFragment_();
			// args gathered by the builder become the fragment's arguments.
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
