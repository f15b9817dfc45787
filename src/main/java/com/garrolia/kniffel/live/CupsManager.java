/*
 * Keeps a catalogue of cup skins and tracks which one is currently selected. Each CUPS constant
 * ties a numeric pattern to a type group and a still drawable. Animated cups also carry a frame
 * list, a frame time and a delay list. Callers turn a stored pattern into a constant with
 * getCupsFromPattern, which falls back to DEFAULT. setCurrentCups stores that constant in shared
 * static state, then broadcasts a CUP_CHANGED intent so listeners can read it back through
 * getCurrentCups. getCupUrl and getCupFB build a language-specific image name from the same
 * pattern, as a full https address or as a bare path.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class CupsManager {

	/**
	 * Process-wide selection shared by every caller. It starts as DEFAULT and is replaced only
	 * through setCurrentCups, so a new process starts over at DEFAULT because nothing here saves
	 * it.
	 */
	static private CUPS currentCups = CUPS.DEFAULT;
	
	/**
	 * Group ids stored in each constant's type field and returned by getCupsType; they run from 0
	 * to 11 with no gaps.
	 */
	public final static int TYPE_CLASSIC =0;
	public final static int TYPE_DUAL =1;
	public final static int TYPE_STYLISH =2;
	public final static int TYPE_VEGAS =3;
	public final static int TYPE_AMAZING =4;
	public final static int TYPE_ANIMALS =5;
	public final static int TYPE_CUTE =6;
	public final static int TYPE_MATERIAL =7;
	public final static int TYPE_GOLD =8;
	public final static int TYPE_COMICS =9;
	public final static int TYPE_STEAMPUNK =10;
	public final static int TYPE_FANTASY =11;
	
	
	/**
	 * Equals the highest pattern declared in CUPS, FANTASY_16's 107. Patterns run without gaps
	 * from 0 to this value in declaration order.
	 */
	public final static int CUP_MAX_ID = 107; 
	public final static int CUP_OFFSET = 500;
	
	public static CUPS getCurrentCups() {
		return currentCups;
	}
	
	/**
	 * Scans every constant comparing stored patterns, so the result does not depend on declaration
	 * order, and the first match wins. Any pattern that is not declared, such as -1 or 200, yields
	 * values()[0]. That is DEFAULT only because it is declared first, so reordering the enum would
	 * change this fallback.
	 */
	public static CUPS getCupsFromPattern(int pattern){

		CUPS[] allPicks = CUPS.values();
		
		for (int i=0; i< allPicks.length; i++)
		{
			if(pattern == allPicks[i].getCupsPattern() )
				return allPicks[i];
		}
		
		return allPicks[0];
		
	}
	
	/**
	 * Resolves the pattern through getCupsFromPattern, so an unknown value selects DEFAULT rather
	 * than failing, and the broadcast is still sent. The field is written before the intent goes
	 * out, so any receiver that calls getCurrentCups sees the new cup. The intent carries only its
	 * action string, with no extras naming the cup.
	 */
	public static void setCurrentCups(int currentPattern, MainActivity parent) {
		
		CupsManager.currentCups = getCupsFromPattern(currentPattern);
		
		Intent intent = new Intent("CUP_CHANGED");
		parent.sendBroadcast(intent);
		
	}
	
	public static String getCupUrl(Context ctx, int currentPattern){

		// Image files are numbered one below the pattern, so pattern 1 maps to file 00.
		currentPattern-=1;
		
		if (currentPattern>=0)
		{
			
			StringBuilder sb =new StringBuilder("https://cups-share.example/cups/");
			
			// The folder comes from the language string resource. Only an exact "de" selects de/;
			// any other value falls to en/.
			if (TextUtils.equals("de", ctx.getString(R.string.language)))					
			{
				sb.append("de/");
			}
			else 
			{
				sb.append("en/");
			}
			
			// Pads to two digits only: index 4 gives 04, index 10 gives 10, and index 104 stays
			// 104 with no extra zero.
			if(currentPattern<10) sb.append("0");
			sb.append(currentPattern);
			sb.append("_v1.jpg");
				
			return sb.toString();
			
		}
		else 
			return null;
		
	}
	
