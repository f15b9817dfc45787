/*
 * Runs a scripted practice match as a chain of numbered steps. Each step rearranges overlay views:
 * the speech cloud, the guide figure, the spotlight, the score summary and the final screen.
 * setTutorialStep is the single place that changes the step. Three things move the chain on:
 * forwardButton presses, score entries that reach updatePoints through inGameButtonClickListener,
 * and scripted opponent turns that hand over through setStateAfter3Seconds. tutorialStep and the
 * two GameData score sets are shared by all of these paths. A background thread calls
 * tutorialGameView.onLogic roughly every 10 ms while the fragment is active, and accelerometer
 * readings are passed on to the same view.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrolia.dialogs.InformationDialog;
import com.garrolia.dialogs.InformationDialog_;
import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.diceduel.winbadge.DiceDuelWinBadge;
import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.FlexibleGameView;
import com.garrolia.kniffel.live.game.GameFragment;
import com.garrolia.kniffel.live.layout.Avatar;
import com.garrolia.kniffel.live.layout.CustomButton;
import com.garrolia.kniffel.live.layout.CustomTextView;
import com.garrolia.kniffel.live.layout.TransitionFragment;
import com.garrolia.net.GameData;
import com.garrolia.utils.Metrics;
import com.garrolia.utils.MyPrefs_;

import static com.garrolia.kniffel.live.game.BUTTON_KIND.BIG_STREET;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.CHANCE;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.FIVE;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.FOUR;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.HOUSE;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.KNIFFEL;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.ONE;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.QUAD;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.SIX;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.STREET;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.THREE;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.TRIPLE;
import static com.garrolia.kniffel.live.game.BUTTON_KIND.TWO;

/**
 * Serves as the listener for accelerometer events and for the game view's arrange callback. It
 * also owns the thread that drives the game view's per-frame logic.
 */
public class TutorialFragment extends TransitionFragment implements SensorEventListener, FlexibleGameView.ArrangeGameItemsListener {
	private static final float SCREEN_WIDTH = 1600;
	private static final float SCREEN_HEIGHT = 2560;
	/**
	 * Step ids are spaced by 1000, and a sub-step adds 10 or 20 to its parent, as in STEP_2_1 =
	 * 2010. The shown code only compares them for equality, so new steps need their own case in
	 * setTutorialStep and, where relevant, in forwardButton or updatePoints.
	 */
	public final static int WELCOME_SCREEN = 0;
	public final static int STEP_1 = 1000;
	public final static int STEP_2 = 2000;
	public final static int STEP_2_1 = 2010;
	public final static int STEP_3 = 3000;
	public final static int STEP_4 = 4000;
	public final static int STEP_5 = 5000;
	public final static int STEP_6 = 6000;
	public final static int STEP_6_1 = 6010;
	public final static int STEP_7 = 7000;
	public final static int STEP_8 = 8000;
	public final static int STEP_8_1 = 8010;
	public final static int STEP_9 = 9000;
	public final static int STEP_10 = 10000;
	public final static int STEP_11 = 11000;
	public final static int STEP_11_1 = 11010;
	public final static int STEP_12 = 12000;
	public final static int STEP_13 = 13000;
	public final static int STEP_13_1 = 13010;
	public final static int STEP_13_2 = 13020;
	public final static int STEP_14 = 14000;
	public final static int STEP_15 = 15000;
	public final static int STEP_15_1 = 15010;
	public final static int STEP_15_2 = 15020;
	public final static int STEP_16 = 16000;
	public final static int STEP_17 = 17000;
	public final static int STEP_18 = 18000;
	public final static int STEP_18_01 = 18010;
	public final static int STEP_18_02 = 18020;
	public final static int STEP_18_02_1 = 18021;
	public final static int STEP_18_03 = 18030;
	public final static int STEP_18_04 = 18040;
	public final static int STEP_FADE = 18044;
	public final static int STEP_19 = 19000;
	public final static int STEP_20 = 20000;
	public final static int STEP_21 = 21000;
	public final static int STEP_21_1 = 21010;
	public final static int STEP_22 = 22000;
	public final static int STEP_23 = 23000;
	public final static int STEP_24 = 24000;
	public final static int STEP_25 = 25000;
	public final static int STEP_26 = 26000;
	public final static int STEP_27 = 27000;
	public final static int STEP_28 = 28000;
	public final static int STEP_29 = 29000;
	public final static int STEP_30 = 30000;
	public final static int STEP_31 = 31000;
	public final static int STEP_32 = 32000;
	public final static int STEP_33 = 33000;
	public final static int STEP_34 = 34000;
	public final static int STEP_35 = 35000;
	public final static int STEP_36 = 36000;
	public final static int STEP_37 = 37000;
	public final static int STEP_38 = 38000;
	public final static int STEP_39 = 39000;
	public final static int STEP_40 = 40000;
	public final static int STEP_41 = 41000;
	public final static int STEP_42 = 42000;
	public final static int STEP_43 = 43000;
	/**
	 * Argument key read in onCreate. Any value above 0 starts the tutorial at that step instead of
	 * the welcome screen.
	 */
	public static final String STARTING_STEP = "starting_step";
	ConstraintLayout tutorialMainView;
	/**
	 * Current step. setTutorialStep writes it, and STEP_42 also writes it directly when it skips
	 * ahead. forwardButton, onBackPressed, updatePoints and the delayed-step guards all read it.
	 */
	protected int tutorialStep;
	MainActivity mainActivity;
	MyPrefs_ myPrefs;
	ImageView bottomBar;
	TutorialGameView tutorialGameView;
	Avatar hipekAvatar;
	Avatar userAvatar;
	CustomTextView closeTutorialTextView;
	View bottomShadow;
	TutorialSummaryLayout summaryLayout;
	ConstraintLayout tutorial_layout_00;
	TutorialCloud tutorial_cloud_00;
	Hipek hipek;
	CustomTextView onlinePlayersSplashTutorial;

	CustomButton startTutorialButton;
	CustomTextView iKnowHowToPlay;
	ImageView imageView1;
	ImageView imageView2;
	CustomTextView textView;
	RelativeLayout tutorial_layout_01;
	ImageButton forwardButton;
	TutorialCloud tutorial_cloud_01;
	Hipek hipek1;
	ImageButton helpBackButton;
	Animation pulse3;
	private SensorManager sensorManager;
	long beginTime;
	/**
	 * Loop thread. It is set in startGameLoop and cleared in endGameLoop, and both run under the
	 * fragment's lock. It is volatile so that both threads see the current reference.
	 */
	private volatile Thread gameLoop;
	/**
	 * Run flag. It is read by the loop thread and written from lifecycle callbacks on the main
	 * thread, so it is volatile. Clearing it alone does not end the thread; the loop ends only
	 * when endGameLoop agrees under the lock.
	 */
	private volatile boolean inGameActive;
	/**
	 * Step passed to setTutorialStep in afterViews. It stays 0 (the welcome screen) when no
	 * arguments or no key are supplied.
	 */
	private int startingStep;
	private boolean isTutorialReplay;
	TutorialMatchResult tutorialMatchResult;
	/**
	 * Scripted score sets. myGameData receives the player's entries from
	 * inGameButtonClickListener. hipekGameData receives fixed opponent entries inside
	 * setTutorialStep.
	 */
	GameData myGameData,hipekGameData;
	TutorialParticipant participantMe,participantHipek;
	Animation pop_in_left_bottom;
	Animation pop_in_left_top;
	TutorialSpotlightView tutorialSpotlightView;
	/**
	 * Screen size in pixels, set in afterViews. getXPosition and getYPosition turn percentage
	 * resources into coordinates with it.
	 */
	private float screenHeight;
	private float screenWidth;
	TutorialFinalScreenLayout finalLayout;

