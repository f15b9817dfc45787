/*
 * Overlay that dims the tutorial screen and cuts glowing circular holes over the elements being
 * explained. A setState call picks a state code and spotlight centres and sizes, kept in a 1600 x
 * 2560 design space. onSizeChanged fits that space into the view at a 1:1.6 aspect and records a
 * horizontal centring offset. onDraw scales the canvas to match, and gameDraw paints one or two
 * holes through an offscreen bitmap, or a plain dim. The coordinate-taking setState forms divide
 * by the fitted size, so they need onSizeChanged to have run first.
 */
package com.garrolia.kniffel.live.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import org.androidannotations.annotations.EView;

import com.garrolia.kniffel.live.MainActivity;
import com.garrolia.kniffel.live.R;
import com.garrolia.utils.Log;

@EView
public class TutorialSpotlightView extends View {

	static private final String LOG_ID = "TutorialGameView";
	static private final boolean SHOW_LOG = true;
	
	/**
	 * Preset centres and sizes in design units for the deprecated setState; drawBitmap treats 512
	 * as its base size, so 1024 draws the glow at twice that size.
	 */
	private static final float STEP_17x = -36;
	private static final float STEP_17y = 970;
	private static final float STEP_17w = 512;
	private static final float STEP_17h = 512;

	private static final float STEP_1x = -36;
	private static final float STEP_1y = 1509;
	private static final float STEP_1w = 512;
	private static final float STEP_1h = 512;
	
	private static final float STEP_4x = 300;
	private static final float STEP_4y = 1350;
	private static final float STEP_4w = 1024;
	private static final float STEP_4h = 1024;

	private static final float STEP_5x = 300;
	private static final float STEP_5y = 150;
	private static final float STEP_5w = 1024;
	private static final float STEP_5h = 1024;
	
	// --- SCALING VALUES
	private static final float RATIO = (float)1 / (float)1.6;
	private static final float SCREEN_WIDTH = 1600;
	private static final float SCREEN_HEIGHT = 2560;
	
	//Dim color
	private static final int SEMI_TRANSPARENT = 0xB0;
		
	private MainActivity mainActivity;

	// --- GAME DRAW ---
	private int currentState;
	private float x, y, w, h;
	private float x2, y2, w2, h2;

	/**
	 * Size of the fitted game area in view pixels, set in onSizeChanged.
	 */
	private float gameScreenWidth;
	private float gameScreenHeight;
	/**
	 * Left margin that centres a game area narrower than the view.
	 */
	private float xOffset;
	private boolean gameScreenScaled;

	private android.graphics.Paint paint, circleGlowPaint = new android.graphics.Paint();
	private Matrix gameBitmapMatrix;
	private Bitmap tempBitmap;
	private Bitmap circle_glow;	
	
	private BitmapFactory.Options options;
	
	public TutorialSpotlightView(Context context, AttributeSet attrs) {
			super(context, attrs);

			
			mainActivity = (MainActivity) context;
			options = new BitmapFactory.Options();
			options.inPurgeable = true; // allows android to take back memory if needed
			options.inScaled = false;
			options.inMutable = true;
	
			paint = new android.graphics.Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
	
			circle_glow = BitmapFactory.decodeResource(mainActivity.getResources(),
					R.drawable.circle_glow_inverted, options);
			gameBitmapMatrix = new Matrix();
	}
	
	@Deprecated
	public void setState(int pState) {
		
		currentState = pState;
		
		switch (currentState) {
		case 1000:
			//Help button
			x = STEP_1x;
			y = STEP_1y;
			w = STEP_1w;
			h = STEP_1h;
			break;
		case 4000:
			//End turn button
			x = STEP_4x;
			y = STEP_4y;
			w = STEP_4w;
			h = STEP_4h;	
			break;

		case 5000:
			//End turn button & Undo button - 2 spotlights
			x = STEP_4x;
			y = STEP_4y;
			w = STEP_4w;
			h = STEP_4h;
			
			x2 = STEP_5x;
			y2 = STEP_5y;
			w2 = STEP_5w;
			h2 = STEP_5h;
			
			
			break;
			
		case 10000:
			//Undo button
			x = STEP_5x;
			y = STEP_5y;
			w = STEP_5w;
			h = STEP_5h;
			
			break;
			
		case 17000:
			//Opponent area
			x = STEP_17x;
			y = STEP_17y;
			w = STEP_17w;
			h = STEP_17h;
			break;
			
		case 18000: 
			//local player points
			x = STEP_17x;
			y = STEP_17y;
			w = STEP_17w;
			h = STEP_17h;
			break;
		case 18010:
		case 19000:
			//Full dim
			x = 0;
			y = 0;
			w = 0;
			h = 0;
			break;
		default:
			setVisibility(View.GONE);
			return;
		}
		
		setVisibility(View.VISIBLE);
		invalidate();
	}
	
