/*
 * With tension 2 this is u^2(3u + 2) + 1 for u = t - 1, so t = 0.5 gives 1.125 and t = 1 gives 1.
 */
package app.interpolator;

import android.animation.TimeInterpolator;

/**
 * Runs past the end value, then settles back on it: (t - 1)^2 * ((tension + 1)(t - 1) + tension) + 1.
 */
public class OvershootCurveInterpolator implements TimeInterpolator {
    private final float tension = 2.0f;

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }
}
