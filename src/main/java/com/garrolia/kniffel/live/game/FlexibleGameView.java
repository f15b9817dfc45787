/*
 * Lays out the in-game items vertically on screens taller than a fixed width-to-height ratio. It
 * stretches the button area and centres the dice, cups and points between two section bounds. On
 * each size change, onSizeChanged first computes stretchFactor, the section bounds and
 * pointsSpread, and then arrangeGameItems places the items through posY, which reads those shared
 * fields, so the bounds must be set before any arrange call. A skin change re-places only the
 * buttons, help button and hold panel, and a registered ArrangeGameItemsListener is called after
 * each full arrangement.
 */
package com.garrolia.kniffel.live.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public class FlexibleGameView extends GameView
{	
	/**
	 * Bounds for stretchFactor: it is clamped to at most 1.4 and raised to 1 whenever it would be
	 * 1 or less, so after calculateCupsDicesSectionBounds it lies in [1, 1.4].
	 */
	protected static final float STRETCH_FACTOR_MAX = 1.4f;
	protected static final float STRETCH_FACTOR_MIN = 1f;
	/**
	 * Doubles the extra upper-points distance gained by stretching when pointsSpread is computed.
	 */
	protected static final float SPREAD_MULTIPLIER = 2f;
	
	/**
	 * Vertical bounds, in the coordinates posY returns, of the area between the hold panel's lower
	 * edge (sectionTop) and sectionBottom; sectionMiddle is their midpoint and the anchor for
	 * every ScreenSection except the button area.
	 */
	protected int sectionTop;
	protected int sectionMiddle;
	protected int sectionBottom;
	/**
	 * Pixels by which the upper and total points rows move away from the bonus row; the top and
	 * bottom cups move by half of it. It is zero when stretchFactor is 1.
	 */
	protected int pointsSpread;
	
	protected float stretchFactor;
	
	Paint topPaint = new Paint();
	Paint bottomPaint = new Paint();
	Paint centerPaint = new Paint();
	
	
	
	public void setArrangeGameItemsListener(ArrangeGameItemsListener arrangeGameItemsListener)
	{
		this.arrangeGameItemsListener = arrangeGameItemsListener;
	}

	/**
	 * Optional; while it is null, arrangeGameItems ends without a callback.
	 */
	private ArrangeGameItemsListener arrangeGameItemsListener; 
	
	public static interface ArrangeGameItemsListener
	{
		public void onArrangeGameItems();
	}
	
	public FlexibleGameView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
	}
	
	protected boolean isStretched()
	{
		return (!isDownscaled);
	}
	
	@Override
	public void initGameView()
	{
		super.initGameView();
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Bounds come first because arrangeGameItems positions everything through posY, which
		// reads stretchFactor, sectionMiddle and pointsSpread.
		calculateCupsDicesSectionBounds(w, h);
		arrangeGameItems();
	}
	
	protected void calculateCupsDicesSectionBounds(int w, int h)
	{
		screenWidth = w;
		screenHeight = h;

		float gameStaticRatio = 0.71910113f;
		float gameRatio = (float) screenWidth / (float) screenHeight;
		
		// Example: 720x1440 gives a ratio of 0.5, and the quotient of about 1.44 is clamped to
		// 1.4; 1080x1440 gives 0.75, a quotient below 1, which the next line raises to 1.
		stretchFactor = clamp(gameStaticRatio / gameRatio, 0f, STRETCH_FACTOR_MAX);
		// Written as a negated comparison so that a NaN result, as from a 0x0 size, also becomes
		// 1.
		if (!(stretchFactor > 1f)) stretchFactor = 1f;
		
		// Without a known game screen size, the section bounds and pointsSpread keep their
		// previous values and only stretchFactor is updated; the check also keeps
		// verticalScaleRatio's divisor nonzero below.
		if (!(gameScreenWidth > 0 && gameScreenHeight > 0)) return;
		
		
		View v = this.getRootView().findViewById(R.id.myAvatar);
		// When myAvatar is not found, sectionBottom keeps its earlier value.
		if (v != null)
		{
			int imgHeight = v.getMeasuredHeight() + v.getPaddingBottom() + v.getPaddingTop();
			// The compound multiply truncates the scaled height back to an int.
			imgHeight *= verticalScaleRatio();
			sectionBottom/* myAvatar off y */ = (int) (heightUnscaled * verticalScaleRatio()) - imgHeight;
		}
		
		// Uses posY in the button area, so stretchFactor must already be set above.
		sectionTop/* holdPanel off y */ = posY(R.integer.in_game_hold_panel_y, ScreenSection.IN_GAME_BUTTONS) + holdPanel.getBitmap().getHeight();
		sectionMiddle = sectionTop + ((sectionBottom - sectionTop) / 2); 
		float upperPointsDistance = getResources().getInteger(R.integer.bonus_text_y) - getResources().getInteger(R.integer.upper_points_y);
		// Equals distance × (stretchFactor − 1) × 2, truncated; a distance of 100 at factor 1.4
		// gives (140 − 100) × 2 = 80, and at factor 1 it gives 0.
		pointsSpread = (int) ((stretchFactor * upperPointsDistance - upperPointsDistance) * SPREAD_MULTIPLIER);
    }
	

	
	/**
	 * Places the skin items first, then the dice holders, dice, cups and points, and notifies the
	 * listener last so that it sees the final positions.
	 */
	protected void arrangeGameItems()
	{
    	arrangeSkinGameItems();
		
		/* arrange dices */
    	int holdableDicesDifference = Math.abs(Math.abs(getResources().getInteger(R.integer.in_game_dice_hold_y)
				 											- getResources().getInteger(R.integer.in_game_hold_panel_y)
				 			)
				 			- Math.abs(posY(R.integer.in_game_dice_hold_y, ScreenSection.IN_GAME_BUTTONS) 
				 						- posY(R.integer.in_game_hold_panel_y, ScreenSection.IN_GAME_BUTTONS)
				 			));
    	
		// holdableDicesDifference is how far stretching widened the gap between hold panel and
		// holders, and subtracting it keeps the raw gap. For example, raw ys of 200 and 100 at
		// factor 1.4 become 280 and 140, a difference of 40, so the holder y is 240, still 100
		// below the panel.
		inGameDiceHolder[0].setPosition(getResources().getInteger(R.integer.in_game_dice_hold_1_x), posY(R.integer.in_game_dice_hold_y, ScreenSection.IN_GAME_BUTTONS) - holdableDicesDifference);
		inGameDiceHolder[1].setPosition(getResources().getInteger(R.integer.in_game_dice_hold_2_x), posY(R.integer.in_game_dice_hold_y, ScreenSection.IN_GAME_BUTTONS) - holdableDicesDifference);
		inGameDiceHolder[2].setPosition(getResources().getInteger(R.integer.in_game_dice_hold_3_x), posY(R.integer.in_game_dice_hold_y, ScreenSection.IN_GAME_BUTTONS) - holdableDicesDifference);
		inGameDiceHolder[3].setPosition(getResources().getInteger(R.integer.in_game_dice_hold_4_x), posY(R.integer.in_game_dice_hold_y, ScreenSection.IN_GAME_BUTTONS) - holdableDicesDifference);
		inGameDiceHolder[4].setPosition(getResources().getInteger(R.integer.in_game_dice_hold_5_x), posY(R.integer.in_game_dice_hold_y, ScreenSection.IN_GAME_BUTTONS) - holdableDicesDifference);
		
		inGameDice[0].setPosition(getResources().getInteger(R.integer.dice_1_x), posY(R.integer.dice_1_y, ScreenSection.DICES));
		inGameDice[1].setPosition(getResources().getInteger(R.integer.dice_2_x), posY(R.integer.dice_2_y, ScreenSection.DICES));
		inGameDice[2].setPosition(getResources().getInteger(R.integer.dice_3_x), posY(R.integer.dice_3_y, ScreenSection.DICES));
		inGameDice[3].setPosition(getResources().getInteger(R.integer.dice_4_x), posY(R.integer.dice_4_y, ScreenSection.DICES));
		inGameDice[4].setPosition(getResources().getInteger(R.integer.dice_5_x), posY(R.integer.dice_5_y, ScreenSection.DICES));

        // Cups run bottom-up by index: index 2 sits in CUP_TOP and 0 in CUP_BOTTOM, while all
        // three share a big position in CUP_MIDDLE.
        inGameCup[2].setPosition(posY(R.integer.cup_1_y, ScreenSection.CUP_TOP));
        inGameCup[2].setBigPosition(posY(R.integer.cup_big_y, ScreenSection.CUP_MIDDLE));
		inGameCup[1].setPosition(posY(R.integer.cup_2_y, ScreenSection.CUP_MIDDLE));
		inGameCup[1].setBigPosition(posY(R.integer.cup_big_y, ScreenSection.CUP_MIDDLE));
		inGameCup[0].setPosition(posY(R.integer.cup_3_y, ScreenSection.CUP_BOTTOM));
		inGameCup[0].setBigPosition(posY(R.integer.cup_big_y, ScreenSection.CUP_MIDDLE));
		
        // The upper, bonus and total rows sit at −pointsSpread, 0 and +pointsSpread around
        // sectionMiddle.
        inGamePoints.setPositions(
                /* upper */ posY(R.integer.upper_text_y, ScreenSection.POINTS_UPPER), posY(R.integer.part_text_y, ScreenSection.POINTS_UPPER), posY(R.integer.upper_text_bottom_y, ScreenSection.POINTS_UPPER), posY(R.integer.upper_points_y, ScreenSection.POINTS_UPPER),
                /* bonus */ posY(R.integer.bonus_text_y, ScreenSection.POINTS_BONUS), posY(R.integer.bonus_text_bottom_y, ScreenSection.POINTS_BONUS), posY(R.integer.bonus_points_y, ScreenSection.POINTS_BONUS),
                /* total */ posY(R.integer.total_text_y, ScreenSection.POINTS_TOTAL), posY(R.integer.total_points_y, ScreenSection.POINTS_TOTAL), posY(R.integer.total_text_bottom_y, ScreenSection.POINTS_TOTAL));
        
        
		if (arrangeGameItemsListener != null) arrangeGameItemsListener.onArrangeGameItems();
	}
	
	/**
	 * Places the 13 in-game buttons, the help button and the hold panel in the stretched button
	 * area, then records the current skin so that changeItemsSkin can skip this work when the skin
	 * is unchanged.
	 */
	protected void arrangeSkinGameItems()
	{
		/* arrange game items */
		inGameButton[0].setPosition(getResources().getInteger(R.integer.in_game_button_1_x), posY(R.integer.in_game_button_1_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[1].setPosition(getResources().getInteger(R.integer.in_game_button_2_x), posY(R.integer.in_game_button_2_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[2].setPosition(getResources().getInteger(R.integer.in_game_button_3_x), posY(R.integer.in_game_button_3_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[3].setPosition(getResources().getInteger(R.integer.in_game_button_4_x), posY(R.integer.in_game_button_4_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[4].setPosition(getResources().getInteger(R.integer.in_game_button_5_x), posY(R.integer.in_game_button_5_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[5].setPosition(getResources().getInteger(R.integer.in_game_button_6_x), posY(R.integer.in_game_button_6_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[6].setPosition(getResources().getInteger(R.integer.in_game_button_7_x), posY(R.integer.in_game_button_7_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[7].setPosition(getResources().getInteger(R.integer.in_game_button_8_x), posY(R.integer.in_game_button_8_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[8].setPosition(getResources().getInteger(R.integer.in_game_button_9_x), posY(R.integer.in_game_button_9_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[9].setPosition(getResources().getInteger(R.integer.in_game_button_10_x), posY(R.integer.in_game_button_10_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[10].setPosition(getResources().getInteger(R.integer.in_game_button_11_x), posY(R.integer.in_game_button_11_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[11].setPosition(getResources().getInteger(R.integer.in_game_button_12_x), posY(R.integer.in_game_button_12_y, ScreenSection.IN_GAME_BUTTONS));
		inGameButton[12].setPosition(getResources().getInteger(R.integer.in_game_button_13_x), posY(R.integer.in_game_button_13_y, ScreenSection.IN_GAME_BUTTONS));
		
		/* arrange game help buttons */
		inGameHelpButton.setPosition(getResources().getInteger(R.integer.in_game_button_help_x), posY(R.integer.in_game_button_help_y, ScreenSection.IN_GAME_BUTTONS));
		
        /* arrange hold panel */
        holdPanel.setPosition(getResources().getInteger(R.integer.in_game_hold_panel_x), posY(R.integer.in_game_hold_panel_y, ScreenSection.IN_GAME_BUTTONS));

        currentSkin = SkinManager.getCurrentSkin();
	}
	
	/**
	 * Converts a resource y into a screen y. Button-area values are scaled by stretchFactor; every
	 * other section is an offset from sectionMiddle plus the cups_dice_centering_value resource,
	 * with the top and bottom cups shifted by half of pointsSpread and the points rows by all of
	 * it. Example: y 10, sectionMiddle 900, offset 0 and spread 80 give 830 for POINTS_UPPER and
	 * 870 for CUP_TOP. Sections without a case return the raw value, and a null section makes the
	 * switch throw NullPointerException.
	 */
	public int posY(int y, ScreenSection inSection)
	{
		int originalY = getResources().getInteger(y);
		
		int sectionHeightOverflowOffset = getResources().getInteger(R.integer.cups_dice_centering_value);
		
		switch (inSection)
		{
		case IN_GAME_BUTTONS:
			return (int) (originalY * stretchFactor);
		case DICES:
			return originalY + sectionMiddle + sectionHeightOverflowOffset;
		case CUP_TOP:
			return (int) (originalY + sectionMiddle + sectionHeightOverflowOffset - pointsSpread / 2f);
		case CUP_MIDDLE:
			return originalY + sectionMiddle + sectionHeightOverflowOffset;
		case CUP_BOTTOM:
			return (int) (originalY + sectionMiddle + sectionHeightOverflowOffset + pointsSpread / 2f);
		case POINTS_UPPER:
			return originalY + sectionMiddle + sectionHeightOverflowOffset - pointsSpread;
		case POINTS_BONUS:
			return originalY + sectionMiddle + sectionHeightOverflowOffset;
		case POINTS_TOTAL:
			return originalY + sectionMiddle + sectionHeightOverflowOffset + pointsSpread;
		}
		
		return originalY;
	}

	@Override
	public void changeItemsSkin()
	{
		// Compares by reference against the skin recorded in arrangeSkinGameItems; the
		// re-arrangement after super records the new skin, so a repeated call does nothing.
		if (currentSkin != SkinManager.getCurrentSkin())
		{
			super.changeItemsSkin();
			arrangeSkinGameItems();
		}
	}
	
	@Override
	protected void gameDraw(Canvas canvas)
	{
		super.gameDraw(canvas);
		topPaint.setColor(Color.RED);
		topPaint.setStrokeWidth(5);
		bottomPaint.setColor(Color.RED);
		bottomPaint.setStrokeWidth(10);
		centerPaint.setColor(Color.WHITE);
		centerPaint.setStrokeWidth(5);
		
	}
	
	/**
	 * Divides a fixed height by gameScreenHeight; a zero height would give infinity.
	 */
	public float verticalScaleRatio()
	{
		return 2225f / gameScreenHeight;
	}
	
	/**
	 * Returns val limited to [min, max]; for example, clamp(1.6, 0, 1.4) is 1.4. A NaN val stays
	 * NaN, and when min exceeds max the result is min.
	 */
	public static float clamp(float val, float min, float max)
	{
		return (Math.max(min, Math.min(max, val)));
	}
}
