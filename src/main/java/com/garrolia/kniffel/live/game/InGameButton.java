/*
 * A scoreboard field button that draws its background and score into an offscreen bitmap each
 * frame, then blits that bitmap onto the game canvas scaled by buttonFactor around its centre.
 * onLogic runs once per tick and advances every animation: press-down growth, release shrink, hint
 * text pop-in, the bonus badge grow-and-shrink, the idle pulse and the tutorial glow fade. draw
 * renders whatever state those counters leave, and the two methods share buttonFactor,
 * currentState and the step fields. A touch released inside the button either opens the help cloud
 * or fetches a score into tempPoints, which updatePoints later commits into points. A negative
 * points value marks the field as still open, and scores above 50 are shown minus 50 together with
 * a bonus badge.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;
import com.garrolia.kniffel.live.tutorial.TutorialInGameButton;
import com.garrolia.utils.Log;

public class InGameButton implements Logic {
	/**
	 * Codes for currentState. The two ANIMATE states run in order, UP then DOWN, and end in
	 * STATIC_EXTRA_POINTS; SMALL_PULSE returns to STATIC.
	 */
	private static final int BUTTON_STATIC = 0;
	private static final int BUTTON_ANIMATE_EXTRA_POINTS_UP = 1;
	private static final int BUTTON_ANIMATE_EXTRA_POINTS_DOWN = 2;
	private static final int BUTTON_STATIC_EXTRA_POINTS = 3;
	private static final int BUTTON_SMALL_PULSE = 4;
	
	private static final float TEXT_SIZE = 80;
	/**
	 * Unscaled badge size in pixels; during the badge animation up to EXTRA_POINTS_SIZE_MULTIPLIER
	 * times animationFactor is added to both.
	 */
	private static final int EXTRA_POINTS_WIDTH = 129;
	private static final int EXTRA_POINTS_HEIGHT = 86;
	private static final float EXTRA_POINTS_SIZE_MULTIPLIER = 200;

	/**
	 * hintAnimStep equal to hintAnimSteps means the pop-in is idle; hintAnimation resets it to 0
	 * and onLogic counts it back up.
	 */
	private final int hintAnimSteps = 30;
	private int hintAnimStep = hintAnimSteps;
	
	/**
	 * -1 means no hint; draw reads it inside hintLock, and resetHint and setHint write it there.
	 */
	private Integer hint = -1;
	private final Object hintLock = new Object();
	private Matrix gameBitmapMatrix;
	private Paint gameTextPaint, paint;
	private BitmapFactory.Options options;
	private GameView gameView;

	private Bitmap[] buttonBackground;

	private Context context;
	
	/**
	 * Counts 0 to 5 after a touch down; at 5 the press-down growth is finished.
	 */
	private final int pressDownSteps = 5;
	private int pressDownStep = pressDownSteps;
	private boolean isPressed;
	
	/**
	 * Counts 0 to 10 after a release; while below 10 the button shrinks back and draw still shows
	 * the unpressed background.
	 */
	private final int choosenSteps = 10;
	private int choosenStep = choosenSteps;
	private boolean choosen = false;
	
	/**
	 * tempPoints holds the score fetched on release until updatePoints copies it into points.
	 */
	private int tempPoints = -1;
	private int points = -1;
	private int glowX, glowY, glowWidth, glowHeight;
	
	private MainActivity mainActivity;
	private Bitmap glow;
	private Paint glowPaint;
	private int glowAlpha;
	private boolean glowAlphaUp, isGlowed;

	/**
	 * Resets the matrix (the zero rotation), stretches the bitmap to width by height, then moves
	 * it to left/top; a 100 px wide bitmap drawn at width 50 gets x scale 0.5. With a null canvas
	 * only the matrix changes.
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, float left, float top, float width, float height, Paint paint) {
		gameBitmapMatrix.setRotate(0, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		gameBitmapMatrix.postScale(width / bitmap.getWidth(), height / bitmap.getHeight());
		gameBitmapMatrix.postTranslate(left, top);

		if (canvas != null)
			canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
	}
	
	/**
	 * Centres the text on x by subtracting half its measured width; y is the baseline.
	 */
	private void drawText(Canvas canvas, String text, float x, float y) {
		if (canvas != null)
			canvas.drawText(text, x - gameTextPaint.measureText(text) / 2, y, gameTextPaint);
	}

	/**
	 * The context is cast to MainActivity, so it must be one. Background index 0 is unpressed, 1
	 * pressed and 2 inactive, and draw selects by that index.
	 */
	public InGameButton(Context context, GameView gameView, int x, int y, BUTTON_KIND buttonKind) {
		mainActivity = (MainActivity) context;
		this.context = context;
		this.buttonKind = buttonKind;
		this.gameView  = gameView;
		
		gameTextPaint = new Paint();
		gameTextPaint.setColor(Color.WHITE);
		gameTextPaint.setTextSize(TEXT_SIZE);
		gameTextPaint.setAntiAlias(true);
		gameTextPaint.setTypeface(mainActivity.getResources().getFont(R.font.pusia_bold));
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		gameBitmapMatrix = new Matrix();

		// Both badge paints start fully transparent; setPoints, setHint and onLogic raise their
		// alpha.
		extraPointsPaint = new Paint();
		extraPointsPaint.setAntiAlias(true);
		extraPointsPaint.setFilterBitmap(true);
		extraPointsPaint.setAlpha(0);
		
		extraPointsHintPaint = new Paint();
		extraPointsHintPaint.setAntiAlias(true);
		extraPointsHintPaint.setFilterBitmap(true);
		extraPointsHintPaint.setAlpha(0);

		options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inScaled = false;
		options.inMutable = true;
		
		buttonBackground = new Bitmap[3];
		buttonBackground[0] = BitmapFactory.decodeResource(context.getResources(), buttonKind.getUnPressed(), options);
		buttonBackground[1] = BitmapFactory.decodeResource(context.getResources(), buttonKind.getPressed(), options);
		buttonBackground[2] = BitmapFactory.decodeResource(context.getResources(), buttonKind.getInnactive(), options);
		
		// Badge bitmaps load only for kinds with a positive value; otherwise they stay null and
		// draw skips them.
		if (buttonKind.getValue() > 0) {
			extraPointsBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.extra_points, options);
			extraPointsHintBitmap = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.extra_points_blue), options);
		}
		
		// Size comes from the unpressed background. The final Init copies let onLogic restore the
		// rest size.
		buttonWidth = buttonBackground[0].getWidth();
		buttonHeight = buttonBackground[0].getHeight();
		
		buttonWidthInit = buttonBackground[0].getWidth();
		buttonHeightInit = buttonBackground[0].getHeight();

		xPos = x;
		yPos = y;
		// Anchors the badge near the top-right corner: a button at x=100 that is 400 px wide puts
		// the badge at 405, and 10 px above the button.
		extraPointsInitXpos = extraPointsXpos = xPos + buttonWidth - 95;
		extraPointsInitYpos = extraPointsYpos = yPos - 10;
		extraPointsWidth = EXTRA_POINTS_WIDTH;
		extraPointsHeight = EXTRA_POINTS_HEIGHT;
		
		currentState = BUTTON_STATIC;

		xInit = xPos;
		yInit = yPos;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		
		// The offscreen surface is sized to the unpressed background once, here; draw clears and
		// repaints it every frame.
		tempBitmap = Bitmap.createBitmap(buttonBackground[0]);
		tempCanvas = new Canvas(tempBitmap);
	}

	/**
	 * buttonWidth, buttonHeight and tempBitmap keep their construction values, so drawBitmap
	 * stretches the new images to the old size.
	 */
	public void changeSkin() {
		buttonBackground[0] = BitmapFactory.decodeResource(context.getResources(), buttonKind.getUnPressed(), options);
		buttonBackground[1] = BitmapFactory.decodeResource(context.getResources(), buttonKind.getPressed(), options);
		buttonBackground[2] = BitmapFactory.decodeResource(context.getResources(), buttonKind.getInnactive(), options);
		
		extraPointsHintBitmap = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.extra_points_blue), options);
	}

	/**
	 * Moves the current and rest positions together and re-anchors the badge with the
	 * constructor's offsets.
	 */
	public void setPosition(int x, int y) {
		xPos = xInit = x;
		yPos = yInit = y;
		extraPointsInitXpos = extraPointsXpos = xPos + buttonWidth - 95;
		extraPointsInitYpos = extraPointsYpos = yPos - 10;
	}

	public int[] getPosition() {
		return new int[] { (int) xInit, (int) yInit };
	}

	/**
	 * Sets a score directly, with no release animation. On kinds with a positive value, a score
	 * above 50 jumps straight to the static badge with an opaque paint, skipping the grow phase.
	 */
	public void setPoints(int points) {
		this.points = points;
		tempPoints = points;
		
		choosen = points >= 0;
		
		if (buttonKind.getValue() > 0 && points > 50) {
			currentState = BUTTON_STATIC_EXTRA_POINTS;
			extraPointsPaint.setAlpha(255);
		}
	}
	
	/**
	 * Acts only on TutorialInGameButton instances. The glow offsets and extra size differ for
	 * KNIFFEL, and the glow starts transparent so onLogic can fade it in.
	 */
	public void setGlow() {
		if (this instanceof TutorialInGameButton) {
			isGlowed = true;
			if (buttonKind.equals(BUTTON_KIND.KNIFFEL)) {
				glowX = 33;
				glowY = 33;
				glowWidth = 66;
				glowHeight = 65;
				glow = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.button_5x_glow), options);
			} else {
				glowX = 52;
				glowY = 54;
				glowWidth = 105;
				glowHeight = 109;
				glow = BitmapFactory.decodeResource(context.getResources(), SkinManager.getResource(R.drawable.tutorial_button_glow5), options);
			}
			
			glowPaint = new Paint();
			glowPaint.setAntiAlias(true);
			glowPaint.setFilterBitmap(true);
			glowPaint.setAlpha(0);
		}
	}

	public boolean isAbleToChoose() {
		return points < 0;
	}
	
	/**
	 * An open field counts as 0.
	 */
	public int getPoints() {
		return (points < 0) ? 0 : points;
	}
	
	private final int buttonWidthInit, buttonHeightInit;
	float animationFactor;
	private int currentState;
	
	AnticipateOvershootInterpolator anticipateInterpolator = new AnticipateOvershootInterpolator();
	DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
	
	@Override
	public void onLogic() {
		// The state step runs first, then the press-down and release steps, each overwriting
		// buttonFactor, so the later step wins; the final reset to 0 overrides all of them when
		// nothing is running.
		switch (currentState) {
		case BUTTON_STATIC_EXTRA_POINTS:
		case BUTTON_STATIC:
			if (this instanceof TutorialInGameButton && isGlowed && glowPaint != null) {
				// glowAlpha is an int, so the compound add truncates: rising from 0 gives 7, 14,
				// and so on, while falling from 255 gives 247, 239, and so on. The clamps reverse
				// the direction at 0 and 255.
				glowAlpha += glowAlphaUp ? 7.5f : -7.5f;
				if (glowAlpha < 0) {
					glowAlpha = 0;
					glowAlphaUp = true;
				}
				if (glowAlpha > 255) {
					glowAlpha = 255;
					glowAlphaUp = false;
				}
				buttonWidth = buttonWidthInit;
				buttonHeight = buttonHeightInit;
				xPos = xInit;
				yPos = yInit;
			}
			if (hintAnimStep < hintAnimSteps) {
				// The text size follows the anticipate-overshoot curve from 0 (set by
				// hintAnimation): it dips, overshoots past 80 and settles at exactly 80 when the
				// step reaches 30.
				gameTextPaint.setTextSize(anticipateInterpolator.getInterpolation(((float)(hintAnimStep + 1) / hintAnimSteps)) * TEXT_SIZE);
				hintAnimStep++;
			} else {
				hintAnimStep = hintAnimSteps;
			}
			break;
		case BUTTON_ANIMATE_EXTRA_POINTS_UP:
			// The badge grows by 200 times the factor and shifts left and up by half the growth,
			// so its centre stays put. The factor rises 0.0125 per tick; once it passes 0.5 the
			// hint image is swapped for the final one.
			extraPointsXpos = extraPointsInitXpos - (animationFactor * EXTRA_POINTS_SIZE_MULTIPLIER)/2;
			extraPointsYpos = extraPointsInitYpos - (animationFactor * EXTRA_POINTS_SIZE_MULTIPLIER)/2;
			extraPointsWidth = EXTRA_POINTS_WIDTH + EXTRA_POINTS_SIZE_MULTIPLIER * animationFactor;
			extraPointsHeight = EXTRA_POINTS_HEIGHT + EXTRA_POINTS_SIZE_MULTIPLIER * animationFactor;
			animationFactor += 0.0125f;
			
			if (animationFactor > .5f) {
				extraPointsHintPaint.setAlpha(0);
				extraPointsPaint.setAlpha(255);
				currentState = BUTTON_ANIMATE_EXTRA_POINTS_DOWN;
			}
			break;
		case BUTTON_ANIMATE_EXTRA_POINTS_DOWN:
			// The factor continues from just above 0.5, so 1 minus factor shrinks the badge from
			// about +100 px back to its base size as the factor passes 1.
			extraPointsXpos = extraPointsInitXpos - (EXTRA_POINTS_SIZE_MULTIPLIER * (1-animationFactor))/2;
			extraPointsYpos = extraPointsInitYpos - (EXTRA_POINTS_SIZE_MULTIPLIER * (1-animationFactor))/2;
			extraPointsWidth = EXTRA_POINTS_WIDTH + EXTRA_POINTS_SIZE_MULTIPLIER * (1-animationFactor);
			extraPointsHeight = EXTRA_POINTS_HEIGHT + EXTRA_POINTS_SIZE_MULTIPLIER * (1-animationFactor);
			animationFactor += 0.0125f;
			
			if (animationFactor > 1f) {
				currentState = BUTTON_STATIC_EXTRA_POINTS;
			}
			break;
		case BUTTON_SMALL_PULSE:
			if (pulseUP) {
				// The pulse rises along a decelerate curve to a growth of 0.025 (2.5%) over about
				// 21 ticks, then falls linearly two steps per tick. At the end it returns to
				// STATIC and clears animationIsGoing so a new pulse can start.
				buttonFactor = decelerateInterpolator.getInterpolation((float)(smallPulseStep + 1) / 20) * 0.025f;
				smallPulseStep++;
				if (smallPulseStep > 20) {
					smallPulseStep = 0;
					pulseUP = false;
				}
			} else {
				buttonFactor = (1- (float)(smallPulseStep + 1) / 20) * 0.025f;
				smallPulseStep += 2;
				if (smallPulseStep > 20) {
					smallPulseStep = 0;
					currentState = BUTTON_STATIC;
					
					animationIsGoing = false;
				}
			}
			break;
		}
		
		if (pressDownStep < pressDownSteps) {
			// Grows linearly to 0.15 over 5 ticks: step 0 gives 0.03 and step 4 gives 0.15.
			buttonFactor = (float)(pressDownStep + 1) / pressDownSteps * .15f;
			pressDownStep ++;
			
			animationIsGoing = true;
		} else if (!isPressed && currentState != BUTTON_SMALL_PULSE){
			pressDownStep = pressDownSteps;
			
			animationIsGoing = false;
		}
		
		if (choosenStep < choosenSteps) {
			float factor = (float) (choosenStep + 1) / choosenSteps;
			
			// Shrinks from the 0.15 set on release to 0: step 0 gives 0.135 and step 9 gives 0.
			buttonFactor = (1 - factor) * .15f;
			choosenStep ++;
			
			animationIsGoing = true;
			Log.d("ChoosenStep", factor + " " + choosenStep + " " + buttonFactor, true);
		} else if (!isPressed && choosenStep == choosenSteps && currentState != BUTTON_SMALL_PULSE){
			animationIsGoing = false;
		}
		
		// When nothing is pressed, releasing or pulsing, this forces the scale back to 0 so no
		// growth is left over.
		if (!isPressed && choosenStep == choosenSteps && currentState != BUTTON_SMALL_PULSE) {
			buttonFactor = 0;
		}
	}
	
	Matrix matrix = new Matrix(); 
	Bitmap tempBitmap;
	Canvas tempCanvas;
	
	public void draw(Canvas canvas) {
		if (buttonFactor > 0) {
			Log.d("ButtonFactor", buttonFactor + "", true);
		}
		tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		synchronized (hintLock) {
			// A chosen field shows the inactive image once its release shrink ends; open fields,
			// and all fields in help mode, show pressed or unpressed by isPressed.
			if (points >= 0 && !gameView.isShowHelp()) {
				if (points >= 0 && choosenStep >= choosenSteps) {
					drawBitmap(tempCanvas, buttonBackground[2], 0, 0, buttonWidth, buttonHeight, paint);
				} else {
					drawBitmap(tempCanvas, buttonBackground[0], 0, 0, buttonWidth, buttonHeight, paint);
				}
			} else {
				drawBitmap(tempCanvas, buttonBackground[isPressed ? 1 : 0], 0, 0, buttonWidth, buttonHeight, paint);
			}
			
			// A chosen score is drawn white. The hint colour is used for a score still shrinking
			// or shown in help mode, and for the hint of an open field. Values above 50 lose 50,
			// so 75 shows as 25 beside the badge.
			if (points > -1 && choosenStep >= choosenSteps && !gameView.isShowHelp()) {
				gameTextPaint.setColor(Color.WHITE);
				drawText(tempCanvas, Integer.toString((points > 50) ? points - 50 : points), buttonKind.equals(BUTTON_KIND.KNIFFEL) ? 367 : 303, 93);
			} else if (points > -1 && hint == -1) {
				gameTextPaint.setColor(context.getResources().getColor(SkinManager.getResource(R.color.button_hint_color)));
				drawText(tempCanvas, Integer.toString((points > 50) ? points - 50 : points), buttonKind.equals(BUTTON_KIND.KNIFFEL) ? 367 : 303, 93);
			} else if (hint > -1 && !gameView.isShowHelp()) {
				gameTextPaint.setColor(context.getResources().getColor(SkinManager.getResource(R.color.button_hint_color)));

				if (hint > 50) {
					drawText(tempCanvas, Integer.toString(hint - 50), buttonKind.equals(BUTTON_KIND.KNIFFEL) ? 367 : 303, 93);
				} else {
					drawText(tempCanvas, Integer.toString(hint), buttonKind.equals(BUTTON_KIND.KNIFFEL) ? 367 : 303, 93);
				}
			}
			
			// Scales by 1 + factor and shifts by half the growth to keep the centre: a 400 px
			// button at factor 0.15 becomes 460 px wide and moves 30 px left.
			matrix.setRotate(0, buttonWidth / 2, buttonWidth / 2);
			matrix.postScale(1 + buttonFactor, 1 + buttonFactor);
			matrix.postTranslate(xPos - buttonWidth * buttonFactor / 2, yPos - buttonHeight * buttonFactor / 2);
			
			canvas.drawBitmap(tempBitmap, matrix, paint);
			
			// Extra points badge when the hinted score includes the bonus
			if (points < 0 && hint > 50 && !gameView.isShowHelp() && extraPointsHintBitmap != null) {
				if (!gameView.isShowHelp())
					drawBitmap(canvas, extraPointsHintBitmap, (extraPointsInitXpos), extraPointsInitYpos, EXTRA_POINTS_WIDTH, EXTRA_POINTS_HEIGHT, extraPointsHintPaint);
			}
			
			// For a chosen bonus, the hint image shows only in the UP phase and the final image in
			// DOWN and static.
			if (points > 50 && !gameView.isShowHelp()) {
				if (extraPointsHintBitmap != null && currentState == BUTTON_ANIMATE_EXTRA_POINTS_UP) {
					drawBitmap(canvas, extraPointsHintBitmap, extraPointsXpos, extraPointsYpos, extraPointsWidth, extraPointsHeight, extraPointsHintPaint);
				}
				
				if (extraPointsBitmap != null && (currentState == BUTTON_ANIMATE_EXTRA_POINTS_DOWN || currentState == BUTTON_STATIC_EXTRA_POINTS)) {
					drawBitmap(canvas, extraPointsBitmap, extraPointsXpos, extraPointsYpos, extraPointsWidth, extraPointsHeight, extraPointsPaint);
				}
			}
			
			// The size factor 1.2 - (0.2 - f) equals 1 + f, so the glow grows with the button. The
			// alpha is set after drawing, so each frame uses the previous tick's value.
			if (this instanceof TutorialInGameButton && isGlowed && points < 0 && glow != null && glowPaint != null) {
				drawBitmap(canvas, glow, (xPos - glowX) - (buttonWidth + glowWidth) * buttonFactor / 2, 
						(yPos - glowY) - (buttonHeight + glowHeight) * buttonFactor / 2,
						(buttonWidth + glowWidth) * (1.2f - (0.2f - buttonFactor)), (buttonHeight + glowHeight) * (1.2f - (0.2f - buttonFactor)), glowPaint);
				
				glowPaint.setAlpha(glowAlpha);
			}
		}
	}

	private float xPos, yPos;
	private float extraPointsXpos, extraPointsYpos, extraPointsInitXpos, extraPointsInitYpos;
	private float extraPointsWidth;
	private float extraPointsHeight;
	
	private float xInit, yInit;
	
	private float buttonWidth;
	private float buttonHeight;
	private BUTTON_KIND buttonKind;
	private Bitmap extraPointsBitmap, extraPointsHintBitmap;
	private Paint extraPointsPaint, extraPointsHintPaint;

	/**
	 * Only open fields, or any field in help mode, react. The press test uses strict inequalities,
	 * so edge pixels do not count. While pressed, later events are consumed, and leaving the
	 * bounds cancels the press; unhandled events clear isPressed and return false.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		if (points < 0 || gameView.isShowHelp()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (x < xPos + buttonWidth && x > xPos) {
					if (y > yPos && y < yPos + buttonHeight) {
						isPressed = true;
						
						pressDownStep = 0;
						return true;
					}
				}
			}
			
			if (isPressed) {
				if (x < xPos + buttonWidth && x > xPos) {
					if (y > yPos && y < yPos + buttonHeight) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// In help mode a release opens the help cloud under the button and
							// plays a click; otherwise it only fetches a score into tempPoints.
							// Either way the release shrink starts from 0.15.
							if (gameView.isShowHelp()) {
								gameView.getCloudTextWindow().setPos(2);
								gameView.getCloudTextWindow().setDrawHelpMessages(true);
								gameView.getCloudTextWindow().setButtonKindMessage(buttonKind);
								gameView.getCloudTextWindow().touchEvent(xPos + buttonWidth / 2, yPos + buttonHeight);
								
								mainActivity.getSoundManager().startKeypressPlayer();
							} else {
								tempPoints = gameView.getButtonPoints(buttonKind, false);
							}
							
							choosen = true;
							choosenStep = 0;
							buttonFactor = .15f;
							
							isPressed = false;
							return true;
						}
						
						return true;
					}
					isPressed = false;
					return true;
				}
				isPressed = false;
				return true;
			}
		}

		isPressed = false;
		return false;
	}
	
	/**
	 * Commits only while the field is open. A score above 50 starts the badge animation at factor
	 * 0; the tutorial glow is switched off.
	 */
	public void updatePoints() {
		if (points < 0) {
			points = tempPoints;
			choosen = points >= 0;
			
			if (points > 50) {
				animationFactor = 0;
				currentState = BUTTON_ANIMATE_EXTRA_POINTS_UP;
			}
			isGlowed = false;
		}
	}

	public void resetHint() {
		synchronized (hintLock) {
			hint = -1;
		}
	}
	
	/**
	 * Requests the preview score (true argument) only while open; a hint above 50 makes the hint
	 * badge opaque.
	 */
	public void setHint() {
		if (points < 0) {
			int newHint = gameView.getButtonPoints(buttonKind, true);
			synchronized (hintLock) {
				hint = newHint;
			}
			
			if (hint > 50) {
				extraPointsHintPaint.setAlpha(255);
			} else {
				extraPointsHintPaint.setAlpha(0);
			}
		}
	}
	
	/**
	 * Text size 0 plus step 0 restarts the pop-in; gameTextPaint is shared, so all text this
	 * button draws pops in with it.
	 */
	public void hintAnimation() {
		setHint();
		
		if (points < 0) {
			gameTextPaint.setTextSize(0);
			
			hintAnimStep = 0;
		}
	}
	
	public int getHint() {
		return hint;
	}

	/**
	 * buttonFactor is the relative growth applied in draw. animationIsGoing blocks
	 * animateButtonWhenUserWaitTooLong from starting a pulse.
	 */
	float buttonFactor = 0;
	public boolean animationIsGoing = false;
	private int smallPulseStep = 10;
	private boolean pulseUP;

	/**
	 * Call only when the button is finished: draw and changeSkin use the paints, bitmaps and
	 * options released here.
	 */
	public void recycle() {
		if (gameTextPaint != null)
			gameTextPaint = null;
		
		if (paint != null)
			paint = null;
		
		if (options != null)
			options = null;
		
		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		
		if (buttonBackground != null) {
			for (Bitmap bm : buttonBackground) {
				if (bm != null) {
					bm.recycle();
				}
			}
			buttonBackground = null;
		}
	}

	public void animateButtonWhenUserWaitTooLong() {
		// Starts the idle pulse only when no other animation is running.
		if (animationIsGoing) return;
		
		currentState = BUTTON_SMALL_PULSE;
		smallPulseStep = 0;
		pulseUP = true;
		
		animationIsGoing = true;
	}

	public void showHelp() {
		float extraLeft = 0;
		
		// Nudges the cloud anchor a third of the button width toward the screen centre when the
		// button sits more than its own width off-centre: with a 1080 px view and a 300 px button,
		// x below 240 shifts it right by 100. The anchor is the button's bottom centre.
		if (xPos < gameView.getWidth() / 2 - buttonWidth) {
			extraLeft += buttonWidth / 3;
		} else if (xPos > gameView.getWidth() / 2 + buttonWidth) {
			extraLeft -= buttonWidth / 3;
		}
		
		gameView.getCloudTextWindow().setPos(2);
		gameView.getCloudTextWindow().setDrawHelpMessages(true);
		gameView.getCloudTextWindow().setButtonKindMessage(buttonKind);
		gameView.getCloudTextWindow().touchEvent(xPos + buttonWidth / 2 + extraLeft, yPos + buttonHeight);
	}
	
	public void showTutorial() {
		float extraLeft = 0;
		
		// Uses the same anchor rule as showHelp but shows the tutorial string instead of the
		// field's message.
		if (xPos < gameView.getWidth() / 2 - buttonWidth) {
			extraLeft += buttonWidth / 3;
		} else if (xPos > gameView.getWidth() / 2 + buttonWidth) {
			extraLeft -= buttonWidth / 3;
		}
		
		gameView.getCloudTextWindow().setPos(2);
		gameView.getCloudTextWindow().setDrawHelpMessages(true);
		gameView.getCloudTextWindow().setMessage(mainActivity.getString(R.string.tutorial_choose_option));
		gameView.getCloudTextWindow().touchEvent(xPos + buttonWidth / 2 + extraLeft, yPos + buttonHeight);
	}
}
