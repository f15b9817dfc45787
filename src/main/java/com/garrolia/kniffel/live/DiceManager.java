/*
 * Maps integer dice patterns to dice skins and keeps one skin selected for the whole process. Each
 * DICE constant bundles a category code, a pattern number, six face drawables indexed 0–5 and, for
 * animated skins, a frame list, a frame-time value and gyro settings. setCurrentDice resolves a
 * pattern by linear search, stores the result in the static currentDice and then broadcasts a
 * DICE_CHANGED intent, so listeners can re-read it through getCurrentDice, getDieResourceId or
 * getDieAnimations. The overloads that take a pattern resolve a skin per call and leave the
 * selection alone, and a pattern that matches nothing falls back to DEFAULT. Two helpers turn a
 * pattern into an image path keyed by UI language and pattern minus one: getDiceUrl gives an
 * absolute address and getDiceFB a relative path.
 */
package com.garrolia.kniffel.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Every member is static, so no instance is needed. The only mutable state is currentDice, and the
 * only shown method that changes it is setCurrentDice.
 */
public class DiceManager {
    /**
     * Category codes 0–9 are passed as the first DICE constructor argument and returned by
     * getDieType. They group skins and repeat across constants, so they cannot identify a skin;
     * use the pattern for that. Their numeric order does not match declaration order in DICE: the
     * ANIMALS (2) block is declared before the STYLISH (1) block.
     */
    public static final int TYPE_CLASSIC = 0;
    public static final int TYPE_STYLISH = 1;
    public static final int TYPE_ANIMALS = 2;
    /**
     * Groups the eight constants with patterns 32–39, declared between the elite and furry blocks.
     */
    public static final int TYPE_TRIBUTE = 3;
    public static final int TYPE_ELITE = 4;
    /**
     * Used by only four constants, patterns 40–43. It is the smallest regular block apart from the
     * four-constant gold animated block.
     */
    public static final int TYPE_FURRY = 5;
    /**
     * Marks ANIMATED_1 to ANIMATED_12, which are all the constants that carry a frame list but no
     * gyro mode. Their patterns come in two runs, 44–51 and 68–71, with the modern block between
     * them.
     */
    public static final int TYPE_SHINY = 6;
    public static final int TYPE_MODERN = 7;
    /**
     * Marks GYRO_1 to GYRO_12, patterns 72–83. These are the only constants built with a
     * GyroAnimType other than NONE and the only ones whose frame lists hold 36 frames.
     */
    public static final int TYPE_GYRO = 8;
    /**
     * Marks UNIQUE_1 to UNIQUE_8. Their patterns are UNIQUE_DICE_OFFSET plus 1–8, not a
     * continuation of the 0–83 run, and like every static skin they have no frame list.
     */
    public static final int TYPE_UNIQUE = 9;

    /**
     * The value 100 lies between the highest regular pattern (83) and UNIQUE_DICE_OFFSET (1000),
     * so any number at or above it is clear of every regular pattern and below every unique one.
     */
    public static final int DICE_OFFSET = 100;
    /**
     * Equals the pattern of GYRO_12, the last of the regular patterns 0–83, which have no gaps. It
     * is a literal and is not derived from the enum, so a regular skin added after pattern 83
     * leaves this value out of step unless it is edited by hand.
     */
    public static final int DICE_MAX_ID = 83;

    /**
     * Added to 1–8 to form the unique patterns 1001–1008, which keeps them apart from the regular
     * range. getDiceUrl subtracts one like for any other pattern, so 1001 becomes image number
     * 1000 with no zero padding.
     */
    public static final int UNIQUE_DICE_OFFSET = 1000;
    /**
     * Upper end of the band the unique patterns occupy; all of 1001–1008 lie strictly between
     * UNIQUE_DICE_OFFSET and this value.
     */
    public static final int UNIQUE_DICE_OFFSET_BOUNDARY = 2000;

    /**
     * Starts as DEFAULT each time the class is loaded and is replaced only through setCurrentDice.
     * getDiceFromPattern returns a constant even for unknown input, so this field never becomes
     * null and the no-pattern accessors can dereference it without checking.
     */
    private static DICE currentDice = DICE.DEFAULT;

    /**
     * Returns the selected enum constant itself. Use it to reach getFrameTime, isGyroAnimOffset
     * and getDieType for the current skin: the static shortcuts expose only faces, frames, gyro
     * mode and speed.
     */
    public static DICE getCurrentDice() {
        return currentDice;
    }

    /**
     * dieValue is a zero-based face index, not the number shown on the die. A die showing 6 passes
     * 5 and, with DEFAULT selected, receives R.drawable.die6; a die showing 1 passes 0.
     */
    public static int getDieResourceId( int dieValue ) {
        // The range check comes before the array access so that bad input fails with this message
        // instead of an ArrayIndexOutOfBoundsException from inside DICE. For example, passing a
        // one-based 6 throws here.
        if ( dieValue > 5 || dieValue < 0 )
            throw new RuntimeException( "Illegal die value: 0-5 is allowed" );
        return currentDice.getResourceId( dieValue );
    }

    /**
     * Returns null for every constant built with the three-argument constructor, which means every
     * skin without TYPE_SHINY or TYPE_GYRO, so callers must check before iterating. For animated
     * skins this is the array stored in the constant, so writing into it changes that skin for
     * every later reader.
     */
    public static int[] getDieAnimations() {
        return currentDice.getAnimations();
    }

    /**
     * Same face lookup as the one-argument form, but for an explicit pattern; currentDice is
     * neither read nor changed. An unknown pattern does not fail: it silently yields DEFAULT's
     * faces, so pattern 999 with dieValue 2 returns R.drawable.die3.
     */
    public static int getDieResourceId( int dicePattern, int dieValue ) {
        if ( dieValue > 5 || dieValue < 0 )
            throw new RuntimeException( "Illegal die value: 0-5 is allowed" );
        // Validation runs before the pattern is resolved, so an invalid dieValue throws even when
        // dicePattern is also invalid.
        return getDiceFromPattern( dicePattern ).getResourceId( dieValue );
    }

    /**
     * Gives NONE for every non-gyro pattern because only the gyro constants override the field
     * initializer. GYRO_1 to GYRO_3 give LOOP and GYRO_4 to GYRO_12 give MIRROR; an unknown
     * pattern resolves to DEFAULT and therefore also gives NONE.
     */
    public static GyroAnimType getDieGyroAnimType( int dicePattern ) {
        return getDiceFromPattern( dicePattern ).getGyroAnimType();
    }

    /**
     * Gives 1.25 for every constant that passed no multiplier, which covers all non-gyro skins
     * plus GYRO_4, GYRO_6 and GYRO_8. GYRO_5 passes 1.25 explicitly and so matches them. The rest
     * give 2, 1.75 or 3; for example GYRO_10 yields 3.
     */
    public static float getGyroAnimSpeedMultiplier( int dicePattern ) {
        return getDiceFromPattern( dicePattern ).getGyroAnimSpeedMultiplier();
    }

    /**
     * Searches all 92 constants in declaration order and returns the first whose pattern equals
     * the argument. Patterns must stay unique: a later duplicate could never be found. Anything
     * unmatched (negative numbers, 84 to 1000, 1009 and above) falls through to the fallback
     * below.
     */
    public static DICE getDiceFromPattern( int dicePattern ) {
        // values() returns a fresh copy of the constants array on each call, so every
        // pattern-taking method here allocates a 92-element array per invocation.
        DICE[] dice = DICE.values();
        for ( int i = 0; i < dice.length; i++ ) {
            if ( dicePattern == dice[i].getDicePattern() ) {
                return dice[i];
            }
        }
        // The fallback is index 0, which is DEFAULT only while DEFAULT stays the first declared
        // constant. Returning it instead of null spares every pattern-based caller a null check,
        // but a mistyped pattern then shows the default skin rather than failing.
        return dice[0];
    }

    /**
     * Assigns first and broadcasts second, so a DICE_CHANGED receiver that calls getCurrentDice
     * already sees the new skin. An unmatched pattern selects DEFAULT and still sends the
     * broadcast.
     */
    public static void setCurrentDice( int dicePattern, MainActivity mainActivity ) {
        currentDice = getDiceFromPattern( dicePattern );
        // The intent carries only an action string and no extras, so receivers have to pull the
        // new skin from this class. A null mainActivity throws NullPointerException here, after
        // currentDice has already been replaced.
        mainActivity.sendBroadcast( new Intent( "DICE_CHANGED" ) );
    }

    /**
     * Builds an absolute image address: fixed base, language folder, position padded to at least
     * two digits, then the _v1.jpg suffix. Pattern 45 in a non-German build gives a path ending in
     * en/44_v1.jpg. Patterns of 0 or below, including DEFAULT, give null. The pattern is not
     * checked against the enum, so any positive number produces an address.
     */
    public static String getDiceUrl( Context context, int dicePattern ) {
        // Subtracting one numbers the images from GREY (pattern 1) as 00 and leaves DEFAULT at -1,
        // which the check below turns into null.
        int dicePosition = dicePattern - 1;
        // A negative position means a pattern of 0 or less; those skip the builder entirely and
        // reach the null return.
        if ( dicePosition >= 0 ) {
            StringBuilder builder = new StringBuilder( "https://dice-share.example/dice/" );
            // TextUtils.equals accepts null on either side. Only a language resource exactly equal
            // to de selects the German folder; any other value, including regional forms such as
            // de-AT, uses en.
            if ( TextUtils.equals( "de", context.getString( R.string.language ) ) ) {
                builder.append( "de/" );
            } else {
                builder.append( "en/" );
            }
            // Pads single-digit positions only. Position 4 becomes 04, position 9 (pattern 10)
            // becomes 09, position 10 stays 10, and the unique pattern 1003 gives 1002 unchanged.
            if ( dicePosition < 10 ) {
                builder.append( "0" );
            }
            builder.append( dicePosition );
            // The same fixed suffix is appended for every pattern, so each skin has exactly one
            // image name per language.
            builder.append( "_v1.jpg" );
            return builder.toString();
        }
        // Callers must handle null, because the no-skin default and every non-positive pattern end
        // here.
        return null;
    }

    /**
     * Follows the same rules as getDiceUrl but returns a relative path starting at /dice/ with no
     * host. Pattern 11 in a German build gives /dice/de/10_v1.jpg, and 0 or below gives null. The
     * two methods repeat the same formatting, so a change to numbering, padding or suffix has to
     * be made in both.
     */
    public static String getDiceFB( Context context, int dicePattern ) {
        // The offset is the same as in getDiceUrl, so both methods name the same image number for
        // a given pattern.
        int dicePosition = dicePattern - 1;
        if ( dicePosition >= 0 ) {
            StringBuilder builder = new StringBuilder( "/dice/" );
            // The language test is the same as in getDiceUrl: only an exact de picks the German
            // folder.
            if ( TextUtils.equals( "de", context.getString( R.string.language ) ) ) {
                builder.append( "de/" );
            } else {
                builder.append( "en/" );
            }
            // Same padding rule as getDiceUrl: pattern 3 gives position 2, written 02, and pattern
            // 84 gives 83, written unchanged.
            if ( dicePosition < 10 ) {
                builder.append( "0" );
            }
            builder.append( dicePosition );
            builder.append( "_v1.jpg" );
            return builder.toString();
        }
        // A null result here matches getDiceUrl returning null for the same pattern.
        return null;
    }

