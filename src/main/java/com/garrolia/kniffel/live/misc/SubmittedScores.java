/*
 * Carries a high score and five medal values that are set once through the constructor and read
 * back through getters; the class itself never changes them afterwards.
 */
package com.garrolia.kniffel.live.misc;

public class SubmittedScores {
    /**
     * These fields are package-private and not final, so code in the same package can read or
     * overwrite them without going through the getters.
     */
    int highScore;
    int greenMedal;
    int yellowMedal;
    int orangeMedal;
    int redMedal;
    int amaranthMedal;


    public SubmittedScores(int highScore, int greenMedal, int yellowMedal, int orangeMedal, int redMedal, int amaranthMedal) {
        this.highScore = highScore;
        this.greenMedal = greenMedal;
        this.yellowMedal = yellowMedal;
        this.orangeMedal = orangeMedal;
        this.redMedal = redMedal;
        this.amaranthMedal = amaranthMedal;
    }

    public int getHighScore() {
        return highScore;
    }

    public int getGreenMedal() {
        return greenMedal;
    }

    public int getYellowMedal() {
        return yellowMedal;
    }

    public int getOrangeMedal() {
        return orangeMedal;
    }

    public int getRedMedal() {
        return redMedal;
    }

    public int getAmaranthMedal() {
        return amaranthMedal;
    }
}
