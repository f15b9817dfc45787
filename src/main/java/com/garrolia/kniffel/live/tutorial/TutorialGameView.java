/*
 * Runs the tutorial version of the game screen. Everything is laid out on a fixed 1600x2560 design
 * canvas, which is scaled to fit the view, and touches are mapped back into that canvas. The
 * tutorial fragment's current step number decides what gameDraw highlights, which single element
 * onTouchEvent accepts, and which scripted dice values rollDices produces. setTutorialStep
 * prepares cups and buttons and passes the step on to the fragment, and rollDices locks touch
 * until the next step arrives. From step 22000 onward, rolling and cup selection go back to the
 * parent game logic, and setTutorialFragment must be called before any drawing, touching or
 * rolling.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.game.BUTTON_KIND;
import com.garrolia.kniffel.live.game.CloudTextWindow;
import com.garrolia.kniffel.live.game.FlexibleGameView;
import com.garrolia.kniffel.live.game.GameView;
import com.garrolia.kniffel.live.game.InGameButton;
import com.garrolia.kniffel.live.game.InGameCup;
import com.garrolia.kniffel.live.game.InGameDiceHolder;
import com.garrolia.kniffel.live.game.InGameHoldPanel;
import com.garrolia.kniffel.live.game.InGamePoints;
import com.garrolia.kniffel.live.game.Logic;
import com.garrolia.utils.Log;

public class TutorialGameView extends FlexibleGameView implements Logic {

	private static final String LOG_ID = "TutorialGameView";
	private static final boolean SHOW_LOG = true;
	/**
	 * Alpha of the dimming overlay, on Color.argb's 0 to 255 scale, so 175 covers the scene at
	 * about 69 percent opacity.
	 */
	private static final int SEMI_TRANSPARENT = 175;

	/**
	 * Width divided by height of the design canvas: 1600 / 2560 = 0.625, which onSizeChanged keeps
	 * when fitting the game area.
	 */
	private static final float RATIO = 0.625F;
	/**
	 * All item coordinates passed in the constructor, and all touch coordinates after mapping, are
	 * in this 1600x2560 space.
	 */
	private static final float SCREEN_WIDTH = 1600.0F;
	private static final float SCREEN_HEIGHT = 2560.0F;

	/**
	 * Set whenever the view size differs from 1600x2560; onDraw then translates and scales the
	 * canvas before drawing.
	 */
	private boolean gameScreenScaled = false;
	private TutorialFragment tutorialFragment;
	/**
	 * Reused by drawSpotLightBitmap, which resets it on every call so transforms never build up
	 * between draws.
	 */
	private Matrix gameBitmapMatrix;

    private Path path;

	public TutorialGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.i(LOG_ID, "TutorialGameView()", SHOW_LOG);
        gameBitmapPaint = new Paint();
        gameBitmapPaint.setFilterBitmap(true);
        gameBitmapPaint.setAntiAlias(true);
        gameBitmapMatrix = new Matrix();

		// Thirteen scoring buttons, three per row plus one centred on the last row. The index
		// order matters because gameDraw, onTouchEvent and helpButtonClick pick buttons by index
		// (3, 4, 8, 10, 12), and several loops draw every slot without a null check.
		inGameButton = new TutorialInGameButton[13];

		inGameButton[0] = new TutorialInGameButton(mainActivity, this, 110, 27, BUTTON_KIND.ONE);
		inGameButton[1] = new TutorialInGameButton(mainActivity, this, 600, 27, BUTTON_KIND.TWO);
		inGameButton[2] = new TutorialInGameButton(mainActivity, this, 1092, 27, BUTTON_KIND.THREE);
		inGameButton[3] = new TutorialInGameButton(mainActivity, this, 110, 175, BUTTON_KIND.FOUR);
		inGameButton[4] = new TutorialInGameButton(mainActivity, this, 600, 175, BUTTON_KIND.FIVE);
		inGameButton[5] = new TutorialInGameButton(mainActivity, this, 1092, 175, BUTTON_KIND.SIX);
		inGameButton[6] = new TutorialInGameButton(mainActivity, this, 110, 349, BUTTON_KIND.TRIPLE);
		inGameButton[7] = new TutorialInGameButton(mainActivity, this, 600, 349, BUTTON_KIND.QUAD);
		inGameButton[8] = new TutorialInGameButton(mainActivity, this, 1092, 349, BUTTON_KIND.HOUSE);
		inGameButton[9] = new TutorialInGameButton(mainActivity, this, 110, 497, BUTTON_KIND.STREET);
		inGameButton[10] = new TutorialInGameButton(mainActivity, this, 600, 497, BUTTON_KIND.BIG_STREET);
		inGameButton[11] = new TutorialInGameButton(mainActivity, this, 1092, 497, BUTTON_KIND.CHANCE);
		inGameButton[12] = new TutorialInGameButton(mainActivity, this, 560, 649, BUTTON_KIND.KNIFFEL);
		inGameHelpButton = new TutorialInGameHelpButton(mainActivity, this);

		// Five holders in one row at y 839, spaced about 245 design units apart; every dice
		// receives this same array.
		inGameDiceHolder = new InGameDiceHolder[5];
		inGameDiceHolder[0] = new InGameDiceHolder(239, 839);
		inGameDiceHolder[1] = new InGameDiceHolder(484, 839);
		inGameDiceHolder[2] = new InGameDiceHolder(729, 839);
		inGameDiceHolder[3] = new InGameDiceHolder(975, 839);
		inGameDiceHolder[4] = new InGameDiceHolder(1220, 839);

		// Dice start scattered over the lower part of the canvas rather than in the holders.
		inGameDice = new TutorialInGameDice[5];
		inGameDice[0] = new TutorialInGameDice(mainActivity, this, 660, 1135, inGameDiceHolder);
		inGameDice[1] = new TutorialInGameDice(mainActivity, this, 950, 1225, inGameDiceHolder);
		inGameDice[2] = new TutorialInGameDice(mainActivity, this, 970, 1475, inGameDiceHolder);
		inGameDice[3] = new TutorialInGameDice(mainActivity, this, 720, 1605, inGameDiceHolder);
		inGameDice[4] = new TutorialInGameDice(mainActivity, this, 480, 1375, inGameDiceHolder);

		// Cups are filled from index 2 down to 0. Draw calls later shift each cup by
		// extraCupsDistance times (index - 1), so cup 0 moves left by it, cup 1 stays put and cup
		// 2 moves right.
		inGameCup = new TutorialInGameCup[3];
		inGameCup[2] = new TutorialInGameCup(mainActivity, this, 1085);

		inGameCup[1] = new TutorialInGameCup(mainActivity, this, 1365);
		inGameCup[0] = new TutorialInGameCup(mainActivity, this, 1645);

		inGamePoints = new InGamePoints(mainActivity, this);
		holdPanel = new InGameHoldPanel(BitmapFactory.decodeResource(getResources(),
				SkinManager.getResource(R.drawable.hold_panel), options), 210, 807);

		cloudTextWindow = new CloudTextWindow(mainActivity);

		// Each cup is reset before the first frame, so the tutorial starts with all cups in the
		// same state.
		for (InGameCup cup : inGameCup) {
			cup.reset();
		}

		// The help button starts with no animation and hidden; step 20000 turns the animation on
		// and shows it again.
		inGameHelpButton.allowButtonAnimation(false);
		((TutorialInGameHelpButton) inGameHelpButton).showHelpButton(false);

		showTutorial = false;
	}

	public void setTutorialFragment(TutorialFragment tutorialFragment) {
		this.tutorialFragment = tutorialFragment;
	}

	/**
	 * Reads the fragment field directly, so this throws NullPointerException if
	 * setTutorialFragment has not been called yet.
	 */
	public int getTutorialStep() {
		return tutorialFragment.tutorialStep;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.i(LOG_ID, "onSizeChanged()", SHOW_LOG);
		// Recomputed from zero on every resize, so a previous centring offset never carries over.
		xOffset = 0;

		gameScreenWidth = w;
		// Ten pixels of height are held back before fitting the 0.625 aspect ratio into the view.
		gameScreenHeight = h - 10;

		// If the full width would need more height than is available, height limits the fit and
		// width shrinks. For example, w=1200 and h=1610 give height 1600 and width 1000. Otherwise
		// width limits it: w=1080 and h=2010 give width 1080 and height 1728.
		if (gameScreenWidth / RATIO > gameScreenHeight) {
			gameScreenWidth = gameScreenHeight * RATIO;
			if (gameScreenWidth > w) {
				gameScreenWidth = w;
			}
		} else {
			gameScreenHeight = gameScreenWidth / RATIO;
		}

		// The narrower game area is centred horizontally. In the 1200-wide example, xOffset =
		// (1200 - 1000) / 2 = 100. The area stays top-aligned, so there is no vertical offset.
		if (gameScreenWidth < w) {
			xOffset = ((float) w - gameScreenWidth) / 2F;
		}
		// This compares the raw view size, not the fitted size, against the design size.
		if (w != SCREEN_WIDTH || h != SCREEN_HEIGHT) {
			gameScreenScaled = true;
		} else {
			gameScreenScaled = false;
		}
        // Section bounds read the fitted width and height set just above, so this call must follow
        // them and come before the items are arranged.
        calculateCupsDicesSectionBounds(w, h);
        arrangeGameItems();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Translating first and then scaling lets gameDraw use design coordinates only. A design x
		// of 1600 lands at xOffset + gameScreenWidth in view pixels.
		if (gameScreenScaled) {
			if (xOffset > 0) {
				canvas.translate(xOffset, 0);
			}
			canvas.scale(gameScreenWidth / SCREEN_WIDTH, gameScreenHeight / SCREEN_HEIGHT);
			gameDraw(canvas);
		} else {
			gameDraw(canvas);
		}
		// Requesting another frame at the end of every draw keeps the view redrawing continuously,
		// which drives dice and cup animations.
		invalidate();
	}

	@Override
	protected void gameDraw(Canvas canvas) {
        // Each highlight case follows the same pattern. It draws the hold panel, then either the
        // help page or the scene, then covers the scene with the translucent black layer, then
        // redraws the focus element on top so only it stays bright.
        int step = tutorialFragment.tutorialStep;
		switch (step) {

		// In these steps the focus is cup 2. It is left out of the cup loop and drawn after the
		// overlay, shifted right by extraCupsDistance.
		case 2000:
		case 2010:
		case 6000:
		case 6010:
		case 11000:
		case 11010:
		case 18020:
		case 18021:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());

			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				// Buttons are drawn from index 12 down to 0, so a lower-index button is painted
				// over a higher-index one where they overlap.
				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (inGameButton[i] != null) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null && i != 2) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}
				for (int i = 0; i < inGameDice.length; i++) {
					if (inGameDice[i] != null) {
						inGameDice[i].draw(canvas);
					}
				}
				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameCup[2].draw(canvas, extraCupsDistance);
			}

			break;
		// Button 8 and all five dice stay above the overlay, and button 8 is the only element
		// onTouchEvent accepts in this step.
		case 3000:

			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (inGameButton[i] != null && i != 8) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}
				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				for (int i = 0; i < inGameDice.length; i++) {
					if (inGameDice[i] != null) {
						inGameDice[i].draw(canvas);
					}
				}
				inGameButton[8].draw(canvas);
			}
			break;
		// Only dice 0 and 4 stay bright, matching onTouchEvent, which accepts touches on those two
		// only. The button loop here has no null check and relies on the constructor filling all
		// thirteen slots.
		case 7000:

			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					inGameButton[i].draw(canvas);
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}

				inGameDice[1].draw(canvas);
				inGameDice[2].draw(canvas);
				inGameDice[3].draw(canvas);
				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameDice[0].draw(canvas);
				inGameDice[4].draw(canvas);
			}
			break;
		// Cup 1 is the focus. Its offset is extraCupsDistance * (1 - 1) = 0, which is why it is
		// drawn with 0 after the overlay.
		case 8000:
		case 8010:
		case 13000:
		case 13010:
		case 13020:

			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (inGameButton[i] != null) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null && i != 1) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}
				for (int i = 0; i < inGameDice.length; i++) {
					if (inGameDice[i] != null) {
						inGameDice[i].draw(canvas);
					}
				}
				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameCup[1].draw(canvas, 0);
			}
			break;
		// Button 12 and the dice are drawn above the overlay; button 12 is the only touch target
		// in this step.
		case 9000:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (inGameButton[i] != null && i != 12) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}
				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				for (int i = 0; i < inGameDice.length; i++) {
					if (inGameDice[i] != null) {
						inGameDice[i].draw(canvas);
					}
				}
				inGameButton[12].draw(canvas);
			}
			break;
		// Dice 0 to 2 are dimmed and dice 3 and 4 stay bright, the pair onTouchEvent accepts in
		// this step.
		case 12000:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					inGameButton[i].draw(canvas);
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}
				inGameDice[0].draw(canvas);
				inGameDice[1].draw(canvas);
				inGameDice[2].draw(canvas);
				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);
			}
			break;

		// Dice 0 alone is drawn after the overlay and is the only touch target.
		case 14000:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					inGameButton[i].draw(canvas);
				}
				inGamePoints.draw(canvas);
				for (int i = 0; i < inGameCup.length; i++) {
					if (inGameCup[i] != null) {
						inGameCup[i].draw(canvas, extraCupsDistance * (i - 1));
					}
				}

				inGameDice[1].draw(canvas);
				inGameDice[2].draw(canvas);
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);

				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameDice[0].draw(canvas);
			}
			break;
		// No cup loop runs here. Only cup 0 is drawn, after the overlay, shifted left by
		// extraCupsDistance, and it is the sole touch target.
		case 15000:
		case 15010:
		case 15020:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					inGameButton[i].draw(canvas);
				}
				inGamePoints.draw(canvas);
				inGameDice[0].draw(canvas);
				inGameDice[1].draw(canvas);
				inGameDice[2].draw(canvas);
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);

				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameCup[0].draw(canvas, extraCupsDistance * -1);
			}
			break;
		// Button 4 is skipped in the loop and drawn last. Dice 2 is drawn before the overlay and
		// so appears dimmed, while the other four dice stay bright. No cups are drawn.
		case 16000:

			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (i != 4) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				inGameDice[2].draw(canvas);

				canvas.drawColor(Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
				inGameDice[0].draw(canvas);
				inGameDice[1].draw(canvas);
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);
				inGameButton[4].draw(canvas);
			}
			break;
		// No overlay in this step. Buttons 12 to 6 are drawn first and buttons 5 to 0 after the
		// dice and cups, so the lower buttons sit above everything else.
		case 17000:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {
				inGameHelpButton.draw(canvas);

				for (int i = inGameButton.length - 1; i > 5; i--) {
					inGameButton[i].draw(canvas);
				}
				inGamePoints.draw(canvas);
				inGameDice[0].draw(canvas);
				inGameDice[1].draw(canvas);
				inGameDice[2].draw(canvas);
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);

				inGameCup[0].draw(canvas, extraCupsDistance * -1);
				inGameCup[1].draw(canvas, 0);
				inGameCup[2].draw(canvas, extraCupsDistance);


                // The save and restore pair around the lower buttons leaves the canvas state after
                // this block the same as before it.
                canvas.save();

                for (int i = 5; i > -1; i--) {
					inGameButton[i].draw(canvas);
				}

                canvas.restore();


			}
			break;
		// The help button is not drawn here. Everything else is drawn and then dimmed, and only
		// button 3 is redrawn above the overlay, matching the touch target.
		case 18030:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {

				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (i != 4) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				inGameDice[2].draw(canvas);

				inGameDice[0].draw(canvas);
				inGameDice[1].draw(canvas);
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);
				inGameButton[4].draw(canvas);
                canvas.save();
				canvas.drawColor(Color.argb(175, 0, 0, 0));


				inGameButton[3].draw(canvas);

			}
			break;
		// Only the help button sits above the overlay, and it is made visible on every frame of
		// this step; it is the touch target.
		case 20000:
			drawBitmap(canvas, holdPanel.getBitmap(), holdPanel.getPosX(), holdPanel.getPosY());
			if (showHelp) {
				drawHelp(canvas);
			} else {

				for (int i = inGameButton.length - 1; i > -1; i--) {
					if (i != 4) {
						inGameButton[i].draw(canvas);
					}
				}
				inGamePoints.draw(canvas);
				inGameDice[2].draw(canvas);

				inGameDice[0].draw(canvas);
				inGameDice[1].draw(canvas);
				inGameDice[3].draw(canvas);
				inGameDice[4].draw(canvas);
				inGameButton[4].draw(canvas);
                canvas.save();

				canvas.drawColor(Color.argb(175, 0, 0, 0));

				inGameHelpButton.draw(canvas);
				((TutorialInGameHelpButton) inGameHelpButton).showHelpButton(true);
			}
			break;

		// These steps show the ordinary game screen exactly as the parent draws it.
		case 1000:
		case 18000:
		case 21000:
		case 21010:
		case 22000:
		case 24000:
		case 26000:
		case 28000:
		case 30000:
		case 32000:
		case 34000:
		case 36000:
		case 38000:
		case 40000:
			super.gameDraw(canvas);
			break;
		// Step 4000 also draws through the parent and then falls into default, which does nothing
		// more. Any step not listed draws nothing in this method.
		case 4000:
			super.gameDraw(canvas);
		default:
			break;
		}
	}

	/**
	 * Assumes a 512x512 source bitmap and stretches it to width by height at startX, startY; for
	 * example, width 256 gives an x scale of 0.5.
	 */
	private void drawSpotLightBitmap(Canvas canvas, Bitmap spotLight, float startX, float startY, float width, float height) {
		// A rotation of 0 resets the matrix to identity, so the scale and translation below apply
		// to a fresh matrix.
		gameBitmapMatrix.setRotate(0);
		gameBitmapMatrix.postScale(width / 512.0F, height / 512.0F);
		gameBitmapMatrix.postTranslate(startX, startY);
		canvas.drawBitmap(spotLight, gameBitmapMatrix, gameBitmapPaint);
	}

	@Override
	public void rollDices() {
		mainActivity.getSoundManager().startKeypressPlayer(R.raw.kubek_trzesienie);
		// Each block matches one exact step, so at most one scripted roll runs per call. Only the
		// dice named are rolled, with fixed arguments, and dice not listed keep their current
		// state.
		if (tutorialFragment.tutorialStep == 18021) {

			// Unlike the other scripted steps, this one neither checks the auto-dice setting nor
			// starts the dice animation.
			inGameDice[0].rollDice(3);
			inGameDice[1].rollDice(3);
			inGameDice[2].rollDice(3);
			inGameDice[3].rollDice(3);
			inGameDice[4].rollDice(3);

			// Hints are cleared before showHints so results from the previous roll do not stay on
			// the buttons.
			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			showHints();
		}

		if (tutorialFragment.tutorialStep == 15010) {

			inGameDice[1].rollDice(4);
			inGameDice[2].rollDice(3);
			if (mainActivity.getApplicationSettings().isAutoDice()) {
				animateDices();
			}

			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			for (int i = 0; i < inGameDice.length; i++) {
				if (inGameDice[i] != null) {
					inGameDice[i].setGlowBitmap(false);
				}
			}
			// Button 4 is set glowing after the hints are refreshed.
			inGameButton[4].setGlow();
			showHints();

		}

		if (tutorialFragment.tutorialStep == 13010) {

			inGameDice[0].rollDice(4);
			inGameDice[1].rollDice(2);
			inGameDice[2].rollDice(3);
			inGameDice[0].setGlowBitmap(true);
			if (mainActivity.getApplicationSettings().isAutoDice()) {
				animateDices();
			}
			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			showHints();
		}

		if (tutorialFragment.tutorialStep == 11010) {

			inGameDice[0].rollDice(2);
			inGameDice[1].rollDice(1);
			inGameDice[2].rollDice(0);
			inGameDice[3].rollDice(4);
			inGameDice[4].rollDice(4);
			inGameDice[3].setGlowBitmap(true);
			inGameDice[4].setGlowBitmap(true);
			if (mainActivity.getApplicationSettings().isAutoDice()) {
				animateDices();
			}
			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			// Cup 0's animation is stopped once the scripted roll is done.
			inGameCup[0].stopCupAnimation();

			showHints();
		}

		if (tutorialFragment.tutorialStep == 8010) {

			inGameDice[1].rollDice(5);
			inGameDice[2].rollDice(5);
			inGameDice[3].rollDice(5);
			if (mainActivity.getApplicationSettings().isAutoDice()) {
				animateDices();
			}
			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			for (int i = 0; i < inGameDice.length; i++) {
				if (inGameDice[i] != null) {
					inGameDice[i].setGlowBitmap(false);
				}
			}
			inGameCup[0].stopCupAnimation();
			showHints();
			// Here the glow on button 12 is set after showHints, not before it as in the step
			// 15010 block.
			inGameButton[12].setGlow();
		}

		if (tutorialFragment.tutorialStep == 6010) {

			inGameDice[0].rollDice(5);
			inGameDice[1].rollDice(2);
			inGameDice[2].rollDice(2);
			inGameDice[3].rollDice(4);
			inGameDice[4].rollDice(5);
			inGameDice[0].setGlowBitmap(true);
			inGameDice[4].setGlowBitmap(true);

			if (mainActivity.getApplicationSettings().isAutoDice()) {
				animateDices();
			}
			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			inGameCup[1].stopCupAnimation();
			inGameCup[0].stopCupAnimation();
			showHints();
		}

		if (tutorialFragment.tutorialStep == 2010) {
			inGameDice[0].rollDice(5);
			inGameDice[1].rollDice(3);
			inGameDice[2].rollDice(3);
			inGameDice[3].rollDice(3);
			inGameDice[4].rollDice(5);
			if (mainActivity.getApplicationSettings().isAutoDice()) {
				animateDices();
			}
			for (InGameButton inGameButton : inGameButton) {
				inGameButton.resetHint();
			}
			inGameCup[1].stopCupAnimation();
			inGameCup[0].stopCupAnimation();
			showHints();
			inGameButton[8].setGlow();

		}

		// Before step 22000 the roll is fully scripted, and touch stays locked until
		// setTutorialStep turns it back on.
		if (tutorialFragment.tutorialStep >= 22000) {
			super.rollDices();
		} else {
			allowTouch(false);
		}
	}

	public void setTutorialStep(int tutorialStep) {
		// This releases the touch lock that rollDices sets during scripted steps.
		allowTouch(true);

		switch (tutorialStep) {

		// Steps 2000, 6000, 11000 and 18020 fall through to one shared block that makes cup 2 glow
		// and ready to pick.
		case 2000:

		case 6000:

		case 11000:

		case 18020:
			inGameCup[2].setGlowed(true);
			inGameCup[2].setReadyToChoose();
			postInvalidate();
			// The new step reaches the fragment only when the fragment is at the matching roll
			// step. For example, if the fragment is at 2010 and 2000 is requested, the fragment
			// moves to 2000; if it is still at 2000, nothing is passed on.
			if (tutorialFragment.tutorialStep == 2010 || tutorialFragment.tutorialStep == 6010 || tutorialFragment.tutorialStep == 11010
					|| tutorialFragment.tutorialStep == 18021) {
				tutorialFragment.setTutorialStep(tutorialStep);
			}
			break;
		case 8000:
			inGameCup[1].setGlowed(true);
			inGameCup[1].setReadyToChoose();
			tutorialFragment.setTutorialStep(tutorialStep);
			break;
		case 13000:
			inGameCup[1].setGlowed(true);
			inGameCup[1].setReadyToChoose();
			tutorialFragment.setTutorialStep(tutorialStep);
			break;
		case 15000:
			inGameCup[0].setGlowed(true);
			inGameCup[0].setReadyToChoose();
			tutorialFragment.setTutorialStep(tutorialStep);
			break;
		// Steps 17000, 20000, 22000 and 24000 change only this view's state and never pass the
		// step to the fragment; unlisted steps reach it through default.
		case 17000:
            path= new Path();
            path.addRect(-36, 970, 476, 1482, Path.Direction.CW);
			break;
		case 20000:
			inGameHelpButton.allowButtonAnimation(true);
			break;
		// From this step on, no cup is glowing, which fits the hand-off to the parent's normal cup
		// selection.
		case 22000:
			inGameCup[0].setGlowed(false);
			inGameCup[1].setGlowed(false);
			inGameCup[2].setGlowed(false);
			break;
		case 24000:
			inGameHelpButton.allowButtonAnimation(false);
			setShowHelp(false);
			break;

		default:
			tutorialFragment.setTutorialStep(tutorialStep);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touch coordinates are mapped into design space by removing the centring offset and
		// scaling by 1600 / gameScreenWidth. For example, with width 1000 and xOffset 100, a touch
		// at x 600 becomes (600 - 100) * 1.6 = 800. The y value needs no offset because the game
		// area is top-aligned.
		float xPosition = event.getX() - xOffset;
		float yPosition = event.getY();

		// In each highlighted step only the one element drawn above the overlay receives the
		// event, and the return value reports whether it took the touch. Touches anywhere else are
		// consumed by nothing.
		if (tutorialFragment.tutorialStep == 9000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameButton[12].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 3000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameButton[8].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 7000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameDice[0].onTouchEvent(event) || inGameDice[4].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 8000 || tutorialFragment.tutorialStep == 8010
				|| tutorialFragment.tutorialStep == 13000 || tutorialFragment.tutorialStep == 13010
				|| tutorialFragment.tutorialStep == 13020) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameCup[1].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 12000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameDice[3].onTouchEvent(event) || inGameDice[4].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 14000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);

			return inGameDice[0].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 15000 || tutorialFragment.tutorialStep == 15010
				|| tutorialFragment.tutorialStep == 15020) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameCup[0].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 16000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameButton[4].onTouchEvent(event);

		} else if (tutorialFragment.tutorialStep == 18030) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameButton[3].onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 20000) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
			return inGameHelpButton.onTouchEvent(event);
		} else if (tutorialFragment.tutorialStep == 21000 || tutorialFragment.tutorialStep == 21010) {
			event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);

			if (inGamePoints.onTouchEvent(event)) {
				tutorialFragment.setTutorialStep(21010);
				return true;
			}

			for (InGameButton inGameButton : inGameButton) {
				// The mapped location is applied again before each button, so each one gets the
				// same design coordinates even if an earlier handler changed the event's location.
				event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
				if (inGameButton.onTouchEvent(event)) {
					tutorialFragment.setTutorialStep(21010);
					return true;
				}
			}
			return false;
		}
		// Every other step hands the mapped event to the parent's normal touch handling.
		event.setLocation(xPosition * SCREEN_WIDTH / gameScreenWidth, yPosition * SCREEN_HEIGHT / gameScreenHeight);
		return super.onTouchEvent(event);
	}

	@Override
	public void setCupToChoose() {
		// Before step 22000 this request is ignored, because setTutorialStep decides which cup is
		// ready to pick.
		if (getTutorialStep() >= 22000) {
			super.setCupToChoose();
		}
	}

	@Override
	public void helpButtonClick() {
		// At step 20000 a click on the help button advances the tutorial to 21000; in every other
		// step the fragment handles the click.
		if (getTutorialStep() == 20000) {
			tutorialFragment.setTutorialStep(21000);
		} else {
			tutorialFragment.helpButtonClick();
		}
		// In both branches the help page is opened, and button 10 is told to show its help.
		setShowHelp(true);
		inGameButton[10].showHelp();
	}

	public int[] getPartTextPosition() {
		// Converts design coordinates back to view pixels by multiplying by gameScreenWidth /
		// 1600; for example, x 800 with width 1000 gives 500. xOffset is not added, so values are
		// measured from the left edge of the fitted area.
		return new int[] { (int) (inGamePoints.part_text_x * (gameScreenWidth / SCREEN_WIDTH)),
				(int) (inGamePoints.part_text_y * (gameScreenHeight / SCREEN_HEIGHT)) };
	}

	public int[] getUpperPointsTextPosition() {
		return new int[] { (int) (inGamePoints.upper_points_x * (gameScreenWidth / SCREEN_WIDTH)),
				(int) (inGamePoints.upper_points_y * (gameScreenHeight / SCREEN_HEIGHT)) };
	}

	public int[] getBonusTextPosition() {
		return new int[] { (int) (inGamePoints.bonus_text_x * (gameScreenWidth / SCREEN_WIDTH)),
				(int) (inGamePoints.bonus_text_y * (gameScreenHeight / SCREEN_HEIGHT)) };
	}

	public int[] getTotalPointsTextPosition() {
		return new int[] { (int) (inGamePoints.total_text_x * (gameScreenWidth / SCREEN_WIDTH)),
				(int) (inGamePoints.total_text_y * (gameScreenHeight / SCREEN_HEIGHT)) };
	}

	public int[] getCupPosition(int index) {
		int[] position = new int[] { 0, 0 };
		// A null array, a negative index or an index past the end returns {0, 0}. With width 1000,
		// a cup whose initial x is 320 reports x 200.
		if (inGameCup != null && index >= 0) {
			if (inGameCup.length > index) {
				return new int[] {
						(int) (inGameCup[index].getInitXPos() * (gameScreenWidth / SCREEN_WIDTH)),
						(int) (inGameCup[index].getInitYPos() * (gameScreenHeight / SCREEN_HEIGHT)) };
			}
		}
		return position;
	}

	public int[] getInGameButtonPosition(int index) {
		int[] position = new int[] { 0, 0 };
		// Follows the same bounds rules as getCupPosition. The index must point to a filled slot,
		// which the constructor guarantees for 0 to 12.
		if (inGameButton != null && index >= 0) {
			if (inGameButton.length > index) {
				return new int[] {
						(int) (inGameButton[index].getPosition()[0] * (gameScreenWidth / SCREEN_WIDTH)),
						(int) (inGameButton[index].getPosition()[1] * (gameScreenHeight / SCREEN_HEIGHT)) };
			}
		}
		return position;
	}

    @Override
    protected void calculateCupsDicesSectionBounds(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        // stretchFactor is RATIO divided by the view's width-to-height ratio, clamped to between 0
        // and 1.4. For example, w=1080 and h=2400 give 0.625 / 0.45 = about 1.39.
        stretchFactor = clamp(RATIO / ((float) w / h), 0F, 1.4F);
        // Values below 1 are raised to 1, so wider views get no stretch. For example, w=1200 and
        // h=1610 give 0.84, which becomes 1.
        stretchFactor = stretchFactor > 1 ? stretchFactor : 1;
        // This is skipped until onSizeChanged has produced a non-zero fitted size, because
        // verticalScaleRatio divides by gameScreenHeight.
        if (gameScreenWidth > 0 && gameScreenHeight > 0) {
            View userAvatar = getRootView().findViewById(R.id.userAvatar);
            // If the avatar view cannot be found, sectionBottom keeps whatever value it had
            // before.
            if (userAvatar != null) {
                // The section ends where the user avatar starts
                int offset = (int) ((heightUnscaled - userAvatar.getY()) * verticalScaleRatio());
                sectionBottom = (int) (heightUnscaled * verticalScaleRatio()) - offset;
            }
            // The section starts directly below the hold panel, at the panel's y position plus its
            // bitmap height.
            sectionTop = posY(R.integer.in_game_hold_panel_y, GameView.ScreenSection.IN_GAME_BUTTONS)
                    + holdPanel.getBitmap().getHeight();
            int size = sectionBottom - sectionTop;
            sectionMiddle = sectionTop + size / 2;
            float m = getResources().getInteger(R.integer.bonus_text_y) - getResources().getInteger(R.integer.upper_points_y);
            // pointsSpread is twice the extra stretch applied to the gap between the upper-points
            // and bonus text rows. With a gap of 200 and stretchFactor 1.2, it is (240 - 200) * 2
            // = 80; with stretchFactor 1, it is 0.
            pointsSpread = (int) (((stretchFactor * m) - m) * 2);
        }
    }

    @Override
    public float verticalScaleRatio() {
        // Gives design units per view pixel vertically; for example, a fitted height of 1280 gives
        // 2.0.
        return 2560f / gameScreenHeight;
    }

	@Override
	protected boolean isStretched() {
		// Reports stretched exactly when the inherited isDownscaled flag is false.
		return !isDownscaled;
	}

	@Override
	public void animateButtonWhenUserWaitTooLong() {
	}

	@Override
	public void animateDicesWhenUserWaitTooLong() {
	}

}
