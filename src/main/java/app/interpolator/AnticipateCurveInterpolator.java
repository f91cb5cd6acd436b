/*
 * With tension 2 the curve is t^2(3t - 2): t = 0.5 gives -0.125, and t = 1 gives exactly 1.
 */
package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Pulls back below the start first, then moves forward: t^2 * ((tension + 1) t - tension).
 */
public class AnticipateCurveInterpolator implements TimeInterpolator {
    private final float tension = 2.0f;

    @Override
    public float getInterpolation(float t) {
        return t * t * ((tension + 1) * t - tension);
    }
}