	public void setState(int pState, int x1, int y1, int res_w1, int res_h1) {
		
		currentState = pState;
		
		// Sizes come from integer resources, and positions are scaled from game-area pixels into
		// design units; for example, on an 800 px wide game area x1 = 400 becomes 400 * 1600 / 800
		// = 800.
		w = this.getResources().getInteger(res_w1);
		h = this.getResources().getInteger(res_h1);
		
		//Calculate spotlight position. Scale to grafic resolution. 
		x = x1 * ( SCREEN_WIDTH / gameScreenWidth); 
		y = y1 * ( SCREEN_HEIGHT / gameScreenHeight); 
		
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void setState(int pState, int x1, int y1, int x2_1, int y2_1, int res_w1, int res_h1, int res_w2, int res_h2) {
		
		// Fills the second spotlight first, then delegates to the five-argument form, which sets
		// currentState and the first spotlight.
		w2 = this.getResources().getInteger(res_w2);
		h2 = this.getResources().getInteger(res_h2);
		
		//Calculate spotlight position. Scale to grafic resolution. 
		x2 = x2_1 * ( SCREEN_WIDTH / gameScreenWidth); 
		y2 = y2_1 * ( SCREEN_HEIGHT / gameScreenHeight); 
		
		setState(pState, x1, y1, res_w1, res_h1);
		
	}
	
	public void setFadeState () {
		// 18044 is one of the codes that gameDraw paints as a plain full dim.
		currentState = 18044;
		setVisibility(View.VISIBLE);
		invalidate();		
	}
	
	
	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		Log.i(LOG_ID, "onSizeChanged()", SHOW_LOG);

		float viewWidth = w;
		float viewHeight = h;
		
		gameScreenWidth = viewWidth;
		// Takes 10 px off the height before fitting. A 1080 x 1920 view gives 1080 x 1910; 1080 /
		// 0.625 = 1728 is not above 1910, so the height becomes 1728 and xOffset is 0. A 1200 x
		// 1600 view gives a height of 1590; 1920 > 1590, so the width becomes 993.75 and xOffset
		// is (1200 - 993.75) / 2 = 103.125.
		gameScreenHeight = viewHeight - 10;
		
			if (gameScreenWidth / RATIO > gameScreenHeight) {
				gameScreenWidth = gameScreenHeight * RATIO;
				
				if (gameScreenWidth > viewWidth) {
					gameScreenWidth = viewWidth;
				}
			} else {
				gameScreenHeight = gameScreenWidth / RATIO;
			}
			
			if (gameScreenWidth < viewWidth) {
				xOffset = (viewWidth - gameScreenWidth) / 2;
			} else {
				xOffset = 0;
			}

		if (xOffset < 0) {
				xOffset = 0;
		}
				
		// Compares the raw view size, not the fitted area; only an exact 1600 x 2560 view skips
		// the canvas scaling.
		if (w == 1600 && h == 2560) {//Do nothing - no scalling needed			
			gameScreenScaled = false;
		} else {//Scale
			gameScreenScaled = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);		
		
		//Scalling
		if (gameScreenScaled) {
			if (xOffset > 0) {
				// Translating before scaling keeps the offset in view pixels rather than design
				// units.
				canvas.translate(xOffset, 0);
				canvas.scale(gameScreenWidth / SCREEN_WIDTH, gameScreenHeight
						/ SCREEN_HEIGHT);	
			} else {
				canvas.scale(gameScreenWidth / SCREEN_WIDTH, gameScreenHeight
						/ SCREEN_HEIGHT);
			}			
		}
		
		gameDraw(canvas);		
	}
	