    /**
     * Per-skin mode value returned by getGyroAnimType and getDieGyroAnimType. Only the gyro
     * constants set anything other than NONE; LOOP is used by three of them and MIRROR by nine.
     */
    public enum GyroAnimType {
        NONE,
        LOOP,
        MIRROR
    }

    /**
     * Each constant pairs a pattern number, the key getDiceFromPattern matches on, with six face
     * drawables ordered face 1 to face 6 at indexes 0–5. Regular patterns run from 0 to 83 in
     * declaration order with no gaps, and unique ones are 1001–1008. The constructor overload
     * chosen by the arguments decides which animation and gyro fields keep their defaults.
     */
    public enum DICE {

        /**
         * Must stay the first constant: getDiceFromPattern falls back to values()[0], and
         * currentDice starts here. Its pattern 0 is also why getDiceUrl and getDiceFB return null
         * for it.
         */
        DEFAULT( TYPE_CLASSIC, 0,
                new int[]{
                        R.drawable.die1,
                        R.drawable.die2,
                        R.drawable.die3,
                        R.drawable.die4,
                        R.drawable.die5,
                        R.drawable.die6
                } ),

        /**
         * First pattern with an image path: pattern 1 minus one gives image 00.
         */
        GREY( TYPE_CLASSIC, 1,
                new int[]{
                        R.drawable.die_grey01,
                        R.drawable.die_grey02,
                        R.drawable.die_grey03,
                        R.drawable.die_grey04,
                        R.drawable.die_grey05,
                        R.drawable.die_grey06
                } ),

        /**
         * Pattern 2 maps to image 01; faces are indexed 0–5 exactly as for DEFAULT.
         */
        RED( TYPE_CLASSIC, 2,
                new int[]{
                        R.drawable.die_red01,
                        R.drawable.die_red02,
                        R.drawable.die_red03,
                        R.drawable.die_red04,
                        R.drawable.die_red05,
                        R.drawable.die_red06
                } ),

        YELLOW( TYPE_CLASSIC, 3,
                new int[]{
                        R.drawable.die_yellow01,
                        R.drawable.die_yellow02,
                        R.drawable.die_yellow03,
                        R.drawable.die_yellow04,
                        R.drawable.die_yellow05,
                        R.drawable.die_yellow06
                } ),

        BLACK( TYPE_CLASSIC, 4,
                new int[]{
                        R.drawable.die_black01,
                        R.drawable.die_black02,
                        R.drawable.die_black03,
                        R.drawable.die_black04,
                        R.drawable.die_black05,
                        R.drawable.die_black06
                } ),

        VIOLET( TYPE_CLASSIC, 5,
                new int[]{
                        R.drawable.die_violet01,
                        R.drawable.die_violet02,
                        R.drawable.die_violet03,
                        R.drawable.die_violet04,
                        R.drawable.die_violet05,
                        R.drawable.die_violet06
                } ),

        AQUAMARINE( TYPE_CLASSIC, 6,
                new int[]{
                        R.drawable.die_aquamarine01,
                        R.drawable.die_aquamarine02,
                        R.drawable.die_aquamarine03,
                        R.drawable.die_aquamarine04,
                        R.drawable.die_aquamarine05,
                        R.drawable.die_aquamarine06
                } ),

        /**
         * Last of the eight classic patterns, 0–7; its image number is 06.
         */
        LIGHT_BLUE( TYPE_CLASSIC, 7,
                new int[]{
                        R.drawable.die_light_blue01,
                        R.drawable.die_light_blue02,
                        R.drawable.die_light_blue03,
                        R.drawable.die_light_blue04,
                        R.drawable.die_light_blue05,
                        R.drawable.die_light_blue06
                } ),

        /******************* ANIMALS *******************/

        PIG( TYPE_ANIMALS, 8,
                new int[]{
                        R.drawable.die_pig01,
                        R.drawable.die_pig02,
                        R.drawable.die_pig03,
                        R.drawable.die_pig04,
                        R.drawable.die_pig05,
                        R.drawable.die_pig06
                } ),

        /**
         * Pattern 9 maps to image 08.
         */
        RAT( TYPE_ANIMALS, 9,
                new int[]{
                        R.drawable.die_rat01,
                        R.drawable.die_rat02,
                        R.drawable.die_rat03,
                        R.drawable.die_rat04,
                        R.drawable.die_rat05,
                        R.drawable.die_rat06
                } ),

        /**
         * Pattern 10 is the last one whose image number needs padding: position 9 is written 09.
         */
        TIGER( TYPE_ANIMALS, 10,
                new int[]{
                        R.drawable.die_tiger01,
                        R.drawable.die_tiger02,
                        R.drawable.die_tiger03,
                        R.drawable.die_tiger04,
                        R.drawable.die_tiger05,
                        R.drawable.die_tiger06
                } ),

        /**
         * Pattern 11 gives position 10, the first image number written without a padding zero.
         */
        SNAKE( TYPE_ANIMALS, 11,
                new int[]{
                        R.drawable.die_snake01,
                        R.drawable.die_snake02,
                        R.drawable.die_snake03,
                        R.drawable.die_snake04,
                        R.drawable.die_snake05,
                        R.drawable.die_snake06
                } ),

        HEDGEHOG( TYPE_ANIMALS, 12,
                new int[]{
                        R.drawable.die_hedgehog01,
                        R.drawable.die_hedgehog02,
                        R.drawable.die_hedgehog03,
                        R.drawable.die_hedgehog04,
                        R.drawable.die_hedgehog05,
                        R.drawable.die_hedgehog06
                } ),

        ZEBRA( TYPE_ANIMALS, 13,
                new int[]{
                        R.drawable.die_zebra01,
                        R.drawable.die_zebra02,
                        R.drawable.die_zebra03,
                        R.drawable.die_zebra04,
                        R.drawable.die_zebra05,
                        R.drawable.die_zebra06
                } ),

        LADY_BUG( TYPE_ANIMALS, 14,
                new int[]{
                        R.drawable.die_ladybug01,
                        R.drawable.die_ladybug02,
                        R.drawable.die_ladybug03,
                        R.drawable.die_ladybug04,
                        R.drawable.die_ladybug05,
                        R.drawable.die_ladybug06
                } ),

        /**
         * Closes the animals block at pattern 15; the stylish block continues directly at 16 even
         * though TYPE_STYLISH is numerically lower.
         */
        TURTLE( TYPE_ANIMALS, 15,
                new int[]{
                        R.drawable.die_turtle01,
                        R.drawable.die_turtle02,
                        R.drawable.die_turtle03,
                        R.drawable.die_turtle04,
                        R.drawable.die_turtle05,
                        R.drawable.die_turtle06
                } ),

        /******************* STYLISH *******************/

        STYLISH_1( TYPE_STYLISH, 16,
                new int[]{
                        R.drawable.die_stylish_01_01,
                        R.drawable.die_stylish_01_02,
                        R.drawable.die_stylish_01_03,
                        R.drawable.die_stylish_01_04,
                        R.drawable.die_stylish_01_05,
                        R.drawable.die_stylish_01_06
                } ),

        STYLISH_2( TYPE_STYLISH, 17,
                new int[]{
                        R.drawable.die_stylish_02_01,
                        R.drawable.die_stylish_02_02,
                        R.drawable.die_stylish_02_03,
                        R.drawable.die_stylish_02_04,
                        R.drawable.die_stylish_02_05,
                        R.drawable.die_stylish_02_06
                } ),

        STYLISH_3( TYPE_STYLISH, 18,
                new int[]{
                        R.drawable.die_stylish_03_01,
                        R.drawable.die_stylish_03_02,
                        R.drawable.die_stylish_03_03,
                        R.drawable.die_stylish_03_04,
                        R.drawable.die_stylish_03_05,
                        R.drawable.die_stylish_03_06
                } ),

        STYLISH_4( TYPE_STYLISH, 19,
                new int[]{
                        R.drawable.die_stylish_04_01,
                        R.drawable.die_stylish_04_02,
                        R.drawable.die_stylish_04_03,
                        R.drawable.die_stylish_04_04,
                        R.drawable.die_stylish_04_05,
                        R.drawable.die_stylish_04_06
                } ),

        STYLISH_5( TYPE_STYLISH, 20,
                new int[]{
                        R.drawable.die_stylish_05_01,
                        R.drawable.die_stylish_05_02,
                        R.drawable.die_stylish_05_03,
                        R.drawable.die_stylish_05_04,
                        R.drawable.die_stylish_05_05,
                        R.drawable.die_stylish_05_06
                } ),

        STYLISH_6( TYPE_STYLISH, 21,
                new int[]{
                        R.drawable.die_stylish_06_01,
                        R.drawable.die_stylish_06_02,
                        R.drawable.die_stylish_06_03,
                        R.drawable.die_stylish_06_04,
                        R.drawable.die_stylish_06_05,
                        R.drawable.die_stylish_06_06
                } ),

        /**
         * The numeric suffix in the constant name is not a drawable index: STYLISH_7 uses the
         * die_stylish_11 set and STYLISH_8 the die_stylish_12 set. Only the pattern (22 here)
         * identifies the skin.
         */
        STYLISH_7( TYPE_STYLISH, 22,
                new int[]{
                        R.drawable.die_stylish_11_01,
                        R.drawable.die_stylish_11_02,
                        R.drawable.die_stylish_11_03,
                        R.drawable.die_stylish_11_04,
                        R.drawable.die_stylish_11_05,
                        R.drawable.die_stylish_11_06
                } ),

        /**
         * Pattern 23 ends the stylish block; the elite block starts at 24.
         */
        STYLISH_8( TYPE_STYLISH, 23,
                new int[]{
                        R.drawable.die_stylish_12_01,
                        R.drawable.die_stylish_12_02,
                        R.drawable.die_stylish_12_03,
                        R.drawable.die_stylish_12_04,
                        R.drawable.die_stylish_12_05,
                        R.drawable.die_stylish_12_06
                } ),

        /******************* ELITE *******************/

        ELITE_1( TYPE_ELITE, 24,
                new int[]{
                        R.drawable.die_elite_silver_01,
                        R.drawable.die_elite_silver_02,
                        R.drawable.die_elite_silver_03,
                        R.drawable.die_elite_silver_04,
                        R.drawable.die_elite_silver_05,
                        R.drawable.die_elite_silver_06
                } ),

