/*
 * Robolectric checks on small helpers: InterpolatorUtils lerps and curves,
 * AppUtils.stripDiacritics, CustomTypefaceSpan's fake bold and skew, and GlobalLayoutWatcher's
 * reports. Each test drives the helper directly and asserts exact outputs within small float
 * tolerances.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.animation.InterpolatorUtils;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {

    @Test
    public void lerpClampedMapsTheRangeAndClampsOutsideIt() {
        // 100 lies halfway through 0..200, giving 15 between 10 and 20; -5 and 999 fall outside
        // the range and clamp to 10 and 20.
        assertEquals(15f, InterpolatorUtils.lerpClamped(10, 20, 0, 200, 100), 0.001);
        assertEquals(10f, InterpolatorUtils.lerpClamped(10, 20, 0, 200, -5), 0.001);
        assertEquals(20f, InterpolatorUtils.lerpClamped(10, 20, 0, 200, 999), 0.001);
        // 0 + 10 × 0.25 = 2.5 is expected to round up to 3, and 10 + (0 − 10) × 0.3 = 7 shows that
        // a descending range works.
        assertEquals(3, InterpolatorUtils.lerpInt(0, 10, 0.25f));
        assertEquals(7, InterpolatorUtils.lerpInt(10, 0, 0.3f));
    }

    @Test
    public void curvesStartAtZeroEndAtOneAndShowTheirShape() {
        for (TimeInterpolator curve : new TimeInterpolator[]{InterpolatorUtils.overshootInterpolator,
                InterpolatorUtils.anticipateInterpolator, InterpolatorUtils.bounceInterpolator}) {
            assertEquals(0f, curve.getInterpolation(0f), 0.01);
            assertEquals(1f, curve.getInterpolation(1f), 0.01);
        }
        // Each curve shows its shape at one point: overshoot passes 1 at 0.7, anticipate dips
        // below 0 at 0.3, and bounce at 0.5 sits more than 0.2 below its value at 0.31 while never
        // exceeding 1 beyond a 0.0001 margin.
        assertTrue(InterpolatorUtils.overshootInterpolator.getInterpolation(0.7f) > 1f);
        assertTrue(InterpolatorUtils.anticipateInterpolator.getInterpolation(0.3f) < 0f);
        TimeInterpolator bounce = InterpolatorUtils.bounceInterpolator;
        assertTrue(bounce.getInterpolation(0.5f) < bounce.getInterpolation(0.31f) - 0.2f);
        for (float t = 0; t <= 1f; t += 0.05f) {
            assertTrue(bounce.getInterpolation(t) <= 1.0001f);
        }
    }

    @Test
    public void stripDiacriticsRemovesMarksAndPunctuation() {
        // Diacritic marks are removed and the letters kept; the apostrophe, brackets, exclamation
        // mark and trailing newline are dropped, not replaced with spaces.
        assertEquals("كتاب", AppUtils.stripDiacritics("كِتَابً"));
        assertEquals("Its a test", AppUtils.stripDiacritics("It's a (test)!\n"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void customTypefaceSpanFakesOnlyTheStyleTheFontLacks() {
        TextPaint paint = new TextPaint();
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        // The paint asks for bold italic and the span's font is already bold, so only italic is
        // faked: no fake bold and a skew of -0.25. The second case asks for bold from a normal
        // font, so bold is faked and the skew stays 0, this time through updateMeasureState.
        new CustomTypefaceSpan("", Typeface.create(Typeface.DEFAULT, Typeface.BOLD)).updateDrawState(paint);
        assertFalse(paint.isFakeBoldText());
        assertEquals(-0.25f, paint.getTextSkewX(), 0.001);

        TextPaint plain = new TextPaint();
        plain.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        new CustomTypefaceSpan("", Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)).updateMeasureState(plain);
        assertTrue(plain.isFakeBoldText());
        assertEquals(0f, plain.getTextSkewX(), 0.001);
    }

    @Test
    public void globalLayoutWatcherReportsTheFirstLayoutAndChangesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        List<Boolean> reports = new ArrayList<>();
        GlobalLayoutWatcher.attach(activity, reports::add);
        View root = content.getRootView();
        // Two dispatches with no size change give a single report, false, for the first layout.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of(false), reports);

        // Growing the root by 3000 px counts as a change and adds one true; the repeat dispatch at
        // the same size adds nothing.
        root.layout(0, 0, root.getWidth(), root.getHeight() + 3000);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of(false, true), reports);

        GlobalLayoutWatcher.detach(reports::add);
        root.layout(0, 0, root.getWidth(), root.getHeight() - 3000);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        // After detach and the shrink back, the list is expected to hold three entries.
        assertEquals(3, reports.size());
    }
}
