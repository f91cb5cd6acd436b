/*
 * Provides shared interpolator instances and small linear-interpolation helpers for animations.
 * Callers use the static fields directly instead of creating a new interpolator each time.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.interpolator.AnticipateCurveInterpolator;
import app.interpolator.BounceCurveInterpolator;
import app.interpolator.OvershootCurveInterpolator;

public class InterpolatorUtils {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator overshootInterpolator = new OvershootCurveInterpolator();
    public static final TimeInterpolator anticipateInterpolator = new AnticipateCurveInterpolator();
    public static final TimeInterpolator bounceInterpolator = new BounceCurveInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static float lerp(float start, float end, float t) {
        // t = 0 gives start and t = 1 gives end. t is not clamped, so lerp(10, 20, 1.5) returns
        // 25.
        return start + t * (end - start);
    }

    // Maps value from [min, max] onto [start, end], clamping outside the range
    public static float lerpClamped(float start, float end, float min, float max, float value) {
        if (value < min) return start;
        if (value > max) return end;

        // Example: min 0, max 200, value 50 gives t = 0.25, so with start 10 and end 20 the result
        // is 12.5.
        float t = (value - min) / (max - min);
        return lerp(start, end, t);
    }

    public static int lerpInt(int start, int end, float t) {
        // Only the offset is rounded. lerpInt(0, 10, 0.25) rounds 2.5 up to 3 and returns 3.
        return start + Math.round(t * (end - start));
    }
}