        /**
         * Another case where the name and drawable set differ: ELITE_2 draws from die_elite_05, so
         * renaming resources cannot rely on the constant suffixes.
         */
        ELITE_2( TYPE_ELITE, 25,
                new int[]{
                        R.drawable.die_elite_05_001,
                        R.drawable.die_elite_05_002,
                        R.drawable.die_elite_05_003,
                        R.drawable.die_elite_05_004,
                        R.drawable.die_elite_05_005,
                        R.drawable.die_elite_05_006
                } ),

        ELITE_3( TYPE_ELITE, 26,
                new int[]{
                        R.drawable.die_amber_001,
                        R.drawable.die_amber_002,
                        R.drawable.die_amber_003,
                        R.drawable.die_amber_004,
                        R.drawable.die_amber_005,
                        R.drawable.die_amber_006
                } ),

        /**
         * Shares all six face drawables with ANIMATED_3. Only the pattern and the frame list tell
         * the two apart, so a face resource id alone cannot identify the skin.
         */
        ELITE_4( TYPE_ELITE, 27,
                new int[]{
                        R.drawable.die_silver_001,
                        R.drawable.die_silver_002,
                        R.drawable.die_silver_003,
                        R.drawable.die_silver_004,
                        R.drawable.die_silver_005,
                        R.drawable.die_silver_006
                } ),

        ELITE_5( TYPE_ELITE, 28,
                new int[]{
                        R.drawable.die_black_001,
                        R.drawable.die_black_002,
                        R.drawable.die_black_003,
                        R.drawable.die_black_004,
                        R.drawable.die_black_005,
                        R.drawable.die_black_006
                } ),

        ELITE_6( TYPE_ELITE, 29,
                new int[]{
                        R.drawable.die_emerald_001,
                        R.drawable.die_emerald_002,
                        R.drawable.die_emerald_003,
                        R.drawable.die_emerald_004,
                        R.drawable.die_emerald_005,
                        R.drawable.die_emerald_006
                } ),

        ELITE_7( TYPE_ELITE, 30,
                new int[]{
                        R.drawable.die_ruby_001,
                        R.drawable.die_ruby_002,
                        R.drawable.die_ruby_003,
                        R.drawable.die_ruby_004,
                        R.drawable.die_ruby_005,
                        R.drawable.die_ruby_006
                } ),

        /**
         * Pattern 31 closes the elite block of eight.
         */
        ELITE_8( TYPE_ELITE, 31,
                new int[]{
                        R.drawable.die_violet_001,
                        R.drawable.die_violet_002,
                        R.drawable.die_violet_003,
                        R.drawable.die_violet_004,
                        R.drawable.die_violet_005,
                        R.drawable.die_violet_006
                } ),

        /******************* TRIBUTE *******************/

        APPLE( TYPE_TRIBUTE, 32,
                new int[]{
                        R.drawable.die_apple01,
                        R.drawable.die_apple02,
                        R.drawable.die_apple03,
                        R.drawable.die_apple04,
                        R.drawable.die_apple05,
                        R.drawable.die_apple06
                } ),

        ANDROID( TYPE_TRIBUTE, 33,
                new int[]{
                        R.drawable.die_android01,
                        R.drawable.die_android02,
                        R.drawable.die_android03,
                        R.drawable.die_android04,
                        R.drawable.die_android05,
                        R.drawable.die_android06
                } ),

        ANGRY_BIRD( TYPE_TRIBUTE, 34,
                new int[]{
                        R.drawable.die_angry_bird01,
                        R.drawable.die_angry_bird02,
                        R.drawable.die_angry_bird03,
                        R.drawable.die_angry_bird04,
                        R.drawable.die_angry_bird05,
                        R.drawable.die_angry_bird06
                } ),

        MARIO( TYPE_TRIBUTE, 35,
                new int[]{
                        R.drawable.die_mario01,
                        R.drawable.die_mario02,
                        R.drawable.die_mario03,
                        R.drawable.die_mario04,
                        R.drawable.die_mario05,
                        R.drawable.die_mario06
                } ),

        PIKACHU( TYPE_TRIBUTE, 36,
                new int[]{
                        R.drawable.die_pikachu01,
                        R.drawable.die_pikachu02,
                        R.drawable.die_pikachu03,
                        R.drawable.die_pikachu04,
                        R.drawable.die_pikachu05,
                        R.drawable.die_pikachu06
                } ),

        MINION( TYPE_TRIBUTE, 37,
                new int[]{
                        R.drawable.die_minion01,
                        R.drawable.die_minion02,
                        R.drawable.die_minion03,
                        R.drawable.die_minion04,
                        R.drawable.die_minion05,
                        R.drawable.die_minion06
                } ),

        HARRY_POTTER( TYPE_TRIBUTE, 38,
                new int[]{
                        R.drawable.die_harry_potter01,
                        R.drawable.die_harry_potter02,
                        R.drawable.die_harry_potter03,
                        R.drawable.die_harry_potter04,
                        R.drawable.die_harry_potter05,
                        R.drawable.die_harry_potter06
                } ),

        /**
         * Closes the block of patterns 32–39; the furry block that follows has only four
         * constants, 40–43.
         */
        ELSA( TYPE_TRIBUTE, 39,
                new int[]{
                        R.drawable.die_elsa01,
                        R.drawable.die_elsa02,
                        R.drawable.die_elsa03,
                        R.drawable.die_elsa04,
                        R.drawable.die_elsa05,
                        R.drawable.die_elsa06
                } ),

        /******************* FURRY *******************/

        MONSTER( TYPE_FURRY, 40,
                new int[]{
                        R.drawable.die_monster01,
                        R.drawable.die_monster02,
                        R.drawable.die_monster03,
                        R.drawable.die_monster04,
                        R.drawable.die_monster05,
                        R.drawable.die_monster06
                } ),

        SPIDER( TYPE_FURRY, 41,
                new int[]{
                        R.drawable.die_spider_01,
                        R.drawable.die_spider_02,
                        R.drawable.die_spider_03,
                        R.drawable.die_spider_04,
                        R.drawable.die_spider_05,
                        R.drawable.die_spider_06
                } ),

        FURRY_1( TYPE_FURRY, 42,
                new int[]{
                        R.drawable.die_furry_yellow_01,
                        R.drawable.die_furry_yellow_02,
                        R.drawable.die_furry_yellow_03,
                        R.drawable.die_furry_yellow_04,
                        R.drawable.die_furry_yellow_05,
                        R.drawable.die_furry_yellow_06
                } ),

        /**
         * Pattern 43 ends the four-constant furry block, so the first animated skin sits at 44.
         */
        FURRY_2( TYPE_FURRY, 43,
                new int[]{
                        R.drawable.die_furry_green_01,
                        R.drawable.die_furry_green_02,
                        R.drawable.die_furry_green_03,
                        R.drawable.die_furry_green_04,
                        R.drawable.die_furry_green_05,
                        R.drawable.die_furry_green_06
                } ),

        /******************* ANIMATED *******************/

        ANIMATED_1( TYPE_SHINY, 44,
                new int[]{
                        R.drawable.die_blue_metal_01,
                        R.drawable.die_blue_metal_02,
                        R.drawable.die_blue_metal_03,
                        R.drawable.die_blue_metal_04,
                        R.drawable.die_blue_metal_05,
                        R.drawable.die_blue_metal_06
                },
                new int[]{
                        R.drawable.dice_anim_thunder_blue_00,
                        R.drawable.dice_anim_thunder_blue_01,
                        R.drawable.dice_anim_thunder_blue_02,
                        R.drawable.dice_anim_thunder_blue_03,
                        R.drawable.dice_anim_thunder_blue_04,
                        R.drawable.dice_anim_thunder_blue_05,
                        R.drawable.dice_anim_thunder_blue_06,
                        R.drawable.dice_anim_thunder_blue_07,
                        R.drawable.dice_anim_thunder_blue_08,
                        R.drawable.dice_anim_thunder_blue_09,
                        R.drawable.dice_anim_thunder_blue_10,
                        R.drawable.dice_anim_thunder_blue_11,
                        R.drawable.dice_anim_thunder_blue_12
                },
                20 ),

        /**
         * Same thirteen-frame layout as ANIMATED_1, but with a frame-time value of 25 instead of
         * 20.
         */
        ANIMATED_2( TYPE_SHINY, 45,
                new int[]{
                        R.drawable.die_red_glass_01,
                        R.drawable.die_red_glass_02,
                        R.drawable.die_red_glass_03,
                        R.drawable.die_red_glass_04,
                        R.drawable.die_red_glass_05,
                        R.drawable.die_red_glass_06
                },
                new int[]{
                        R.drawable.dice_anim_thunder_red_00,
                        R.drawable.dice_anim_thunder_red_01,
                        R.drawable.dice_anim_thunder_red_02,
                        R.drawable.dice_anim_thunder_red_03,
                        R.drawable.dice_anim_thunder_red_04,
                        R.drawable.dice_anim_thunder_red_05,
                        R.drawable.dice_anim_thunder_red_06,
                        R.drawable.dice_anim_thunder_red_07,
                        R.drawable.dice_anim_thunder_red_08,
                        R.drawable.dice_anim_thunder_red_09,
                        R.drawable.dice_anim_thunder_red_10,
                        R.drawable.dice_anim_thunder_red_11,
                        R.drawable.dice_anim_thunder_red_12
                },
                25 ),

        /**
         * Eight frames and a frame-time value of 50, the largest in the file; its faces are the
         * die_silver set also used by ELITE_4.
         */
        ANIMATED_3( TYPE_SHINY, 46,
                new int[]{
                        R.drawable.die_silver_001,
                        R.drawable.die_silver_002,
                        R.drawable.die_silver_003,
                        R.drawable.die_silver_004,
                        R.drawable.die_silver_005,
                        R.drawable.die_silver_006
                },
                new int[]{
                        R.drawable.dice_anim_blink00,
                        R.drawable.dice_anim_blink01,
                        R.drawable.dice_anim_blink02,
                        R.drawable.dice_anim_blink03,
                        R.drawable.dice_anim_blink04,
                        R.drawable.dice_anim_blink05,
                        R.drawable.dice_anim_blink06,
                        R.drawable.dice_anim_blink07,
                },
                50 ),

        /**
         * Twelve frames. The trailing comma after the last frame is legal Java and adds no
         * element.
         */
        ANIMATED_4( TYPE_SHINY, 47,
                new int[]{
                        R.drawable.die_violet_glass_01,
                        R.drawable.die_violet_glass_02,
                        R.drawable.die_violet_glass_03,
                        R.drawable.die_violet_glass_04,
                        R.drawable.die_violet_glass_05,
                        R.drawable.die_violet_glass_06
                },
                new int[]{
                        R.drawable.dice_anim_tron_00,
                        R.drawable.dice_anim_tron_01,
                        R.drawable.dice_anim_tron_02,
                        R.drawable.dice_anim_tron_03,
                        R.drawable.dice_anim_tron_04,
                        R.drawable.dice_anim_tron_05,
                        R.drawable.dice_anim_tron_06,
                        R.drawable.dice_anim_tron_07,
                        R.drawable.dice_anim_tron_08,
                        R.drawable.dice_anim_tron_09,
                        R.drawable.dice_anim_tron_10,
                        R.drawable.dice_anim_tron_11,
                },
                30 ),

