/*
 * Maps animation progress from 0 to 1 to a scale factor that climbs linearly from 1 to maxScale
 * until scaleInEndT, stays at maxScale, then falls linearly back to 1 after scaleOutStartT.
 */
package com.garrolia.kniffel.live.animation;

import android.view.animation.BaseInterpolator;

public class InGameDiceMotionScaleInterpolator extends BaseInterpolator {

    private float scaleInEndT;
    private float scaleOutStartT;
    private float maxScale;

    public InGameDiceMotionScaleInterpolator(float scaleInEndT, float scaleOutStartT, float maxScale) {
        this.scaleInEndT = scaleInEndT;
        this.scaleOutStartT = scaleOutStartT;
        this.maxScale = maxScale;
    }

    @Override
    public float getInterpolation(float input) {
        // Scales up from 1 to maxScale, holds, then scales back down to 1
        if (input < scaleInEndT) {
            // Linear ramp, e.g. scaleInEndT 0.2, maxScale 1.5, input 0.1 gives 0.5 * 0.5 + 1 =
            // 1.25.
            return (maxScale - 1) * (input / scaleInEndT) + 1;
        } else {
            if (input > scaleOutStartT) {
                // Mirror ramp that reaches exactly 1 when input is 1, e.g. scaleOutStartT 0.8,
                // maxScale 1.5, input 0.9 gives 0.5 * 0.5 + 1 = 1.25.
                return (maxScale - 1) * (1 - ((input - scaleOutStartT) / (1 - scaleOutStartT))) + 1;
            }
        }

        return maxScale;
    }
}
