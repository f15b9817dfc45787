package com.garrolia.kniffel.live.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garrolia.utils.MarsenneTwisterGenerator;

import org.junit.Test;

/** The dice GameView.rollDices draws from the server's seed: die i = i-th draw % 6, the fifth draw seeds the next throw. */
public class SeededDiceTest {

    private static int[] roll(MarsenneTwisterGenerator rand, int[] draws) {
        int[] dice = new int[5];
        for (int i = 0; i < 5; i++) {
            draws[i] = rand.nextInt();
            dice[i] = draws[i] % 6;
        }
        return dice;
    }

    @Test
    public void sameSeedGivesSameDiceAndFifthDrawSeedsNextThrow() {
        int[] draws = new int[5];
        assertArrayEquals(new int[]{3, 3, 5, 3, 1}, roll(new MarsenneTwisterGenerator(1), draws));
        assertEquals(606553, draws[4]);
        int[] again = new int[5];
        assertArrayEquals(roll(new MarsenneTwisterGenerator(1), again), roll(new MarsenneTwisterGenerator(1), new int[5]));
        // the next throw continues the sequence from the fifth draw
        MarsenneTwisterGenerator next = new MarsenneTwisterGenerator(draws[4]);
        MarsenneTwisterGenerator continued = new MarsenneTwisterGenerator(1);
        for (int i = 0; i < 5; i++) continued.nextInt();
        assertEquals(continued.nextInt(), next.nextInt());
    }
}