        /**
         * Eleven frames with a frame-time value of 30; frame counts differ between animated skins,
         * so code that walks getAnimations must use the array length.
         */
        ANIMATED_5( TYPE_SHINY, 48,
                new int[]{
                        R.drawable.die_red_blue_glass_01,
                        R.drawable.die_red_blue_glass_02,
                        R.drawable.die_red_blue_glass_03,
                        R.drawable.die_red_blue_glass_04,
                        R.drawable.die_red_blue_glass_05,
                        R.drawable.die_red_blue_glass_06
                },
                new int[]{
                        R.drawable.dice_anim_tron_red_00,
                        R.drawable.dice_anim_tron_red_01,
                        R.drawable.dice_anim_tron_red_02,
                        R.drawable.dice_anim_tron_red_03,
                        R.drawable.dice_anim_tron_red_04,
                        R.drawable.dice_anim_tron_red_05,
                        R.drawable.dice_anim_tron_red_06,
                        R.drawable.dice_anim_tron_red_07,
                        R.drawable.dice_anim_tron_red_08,
                        R.drawable.dice_anim_tron_red_09,
                        R.drawable.dice_anim_tron_red_10,
                },
                30 ),

        /**
         * Eleven frames at 30; getDieAnimations returns this array directly once the skin is
         * selected.
         */
        ANIMATED_6( TYPE_SHINY, 49,
                new int[]{
                        R.drawable.die_blue_glass_01,
                        R.drawable.die_blue_glass_02,
                        R.drawable.die_blue_glass_03,
                        R.drawable.die_blue_glass_04,
                        R.drawable.die_blue_glass_05,
                        R.drawable.die_blue_glass_06
                },
                new int[]{
                        R.drawable.dice_anim_electric_blue_00,
                        R.drawable.dice_anim_electric_blue_01,
                        R.drawable.dice_anim_electric_blue_02,
                        R.drawable.dice_anim_electric_blue_03,
                        R.drawable.dice_anim_electric_blue_04,
                        R.drawable.dice_anim_electric_blue_05,
                        R.drawable.dice_anim_electric_blue_06,
                        R.drawable.dice_anim_electric_blue_07,
                        R.drawable.dice_anim_electric_blue_08,
                        R.drawable.dice_anim_electric_blue_09,
                        R.drawable.dice_anim_electric_blue_10,
                },
                30 ),

        /**
         * Eleven frames at 30, the same count and value as the two previous constants but with its
         * own drawables.
         */
        ANIMATED_7( TYPE_SHINY, 50,
                new int[]{
                        R.drawable.die_ruby_violet_glass_01,
                        R.drawable.die_ruby_violet_glass_02,
                        R.drawable.die_ruby_violet_glass_03,
                        R.drawable.die_ruby_violet_glass_04,
                        R.drawable.die_ruby_violet_glass_05,
                        R.drawable.die_ruby_violet_glass_06
                },
                new int[]{
                        R.drawable.dice_anim_laser_violet_00,
                        R.drawable.dice_anim_laser_violet_01,
                        R.drawable.dice_anim_laser_violet_02,
                        R.drawable.dice_anim_laser_violet_03,
                        R.drawable.dice_anim_laser_violet_04,
                        R.drawable.dice_anim_laser_violet_05,
                        R.drawable.dice_anim_laser_violet_06,
                        R.drawable.dice_anim_laser_violet_07,
                        R.drawable.dice_anim_laser_violet_08,
                        R.drawable.dice_anim_laser_violet_09,
                        R.drawable.dice_anim_laser_violet_10,
                },
                30 ),

        /**
         * Pattern 51 ends the first animated run with twelve frames at 30; the modern block
         * resumes the sequence at 52.
         */
        ANIMATED_8( TYPE_SHINY, 51,
                new int[]{
                        R.drawable.die_pieron_01,
                        R.drawable.die_pieron_02,
                        R.drawable.die_pieron_03,
                        R.drawable.die_pieron_04,
                        R.drawable.die_pieron_05,
                        R.drawable.die_pieron_06
                },
                new int[]{
                        R.drawable.dice_anim_fire_gold_00,
                        R.drawable.dice_anim_fire_gold_01,
                        R.drawable.dice_anim_fire_gold_02,
                        R.drawable.dice_anim_fire_gold_03,
                        R.drawable.dice_anim_fire_gold_04,
                        R.drawable.dice_anim_fire_gold_05,
                        R.drawable.dice_anim_fire_gold_06,
                        R.drawable.dice_anim_fire_gold_07,
                        R.drawable.dice_anim_fire_gold_08,
                        R.drawable.dice_anim_fire_gold_09,
                        R.drawable.dice_anim_fire_gold_10,
                        R.drawable.dice_anim_fire_gold_11,
                },
                30 ),

        /******************* MODERN *******************/

        MODERN_1( TYPE_MODERN, 52,
                new int[]{
                        R.drawable.die_modern_blue_01,
                        R.drawable.die_modern_blue_02,
                        R.drawable.die_modern_blue_03,
                        R.drawable.die_modern_blue_04,
                        R.drawable.die_modern_blue_05,
                        R.drawable.die_modern_blue_06
                } ),

        /**
         * Patterns 52–67 form the modern block, sixteen static skins, so all of them return null
         * from getAnimations.
         */
        MODERN_2( TYPE_MODERN, 53,
                new int[]{
                        R.drawable.die_modern_dark_blue_01,
                        R.drawable.die_modern_dark_blue_02,
                        R.drawable.die_modern_dark_blue_03,
                        R.drawable.die_modern_dark_blue_04,
                        R.drawable.die_modern_dark_blue_05,
                        R.drawable.die_modern_dark_blue_06
                } ),

        MODERN_3( TYPE_MODERN, 54,
                new int[]{
                        R.drawable.die_modern_dark_yellow_01,
                        R.drawable.die_modern_dark_yellow_02,
                        R.drawable.die_modern_dark_yellow_03,
                        R.drawable.die_modern_dark_yellow_04,
                        R.drawable.die_modern_dark_yellow_05,
                        R.drawable.die_modern_dark_yellow_06
                } ),

        MODERN_4( TYPE_MODERN, 55,
                new int[]{
                        R.drawable.die_modern_green_01,
                        R.drawable.die_modern_green_02,
                        R.drawable.die_modern_green_03,
                        R.drawable.die_modern_green_04,
                        R.drawable.die_modern_green_05,
                        R.drawable.die_modern_green_06
                } ),

        MODERN_5( TYPE_MODERN, 56,
                new int[]{
                        R.drawable.die_modern_pink_01,
                        R.drawable.die_modern_pink_02,
                        R.drawable.die_modern_pink_03,
                        R.drawable.die_modern_pink_04,
                        R.drawable.die_modern_pink_05,
                        R.drawable.die_modern_pink_06
                } ),

        MODERN_6( TYPE_MODERN, 57,
                new int[]{
                        R.drawable.die_modern_red_01,
                        R.drawable.die_modern_red_02,
                        R.drawable.die_modern_red_03,
                        R.drawable.die_modern_red_04,
                        R.drawable.die_modern_red_05,
                        R.drawable.die_modern_red_06
                } ),

        MODERN_7( TYPE_MODERN, 58,
                new int[]{
                        R.drawable.die_modern_red_stripes_01,
                        R.drawable.die_modern_red_stripes_02,
                        R.drawable.die_modern_red_stripes_03,
                        R.drawable.die_modern_red_stripes_04,
                        R.drawable.die_modern_red_stripes_05,
                        R.drawable.die_modern_red_stripes_06
                } ),

        MODERN_8( TYPE_MODERN, 59,
                new int[]{
                        R.drawable.die_modern_yellow_01,
                        R.drawable.die_modern_yellow_02,
                        R.drawable.die_modern_yellow_03,
                        R.drawable.die_modern_yellow_04,
                        R.drawable.die_modern_yellow_05,
                        R.drawable.die_modern_yellow_06
                } ),

        /**
         * From here the drawables switch to the plast_ sets, and from MODERN_13 to the material_
         * sets. The category still comes only from the TYPE_MODERN argument, not from the resource
         * names.
         */
        MODERN_9( TYPE_MODERN, 60,
                new int[]{
                        R.drawable.plast_pink_orange_01,
                        R.drawable.plast_pink_orange_02,
                        R.drawable.plast_pink_orange_03,
                        R.drawable.plast_pink_orange_04,
                        R.drawable.plast_pink_orange_05,
                        R.drawable.plast_pink_orange_06
                } ),

        MODERN_10( TYPE_MODERN, 61,
                new int[]{
                        R.drawable.plast_orange_green_01,
                        R.drawable.plast_orange_green_02,
                        R.drawable.plast_orange_green_03,
                        R.drawable.plast_orange_green_04,
                        R.drawable.plast_orange_green_05,
                        R.drawable.plast_orange_green_06
                } ),

        MODERN_11( TYPE_MODERN, 62,
                new int[]{
                        R.drawable.plast_green_green_01,
                        R.drawable.plast_green_green_02,
                        R.drawable.plast_green_green_03,
                        R.drawable.plast_green_green_04,
                        R.drawable.plast_green_green_05,
                        R.drawable.plast_green_green_06
                } ),

        MODERN_12( TYPE_MODERN, 63,
                new int[]{
                        R.drawable.plast_blue_violet_01,
                        R.drawable.plast_blue_violet_02,
                        R.drawable.plast_blue_violet_03,
                        R.drawable.plast_blue_violet_04,
                        R.drawable.plast_blue_violet_05,
                        R.drawable.plast_blue_violet_06
                } ),

        MODERN_13( TYPE_MODERN, 64,
                new int[]{
                        R.drawable.material_violet_01,
                        R.drawable.material_violet_02,
                        R.drawable.material_violet_03,
                        R.drawable.material_violet_04,
                        R.drawable.material_violet_05,
                        R.drawable.material_violet_06
                } ),

        MODERN_14( TYPE_MODERN, 65,
                new int[]{
                        R.drawable.material_pink_01,
                        R.drawable.material_pink_02,
                        R.drawable.material_pink_03,
                        R.drawable.material_pink_04,
                        R.drawable.material_pink_05,
                        R.drawable.material_pink_06
                } ),