/**
 * Uses the same naming rules as getCupUrl but returns only the path. For example, pattern 12 with
 * an English resource gives /cups/en/11_v1.jpg. A path from here therefore matches the tail of the
 * address getCupUrl builds for the same pattern and language, and it is likewise null for pattern
 * 0 or below.
 */
public static String getCupFB(Context ctx, int currentPattern){
		
		currentPattern-=1;
		
		if (currentPattern>=0)
		{
			
			StringBuilder sb =new StringBuilder("/cups/");
			
			if (TextUtils.equals("de", ctx.getString(R.string.language)))					
			{
				sb.append("de/");
			}
			else 
			{
				sb.append("en/");
			}
			
			if(currentPattern<10) sb.append("0");
			sb.append(currentPattern);
			sb.append("_v1.jpg");
				
			return sb.toString();
			
		}
		else 
			return null;
		
	}
	
	/**
	 * Constants built with the six-argument constructor carry animation frames, a frame time and a
	 * delay list. The rest leave those fields at null and 0. Patterns must stay unique, because
	 * lookups return the first match.
	 */
	public enum CUPS {
		
		// default Gradient Cup
		DEFAULT (TYPE_CLASSIC,0,R.drawable.cup),	
		// Classic Cups		
		OLIVE (TYPE_CLASSIC,1,R.drawable.cup_classic_olive),
		PINK (TYPE_CLASSIC,2,R.drawable.cup_classic_pink),
		RED (TYPE_CLASSIC,3,R.drawable.cup_classic_red),
		// Dual Cups
		GREEN_PINK (TYPE_DUAL,4,R.drawable.cup_green_pink),
		PINK_ORANGE (TYPE_DUAL, 5, R.drawable.cup_pink_orange),
		YELLOW_YELLOW (TYPE_DUAL, 6, R.drawable.cup_yellow_yellow),
		AMAR_BLUE (TYPE_DUAL, 7, R.drawable.cup_amar_blue),
		YELLOW_RED (TYPE_DUAL, 8, R.drawable.cup_yellow_red),
		ORANGE_GREEN (TYPE_DUAL, 9, R.drawable.cup_orange_green),
		BLUE_BLUE (TYPE_DUAL, 10, R.drawable.cup_classic_blu_blu),
		VIOLET_BLUE (TYPE_DUAL, 11, R.drawable.cup_classic_vio_red),
		// Stylish Cups
		STYLISH_01 (TYPE_STYLISH, 12, R.drawable.cup_stylish_03),
		STYLISH_02 (TYPE_STYLISH, 13, R.drawable.cup_stylish_02),
		/**
		 * Like STYLISH_01 and STYLISH_02 above, this constant's drawable number differs from the
		 * number in its name. Lookups and image names go only by the pattern, 14 here.
		 */
		STYLISH_03 (TYPE_STYLISH, 14, R.drawable.cup_stylish_01),
		STYLISH_04 (TYPE_STYLISH, 15, R.drawable.cup_stylish_06),
		STYLISH_05 (TYPE_STYLISH, 16, R.drawable.cup_stylish_05),
		STYLISH_06 (TYPE_STYLISH, 17, R.drawable.cup_stylish_04),
		STYLISH_07 (TYPE_STYLISH, 18, R.drawable.cup_stylish_new_01),
		STYLISH_08 (TYPE_STYLISH, 19, R.drawable.cup_stylish_new_02),
		STYLISH_09 (TYPE_STYLISH, 20, R.drawable.cup_stylish_new_03),
		STYLISH_10 (TYPE_STYLISH, 21, R.drawable.cup_stylish_new_04),
		STYLISH_11 (TYPE_STYLISH, 22, R.drawable.cup_stylish_new_05),
		STYLISH_12 (TYPE_STYLISH, 23, R.drawable.cup_stylish_new_06),
		// Vegas Cups
		VEGAS_GOLD (TYPE_VEGAS, 24, R.drawable.cup_vegas_gold), 
		VEGAS_SILVER (TYPE_VEGAS, 25, R.drawable.cup_vegas_silver),
		VEGAS_PLATINUM (TYPE_VEGAS, 26, R.drawable.cup_vegas_platinum),
		VEGAS_RED (TYPE_VEGAS, 27, R.drawable.cup_vegas_red),
		// Amazing Cups
		AMAZING_SILVER_CRIMSON (TYPE_AMAZING, 28, R.drawable.cup_elite_silver_crimson),
		AMAZING_RED_SILVER (TYPE_AMAZING, 29, R.drawable.cup_elite_red_silver),
		AMAZING_GREEN_BLACK (TYPE_AMAZING, 30, R.drawable.cup_elite_green_black),
		AMAZING_GOLD_SILVER (TYPE_AMAZING, 31, R.drawable.cup_elite_gold_silver),
		AMAZING_BLUE_GOLD (TYPE_AMAZING, 32, R.drawable.cup_elite_blue_gold),
		AMAZING_BLACK_SILVER (TYPE_AMAZING, 33, R.drawable.cup_elite_black_silver),
		AMAZING_RUBIES_SILVER (TYPE_AMAZING, 34, R.drawable.cup_elite_silver_rubies),
		AMAZING_PINK_SILVER (TYPE_AMAZING, 35, R.drawable.cup_elite_pink_silver),
		// Zwierzaki Cups
		PING (TYPE_ANIMALS, 36, R.drawable.cup_zwierzaki_swinka), 
		TIGER (TYPE_ANIMALS, 37, R.drawable.cup_zwierzaki_tygrys), 
		ROOSTER (TYPE_ANIMALS, 38, R.drawable.cup_zwierzaki_kogut), 
		HEDGEHOG (TYPE_ANIMALS, 39, R.drawable.cup_zwierzaki_jez), 
		BUNNY (TYPE_ANIMALS, 40, R.drawable.cup_zwierzaki_krolik), 
		CROCODILE (TYPE_ANIMALS, 41, R.drawable.cup_zwierzaki_krokodyl),
		HIPPO (TYPE_ANIMALS, 42, R.drawable.cup_zwierzaki_hipo), 
		DUCK (TYPE_ANIMALS, 43, R.drawable.cup_zwierzaki_kaczka),
		// Penguin
		PENGUIN (TYPE_CUTE, 44, R.drawable.cup_penguin, 
				new int[]{				
				R.drawable.cup_penguin_anim1,
				R.drawable.cup_penguin_anim2,
				R.drawable.cup_penguin_anim3,
				R.drawable.cup_penguin_anim4,
				R.drawable.cup_penguin_anim5},
				50,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}
			),
		// Buffalo
		BUFFALO (TYPE_CUTE, 45, R.drawable.cup_buffalo, 
				new int[]{				
				R.drawable.cup_buffalo_anim1,
				R.drawable.cup_buffalo_anim2,
				R.drawable.cup_buffalo_anim3,
				R.drawable.cup_buffalo_anim4,
				R.drawable.cup_buffalo_anim5},
				50,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}	
		),
		// Owl
		OWL (TYPE_CUTE, 46, R.drawable.cup_owl, 
				new int[]{				
				R.drawable.cup_owl_anim1,
				R.drawable.cup_owl_anim2,
				R.drawable.cup_owl_anim3,
				R.drawable.cup_owl_anim4,
				R.drawable.cup_owl_anim5},
				50,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}
				),
		// Coala
		COALA (TYPE_CUTE, 47, R.drawable.cup_coala, 
				new int[]{				
				R.drawable.cup_coala_anim1,
				R.drawable.cup_coala_anim2,
				R.drawable.cup_coala_anim3,
				R.drawable.cup_coala_anim4,
				R.drawable.cup_coala_anim5},
				50,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}	
				),
		// Material
		MATERIAL_VIOLET (TYPE_MATERIAL, 48, R.drawable.material_violet_cup),
		MATERIAL_PINK (TYPE_MATERIAL, 49, R.drawable.material_pink_cup),
		MATERIAL_ORANGE (TYPE_MATERIAL, 50, R.drawable.material_orange_cup),
		MATERIAL_GREEN (TYPE_MATERIAL, 51, R.drawable.material_green_cup),
		// Gold
		GOLD_RED (TYPE_GOLD, 52, R.drawable.gold_red_cup, 
				new int[]{				
				R.drawable.gold_red_cup_anim00,
				R.drawable.gold_red_cup_anim01,
				R.drawable.gold_red_cup_anim02,
				R.drawable.gold_red_cup_anim03,
				R.drawable.gold_red_cup_anim04,
				R.drawable.gold_red_cup_anim05,
				R.drawable.gold_red_cup_anim06,
				R.drawable.gold_red_cup_anim07,
				R.drawable.gold_red_cup_anim08,
				R.drawable.gold_red_cup_anim09},
				30,
				new int[]{5000, 6000, 3000, 2500, 4000, 3000,6000}
			),
		/**
		 * Ten frames at frame time 30, the same as GOLD_RED above. The delay array has seven
		 * entries whatever the frame count.
		 */
		GOLD_GREEN (TYPE_GOLD, 53, R.drawable.gold_green_cup, 
				new int[]{				
				R.drawable.gold_green_cup_anim00,
				R.drawable.gold_green_cup_anim01,
				R.drawable.gold_green_cup_anim02,
				R.drawable.gold_green_cup_anim03,
				R.drawable.gold_green_cup_anim04,
				R.drawable.gold_green_cup_anim05,
				R.drawable.gold_green_cup_anim06,
				R.drawable.gold_green_cup_anim07,
				R.drawable.gold_green_cup_anim08,
				R.drawable.gold_green_cup_anim09},
				30,
				new int[]{5000, 6000, 3000, 2500, 4000, 3000,6000}
			),
		/**
		 * GOLD_BLUE and GOLD_BLACK have nine frames at frame time 33, unlike the ten frames at 30
		 * of the two gold cups above.
		 */
		GOLD_BLUE (TYPE_GOLD, 54, R.drawable.gold_blue_cup, 
				new int[]{				
				R.drawable.gold_blue_cup_anim00,
				R.drawable.gold_blue_cup_anim01,
				R.drawable.gold_blue_cup_anim02,
				R.drawable.gold_blue_cup_anim03,
				R.drawable.gold_blue_cup_anim04,
				R.drawable.gold_blue_cup_anim05,
				R.drawable.gold_blue_cup_anim06,
				R.drawable.gold_blue_cup_anim07,
				R.drawable.gold_blue_cup_anim08
				},
				33,
				new int[]{5000, 6000, 3000, 2500, 4000, 3000,6000}
			),
		GOLD_BLACK (TYPE_GOLD, 55, R.drawable.gold_black_cup, 
				new int[]{				
				R.drawable.gold_black_cup_anim00,
				R.drawable.gold_black_cup_anim01,
				R.drawable.gold_black_cup_anim02,
				R.drawable.gold_black_cup_anim03,
				R.drawable.gold_black_cup_anim04,
				R.drawable.gold_black_cup_anim05,
				R.drawable.gold_black_cup_anim06,
				R.drawable.gold_black_cup_anim07,
				R.drawable.gold_black_cup_anim08
				},
				33,
				new int[]{5000, 6000, 3000, 2500, 4000, 3000,6000}
			),
		// Comics
		COMICS_00 (TYPE_COMICS, 56, R.drawable.comics_05),
		COMICS_01 (TYPE_COMICS, 57, R.drawable.comics_06),
		COMICS_02 (TYPE_COMICS, 58, R.drawable.comics_04),
		COMICS_03 (TYPE_COMICS, 59, R.drawable.comics_07),
		COMICS_04 (TYPE_COMICS, 60, R.drawable.comics_00),
		COMICS_05 (TYPE_COMICS, 61, R.drawable.comics_02),
		COMICS_06 (TYPE_COMICS, 62, R.drawable.comics_01),
		COMICS_07 (TYPE_COMICS, 63, R.drawable.comics_03),
		COMICS_08 (TYPE_COMICS, 64, R.drawable.comics_08),
		COMICS_09 (TYPE_COMICS, 65, R.drawable.comics_09),
		COMICS_10 (TYPE_COMICS, 66, R.drawable.comics_10),
		COMICS_11 (TYPE_COMICS, 67, R.drawable.comics_11),
		COMICS_12 (TYPE_COMICS, 68, R.drawable.comics_12),
		COMICS_13 (TYPE_COMICS, 69, R.drawable.comics_13),
		COMICS_14 (TYPE_COMICS, 70, R.drawable.comics_14),
		COMICS_15 (TYPE_COMICS, 71, R.drawable.comics_15),
		// Steampunk
		STEAMPUNK_01 (TYPE_STEAMPUNK, 72, R.drawable.cup_steampunk_1),
		STEAMPUNK_02 (TYPE_STEAMPUNK, 73, R.drawable.cup_steampunk_2),
		STEAMPUNK_03 (TYPE_STEAMPUNK, 74, R.drawable.cup_steampunk_3),
		STEAMPUNK_04 (TYPE_STEAMPUNK, 75, R.drawable.cup_steampunk_4),
		STEAMPUNK_05 (TYPE_STEAMPUNK, 76, R.drawable.cup_steampunk_5),
		STEAMPUNK_06 (TYPE_STEAMPUNK, 77, R.drawable.cup_steampunk_6),
		STEAMPUNK_07 (TYPE_STEAMPUNK, 78, R.drawable.cup_steampunk_7),
		STEAMPUNK_08 (TYPE_STEAMPUNK, 79, R.drawable.cup_steampunk_8),
		STEAMPUNK_09 (TYPE_STEAMPUNK, 80, R.drawable.cup_steampunk_9),
		STEAMPUNK_10 (TYPE_STEAMPUNK, 81, R.drawable.cup_steampunk_10),
		STEAMPUNK_11 (TYPE_STEAMPUNK, 82, R.drawable.cup_steampunk_11),
		STEAMPUNK_12 (TYPE_STEAMPUNK, 83, R.drawable.cup_steampunk_12),
		STEAMPUNK_13 (TYPE_STEAMPUNK, 84, R.drawable.cup_steampunk_13),
		STEAMPUNK_14 (TYPE_STEAMPUNK, 85, R.drawable.cup_steampunk_14),
		/**
		 * The still drawable is the same resource as the first animation frame, so the resting cup
		 * matches the animation's opening image.
		 */
		STEAMPUNK_15 (TYPE_STEAMPUNK, 86, R.drawable.pot02_01,
				new int[]{				
				R.drawable.pot02_01,
				R.drawable.pot02_02,
				R.drawable.pot02_03,
				R.drawable.pot02_04,
				R.drawable.pot02_05,
				R.drawable.pot02_06,
				R.drawable.pot02_07,
				R.drawable.pot02_08,
				R.drawable.pot02_09,
				R.drawable.pot02_10,
				R.drawable.pot02_11,
				R.drawable.pot02_12},
				40,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}
			),
		/**
		 * Same shape as STEAMPUNK_15: twelve frames at frame time 40, with the still drawable
		 * equal to frame one.
		 */
		STEAMPUNK_16 (TYPE_STEAMPUNK, 87, R.drawable.pot01_01,
				new int[]{				
				R.drawable.pot01_01,
				R.drawable.pot01_02,
				R.drawable.pot01_03,
				R.drawable.pot01_04,
				R.drawable.pot01_05,
				R.drawable.pot01_06,
				R.drawable.pot01_07,
				R.drawable.pot01_08,
				R.drawable.pot01_09,
				R.drawable.pot01_10,
				R.drawable.pot01_11,
				R.drawable.pot01_12},
				40,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}
			),
		STEAMPUNK_17 (TYPE_STEAMPUNK, 88, R.drawable.pot03_01,
				new int[]{				
				R.drawable.pot03_01,
				R.drawable.pot03_02,
				R.drawable.pot03_03,
				R.drawable.pot03_04,
				R.drawable.pot03_05,
				R.drawable.pot03_06,
				R.drawable.pot03_07,
				R.drawable.pot03_08,
				R.drawable.pot03_09,
				R.drawable.pot03_10,
				R.drawable.pot03_11,
				R.drawable.pot03_12},
				40,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}
			),
		/**
		 * These two use the three-argument constructor, so they are still cups with animation and
		 * delays left null and frameTime 0.
		 */
		STEAMPUNK_18 (TYPE_STEAMPUNK, 89, R.drawable.cup_steampunk_18),
		STEAMPUNK_19 (TYPE_STEAMPUNK, 90, R.drawable.cup_steampunk_19),
		/**
		 * Twelve frames at frame time 40, with the still drawable again equal to the first frame.
		 */
		STEAMPUNK_20 (TYPE_STEAMPUNK, 91, R.drawable.steam_cup_fluid_01,
				new int[]{				
				R.drawable.steam_cup_fluid_01,
				R.drawable.steam_cup_fluid_02,
				R.drawable.steam_cup_fluid_03,
				R.drawable.steam_cup_fluid_04,
				R.drawable.steam_cup_fluid_05,
				R.drawable.steam_cup_fluid_06,
				R.drawable.steam_cup_fluid_07,
				R.drawable.steam_cup_fluid_08,
				R.drawable.steam_cup_fluid_09,
				R.drawable.steam_cup_fluid_10,
				R.drawable.steam_cup_fluid_11,
				R.drawable.steam_cup_fluid_12},
				40,
				new int[]{2000, 3000, 2000, 200, 4000, 3000,200}
			),
		// fantasy
		FANTASY_01 (TYPE_FANTASY, 92, R.drawable.cup_fantasy_01),
		FANTASY_02 (TYPE_FANTASY, 93, R.drawable.cup_fantasy_02),
		FANTASY_03 (TYPE_FANTASY, 94, R.drawable.cup_fantasy_03),
		FANTASY_04 (TYPE_FANTASY, 95, R.drawable.cup_fantasy_04),
		FANTASY_05 (TYPE_FANTASY, 96, R.drawable.cup_fantasy_05),
		FANTASY_06 (TYPE_FANTASY, 97, R.drawable.cup_fantasy_06),
		FANTASY_07 (TYPE_FANTASY, 98, R.drawable.cup_fantasy_07),
		FANTASY_08 (TYPE_FANTASY, 99, R.drawable.cup_fantasy_08),
		FANTASY_09 (TYPE_FANTASY, 100, R.drawable.cup_fantasy_09),
		FANTASY_10 (TYPE_FANTASY, 101, R.drawable.cup_fantasy_10),
		FANTASY_11 (TYPE_FANTASY, 102, R.drawable.cup_fantasy_11),
		FANTASY_12 (TYPE_FANTASY, 103, R.drawable.cup_fantasy_12),
		FANTASY_13 (TYPE_FANTASY, 104, R.drawable.cup_fantasy_13),
		FANTASY_14 (TYPE_FANTASY, 105, R.drawable.cup_fantasy_14),
		FANTASY_15 (TYPE_FANTASY, 106, R.drawable.cup_fantasy_15),
		/**
		 * The last constant; its pattern 107 matches CUP_MAX_ID, and the semicolon ends the
		 * constant list.
		 */
		FANTASY_16 (TYPE_FANTASY, 107, R.drawable.cup_fantasy_16);
		
		/**
		 * Group id taken from the TYPE_ constants.
		 */
		int type;
		/**
		 * Unique id matched by getCupsFromPattern; the image name builders use it minus one.
		 */
		int cupsPattern;
		/**
		 * Drawable resource id shown for the cup when it is not animating.
		 */
		int drawable;
		
		/**
		 * Frame resource ids, null for cups built with the three-argument constructor.
		 */
		int[] animation;	
		/**
		 * Frame time passed in with the frames, 0 when the cup has no animation.
		 */
		int frameTime;
		/**
		 * Seven values in every animated constant here, null for still cups.
		 */
		int[] delays;
		
		public int getCupsPattern() {
			return cupsPattern;
		}

		public int getCupsType() {
			return type;
		}

		public int getResourceId() {
			return drawable;
		}
		
		/**
		 * Returns the enum's own array, not a copy, so writing into it changes that constant for
		 * the whole process.
		 */
		public int[] getAnimation() {
			return animation;
		}
		
		public int getFrameTime() {
			return frameTime;
		}
		
		/**
		 * Same as getAnimation: the stored array itself, or null for still cups.
		 */
		public int[] getDelays() {
			return delays;
		}

		
		/**
		 * Delegates to the three-argument constructor first so type, pattern and drawable are set,
		 * then stores the animation data. The arrays are kept exactly as passed.
		 */
		CUPS(int type, int cupsPattern, int drawable, int[] animation, int frameTime, int[] delays){
			this(type, cupsPattern, drawable);
			this.animation = animation;
			this.frameTime = frameTime;
			this.delays = delays;
		}
		
		/**
		 * Sets only the three shared fields, so the animation fields keep their Java defaults:
		 * null for both arrays and 0 for frameTime.
		 */
		CUPS(int type, int cupsPattern, int drawable){
		
			this.type = type;
			this.cupsPattern = cupsPattern;
			this.drawable = drawable;
			
		}
		
	}
	
	
}
