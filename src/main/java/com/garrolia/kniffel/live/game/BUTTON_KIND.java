/*
 * Enumerates the thirteen scoring buttons. Each one carries three drawable ids, for its normal,
 * pressed and inactive looks, plus a face value. The getters never return the stored ids directly:
 * each one passes its id through SkinManager.getResource, so what is shown follows whatever that
 * lookup returns.
 */
package com.garrolia.kniffel.live.game;

import com.garrolia.kniffel.live.R;
import com.garrolia.kniffel.live.SkinManager;

public enum BUTTON_KIND {

    /**
     * The six number categories use the four-argument constructor, so value holds the face each
     * one counts, 1 through 6.
     */
    ONE(R.drawable.ingame_button_1,R.drawable.ingame_button_1_pressed,R.drawable.ingame_button_1_innactive, 1),
    TWO(R.drawable.ingame_button_2,R.drawable.ingame_button_2_pressed,R.drawable.ingame_button_2_innactive, 2),
    THREE(R.drawable.ingame_button_3,R.drawable.ingame_button_3_pressed,R.drawable.ingame_button_3_innactive, 3),
    FOUR(R.drawable.ingame_button_4,R.drawable.ingame_button_4_pressed,R.drawable.ingame_button_4_innactive, 4),
    FIVE(R.drawable.ingame_button_5,R.drawable.ingame_button_5_pressed,R.drawable.ingame_button_5_innactive, 5),
    SIX(R.drawable.ingame_button_6,R.drawable.ingame_button_6_pressed,R.drawable.ingame_button_6_innactive, 6),
    /**
     * These categories have no single face, so the three-argument constructor sets their value to
     * -1.
     */
    TRIPLE(R.drawable.ingame_button_3x,R.drawable.ingame_button_3x_pressed,R.drawable.ingame_button_3x_innactive),
    QUAD(R.drawable.ingame_button_4x,R.drawable.ingame_button_4x_pressed,R.drawable.ingame_button_4x_innactive),
    HOUSE(R.drawable.ingame_button_house,R.drawable.ingame_button_house_pressed,R.drawable.ingame_button_house_innactive),
    STREET(R.drawable.ingame_button_small_street,R.drawable.ingame_button_small_street_pressed,R.drawable.ingame_button_small_street_innactive),
    BIG_STREET(R.drawable.ingame_button_big_street,R.drawable.ingame_button_big_street_pressed,R.drawable.ingame_button_big_street_innactive),
    CHANCE(R.drawable.ingame_button_chance,R.drawable.ingame_button_chance_pressed,R.drawable.ingame_button_chance_innactive),
    KNIFFEL(R.drawable.ingame_button_5x,R.drawable.ingame_button_5x_pressed,R.drawable.ingame_button_5x_innactive);

    int pressed;
    int unpressed;
    int innactive;
    int value;

    /**
     * Arguments arrive in the order unpressed, pressed, inactive, so each constant lists its
     * normal drawable first and its pressed drawable second.
     */
    BUTTON_KIND(int unpressed, int pressed,int innactive) {
        this.pressed = pressed;
        this.unpressed = unpressed;
        this.innactive = innactive;
        this.value = -1;
    }

    BUTTON_KIND(int unpressed, int pressed,int innactive, int value) {
        this.pressed = pressed;
        this.unpressed = unpressed;
        this.innactive = innactive;
        this.value = value;
    }

    /**
     * Each getter returns the SkinManager lookup of the stored id rather than the raw R.drawable
     * id.
     */
    public int getPressed(){
        return SkinManager.getResource(pressed);
    }

    public int getUnPressed(){
        return SkinManager.getResource(unpressed);
    }

    public int getInnactive(){
        return SkinManager.getResource(innactive);
    }

    /**
     * Returns 1 to 6 for ONE to SIX and -1 for every other constant, so a caller using it as a die
     * face has to treat -1 as no face.
     */
    public int getValue(){
        return value;
    }
}