        MODERN_15( TYPE_MODERN, 66,
                new int[]{
                        R.drawable.material_orange_01,
                        R.drawable.material_orange_02,
                        R.drawable.material_orange_03,
                        R.drawable.material_orange_04,
                        R.drawable.material_orange_05,
                        R.drawable.material_orange_06
                } ),

        /**
         * Pattern 67 is the last modern skin; the gold animated run follows at 68.
         */
        MODERN_16( TYPE_MODERN, 67,
                new int[]{
                        R.drawable.material_green_01,
                        R.drawable.material_green_02,
                        R.drawable.material_green_03,
                        R.drawable.material_green_04,
                        R.drawable.material_green_05,
                        R.drawable.material_green_06
                } ),

        /******************* ANIMATED GOLD *******************/

        ANIMATED_9( TYPE_SHINY, 68,
                new int[]{
                        R.drawable.gold_red_01,
                        R.drawable.gold_red_02,
                        R.drawable.gold_red_03,
                        R.drawable.gold_red_04,
                        R.drawable.gold_red_05,
                        R.drawable.gold_red_06
                },
                new int[]{
                        R.drawable.anim04_00,
                        R.drawable.anim04_01,
                        R.drawable.anim04_02,
                        R.drawable.anim04_03,
                        R.drawable.anim04_04,
                        R.drawable.anim04_05,
                        R.drawable.anim04_06,
                        R.drawable.anim04_07,
                        R.drawable.anim04_08,
                        R.drawable.anim04_09,
                        R.drawable.anim04_10,
                        R.drawable.anim04_11,
                        R.drawable.anim04_12,
                },
                30 ),

        /**
         * Its frame array has the same thirteen anim04 ids as ANIMATED_9 but is a separate array
         * object, so changing one does not touch the other. The two skins differ only in faces and
         * pattern.
         */
        ANIMATED_10( TYPE_SHINY, 69,
                new int[]{
                        R.drawable.gold_green_01,
                        R.drawable.gold_green_02,
                        R.drawable.gold_green_03,
                        R.drawable.gold_green_04,
                        R.drawable.gold_green_05,
                        R.drawable.gold_green_06
                },
                new int[]{
                        R.drawable.anim04_00,
                        R.drawable.anim04_01,
                        R.drawable.anim04_02,
                        R.drawable.anim04_03,
                        R.drawable.anim04_04,
                        R.drawable.anim04_05,
                        R.drawable.anim04_06,
                        R.drawable.anim04_07,
                        R.drawable.anim04_08,
                        R.drawable.anim04_09,
                        R.drawable.anim04_10,
                        R.drawable.anim04_11,
                        R.drawable.anim04_12,
                },
                30 ),

        /**
         * Twelve anim05 frames with a frame-time value of 40.
         */
        ANIMATED_11( TYPE_SHINY, 70,
                new int[]{
                        R.drawable.gold_blue_01,
                        R.drawable.gold_blue_02,
                        R.drawable.gold_blue_03,
                        R.drawable.gold_blue_04,
                        R.drawable.gold_blue_05,
                        R.drawable.gold_blue_06
                },
                new int[]{
                        R.drawable.anim05_00,
                        R.drawable.anim05_01,
                        R.drawable.anim05_02,
                        R.drawable.anim05_03,
                        R.drawable.anim05_04,
                        R.drawable.anim05_05,
                        R.drawable.anim05_06,
                        R.drawable.anim05_07,
                        R.drawable.anim05_08,
                        R.drawable.anim05_09,
                        R.drawable.anim05_10,
                        R.drawable.anim05_11,
                },
                40 ),

        /**
         * Same anim05 frames and value 40 as ANIMATED_11. Pattern 71 ends the second animated run,
         * so every TYPE_SHINY pattern is in 44–51 or 68–71.
         */
        ANIMATED_12( TYPE_SHINY, 71,
                new int[]{
                        R.drawable.gold_black_01,
                        R.drawable.gold_black_02,
                        R.drawable.gold_black_03,
                        R.drawable.gold_black_04,
                        R.drawable.gold_black_05,
                        R.drawable.gold_black_06
                },
                new int[]{
                        R.drawable.anim05_00,
                        R.drawable.anim05_01,
                        R.drawable.anim05_02,
                        R.drawable.anim05_03,
                        R.drawable.anim05_04,
                        R.drawable.anim05_05,
                        R.drawable.anim05_06,
                        R.drawable.anim05_07,
                        R.drawable.anim05_08,
                        R.drawable.anim05_09,
                        R.drawable.anim05_10,
                        R.drawable.anim05_11,
                },
                40 ),

        /******************* GYRO DICE ANIMATED *******************/

        GYRO_1( TYPE_GYRO, 72,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_1_0001,
                        R.drawable.dice_gyro_anim_1_0002,
                        R.drawable.dice_gyro_anim_1_0003,
                        R.drawable.dice_gyro_anim_1_0004,
                        R.drawable.dice_gyro_anim_1_0005,
                        R.drawable.dice_gyro_anim_1_0006,
                        R.drawable.dice_gyro_anim_1_0007,
                        R.drawable.dice_gyro_anim_1_0008,
                        R.drawable.dice_gyro_anim_1_0009,
                        R.drawable.dice_gyro_anim_1_0010,
                        R.drawable.dice_gyro_anim_1_0011,
                        R.drawable.dice_gyro_anim_1_0012,
                        R.drawable.dice_gyro_anim_1_0013,
                        R.drawable.dice_gyro_anim_1_0014,
                        R.drawable.dice_gyro_anim_1_0015,
                        R.drawable.dice_gyro_anim_1_0016,
                        R.drawable.dice_gyro_anim_1_0017,
                        R.drawable.dice_gyro_anim_1_0018,
                        R.drawable.dice_gyro_anim_1_0019,
                        R.drawable.dice_gyro_anim_1_0020,
                        R.drawable.dice_gyro_anim_1_0021,
                        R.drawable.dice_gyro_anim_1_0022,
                        R.drawable.dice_gyro_anim_1_0023,
                        R.drawable.dice_gyro_anim_1_0024,
                        R.drawable.dice_gyro_anim_1_0025,
                        R.drawable.dice_gyro_anim_1_0026,
                        R.drawable.dice_gyro_anim_1_0027,
                        R.drawable.dice_gyro_anim_1_0028,
                        R.drawable.dice_gyro_anim_1_0029,
                        R.drawable.dice_gyro_anim_1_0030,
                        R.drawable.dice_gyro_anim_1_0031,
                        R.drawable.dice_gyro_anim_1_0032,
                        R.drawable.dice_gyro_anim_1_0033,
                        R.drawable.dice_gyro_anim_1_0034,
                        R.drawable.dice_gyro_anim_1_0035,
                        R.drawable.dice_gyro_anim_1_0036
                },
                30, GyroAnimType.LOOP, true, 2f ),