	/**
	 * One Runnable instance that is handed to every new loop thread startGameLoop creates.
	 */
	private UpdateLogic updateLogic = new UpdateLogic();
	/**
	 * Receives the player's score choice from the game view. It plays a sound, records the points
	 * and then lets updatePoints decide whether the step moves on.
	 */
	GameFragment.InGameButtonClickListener inGameButtonClickListener = new GameFragment.InGameButtonClickListener() {
		@Override
		public void onButtonClick(BUTTON_KIND button, int points) {

			// Picks the sound. KNIFFEL with exactly 50 plays the kniffel sound, and any other
			// button with a positive value and more than 50 points plays the bonus sound. For
			// example, (KNIFFEL, 50) gives the kniffel sound, while (HOUSE, 25) falls through to
			// the keypress sound.
			if (button.equals(BUTTON_KIND.KNIFFEL) && points == 50) {
				mainActivity.getSoundManager().startKniffelPlayer();
			} else if ((button.getValue() > 0) && (points > 50)) {
				mainActivity.getSoundManager().startBonusPlayer();
			} else {
				mainActivity.getSoundManager().startKeypressPlayer();
			}

			// Input is locked and the cups are hidden before the score is stored, so no second
			// entry can be made while updatePoints may be moving to the next step.
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
			// The points go into the same GameData that the summary and the game view read.
			// updatePoints then refreshes the view and checks whether the current step was waiting
			// for a score.
			myGameData.addPoints(button,points);
			updatePoints();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers for accelerometer events at game rate. onDestroy unregisters the same
		// listener, so the two calls must stay paired.
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager
						.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);

		// A positive starting step also marks the run as a replay. Missing arguments, or a missing
		// key that defaults to 0, both lead to the welcome screen.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			startingStep = bundle.getInt(STARTING_STEP, 0);
			if (startingStep > 0) {
				isTutorialReplay = true;
			}
		}else{
			startingStep = 0;
		}
	}

	/**
	 * Wires the game view to this fragment, shows the starting step, measures the screen and
	 * builds the score data. It stops early when there is no activity, player or owner, because
	 * setFakeData and several steps read the owner's avatar and id.
	 */
	void afterViews() {
		mainActivity = (MainActivity) getActivity();
		if (mainActivity == null || mainActivity.getPlayer() == null || mainActivity.getPlayer().getAzureOwner() == null) {
			return;
		}

		// The game view gets a back reference and the score listener before any step enables
		// touch, so taps during the first interactive step reach inGameButtonClickListener.
		tutorialGameView.setTutorialFragment(this);
		tutorialGameView.setOnInGameButtonClickListener(inGameButtonClickListener);
		setTutorialStep(startingStep);
		DisplayMetrics metrics;
		metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		// Ten pixels are taken off the height before percentages are applied. For example, a
		// 2400-pixel display gives 2390, and 50 percent then maps to 1195.
		screenHeight = metrics.heightPixels - 10;
		setFakeData();
		// Registered last. When the game view reports its items as arranged, onArrangeGameItems
		// jumps to STEP_1.
		tutorialGameView.setArrangeGameItemsListener(this);
	}

	/**
	 * Builds two fresh GameData objects and wraps them in participants. The player side copies
	 * avatar, custom avatar and id from the signed-in owner, and the opponent gets avatar "0", id
	 * 0 and a localized name. The same TutorialMatchResult is later passed to summaryLayout at
	 * every summary step, so it always shows the current scores.
	 */
	public void setFakeData(){
		myGameData = new GameData();
		hipekGameData = new GameData();
		participantMe = new TutorialParticipant(myGameData);
		participantHipek = new TutorialParticipant(hipekGameData);
		participantMe.setAvatar(mainActivity.getPlayer().getAzureOwner().getAvatar());
		participantMe.setCustomAvatar(mainActivity.getPlayer().getAzureOwner().getCustomAvatar());
		participantMe.setPlayerID(mainActivity.getPlayer().getAzureOwner().getId());
		// Both participants start with the points string "-1". finalLayout.setMatchResult later
		// reads these participant objects.
		participantMe.setPoints("-1");
		participantHipek.setAvatar("0");
		participantHipek.setPoints("-1");
		participantHipek.setPlayerID(0);
		participantHipek.setName(getString(R.string.your_opponent));
		tutorialMatchResult = new TutorialMatchResult(participantMe,participantHipek);
	}

	/**
	 * Skips the tutorial. It returns to the main menu and stores both tutorial flags as shown, so
	 * neither tutorial is offered again.
	 */
	void iKnowHowToPlay() {
		mainActivity.getSoundManager().startKeypressPlayer();
		mainActivity.initMainMenuState();
		myPrefs.onBoardingTutorialShown().put(true);
		myPrefs.menuTutorialShown().put(true);
	}

	/**
	 * Asks for confirmation before leaving. Only onAccept has any effect: it returns to the main
	 * menu and sets the same two flags as iKnowHowToPlay. Dismissing keeps the current step.
	 */
	void closeTutorial() {
		mainActivity.getSoundManager().startKeypressPlayer();
		InformationDialog dialog = new InformationDialog_();
		Bundle args = new Bundle();
		args.putString("inf_text", getString(R.string.are_you_sure_close_tutorial));
		args.putString("button", getString(R.string.ok));
		dialog.setArguments(args);
		dialog.show(getFragmentManager(), "informationDialog");
		dialog.setInformationDialogListener(new InformationDialog.InformationDialogListener() {
			@Override
			public void onAccept(int purpose) {
				mainActivity.initMainMenuState();
				myPrefs.onBoardingTutorialShown().put(true);
				myPrefs.menuTutorialShown().put(true);
			}

			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * Returns false only on the welcome screen with no help open, which lets the caller apply the
	 * default back behaviour. Every other case is consumed here and returns true.
	 */
	public boolean onBackPressed() {
		if (tutorialGameView.isShowHelp()) {
			// At STEP_21 and STEP_21_1, back while help is open acts like the forward button and
			// moves to STEP_24. At any other step it only closes the help.
			if (tutorialStep == STEP_21 || tutorialStep == STEP_21_1) {
				forwardButton();
			} else {
				helpBackButton();
			}
		} else if (tutorialStep == WELCOME_SCREEN) {
			return false;
		} else {
			closeTutorial();
		}
		return true;
	}

	/**
	 * Leaves the welcome screen. STEP_1 then removes the welcome layout from the view tree.
	 */
	void startTutorialButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		setTutorialStep(STEP_1);
	}

	private void tempStep() {
		onlinePlayersSplashTutorial.setVisibility(View.GONE);
		hipekAvatar.setAvatar(R.drawable.hipek_avatar);
		hipekAvatar.setGalleryData(false);
		userAvatar.setAvatar(mainActivity.getPlayer().getAzureOwner().getAvatarURL());
		userAvatar.setGalleryData(mainActivity.getPlayer().getAzureOwner().isGallery(), mainActivity.getPlayer().getAzureOwner().getId());
		hipekAvatar.setVisibility(View.VISIBLE);
		userAvatar.setVisibility(View.VISIBLE);
		tutorialGameView.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		closeTutorialTextView.setVisibility(View.VISIBLE);

		myGameData.addPoints(HOUSE,25);
		myGameData.addPoints(KNIFFEL,50);
		hipekGameData.addPoints(ONE,0);
		hipekGameData.addPoints(TWO,0);
		hipekGameData.addPoints(THREE,0);

		tutorialGameView.setGameData(myGameData,false,0);
		tutorial_layout_00.setVisibility(View.GONE);
		tutorial_layout_01.setClickable(false);
		forwardButton.setVisibility(View.VISIBLE);
		tutorialGameView.initLogicItems();
		summaryLayout.setMatchResult(tutorialMatchResult,false);


		setTutorialStep(STEP_16);

	}

	/**
	 * Moves on only from steps that wait for a forward press. Any other step just plays the click
	 * sound, so a stray tap cannot skip a step that expects a score entry.
	 */
	void forwardButton() {
		mainActivity.getSoundManager().startKeypressPlayer();
		switch (tutorialStep) {
			case STEP_1:
				setTutorialStep(STEP_2);
				break;
			case STEP_4:
				setTutorialStep(STEP_5);
				break;
			case STEP_5:
				setTutorialStep(STEP_6);
				break;
			case STEP_10:
				setTutorialStep(STEP_11);
				break;
			case STEP_17:
				setTutorialStep(STEP_18);
				break;
			case STEP_18:
				setTutorialStep(STEP_18_01);
				break;
			case STEP_18_01:
				setTutorialStep(STEP_18_02);
				break;
			case STEP_19:
				setTutorialStep(STEP_22);
				break;
			case STEP_20:
				setTutorialStep(STEP_21);
				break;
			case STEP_21:
			case STEP_21_1:
				setTutorialStep(STEP_24);
				break;
			// STEP_42 stores the onboarding flag before showing STEP_43. If the flag was already
			// set when STEP_42 was shown, that case jumped straight to STEP_43, so this press
			// leaves for the main menu instead.
			case STEP_42:
				myPrefs.onBoardingTutorialShown().put(true);
				setTutorialStep(STEP_43);
				break;
			case STEP_43:
				mainActivity.initMainMenuState();
				break;
		}
	}

	@Override
	public void onArrangeGameItems() {
		setTutorialStep(STEP_1);
	}

	/**
	 * Central step handler, which does nothing while the fragment is not attached. tutorialStep is
	 * stored before the views change, so layout callbacks and later updatePoints calls see the new
	 * step. Several cases call setStateAfter3Seconds, which calls this method again with the next
	 * step about three seconds later.
	 */
	public void setTutorialStep(int step) {
		if (isAdded()) {
			tutorialStep = step;
			switch (step) {
				default:
					// Any step without its own handling shows the welcome screen
					tutorial_layout_00.setVisibility(View.VISIBLE);
					hipek.setHipekState(0);
					tutorial_cloud_00.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_00);
					tutorial_cloud_00.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_00)));
					tutorial_cloud_00.setTail(3);
					tutorial_cloud_00.setTailPoint(100);
					tutorial_cloud_00.setText(getString(R.string.tutorial_text0));
					tutorial_cloud_00.popUp(1400);
					hipek.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_00)));
					hipek.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_00)));
					showOnlineStatus();
					break;
				// First board step. The welcome layout is removed for good, both avatars and the
				// board are shown, and the forward button pulses. The cloud stays invisible until
				// the layout listener below has placed it.
				case STEP_1:
					tutorialMainView.removeView(tutorial_layout_00);
					tutorial_layout_01.setVisibility(View.VISIBLE);
					hipekAvatar.setAvatar(R.drawable.hipek_avatar);
					hipekAvatar.setGalleryData(false);
					userAvatar.setAvatar(mainActivity.getPlayer().getAzureOwner().getAvatarURL());
					userAvatar.setGalleryData(mainActivity.getPlayer().getAzureOwner().isGallery(), mainActivity.getPlayer().getAzureOwner().getId());
					hipekAvatar.setVisibility(View.VISIBLE);
					userAvatar.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					bottomBar.setVisibility(View.VISIBLE);
					closeTutorialTextView.setVisibility(View.VISIBLE);
					forwardButton.setVisibility(View.VISIBLE);
					forwardButton.startAnimation(pulse3);
					hipek1.setHipekState(step);
					tutorial_cloud_01.setMatchParent();
					tutorial_cloud_01.setVisibility(View.INVISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_01)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_01);
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text1));
					tutorial_cloud_01.popUp();
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_01)));
					onlinePlayersSplashTutorial.setVisibility(View.GONE);
					// Pattern used by many steps. A one-shot global layout listener waits until
					// the game view has been measured, because the positions of the text, cups and
					// buttons are only valid after layout.
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first, so it runs once even though
							// layout passes repeat.
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int[] location = tutorialGameView.getTotalPointsTextPosition();
							// Centres the spotlight on the total-points text. The two integer
							// resource ids give the spotlight's size for this step.
							tutorialSpotlightView.setState(STEP_1,location[0], location[1],R.integer.STEP_1w,R.integer.STEP_1h);
							hipek1.setY(location[1]);
							// Subtracting the cloud's measured height from the figure's Y places
							// the cloud directly above the figure. Several later steps repeat
							// this.
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				// First interactive step. The spotlight switches to this step's state, the forward
				// button stops pulsing and hides, the board gets the step and takes touches, and
				// the cloud is anchored near cup 2 after layout.
				case STEP_2:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorialSpotlightView.setState(tutorialStep);
					forwardButton.setVisibility(View.GONE);
					forwardButton.clearAnimation();
					bottomShadow.setVisibility(View.VISIBLE);
					tutorialGameView.setTutorialStep(step);
					tutorialGameView.allowTouch(true);
					tutorialGameView.initLogicItems();
					tutorial_cloud_01.setVisibility(View.VISIBLE);
					// The tail point and the tail index select the cloud tail's position and side
					// as TutorialCloud interprets them. Each step sets them afresh.
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_02)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_02)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_02);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text2));
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.popUp();
					tutorial_layout_01.setClickable(false);
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_02)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(2)[1]);
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				// Explains the full-house entry. The text carries an inline icon, and the figure
				// is aligned with in-game button 8 once layout is done.
				case STEP_3:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					String text = getString(R.string.tutorial_text3);
					// The string resource must contain "XXX". lastIndexOf returns -1 otherwise,
					// and setSpan rejects a negative start.
					int index = text.lastIndexOf("XXX");
					SpannableString ss = new SpannableString(text);
					Drawable d = getResources().getDrawable(R.drawable.full_house_black);
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
					// The image span covers exactly the three placeholder characters, so the icon
					// replaces "XXX" in the shown text. The same technique is used in steps 7, 12,
					// 14, 16 and 20.
					ss.setSpan(span, index, index + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tutorial_cloud_01.setText(ss);
					tutorial_cloud_01.setVisibility(View.INVISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_03)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_03)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_03);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setTail(1);
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.popUp();
					tutorial_layout_01.setClickable(false);
					tutorialSpotlightView.setVisibility(View.GONE);
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_03)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// The figure's top is lifted by three quarters of its own height above
							// button 8. For example, button Y 1800 and figure height 200 give Y
							// 1650, and the cloud then starts at 1850, just below the figure.
							hipek1.setY(tutorialGameView.getInGameButtonPosition(8)[1] - 3.0F * hipek1.getHeight() / 4.0F);
							tutorial_cloud_01.setY(hipek1.getY() + hipek1.getHeight());
						}
					});
					break;
				// Sub-steps ending in _1 hide the overlay layout, so the board is fully usable in
				// between the explained steps.
				case STEP_2_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Shows the score summary instead of the board. Cups and dice are reset so the
				// next board step starts clean, and the spotlight marks the opponent's last icon
				// once it has been laid out.
				case STEP_4:
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					summaryLayout.disableAvatarClicks();
					summaryLayout.setTutorialMode();
					tutorialGameView.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.GONE);
					// resetCupsAndDies runs while the board is hidden, so the next board step does
					// not show the previous roll.
					tutorialGameView.resetCupsAndDies();
					forwardButton.setVisibility(View.VISIBLE);
					forwardButton.startAnimation(pulse3);
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_04)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_04)));
					tutorial_cloud_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_04)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_04)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_04);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setTail(1);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text4));
					tutorial_cloud_01.popUp();
					tutorial_layout_01.setClickable(false);
					// The listener is attached to the summary icon rather than the board, because
					// that icon's position is what the spotlight needs.
					summaryLayout.summaryOpponent1.summaryLastIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							summaryLayout.summaryOpponent1.summaryLastIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int[] location = new int[2];
							Rect rectangle = new Rect();
							Window window = mainActivity.getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
							// getLocationInWindow gives window coordinates, while the spotlight
							// draws in the content area. Subtracting the content view's top
							// converts between the two.
							int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
							summaryLayout.summaryOpponent1.summaryLastIcon.getLocationInWindow(location);
							// Adding half the width and height turns the icon's top-left corner
							// into its centre. An icon at (300, 400) of size 60x60 gives (330,
							// 430), and a content top of 0 leaves Y at 430.
							location[0]+= summaryLayout.summaryOpponent1.summaryLastIcon.getWidth() /2;
							location[1]+= summaryLayout.summaryOpponent1.summaryLastIcon.getHeight() /2;

							tutorialSpotlightView.setState(step,location[0], location[1] - contentViewTop,R.integer.STEP_4w,R.integer.STEP_4h);
						}
					});
					break;
				// Scripted opponent turn. FIVE scores 10, and the summary is re-bound so the new
				// score appears.
				case STEP_5:
					forwardButton.setVisibility(View.VISIBLE);
					forwardButton.startAnimation(pulse3);
					hipekGameData.addPoints(FIVE,10);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorial_cloud_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_05);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setText(getString(R.string.tutorial_text5));
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_05)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_05)));
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_05)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_05)));

					summaryLayout.summaryOpponent1.summaryLastIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							summaryLayout.summaryOpponent1.summaryLastIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int[] me_location = new int[2];
							int[] opponent_location = new int[2];
							Rect rectangle = new Rect();
							Window window = mainActivity.getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
							int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
							summaryLayout.summaryME.summaryLastIcon.getLocationInWindow(me_location);
							me_location[0]+= summaryLayout.summaryME.summaryLastIcon.getWidth() /2;
							me_location[1]+= summaryLayout.summaryME.summaryLastIcon.getHeight() /2;
							summaryLayout.summaryOpponent1.summaryLastIcon.getLocationInWindow(opponent_location);
							opponent_location[0]+= summaryLayout.summaryOpponent1.summaryLastIcon.getWidth() /2;
							opponent_location[1]+= summaryLayout.summaryOpponent1.summaryLastIcon.getHeight() /2;
							// Places two spotlights, one on each player's last summary icon, each
							// with its own size resources.
							tutorialSpotlightView.setState(step,me_location[0], me_location[1] - contentViewTop,opponent_location[0],opponent_location[1] - contentViewTop,R.integer.STEP_4w,R.integer.STEP_4h,R.integer.STEP_5w,R.integer.STEP_5h);

						}
						});
					break;
				// Back to the board for the player's next entry. The summary and spotlight are
				// hidden, touch is enabled, and the cloud is anchored above cup 2.
				case STEP_6:
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorial_layout_01.setVisibility(View.VISIBLE);

					forwardButton.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.VISIBLE);
					forwardButton.clearAnimation();
					summaryLayout.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.VISIBLE);
					tutorialGameView.setTutorialStep(step);
					tutorialGameView.allowTouch(true);
					tutorial_cloud_01.setVisibility(View.INVISIBLE);
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_06);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setText(getString(R.string.tutorial_text6));
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_06)));
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_06)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(2)[1]);
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});

					break;
				case STEP_6_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Explains the six-dice entry with an inline icon. The figure is placed one
				// figure-height above cup 2, and the cloud goes above the figure.
				case STEP_7:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_07)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_07);
					String text7 = getString(R.string.tutorial_text7);
					int index7 = text7.lastIndexOf("XXX");
					SpannableString ss7 = new SpannableString(text7);
					Drawable d7 = getResources().getDrawable(R.drawable.six_black);
					d7.setBounds(0, 0, d7.getIntrinsicWidth(), d7.getIntrinsicHeight());
					ImageSpan span7 = new ImageSpan(d7, ImageSpan.ALIGN_BASELINE);
					ss7.setSpan(span7, index7, index7 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.setText(ss7);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_07)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(2)[1] - hipek1.getHeight());
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				// Next explained move. The figure is anchored to cup 1, and the cloud goes above
				// it.
				case STEP_8:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_08)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_08);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setText(getString(R.string.tutorial_text8));
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_08)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(1)[1]);
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				case STEP_8_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Same anchor as STEP_8, but the cloud is placed below the figure. updatePoints
				// waits for the score entry here and then moves to STEP_10.
				case STEP_9:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_09)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_09);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setText(getString(R.string.tutorial_text9));
					tutorial_cloud_01.setTail(5);
					tutorial_cloud_01.setTailPoint(300);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_09)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(1)[1]);
							tutorial_cloud_01.setY(hipek1.getY() + hipek1.getHeight());
						}
					});

					break;
				// Opponent turn scoring TRIPLE 17. The board is hidden and reset, and the
				// spotlight moves to the player's own last summary icon.
				case STEP_10:
					hipekGameData.addPoints(TRIPLE,17);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					forwardButton.setVisibility(View.VISIBLE);
					forwardButton.startAnimation(pulse3);
					tutorialSpotlightView.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_10)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_10)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_10);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setText(getString(R.string.tutorial_text10));
					tutorial_cloud_01.setTail(1);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_10)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_10)));
					summaryLayout.summaryME.summaryLastIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							summaryLayout.summaryME.summaryLastIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							int[] location = new int[2];
							Rect rectangle = new Rect();
							Window window = mainActivity.getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
							int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
							summaryLayout.summaryME.summaryLastIcon.getLocationInWindow(location);
							location[0]+= summaryLayout.summaryME.summaryLastIcon.getWidth() /2;
							location[1]+= summaryLayout.summaryME.summaryLastIcon.getHeight() /2;

							tutorialSpotlightView.setState(step,location[0], location[1] - contentViewTop,R.integer.STEP_5w,R.integer.STEP_5h);
						}
					});
					break;
				// Board step that waits for the player's next move. The forward button and summary
				// are hidden, and the cloud is re-anchored above cup 2 after layout.
				case STEP_11:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					forwardButton.setVisibility(View.GONE);
					forwardButton.clearAnimation();
					summaryLayout.setVisibility(View.GONE);
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.VISIBLE);
					tutorialGameView.setTutorialStep(step);
					tutorialGameView.allowTouch(true);
					tutorial_cloud_01.setVisibility(View.INVISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_11)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_11)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_11);
					tutorial_cloud_01.requestLayout();
					tutorial_cloud_01.setText(getString(R.string.tutorial_text11));
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_11)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(2)[1]);
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				case STEP_11_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Explains the fives entry. The cloud sits just below the figure at cup 0, raised
				// by two margin_between_views2 units converted to pixels.
				case STEP_12:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setVisibility(View.GONE);
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorial_cloud_01.setVisibility(View.INVISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_12)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_12);
					tutorial_cloud_01.setTail(5);
					String text12 = getString(R.string.tutorial_text12);
					int index12 = text12.lastIndexOf("XXX");
					SpannableString ss12 = new SpannableString(text12);
					Drawable d12 = getResources().getDrawable(R.drawable.five_black);
					d12.setBounds(0, 0, d12.getIntrinsicWidth(), d12.getIntrinsicHeight());
					ImageSpan span12 = new ImageSpan(d12, ImageSpan.ALIGN_BASELINE);
					ss12.setSpan(span12, index12, index12 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tutorial_cloud_01.setText(ss12);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_12)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(0)[1]);
							tutorial_cloud_01.setY(hipek1.getY() + hipek1.getHeight() - (2 * Metrics.dpToPx(R.dimen.margin_between_views2, mainActivity)));
						}
					});
					break;
				// Only shows the overlay again and keeps the cloud as it was.
				case STEP_13:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					break;
				case STEP_13_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Changes only the cloud text and replays its pop animation. The position from an
				// earlier step is reused.
				case STEP_13_2:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text13_2));
					tutorial_cloud_01.popUp();
					break;
				// Like STEP_12, but the cloud is raised by four margin_between_views units.
				case STEP_14:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setVisibility(View.GONE);
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_14)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_14);
					tutorial_cloud_01.setTail(5);
					String text14 = getString(R.string.tutorial_text14);
					int index14 = text14.lastIndexOf("XXX");
					SpannableString ss14 = new SpannableString(text14);
					Drawable d14 = getResources().getDrawable(R.drawable.five_black);
					d14.setBounds(0, 0, d14.getIntrinsicWidth(), d14.getIntrinsicHeight());
					ImageSpan span14 = new ImageSpan(d14, ImageSpan.ALIGN_BASELINE);
					ss14.setSpan(span14, index14, index14 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tutorial_cloud_01.setText(ss14);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_14)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(0)[1]);
							tutorial_cloud_01.setY(hipek1.getY() + hipek1.getHeight() - (4 * Metrics.dpToPx(R.dimen.margin_between_views, mainActivity)));
						}
					});
					break;
				// Only stores the step. Nothing visible changes.
				case STEP_15:
					break;
				case STEP_15_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				case STEP_15_2:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text15_2));
					tutorial_cloud_01.popUp();
					break;
				// Fixed-position cloud with a five icon. updatePoints waits for a score here and
				// then moves to STEP_17.
				case STEP_16:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_16)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_16)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_16);
					tutorial_cloud_01.setTail(5);
					String text16 = getString(R.string.tutorial_text16);
					int index16 = text16.lastIndexOf("XXX");
					SpannableString ss16 = new SpannableString(text16);
					Drawable d16 = getResources().getDrawable(R.drawable.five_black);
					d16.setBounds(0, 0, d16.getIntrinsicWidth(), d16.getIntrinsicHeight());
					ImageSpan span16 = new ImageSpan(d16, ImageSpan.ALIGN_BASELINE);
					ss16.setSpan(span16, index16, index16 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tutorial_cloud_01.setText(ss16);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_16)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_16)));
					break;
					// Locks the board and pulses the forward button. The spotlight goes on the
					// part text, and the figure is aligned with the upper points text, with the
					// cloud below it.
					case STEP_17:
						forwardButton.setVisibility(View.VISIBLE);
						forwardButton.startAnimation(pulse3);
						tutorialGameView.setTutorialStep(step);
						tutorialGameView.allowTouch(false);
						tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_17)));
						tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_17)));
						tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_17);
						bottomShadow.setVisibility(View.GONE);
						tutorial_cloud_01.setTail(5);
						tutorial_cloud_01.setText(getString(R.string.tutorial_text17));
						tutorial_cloud_01.popUp();
						hipek1.setHipekState(step);
						hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_17)));
						hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_17)));
						tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								// Both coordinates of the spotlight come from getPartTextPosition.
								// Its size reuses the STEP_17 resources.
								tutorialSpotlightView.setState(step,tutorialGameView.getPartTextPosition()[0], tutorialGameView.getPartTextPosition()[1],R.integer.STEP_17w,R.integer.STEP_17h);
								hipek1.setY(tutorialGameView.getUpperPointsTextPosition()[1]);
								tutorial_cloud_01.setY(hipek1.getY() + hipek1.getHeight());
							}
						});
					break;
				// Reached by forward press. The spotlight and the figure move to the bonus text,
				// and the cloud goes above the figure.
				case STEP_18:
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_18)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_18)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_18);
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text18));
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_18)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_18)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							tutorialSpotlightView.setState(step,tutorialGameView.getBonusTextPosition()[0], tutorialGameView.getBonusTextPosition()[1],R.integer.STEP_17w,R.integer.STEP_17h);
							hipek1.setY(tutorialGameView.getBonusTextPosition()[1]);
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				// Opponent scores KNIFFEL 50. The spotlight fades and the summary is shown again.
				case STEP_18_01:
					hipekGameData.addPoints(KNIFFEL,50);
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorialSpotlightView.setFadeState();
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_18_01)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_18_01)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_18_01);
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text18_01));
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_18_01)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_18_01)));
					break;
				// Returns to the board with cups reset and touch enabled. The cloud is anchored
				// above cup 2 again.
				case STEP_18_02:
					summaryLayout.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.GONE);
					tutorial_layout_01.setVisibility(View.VISIBLE);
					forwardButton.setVisibility(View.GONE);
					forwardButton.clearAnimation();
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.VISIBLE);
					tutorialGameView.resetCupsAndDies();
					tutorialGameView.allowTouch(true);
					tutorialGameView.setTutorialStep(step);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_18_02)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_18_02);
					tutorial_cloud_01.setTail(3);
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text18_02));
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_18_02)));
					tutorialGameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							tutorialGameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							hipek1.setY(tutorialGameView.getCupPosition(2)[1]);
							tutorial_cloud_01.setY(hipek1.getY() - tutorial_cloud_01.getHeight());
						}
					});
					break;
				case STEP_18_02_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Fixed cloud and figure positions. updatePoints waits for the score here, then
				// locks the board and moves to STEP_19.
				case STEP_18_03:
					bottomShadow.setVisibility(View.GONE);
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorial_cloud_01.setVisibility(View.GONE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_18_03)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_18_03)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_18_03);
					tutorial_cloud_01.setTail(1);
					tutorial_cloud_01.setTailPoint(200);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text18_03));
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_18_03)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_18_03)));
					break;
				// Opponent scores STREET 30. The forward button appears but is not restarted as a
				// pulse here, and forward moves to STEP_22.
				case STEP_19:
					tutorialSpotlightView.setFadeState();
					tutorialGameView.allowTouch(true);
					forwardButton.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					hipekGameData.addPoints(STREET,30);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorial_cloud_01.setVisibility(View.GONE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_19)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_19)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_19);
					tutorial_cloud_01.setTail(1);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text19));
					tutorial_cloud_01.popUp();

					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_19)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_19)));
					break;
				// Refreshes the board from myGameData before showing it, so every score the player
				// has entered is visible. The cloud carries a question-mark icon.
				case STEP_20:
					tutorial_layout_01.setVisibility(View.VISIBLE);
					tutorialSpotlightView.setVisibility(View.GONE);
					tutorialGameView.setTutorialStep(step);
					tutorialGameView.setGameData(myGameData,false,0);
					forwardButton.setVisibility(View.GONE);
					forwardButton.clearAnimation();
					summaryLayout.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_20)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_20)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_20);
					tutorial_cloud_01.setTail(2);
					tutorial_cloud_01.setTailPoint(100);
					tutorial_cloud_01.requestLayout();
					String text20 = getString(R.string.tutorial_text20);
					int index20 = text20.lastIndexOf("XXX");
					SpannableString ss20 = new SpannableString(text20);
					Drawable d20 = getResources().getDrawable(R.drawable.question_mark_black);
					d20.setBounds(0, 0, d20.getIntrinsicWidth(), d20.getIntrinsicHeight());
					ImageSpan span20 = new ImageSpan(d20, ImageSpan.ALIGN_BASELINE);
					ss20.setSpan(span20, index20, index20 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tutorial_cloud_01.setText(ss20);
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_20)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_20)));

					break;
				// Changes only the text and shows the forward button. Forward, or back while help
				// is open, moves on to STEP_24.
				case STEP_21:
					tutorial_cloud_01.setText(getString(R.string.tutorial_text21));
					tutorial_cloud_01.popUp();
					forwardButton.setVisibility(View.VISIBLE);
					forwardButton.startAnimation(pulse3);
					break;
				case STEP_21_1:
					tutorial_layout_01.setVisibility(View.GONE);
					break;
				// Free-play turn without overlay. setCupToChoose prepares the board, and
				// updatePoints moves to STEP_23 after the entry.
				case STEP_22:
					tutorial_layout_01.setVisibility(View.GONE);
					tutorialSpotlightView.setVisibility(View.GONE);
					forwardButton.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.GONE);
					forwardButton.clearAnimation();
					summaryLayout.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.VISIBLE);
					tutorialGameView.setGameData(myGameData,false,0);
					tutorialGameView.setTutorialStep(step);
					tutorialGameView.setCupToChoose();
					tutorialGameView.allowTouch(true);
					break;
				// Opponent scores ONE 2 and the summary is shown. setStateAfter3Seconds moves to
				// STEP_20 only while the step is still STEP_23.
				case STEP_23:
					hipekGameData.addPoints(ONE,2);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_23,STEP_20);
					break;
				// Player turn with everything but the board hidden. The score entry leads through
				// updatePoints to STEP_25.
				case STEP_24:
					tutorial_layout_01.setVisibility(View.GONE);
					tutorialSpotlightView.setVisibility(View.GONE);
					summaryLayout.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.GONE);
					forwardButton.setVisibility(View.GONE);
					forwardButton.clearAnimation();
					tutorialGameView.setVisibility(View.VISIBLE);
					tutorialGameView.setTutorialStep(step);
					tutorialGameView.resetCupsAndDies();
					tutorialGameView.allowTouch(true);
					break;
				// Scripted opponent turns. STEP_25, STEP_27 and STEP_29 each add a fixed
				// upper-section score: TWO 4, THREE 9 and FOUR 8. Each then hands over to the
				// following even step.
				case STEP_25:
					hipekGameData.addPoints(TWO,4);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_25,STEP_26);
					break;
				case STEP_27:
					hipekGameData.addPoints(THREE,9);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					bottomShadow.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_27,STEP_28);

					break;
				case STEP_29:
					hipekGameData.addPoints(FOUR,8);
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_29,STEP_30);

					break;
				// Player-turn steps. Each shows a reset board with touch enabled, and updatePoints
				// sends the following entry to the next odd step.
				case STEP_26:
				case STEP_28:
				case STEP_30:
				case STEP_32:
				case STEP_34:
				case STEP_36:
				case STEP_38:
					summaryLayout.setVisibility(View.GONE);
					bottomShadow.setVisibility(View.GONE);
					tutorialGameView.setVisibility(View.VISIBLE);
					tutorialGameView.resetCupsAndDies();
					tutorialGameView.allowTouch(true);
					break;
				// From here on the opponent's award depends on the lead. The full score is added
				// only when the player's value at index 17 of the score table exceeds the
				// opponent's by more than that score; otherwise a smaller or zero score is added.
				case STEP_31:
					// Worked case: player 120 against opponent 100. Since 120 > 113, CHANCE gets
					// 13; with player 110 it gets 5.
					if ( myGameData.getScoreTable()[17] > hipekGameData.getScoreTable()[17] + 13 ){
						hipekGameData.addPoints(CHANCE,13);
					}else {
						hipekGameData.addPoints(CHANCE,5);

					}
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_31,STEP_32);
					break;
				// 33000 is the value of STEP_33. SIX gets 12 only when the player leads by more
				// than 12, so 120 against 100 gives 12, and 110 against 100 gives 0.
				case 33000:
					if ( myGameData.getScoreTable()[17] > hipekGameData.getScoreTable()[17] + 12 ){
						hipekGameData.addPoints(SIX,12);
					}else {
						hipekGameData.addPoints(SIX,0);
					}
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_33,STEP_34);
					break;
				// QUAD gets 9 only when the player leads by more than 9, and 0 otherwise.
				case STEP_35:
					if ( myGameData.getScoreTable()[17] > hipekGameData.getScoreTable()[17] + 9 ){
						hipekGameData.addPoints(QUAD,9);
					}else {
						hipekGameData.addPoints(QUAD,0);
					}
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_35,STEP_36);
					break;
				// HOUSE gets 25 only when the player leads by more than 25. For example, 150
				// against 120 is a lead of 30, which gives 25.
				case STEP_37:
					if ( myGameData.getScoreTable()[17] > hipekGameData.getScoreTable()[17] + 25 ){
						hipekGameData.addPoints(HOUSE,25);
					}else {
						hipekGameData.addPoints(HOUSE,0);
					}
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_37,STEP_38);

					break;
				// Last opponent turn. BIG_STREET gets 40 only when the player leads by more than
				// 40, and the chain then goes to STEP_42 rather than the next step number.
				case STEP_39:
					if ( myGameData.getScoreTable()[17] > hipekGameData.getScoreTable()[17] + 40 ){
						hipekGameData.addPoints(BIG_STREET,40);
					}else {
						hipekGameData.addPoints(BIG_STREET,0);
					}
					summaryLayout.setMatchResult(tutorialMatchResult,false);
					summaryLayout.setVisibility(View.VISIBLE);
					tutorialGameView.setVisibility(View.GONE);
					tutorialGameView.resetCupsAndDies();
					setStateAfter3Seconds(STEP_39,STEP_42);
					break;
				// Final screen. The flag read here decides whether this is the first completion:
				// only then is the cloud prepared and the diamonds bar shown.
				case STEP_42:
					finalLayout.setMatchResult(participantMe,participantHipek,myPrefs.onBoardingTutorialShown().get());
					finalLayout.setVisibility(View.VISIBLE);
					summaryLayout.setVisibility(View.GONE);
					// First completion. The cloud is set up but stays hidden with the overlay. The
					// badge listener shows it, together with the pulsing forward button, once the
					// win badge pops up.
					if ( !myPrefs.onBoardingTutorialShown().get() ){
						finalLayout.showBottomBarDiamondsRL();
						tutorial_layout_01.setVisibility(View.GONE);
						tutorial_cloud_01.setVisibility(View.GONE);
						tutorial_cloud_01.setVisibility(View.VISIBLE);
						tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_42)));
						tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_42)));
						tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_42);
						tutorial_cloud_01.setTail(5);
						tutorial_cloud_01.setText(getString(R.string.tutorial_text42));
						hipek1.setHipekState(step);
						hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_42)));
						hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_42)));
						finalLayout.setDiceDuelWinBadgeListener(new DiceDuelWinBadge.DiceDuelWinBangeListener(){
							@Override
							public void onBadgePopUp() {
								forwardButton.setVisibility(View.VISIBLE);
								forwardButton.startAnimation(pulse3);
								tutorial_layout_01.setVisibility(View.VISIBLE);
								tutorial_cloud_01.popUp();
							}
							@Override
							public void onBadgeEnd() {

							}
						});
					}else {
						forwardButton.setVisibility(View.VISIBLE);
						forwardButton.startAnimation(pulse3);
						finalLayout.hideBottomBarDiamondsRL();
						// On a replay, tutorialStep is set without running the STEP_43 case. The
						// next forward press therefore goes straight to the main menu.
						tutorialStep = STEP_43;
					}

					break;
				// Closing message after the first completion. A further forward press from here
				// calls initMainMenuState.
				case STEP_43:
					tutorial_cloud_01.setVisibility(View.VISIBLE);
					tutorial_cloud_01.setX(getXPosition(getResources().getInteger(R.integer.tutorial_cloud_x_43)));
					tutorial_cloud_01.setY(getYPosition(getResources().getInteger(R.integer.tutorial_cloud_y_43)));
					tutorial_cloud_01.getLayoutParams().width = (int) getResources().getDimension(R.dimen.cloud_width_43);
					tutorial_cloud_01.setTail(5);
					tutorial_cloud_01.setText(getString(R.string.tutorial_text43));
					tutorial_cloud_01.popUp();
					hipek1.setHipekState(step);
					hipek1.setX(getXPosition(getResources().getInteger(R.integer.tutorial_hipek_x_43)));
					hipek1.setY(getYPosition(getResources().getInteger(R.integer.tutorial_hipek_y_43)));
					break;

			}
		}
	}

	/**
	 * Converts a percentage of the width into pixels. For example, 25 on a 1080-pixel width gives
	 * 270.
	 */
	private float getXPosition(float percent){
		return (percent * screenWidth) / 100;
	}

	/**
	 * Same conversion on the reduced height. For example, 50 on 2390 gives 1195.
	 */
	private float getYPosition(float percent){
		return (percent * screenHeight) / 100;
	}

	/**
	 * Advances only if the fragment is visible, the board exists and the step is still the one
	 * that scheduled the call. This prevents a stale call from undoing a later step. The board is
	 * refreshed from myGameData first.
	 */
	void setStateAfter3Seconds(final int expectedStep, final int step) {
		if (isVisible() && tutorialGameView != null && tutorialStep == expectedStep) {
			// The board is given the player's data before the next step shows it, so the player's
			// entries are up to date when the board reappears.
			tutorialGameView.setGameData(myGameData, false, 0);
			setTutorialStep(step);
		}
	}

	/**
	 * Same step guard as setStateAfter3Seconds, but without the visibility check or the board
	 * refresh.
	 */
	void setStateAfter2Seconds(int expectedStep, int step) {
		if (tutorialStep == expectedStep) {
			setTutorialStep(step);
		}
	}

	/**
	 * Shows the online player count only on the welcome screen. A count of 0 or less hides the
	 * label, and a missing status or label leaves it unchanged.
	 */
	public void showOnlineStatus() {
		if (tutorialStep != WELCOME_SCREEN || onlinePlayersSplashTutorial == null || mainActivity.getOnlineStatus() == null) {
			return;
		}
		if (mainActivity.getOnlineStatus().getAll() > 0) {
			onlinePlayersSplashTutorial.setVisibility(View.VISIBLE);
			// The count is substituted into the localized players_online format string.
			onlinePlayersSplashTutorial.setText(String.format(getString(R.string.players_online), mainActivity.getOnlineStatus().getAll()));
		} else {
			onlinePlayersSplashTutorial.setVisibility(View.GONE);
		}

	}

	/**
	 * While help is shown, the close label gives way to a back button. helpBackButton reverses
	 * this.
	 */
	public void helpButtonClick() {
		mainActivity.getSoundManager().startKeypressPlayer();
		closeTutorialTextView.setVisibility(View.GONE);
		helpBackButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides help on the board and restores the close label. It uses the distinct back-press sound.
	 */
	void helpBackButton() {
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.button_press_back);
		tutorialGameView.setShowHelp(false);
		closeTutorialTextView.setVisibility(View.VISIBLE);
		helpBackButton.setVisibility(View.GONE);
	}

	/**
	 * Called after every score entry. The board's totals are refreshed first. Then, if the current
	 * step waits for a score, a check for the expected step moves the chain to its successor.
	 */
	void updatePoints(){
		tutorialGameView.updatePoints();
		// Steps 3, 9 and 16 advance without locking the board. Their next steps hide the board or
		// set touch themselves.
		if (tutorialStep == STEP_3) {
			setStateAfter2Seconds(STEP_3,STEP_4);
		} else if (tutorialStep == STEP_9) {
			setStateAfter2Seconds(STEP_9,STEP_10);
		} else if (tutorialStep == STEP_16) {
			setStateAfter2Seconds(STEP_16, STEP_17);
		} else  if (tutorialStep == STEP_18_03) {
			setStateAfter2Seconds(STEP_18_03, STEP_19);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		} else  if (tutorialStep == STEP_22) {
			setStateAfter2Seconds(STEP_22, STEP_23);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}  else  if (tutorialStep == STEP_22) {
			setStateAfter2Seconds(STEP_22, STEP_23);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		} else  if (tutorialStep == STEP_24) {
			setStateAfter2Seconds(STEP_24, STEP_25);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		} else  if (tutorialStep == STEP_26) {
			setStateAfter2Seconds(STEP_26, STEP_27);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_28) {
			setStateAfter2Seconds(STEP_28, STEP_29);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_30) {
			setStateAfter2Seconds(STEP_30, STEP_31);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_32) {
			setStateAfter2Seconds(STEP_32, STEP_33);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_34) {
			setStateAfter2Seconds(STEP_34, STEP_35);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_36) {
			setStateAfter2Seconds(STEP_36, STEP_37);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_38) {
			setStateAfter2Seconds(STEP_38, STEP_39);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}else  if (tutorialStep == STEP_40) {
			setStateAfter2Seconds(STEP_40, STEP_43);
			tutorialGameView.allowTouch(false);
			tutorialGameView.hideCups();
		}
	}

	/**
	 * Starts the loop only when the fragment is visible and not already running. A hidden fragment
	 * is instead started from onHiddenChanged.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isVisible() && !inGameActive) {
			startGameLoop();
		}
	}

	@Override
	public void onPause() {
		// Only clears the flag. The thread finishes its current pass and then exits through
		// endGameLoop.
		super.onPause();
		stopGameLoop();
	}

	/**
	 * Keeps the loop in step with show and hide calls, which do not pass through onPause or
	 * onResume.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			startGameLoop();
		} else {
			stopGameLoop();
		}
	}

	/**
	 * Synchronized with endGameLoop. The flag is raised before the thread is checked, so a loop
	 * that is about to exit sees it and keeps running instead.
	 */
	public synchronized void startGameLoop() {
		inGameActive = true;
		if (gameLoop != null) {
			// A Thread can be started only once. Starting a finished one throws
			// IllegalThreadStateException, which is caught here and ignored.
			if (!gameLoop.isAlive()) {
				try {
					gameLoop.start();
				} catch (IllegalThreadStateException e) {

				}
			}
		} else {
			// No thread exists yet, or the last one cleared the reference on exit, so a new one is
			// created with the shared Runnable.
			gameLoop = new Thread(updateLogic);
			gameLoop.start();
		}
	}

	/**
	 * Not synchronized. The volatile write is enough to signal the loop, which confirms the stop
	 * under the lock.
	 */
	public void stopGameLoop() {
		inGameActive = false;

	}

	/**
	 * Called by the loop thread once it sees the flag off. Under the same lock as startGameLoop it
	 * returns false to keep looping if a start came in, or clears gameLoop and returns true.
	 */
	private synchronized boolean endGameLoop() {
		if (inGameActive) {
			return false;
		}
		gameLoop = null;
		return true;
	}

	/**
	 * Passes the accelerometer's x, y and z values to the board, but only after the sensor manager
	 * and the board exist.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (sensorManager != null)
			if (tutorialGameView != null)
				if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
					tutorialGameView.accelerometer(event.values[0], event.values[1],
							event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Releases the spotlight's resources and the sensor registration made in onCreate.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tutorialSpotlightView != null) {
		    tutorialSpotlightView.cleanup();
        }
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	/**
	 * Loop body for the game thread. The loop condition only asks endGameLoop, under the lock,
	 * once the flag has been seen off. A start that arrives between the check and the exit raises
	 * the flag again, so endGameLoop returns false and the same thread keeps running.
	 */
	private class UpdateLogic implements Runnable {
		@Override
		public void run() {
			// Runs the game view logic about every 10 ms while the tutorial is active
			while (inGameActive || !endGameLoop()) {
				// beginTime is a field written on the loop thread. It marks the start of this pass
				// for the sleep calculation below.
				beginTime = System.currentTimeMillis();
				if (tutorialGameView != null) {
					tutorialGameView.onLogic();
				}
				long gameLoopTime = 10;
				// The remaining time in the 10 ms frame. If onLogic took 3 ms, the thread sleeps
				// 7; if it took 10 ms or more, no sleep happens and the next pass starts at once.
				long timeOver = gameLoopTime - (System.currentTimeMillis() - beginTime);
				if (timeOver > 0) {
					try {
						// An interrupt only prints the stack trace. The loop continues and checks
						// the flag again.
						Thread.sleep(timeOver);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
