package com.garrolia.kniffel.live;

/**
 * Source of the device tilt that gyro-animated dice follow. KniffelActivity implements it with the
 * gyroscope: gyroVector() returns the accumulated x/y tilt, and resetGyroVector() starts it again
 * from zero.
 */
public interface GyroInterface {

    /**
     * The accumulated tilt as {x, y}. Read it again after resetGyroVector(), which may replace the
     * array.
     */
    float[] gyroVector();

    void resetGyroVector();
}
