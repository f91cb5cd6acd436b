/*
 * Builds the bounces from four shifted and raised arcs of 8t^2.
 */
package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Reaches the end value and bounces on it three times, each bounce lower than the one before.
 */
public class BounceCurveInterpolator implements TimeInterpolator {

    private static float bounce(float t) {
        return t * t * 8.0f;
    }

    @Override
    public float getInterpolation(float t) {
        // The scale puts t = 1 in the last arc: 8 * (1.1226 - 1.0435)^2 + 0.95 is about 1.0.
        t *= 1.1226f;
        if (t < 0.3535f) return bounce(t);
        else if (t < 0.7408f) return bounce(t - 0.54719f) + 0.7f;
        else if (t < 0.9644f) return bounce(t - 0.8526f) + 0.9f;
        else return bounce(t - 1.0435f) + 0.95f;
    }
}