	private void gameDraw(Canvas canvas) {			
		
		if (canvas == null || canvas.getClipBounds() == null 
			|| canvas.getClipBounds().width() <= 0 || canvas.getClipBounds().height() <= 0)
			return;
				
		// xOffset in design units. After the translate, the clip bounds start at -clipOffset, so
		// holes are shifted right by this much in the offscreen bitmap, and the bitmap is drawn
		// back at -clipOffset to line up with the view's left edge.
		float clipOffset = ((SCREEN_WIDTH / gameScreenWidth) * xOffset);
		
		if (currentState == 1000 || currentState == 4000 || currentState == 10000
			    || currentState == 18000) {
				 
				tempBitmap = Bitmap.createBitmap(canvas.getClipBounds().width(),
						canvas.getClipBounds().height(),
						Bitmap.Config.ARGB_8888);
				Canvas tempCanvas = new Canvas(tempBitmap);

				// The glow is drawn centred on (x, y). drawColor with SRC_OUT then keeps the dim
				// colour only where the glow is transparent, which turns the glow into a soft hole
				// in the dim.
				drawBitmap(tempCanvas, circle_glow, x - w / 2 + clipOffset, y - h / 2, w, h);

				circleGlowPaint.setColor(android.graphics.Color.argb(SEMI_TRANSPARENT,0, 0, 0));
				circleGlowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
				tempCanvas.drawColor(android.graphics.Color.argb(SEMI_TRANSPARENT,0, 0, 0), PorterDuff.Mode.SRC_OUT);				
				canvas.drawBitmap(tempBitmap, -clipOffset, 0, new Paint());
			}
		
		if (currentState == 17000) {//Opponent empty 
			tempBitmap = Bitmap.createBitmap(canvas.getClipBounds().width(),
					canvas.getClipBounds().height(),
					Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(tempBitmap);

			drawBitmap(tempCanvas, circle_glow, x - w / 2 + clipOffset, y - h / 2, w, h);

			circleGlowPaint.setColor(android.graphics.Color.argb(SEMI_TRANSPARENT,0, 0, 0));
			circleGlowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			tempCanvas.drawColor(android.graphics.Color.argb(SEMI_TRANSPARENT,0, 0, 0), PorterDuff.Mode.SRC_OUT);				
			canvas.drawBitmap(tempBitmap, -clipOffset, 0, new Paint());
		}
	 
		if (currentState == 5000) {//End turn & undo
			 
			tempBitmap = Bitmap.createBitmap(canvas.getClipBounds().width(),
					canvas.getClipBounds().height(),
					Bitmap.Config.ARGB_8888);
			Canvas tempCanvas = new Canvas(tempBitmap);

			drawBitmap(tempCanvas, circle_glow, x - w / 2 + clipOffset, y - h / 2, w, h);
			// The second hole goes into the same offscreen bitmap, so a single SRC_OUT pass cuts
			// both holes.
			drawBitmap(tempCanvas, circle_glow, x2 - w2 / 2 + clipOffset, y2 - h2 / 2, w2, h2);

			circleGlowPaint.setColor(android.graphics.Color.argb(SEMI_TRANSPARENT,0, 0, 0));
			circleGlowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			tempCanvas.drawColor(android.graphics.Color.argb(SEMI_TRANSPARENT,0, 0, 0), PorterDuff.Mode.SRC_OUT);				
			canvas.drawBitmap(tempBitmap, -clipOffset, 0, new Paint());
		}
		
		if (currentState == 18010  || currentState == 19000 // Full dim
			|| currentState == 20000 || currentState == 18044) {
			 
			// Plain dim over the whole canvas with no hole.
			canvas.drawColor(android.graphics.Color.argb(SEMI_TRANSPARENT, 0, 0, 0));
		}
	}

	/**
	 * Performs drawing bitmap with affine matrix
	 */
	protected void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y,
			float w, float h) {
		// setRotate(0) resets the shared matrix to identity; without it, each call would add to
		// the previous transforms. The scale maps 512 units to w + 2, and the shift of -1 grows
		// the image by one unit on each side; for example, w = 1024 gives a scale of 1026 / 512 =
		// 2.0039.
		gameBitmapMatrix.setRotate(0);

		gameBitmapMatrix.postScale((w + 2) / 512, (h + 2) / 512);

		gameBitmapMatrix.postTranslate(x - 1, y - 1);

		canvas.drawBitmap(bitmap, gameBitmapMatrix, paint);
	}
	
	public void cleanup() {
		// Recycles the glow and the last offscreen bitmap and clears both references; the view
		// should not be drawn in a spotlight state after this.
		if (circle_glow != null) {
			circle_glow.recycle();
			circle_glow = null;
		}
		
		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
		}		
	}
}