        /**
         * Uses the eight-argument constructor like GYRO_1: LOOP, offset flag true and multiplier
         * 2, with 36 frames at 30.
         */
        GYRO_2( TYPE_GYRO, 73,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_2_0001,
                        R.drawable.dice_gyro_anim_2_0002,
                        R.drawable.dice_gyro_anim_2_0003,
                        R.drawable.dice_gyro_anim_2_0004,
                        R.drawable.dice_gyro_anim_2_0005,
                        R.drawable.dice_gyro_anim_2_0006,
                        R.drawable.dice_gyro_anim_2_0007,
                        R.drawable.dice_gyro_anim_2_0008,
                        R.drawable.dice_gyro_anim_2_0009,
                        R.drawable.dice_gyro_anim_2_0010,
                        R.drawable.dice_gyro_anim_2_0011,
                        R.drawable.dice_gyro_anim_2_0012,
                        R.drawable.dice_gyro_anim_2_0013,
                        R.drawable.dice_gyro_anim_2_0014,
                        R.drawable.dice_gyro_anim_2_0015,
                        R.drawable.dice_gyro_anim_2_0016,
                        R.drawable.dice_gyro_anim_2_0017,
                        R.drawable.dice_gyro_anim_2_0018,
                        R.drawable.dice_gyro_anim_2_0019,
                        R.drawable.dice_gyro_anim_2_0020,
                        R.drawable.dice_gyro_anim_2_0021,
                        R.drawable.dice_gyro_anim_2_0022,
                        R.drawable.dice_gyro_anim_2_0023,
                        R.drawable.dice_gyro_anim_2_0024,
                        R.drawable.dice_gyro_anim_2_0025,
                        R.drawable.dice_gyro_anim_2_0026,
                        R.drawable.dice_gyro_anim_2_0027,
                        R.drawable.dice_gyro_anim_2_0028,
                        R.drawable.dice_gyro_anim_2_0029,
                        R.drawable.dice_gyro_anim_2_0030,
                        R.drawable.dice_gyro_anim_2_0031,
                        R.drawable.dice_gyro_anim_2_0032,
                        R.drawable.dice_gyro_anim_2_0033,
                        R.drawable.dice_gyro_anim_2_0034,
                        R.drawable.dice_gyro_anim_2_0035,
                        R.drawable.dice_gyro_anim_2_0036
                },
                30, GyroAnimType.LOOP, true, 2f ),

        /**
         * Passes LOOP and 2f without a boolean, which selects the float-only constructor.
         * gyroAnimOffset therefore keeps its default false, unlike GYRO_1 and GYRO_2.
         */
        GYRO_3( TYPE_GYRO, 74,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_3_0001,
                        R.drawable.dice_gyro_anim_3_0002,
                        R.drawable.dice_gyro_anim_3_0003,
                        R.drawable.dice_gyro_anim_3_0004,
                        R.drawable.dice_gyro_anim_3_0005,
                        R.drawable.dice_gyro_anim_3_0006,
                        R.drawable.dice_gyro_anim_3_0007,
                        R.drawable.dice_gyro_anim_3_0008,
                        R.drawable.dice_gyro_anim_3_0009,
                        R.drawable.dice_gyro_anim_3_0010,
                        R.drawable.dice_gyro_anim_3_0011,
                        R.drawable.dice_gyro_anim_3_0012,
                        R.drawable.dice_gyro_anim_3_0013,
                        R.drawable.dice_gyro_anim_3_0014,
                        R.drawable.dice_gyro_anim_3_0015,
                        R.drawable.dice_gyro_anim_3_0016,
                        R.drawable.dice_gyro_anim_3_0017,
                        R.drawable.dice_gyro_anim_3_0018,
                        R.drawable.dice_gyro_anim_3_0019,
                        R.drawable.dice_gyro_anim_3_0020,
                        R.drawable.dice_gyro_anim_3_0021,
                        R.drawable.dice_gyro_anim_3_0022,
                        R.drawable.dice_gyro_anim_3_0023,
                        R.drawable.dice_gyro_anim_3_0024,
                        R.drawable.dice_gyro_anim_3_0025,
                        R.drawable.dice_gyro_anim_3_0026,
                        R.drawable.dice_gyro_anim_3_0027,
                        R.drawable.dice_gyro_anim_3_0028,
                        R.drawable.dice_gyro_anim_3_0029,
                        R.drawable.dice_gyro_anim_3_0030,
                        R.drawable.dice_gyro_anim_3_0031,
                        R.drawable.dice_gyro_anim_3_0032,
                        R.drawable.dice_gyro_anim_3_0033,
                        R.drawable.dice_gyro_anim_3_0034,
                        R.drawable.dice_gyro_anim_3_0035,
                        R.drawable.dice_gyro_anim_3_0036
                },
                30, GyroAnimType.LOOP, 2f ),

        /**
         * Passing only MIRROR selects the six-argument constructor, so the offset stays false and
         * the multiplier stays at the 1.25 default. It is the first gyro skin with the white-dot
         * faces.
         */
        GYRO_4( TYPE_GYRO, 75,
                new int[]{
                        R.drawable.dice_dots_white_1,
                        R.drawable.dice_dots_white_2,
                        R.drawable.dice_dots_white_3,
                        R.drawable.dice_dots_white_4,
                        R.drawable.dice_dots_white_5,
                        R.drawable.dice_dots_white_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_4_0001,
                        R.drawable.dice_gyro_anim_4_0002,
                        R.drawable.dice_gyro_anim_4_0003,
                        R.drawable.dice_gyro_anim_4_0004,
                        R.drawable.dice_gyro_anim_4_0005,
                        R.drawable.dice_gyro_anim_4_0006,
                        R.drawable.dice_gyro_anim_4_0007,
                        R.drawable.dice_gyro_anim_4_0008,
                        R.drawable.dice_gyro_anim_4_0009,
                        R.drawable.dice_gyro_anim_4_0010,
                        R.drawable.dice_gyro_anim_4_0011,
                        R.drawable.dice_gyro_anim_4_0012,
                        R.drawable.dice_gyro_anim_4_0013,
                        R.drawable.dice_gyro_anim_4_0014,
                        R.drawable.dice_gyro_anim_4_0015,
                        R.drawable.dice_gyro_anim_4_0016,
                        R.drawable.dice_gyro_anim_4_0017,
                        R.drawable.dice_gyro_anim_4_0018,
                        R.drawable.dice_gyro_anim_4_0019,
                        R.drawable.dice_gyro_anim_4_0020,
                        R.drawable.dice_gyro_anim_4_0021,
                        R.drawable.dice_gyro_anim_4_0022,
                        R.drawable.dice_gyro_anim_4_0023,
                        R.drawable.dice_gyro_anim_4_0024,
                        R.drawable.dice_gyro_anim_4_0025,
                        R.drawable.dice_gyro_anim_4_0026,
                        R.drawable.dice_gyro_anim_4_0027,
                        R.drawable.dice_gyro_anim_4_0028,
                        R.drawable.dice_gyro_anim_4_0029,
                        R.drawable.dice_gyro_anim_4_0030,
                        R.drawable.dice_gyro_anim_4_0031,
                        R.drawable.dice_gyro_anim_4_0032,
                        R.drawable.dice_gyro_anim_4_0033,
                        R.drawable.dice_gyro_anim_4_0034,
                        R.drawable.dice_gyro_anim_4_0035,
                        R.drawable.dice_gyro_anim_4_0036
                },
                30, GyroAnimType.MIRROR ),

        /**
         * Passes 1.25f explicitly, which equals the field default, so only the true offset flag
         * sets it apart from GYRO_4's settings.
         */
        GYRO_5( TYPE_GYRO, 76,
                new int[]{
                        R.drawable.dice_dots_white_1,
                        R.drawable.dice_dots_white_2,
                        R.drawable.dice_dots_white_3,
                        R.drawable.dice_dots_white_4,
                        R.drawable.dice_dots_white_5,
                        R.drawable.dice_dots_white_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_5_0001,
                        R.drawable.dice_gyro_anim_5_0002,
                        R.drawable.dice_gyro_anim_5_0003,
                        R.drawable.dice_gyro_anim_5_0004,
                        R.drawable.dice_gyro_anim_5_0005,
                        R.drawable.dice_gyro_anim_5_0006,
                        R.drawable.dice_gyro_anim_5_0007,
                        R.drawable.dice_gyro_anim_5_0008,
                        R.drawable.dice_gyro_anim_5_0009,
                        R.drawable.dice_gyro_anim_5_0010,
                        R.drawable.dice_gyro_anim_5_0011,
                        R.drawable.dice_gyro_anim_5_0012,
                        R.drawable.dice_gyro_anim_5_0013,
                        R.drawable.dice_gyro_anim_5_0014,
                        R.drawable.dice_gyro_anim_5_0015,
                        R.drawable.dice_gyro_anim_5_0016,
                        R.drawable.dice_gyro_anim_5_0017,
                        R.drawable.dice_gyro_anim_5_0018,
                        R.drawable.dice_gyro_anim_5_0019,
                        R.drawable.dice_gyro_anim_5_0020,
                        R.drawable.dice_gyro_anim_5_0021,
                        R.drawable.dice_gyro_anim_5_0022,
                        R.drawable.dice_gyro_anim_5_0023,
                        R.drawable.dice_gyro_anim_5_0024,
                        R.drawable.dice_gyro_anim_5_0025,
                        R.drawable.dice_gyro_anim_5_0026,
                        R.drawable.dice_gyro_anim_5_0027,
                        R.drawable.dice_gyro_anim_5_0028,
                        R.drawable.dice_gyro_anim_5_0029,
                        R.drawable.dice_gyro_anim_5_0030,
                        R.drawable.dice_gyro_anim_5_0031,
                        R.drawable.dice_gyro_anim_5_0032,
                        R.drawable.dice_gyro_anim_5_0033,
                        R.drawable.dice_gyro_anim_5_0034,
                        R.drawable.dice_gyro_anim_5_0035,
                        R.drawable.dice_gyro_anim_5_0036
                },
                30, GyroAnimType.MIRROR, true, 1.25f ),

        /**
         * Built like GYRO_4: MIRROR, offset false, multiplier 1.25, white-dot faces.
         */
        GYRO_6( TYPE_GYRO, 77,
                new int[]{
                        R.drawable.dice_dots_white_1,
                        R.drawable.dice_dots_white_2,
                        R.drawable.dice_dots_white_3,
                        R.drawable.dice_dots_white_4,
                        R.drawable.dice_dots_white_5,
                        R.drawable.dice_dots_white_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_6_0001,
                        R.drawable.dice_gyro_anim_6_0002,
                        R.drawable.dice_gyro_anim_6_0003,
                        R.drawable.dice_gyro_anim_6_0004,
                        R.drawable.dice_gyro_anim_6_0005,
                        R.drawable.dice_gyro_anim_6_0006,
                        R.drawable.dice_gyro_anim_6_0007,
                        R.drawable.dice_gyro_anim_6_0008,
                        R.drawable.dice_gyro_anim_6_0009,
                        R.drawable.dice_gyro_anim_6_0010,
                        R.drawable.dice_gyro_anim_6_0011,
                        R.drawable.dice_gyro_anim_6_0012,
                        R.drawable.dice_gyro_anim_6_0013,
                        R.drawable.dice_gyro_anim_6_0014,
                        R.drawable.dice_gyro_anim_6_0015,
                        R.drawable.dice_gyro_anim_6_0016,
                        R.drawable.dice_gyro_anim_6_0017,
                        R.drawable.dice_gyro_anim_6_0018,
                        R.drawable.dice_gyro_anim_6_0019,
                        R.drawable.dice_gyro_anim_6_0020,
                        R.drawable.dice_gyro_anim_6_0021,
                        R.drawable.dice_gyro_anim_6_0022,
                        R.drawable.dice_gyro_anim_6_0023,
                        R.drawable.dice_gyro_anim_6_0024,
                        R.drawable.dice_gyro_anim_6_0025,
                        R.drawable.dice_gyro_anim_6_0026,
                        R.drawable.dice_gyro_anim_6_0027,
                        R.drawable.dice_gyro_anim_6_0028,
                        R.drawable.dice_gyro_anim_6_0029,
                        R.drawable.dice_gyro_anim_6_0030,
                        R.drawable.dice_gyro_anim_6_0031,
                        R.drawable.dice_gyro_anim_6_0032,
                        R.drawable.dice_gyro_anim_6_0033,
                        R.drawable.dice_gyro_anim_6_0034,
                        R.drawable.dice_gyro_anim_6_0035,
                        R.drawable.dice_gyro_anim_6_0036
                },
                30, GyroAnimType.MIRROR ),

        /**
         * MIRROR with offset true and multiplier 1.75, on white-dot faces.
         */
        GYRO_7( TYPE_GYRO, 78,
                new int[]{
                        R.drawable.dice_dots_white_1,
                        R.drawable.dice_dots_white_2,
                        R.drawable.dice_dots_white_3,
                        R.drawable.dice_dots_white_4,
                        R.drawable.dice_dots_white_5,
                        R.drawable.dice_dots_white_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_7_0001,
                        R.drawable.dice_gyro_anim_7_0002,
                        R.drawable.dice_gyro_anim_7_0003,
                        R.drawable.dice_gyro_anim_7_0004,
                        R.drawable.dice_gyro_anim_7_0005,
                        R.drawable.dice_gyro_anim_7_0006,
                        R.drawable.dice_gyro_anim_7_0007,
                        R.drawable.dice_gyro_anim_7_0008,
                        R.drawable.dice_gyro_anim_7_0009,
                        R.drawable.dice_gyro_anim_7_0010,
                        R.drawable.dice_gyro_anim_7_0011,
                        R.drawable.dice_gyro_anim_7_0012,
                        R.drawable.dice_gyro_anim_7_0013,
                        R.drawable.dice_gyro_anim_7_0014,
                        R.drawable.dice_gyro_anim_7_0015,
                        R.drawable.dice_gyro_anim_7_0016,
                        R.drawable.dice_gyro_anim_7_0017,
                        R.drawable.dice_gyro_anim_7_0018,
                        R.drawable.dice_gyro_anim_7_0019,
                        R.drawable.dice_gyro_anim_7_0020,
                        R.drawable.dice_gyro_anim_7_0021,
                        R.drawable.dice_gyro_anim_7_0022,
                        R.drawable.dice_gyro_anim_7_0023,
                        R.drawable.dice_gyro_anim_7_0024,
                        R.drawable.dice_gyro_anim_7_0025,
                        R.drawable.dice_gyro_anim_7_0026,
                        R.drawable.dice_gyro_anim_7_0027,
                        R.drawable.dice_gyro_anim_7_0028,
                        R.drawable.dice_gyro_anim_7_0029,
                        R.drawable.dice_gyro_anim_7_0030,
                        R.drawable.dice_gyro_anim_7_0031,
                        R.drawable.dice_gyro_anim_7_0032,
                        R.drawable.dice_gyro_anim_7_0033,
                        R.drawable.dice_gyro_anim_7_0034,
                        R.drawable.dice_gyro_anim_7_0035,
                        R.drawable.dice_gyro_anim_7_0036
                },
                30, GyroAnimType.MIRROR, true, 1.75f ),

        /**
         * Same six-argument form as GYRO_4 and GYRO_6, but with the black-dot faces.
         */
        GYRO_8( TYPE_GYRO, 79,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_8_0001,
                        R.drawable.dice_gyro_anim_8_0002,
                        R.drawable.dice_gyro_anim_8_0003,
                        R.drawable.dice_gyro_anim_8_0004,
                        R.drawable.dice_gyro_anim_8_0005,
                        R.drawable.dice_gyro_anim_8_0006,
                        R.drawable.dice_gyro_anim_8_0007,
                        R.drawable.dice_gyro_anim_8_0008,
                        R.drawable.dice_gyro_anim_8_0009,
                        R.drawable.dice_gyro_anim_8_0010,
                        R.drawable.dice_gyro_anim_8_0011,
                        R.drawable.dice_gyro_anim_8_0012,
                        R.drawable.dice_gyro_anim_8_0013,
                        R.drawable.dice_gyro_anim_8_0014,
                        R.drawable.dice_gyro_anim_8_0015,
                        R.drawable.dice_gyro_anim_8_0016,
                        R.drawable.dice_gyro_anim_8_0017,
                        R.drawable.dice_gyro_anim_8_0018,
                        R.drawable.dice_gyro_anim_8_0019,
                        R.drawable.dice_gyro_anim_8_0020,
                        R.drawable.dice_gyro_anim_8_0021,
                        R.drawable.dice_gyro_anim_8_0022,
                        R.drawable.dice_gyro_anim_8_0023,
                        R.drawable.dice_gyro_anim_8_0024,
                        R.drawable.dice_gyro_anim_8_0025,
                        R.drawable.dice_gyro_anim_8_0026,
                        R.drawable.dice_gyro_anim_8_0027,
                        R.drawable.dice_gyro_anim_8_0028,
                        R.drawable.dice_gyro_anim_8_0029,
                        R.drawable.dice_gyro_anim_8_0030,
                        R.drawable.dice_gyro_anim_8_0031,
                        R.drawable.dice_gyro_anim_8_0032,
                        R.drawable.dice_gyro_anim_8_0033,
                        R.drawable.dice_gyro_anim_8_0034,
                        R.drawable.dice_gyro_anim_8_0035,
                        R.drawable.dice_gyro_anim_8_0036
                },
                30, GyroAnimType.MIRROR ),

        /**
         * Passing false explicitly still selects the eight-argument constructor; the result
         * matches omitting the flag, with multiplier 2.
         */
        GYRO_9( TYPE_GYRO, 80,
                new int[]{
                        R.drawable.dice_dots_white_1,
                        R.drawable.dice_dots_white_2,
                        R.drawable.dice_dots_white_3,
                        R.drawable.dice_dots_white_4,
                        R.drawable.dice_dots_white_5,
                        R.drawable.dice_dots_white_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_9_0001,
                        R.drawable.dice_gyro_anim_9_0002,
                        R.drawable.dice_gyro_anim_9_0003,
                        R.drawable.dice_gyro_anim_9_0004,
                        R.drawable.dice_gyro_anim_9_0005,
                        R.drawable.dice_gyro_anim_9_0006,
                        R.drawable.dice_gyro_anim_9_0007,
                        R.drawable.dice_gyro_anim_9_0008,
                        R.drawable.dice_gyro_anim_9_0009,
                        R.drawable.dice_gyro_anim_9_0010,
                        R.drawable.dice_gyro_anim_9_0011,
                        R.drawable.dice_gyro_anim_9_0012,
                        R.drawable.dice_gyro_anim_9_0013,
                        R.drawable.dice_gyro_anim_9_0014,
                        R.drawable.dice_gyro_anim_9_0015,
                        R.drawable.dice_gyro_anim_9_0016,
                        R.drawable.dice_gyro_anim_9_0017,
                        R.drawable.dice_gyro_anim_9_0018,
                        R.drawable.dice_gyro_anim_9_0019,
                        R.drawable.dice_gyro_anim_9_0020,
                        R.drawable.dice_gyro_anim_9_0021,
                        R.drawable.dice_gyro_anim_9_0022,
                        R.drawable.dice_gyro_anim_9_0023,
                        R.drawable.dice_gyro_anim_9_0024,
                        R.drawable.dice_gyro_anim_9_0025,
                        R.drawable.dice_gyro_anim_9_0026,
                        R.drawable.dice_gyro_anim_9_0027,
                        R.drawable.dice_gyro_anim_9_0028,
                        R.drawable.dice_gyro_anim_9_0029,
                        R.drawable.dice_gyro_anim_9_0030,
                        R.drawable.dice_gyro_anim_9_0031,
                        R.drawable.dice_gyro_anim_9_0032,
                        R.drawable.dice_gyro_anim_9_0033,
                        R.drawable.dice_gyro_anim_9_0034,
                        R.drawable.dice_gyro_anim_9_0035,
                        R.drawable.dice_gyro_anim_9_0036
                },
                30, GyroAnimType.MIRROR, false, 2f ),

        /**
         * MIRROR, offset true and the top multiplier of 3, which getGyroAnimSpeedMultiplier(81)
         * returns.
         */
        GYRO_10( TYPE_GYRO, 81,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_10_0001,
                        R.drawable.dice_gyro_anim_10_0002,
                        R.drawable.dice_gyro_anim_10_0003,
                        R.drawable.dice_gyro_anim_10_0004,
                        R.drawable.dice_gyro_anim_10_0005,
                        R.drawable.dice_gyro_anim_10_0006,
                        R.drawable.dice_gyro_anim_10_0007,
                        R.drawable.dice_gyro_anim_10_0008,
                        R.drawable.dice_gyro_anim_10_0009,
                        R.drawable.dice_gyro_anim_10_0010,
                        R.drawable.dice_gyro_anim_10_0011,
                        R.drawable.dice_gyro_anim_10_0012,
                        R.drawable.dice_gyro_anim_10_0013,
                        R.drawable.dice_gyro_anim_10_0014,
                        R.drawable.dice_gyro_anim_10_0015,
                        R.drawable.dice_gyro_anim_10_0016,
                        R.drawable.dice_gyro_anim_10_0017,
                        R.drawable.dice_gyro_anim_10_0018,
                        R.drawable.dice_gyro_anim_10_0019,
                        R.drawable.dice_gyro_anim_10_0020,
                        R.drawable.dice_gyro_anim_10_0021,
                        R.drawable.dice_gyro_anim_10_0022,
                        R.drawable.dice_gyro_anim_10_0023,
                        R.drawable.dice_gyro_anim_10_0024,
                        R.drawable.dice_gyro_anim_10_0025,
                        R.drawable.dice_gyro_anim_10_0026,
                        R.drawable.dice_gyro_anim_10_0027,
                        R.drawable.dice_gyro_anim_10_0028,
                        R.drawable.dice_gyro_anim_10_0029,
                        R.drawable.dice_gyro_anim_10_0030,
                        R.drawable.dice_gyro_anim_10_0031,
                        R.drawable.dice_gyro_anim_10_0032,
                        R.drawable.dice_gyro_anim_10_0033,
                        R.drawable.dice_gyro_anim_10_0034,
                        R.drawable.dice_gyro_anim_10_0035,
                        R.drawable.dice_gyro_anim_10_0036
                },
                30, GyroAnimType.MIRROR, true, 3f ),

        /**
         * MIRROR with offset false and multiplier 1.75, on black-dot faces.
         */
        GYRO_11( TYPE_GYRO, 82,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_11_0001,
                        R.drawable.dice_gyro_anim_11_0002,
                        R.drawable.dice_gyro_anim_11_0003,
                        R.drawable.dice_gyro_anim_11_0004,
                        R.drawable.dice_gyro_anim_11_0005,
                        R.drawable.dice_gyro_anim_11_0006,
                        R.drawable.dice_gyro_anim_11_0007,
                        R.drawable.dice_gyro_anim_11_0008,
                        R.drawable.dice_gyro_anim_11_0009,
                        R.drawable.dice_gyro_anim_11_0010,
                        R.drawable.dice_gyro_anim_11_0011,
                        R.drawable.dice_gyro_anim_11_0012,
                        R.drawable.dice_gyro_anim_11_0013,
                        R.drawable.dice_gyro_anim_11_0014,
                        R.drawable.dice_gyro_anim_11_0015,
                        R.drawable.dice_gyro_anim_11_0016,
                        R.drawable.dice_gyro_anim_11_0017,
                        R.drawable.dice_gyro_anim_11_0018,
                        R.drawable.dice_gyro_anim_11_0019,
                        R.drawable.dice_gyro_anim_11_0020,
                        R.drawable.dice_gyro_anim_11_0021,
                        R.drawable.dice_gyro_anim_11_0022,
                        R.drawable.dice_gyro_anim_11_0023,
                        R.drawable.dice_gyro_anim_11_0024,
                        R.drawable.dice_gyro_anim_11_0025,
                        R.drawable.dice_gyro_anim_11_0026,
                        R.drawable.dice_gyro_anim_11_0027,
                        R.drawable.dice_gyro_anim_11_0028,
                        R.drawable.dice_gyro_anim_11_0029,
                        R.drawable.dice_gyro_anim_11_0030,
                        R.drawable.dice_gyro_anim_11_0031,
                        R.drawable.dice_gyro_anim_11_0032,
                        R.drawable.dice_gyro_anim_11_0033,
                        R.drawable.dice_gyro_anim_11_0034,
                        R.drawable.dice_gyro_anim_11_0035,
                        R.drawable.dice_gyro_anim_11_0036
                },
                30, GyroAnimType.MIRROR, false, 1.75f ),

        /**
         * Pattern 83 equals DICE_MAX_ID. Its settings are the same as GYRO_10's; only the frame
         * drawables differ.
         */
        GYRO_12( TYPE_GYRO, 83,
                new int[]{
                        R.drawable.dice_dots_black_1,
                        R.drawable.dice_dots_black_2,
                        R.drawable.dice_dots_black_3,
                        R.drawable.dice_dots_black_4,
                        R.drawable.dice_dots_black_5,
                        R.drawable.dice_dots_black_6
                },
                new int[]{
                        R.drawable.dice_gyro_anim_12_0001,
                        R.drawable.dice_gyro_anim_12_0002,
                        R.drawable.dice_gyro_anim_12_0003,
                        R.drawable.dice_gyro_anim_12_0004,
                        R.drawable.dice_gyro_anim_12_0005,
                        R.drawable.dice_gyro_anim_12_0006,
                        R.drawable.dice_gyro_anim_12_0007,
                        R.drawable.dice_gyro_anim_12_0008,
                        R.drawable.dice_gyro_anim_12_0009,
                        R.drawable.dice_gyro_anim_12_0010,
                        R.drawable.dice_gyro_anim_12_0011,
                        R.drawable.dice_gyro_anim_12_0012,
                        R.drawable.dice_gyro_anim_12_0013,
                        R.drawable.dice_gyro_anim_12_0014,
                        R.drawable.dice_gyro_anim_12_0015,
                        R.drawable.dice_gyro_anim_12_0016,
                        R.drawable.dice_gyro_anim_12_0017,
                        R.drawable.dice_gyro_anim_12_0018,
                        R.drawable.dice_gyro_anim_12_0019,
                        R.drawable.dice_gyro_anim_12_0020,
                        R.drawable.dice_gyro_anim_12_0021,
                        R.drawable.dice_gyro_anim_12_0022,
                        R.drawable.dice_gyro_anim_12_0023,
                        R.drawable.dice_gyro_anim_12_0024,
                        R.drawable.dice_gyro_anim_12_0025,
                        R.drawable.dice_gyro_anim_12_0026,
                        R.drawable.dice_gyro_anim_12_0027,
                        R.drawable.dice_gyro_anim_12_0028,
                        R.drawable.dice_gyro_anim_12_0029,
                        R.drawable.dice_gyro_anim_12_0030,
                        R.drawable.dice_gyro_anim_12_0031,
                        R.drawable.dice_gyro_anim_12_0032,
                        R.drawable.dice_gyro_anim_12_0033,
                        R.drawable.dice_gyro_anim_12_0034,
                        R.drawable.dice_gyro_anim_12_0035,
                        R.drawable.dice_gyro_anim_12_0036
                },
                30, GyroAnimType.MIRROR, true, 3f ),

        /******************* UNIQUE DICE *******************/

        UNIQUE_1( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 1,
                new int[]{
                        R.drawable.die_unique_1_1,
                        R.drawable.die_unique_1_2,
                        R.drawable.die_unique_1_3,
                        R.drawable.die_unique_1_4,
                        R.drawable.die_unique_1_5,
                        R.drawable.die_unique_1_6
                } ),

        /**
         * Pattern 1002; getDiceUrl names its image 1001.
         */
        UNIQUE_2( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 2,
                new int[]{
                        R.drawable.die_unique_2_1,
                        R.drawable.die_unique_2_2,
                        R.drawable.die_unique_2_3,
                        R.drawable.die_unique_2_4,
                        R.drawable.die_unique_2_5,
                        R.drawable.die_unique_2_6
                } ),

        UNIQUE_3( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 3,
                new int[]{
                        R.drawable.die_unique_3_1,
                        R.drawable.die_unique_3_2,
                        R.drawable.die_unique_3_3,
                        R.drawable.die_unique_3_4,
                        R.drawable.die_unique_3_5,
                        R.drawable.die_unique_3_6
                } ),

        UNIQUE_4( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 4,
                new int[]{
                        R.drawable.die_unique_4_1,
                        R.drawable.die_unique_4_2,
                        R.drawable.die_unique_4_3,
                        R.drawable.die_unique_4_4,
                        R.drawable.die_unique_4_5,
                        R.drawable.die_unique_4_6
                } ),

        UNIQUE_5( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 5,
                new int[]{
                        R.drawable.die_unique_5_1,
                        R.drawable.die_unique_5_2,
                        R.drawable.die_unique_5_3,
                        R.drawable.die_unique_5_4,
                        R.drawable.die_unique_5_5,
                        R.drawable.die_unique_5_6
                } ),

        UNIQUE_6( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 6,
                new int[]{
                        R.drawable.die_unique_6_1,
                        R.drawable.die_unique_6_2,
                        R.drawable.die_unique_6_3,
                        R.drawable.die_unique_6_4,
                        R.drawable.die_unique_6_5,
                        R.drawable.die_unique_6_6
                } ),

        UNIQUE_7( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 7,
                new int[]{
                        R.drawable.die_unique_7_1,
                        R.drawable.die_unique_7_2,
                        R.drawable.die_unique_7_3,
                        R.drawable.die_unique_7_4,
                        R.drawable.die_unique_7_5,
                        R.drawable.die_unique_7_6
                } ),

        /**
         * Highest pattern in the enum, 1008, still below UNIQUE_DICE_OFFSET_BOUNDARY. The
         * semicolon after it ends the constant list, so any new constant goes before it.
         */
        UNIQUE_8( TYPE_UNIQUE, UNIQUE_DICE_OFFSET + 8,
                new int[]{
                        R.drawable.die_unique_8_1,
                        R.drawable.die_unique_8_2,
                        R.drawable.die_unique_8_3,
                        R.drawable.die_unique_8_4,
                        R.drawable.die_unique_8_5,
                        R.drawable.die_unique_8_6
                } );

        /**
         * One of the TYPE_* codes, returned by getDieType. Several constants share each value.
         */
        int type;
        /**
         * The key getDiceFromPattern compares against. It must be unique across constants, or
         * later duplicates become unreachable.
         */
        int dicePattern;
        /**
         * Six face ids, where the index equals the face value minus one. Every shown constant
         * passes exactly six, which the 0–5 checks in DiceManager rely on.
         */
        int[] drawable;
        /**
         * Null for static skins. Otherwise it holds 8 to 36 frame ids: 8–13 for TYPE_SHINY and 36
         * for TYPE_GYRO.
         */
        int[] animations;
        /**
         * 0 for static skins. Animated skins pass 20, 25, 30, 40 or 50, and every gyro skin passes
         * 30.
         */
        int frameTime;
        /**
         * Field initializers run before each constructor body, so any constructor that does not
         * assign this leaves it at NONE. The field is not final, so code in the same package can
         * reassign it on the shared constant.
         */
        GyroAnimType gyroAnimType = GyroAnimType.NONE;
        /**
         * Defaults to false and becomes true only for GYRO_1, GYRO_2, GYRO_5, GYRO_7, GYRO_10 and
         * GYRO_12.
         */
        boolean gyroAnimOffset;
        /**
         * The 1.25 initializer is the value every constant without an explicit multiplier reports,
         * including all non-gyro skins.
         */
        float gyroAnimSpeedMultiplier = 1.25f;

        /**
         * Used by all static skins. The explicit null and 0 only restate the defaults, and the
         * gyro fields keep their initializers.
         */
        DICE( int type, int dicePattern, int[] drawable ) {
            this.type = type;
            this.dicePattern = dicePattern;
            this.drawable = drawable;
            this.animations = null;
            this.frameTime = 0;
        }

        /**
         * Used by the TYPE_SHINY skins: gyro mode stays NONE, the offset false and the multiplier
         * 1.25.
         */
        DICE( int type, int dicePattern, int[] drawable, int[] animations, int frameTime ) {
            this.type = type;
            this.dicePattern = dicePattern;
            this.drawable = drawable;
            this.animations = animations;
            this.frameTime = frameTime;
        }

        /**
         * Sets the gyro mode only; the offset stays false and the multiplier 1.25. GYRO_4, GYRO_6
         * and GYRO_8 are built this way.
         */
        DICE( int type, int dicePattern, int[] drawable, int[] animations, int frameTime, GyroAnimType gyroAnimType ) {
            this.type = type;
            this.dicePattern = dicePattern;
            this.drawable = drawable;
            this.animations = animations;
            this.frameTime = frameTime;
            this.gyroAnimType = gyroAnimType;
        }

        /**
         * Sets mode and multiplier but leaves the offset false. Java picks this overload over the
         * boolean one by the type of the seventh argument, as with GYRO_3's 2f.
         */
        DICE( int type, int dicePattern, int[] drawable, int[] animations, int frameTime, GyroAnimType gyroAnimType, float gyroAnimSpeedMultiplier ) {
            this.type = type;
            this.dicePattern = dicePattern;
            this.drawable = drawable;
            this.animations = animations;
            this.frameTime = frameTime;
            this.gyroAnimType = gyroAnimType;
            this.gyroAnimSpeedMultiplier = gyroAnimSpeedMultiplier;
        }

        /**
         * Sets mode and offset and keeps the 1.25 multiplier. A boolean literal as the seventh
         * argument selects this overload rather than the float one.
         */
        DICE( int type, int dicePattern, int[] drawable, int[] animations, int frameTime, GyroAnimType gyroAnimType, boolean gyroAnimOffset ) {
            this.type = type;
            this.dicePattern = dicePattern;
            this.drawable = drawable;
            this.animations = animations;
            this.frameTime = frameTime;
            this.gyroAnimType = gyroAnimType;
            this.gyroAnimOffset = gyroAnimOffset;
        }

        /**
         * Full form that sets every field explicitly; arguments appear in the same order as the
         * field declarations.
         */
        DICE( int type, int dicePattern, int[] drawable, int[] animations, int frameTime, GyroAnimType gyroAnimType, boolean gyroAnimOffset, float gyroAnimSpeedMultiplier ) {
            this.type = type;
            this.dicePattern = dicePattern;
            this.drawable = drawable;
            this.animations = animations;
            this.frameTime = frameTime;
            this.gyroAnimType = gyroAnimType;
            this.gyroAnimOffset = gyroAnimOffset;
            this.gyroAnimSpeedMultiplier = gyroAnimSpeedMultiplier;
        }

        /**
         * Read only by getDiceFromPattern's equality test in the shown code. It is also the number
         * getDiceUrl and getDiceFB shift down by one.
         */
        public int getDicePattern() {
            return dicePattern;
        }

        /**
         * Returns the category code, not a unique id: for example, twelve constants return
         * TYPE_GYRO.
         */
        public int getDieType() {
            return type;
        }

        /**
         * No bounds check is made here. Only the DiceManager wrappers reject indexes outside 0–5,
         * so direct callers must keep to that range or the array access throws.
         */
        public int getResourceId( int faceId ) {
            return drawable[faceId];
        }

        /**
         * Returns the stored reference: null for static skins, otherwise the constant's own frame
         * array.
         */
        public int[] getAnimations() {
            return animations;
        }

        /**
         * Returns 0 for any skin without frames; only getCurrentDice or a DICE reference gives
         * access to it, because no static shortcut passes it on.
         */
        public int getFrameTime() {
            return frameTime;
        }

        public GyroAnimType getGyroAnimType() {
            return gyroAnimType;
        }

        /**
         * Like the frame time, this flag has no static shortcut in DiceManager and must be read
         * from a DICE instance.
         */
        public boolean isGyroAnimOffset() {
            return gyroAnimOffset;
        }

        /**
         * The value the static getGyroAnimSpeedMultiplier hands back; 1.25 unless the constant
         * passed its own.
         */
        public float getGyroAnimSpeedMultiplier() {
            return gyroAnimSpeedMultiplier;
        }
    }
}
