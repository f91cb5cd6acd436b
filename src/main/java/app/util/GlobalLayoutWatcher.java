/*
 * Watches layout passes of an Activity's root content view to tell whether the soft keyboard is
 * shown. It does this by comparing the visible window frame with the root view height. A static
 * map holds one watcher per listener: attach replaces any earlier watcher for the same listener,
 * and detach unregisters it from the view tree observer. Listeners hear the first result and then
 * only changes.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View contentView;
    private final float screenDensity;
    private KeyboardVisibilityListener listener;
    /**
     * Null until the first layout pass, so the first result is always reported.
     */
    private Boolean lastVisible = null;

    /**
     * The map is static and holds each watcher, and through it the content view, until detach is
     * called for its listener.
     */
    private static final HashMap<KeyboardVisibilityListener, GlobalLayoutWatcher> instances = new HashMap<>();

    private GlobalLayoutWatcher(Activity a, KeyboardVisibilityListener listener) {
        this.listener = listener;
        // Observes the first child of the Activity's content frame, so setContentView must have
        // run before attach.
        contentView = ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        screenDensity = a.getResources().getDisplayMetrics().density;
    }

    public static void attach(Activity a, KeyboardVisibilityListener listener) {
        // Detaching first ensures that attaching the same listener twice leaves only one layout
        // listener on the view tree.
        detach(listener);
        instances.put(listener, new GlobalLayoutWatcher(a, listener));
    }

    public static void detach(KeyboardVisibilityListener listener) {
        if (instances.containsKey(listener)) {
            final GlobalLayoutWatcher watcher = instances.get(listener);

            if (watcher != null) {
                // Clearing the listener stops callbacks even if a layout pass is already in
                // flight.
                watcher.removeListener();
            }

            instances.remove(listener);
        }
    }

    private void removeListener() {
        listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible
        contentView.getWindowVisibleDisplayFrame(r);

        // Height hidden from the window frame, in pixels. With a root of 2000 px, a visible frame
        // of 1200 px and density 2.625, the difference is 800 px, or about 305 dp, so the keyboard
        // counts as visible.
        int heightDiff = contentView.getRootView().getHeight() - (r.bottom - r.top);
        boolean isVisible = (heightDiff / screenDensity) > 200; // hidden height above 200dp counts as a visible keyboard

        // notify only on the first layout or when the visibility changes
        if (listener != null && (lastVisible == null || isVisible != lastVisible)) {
            lastVisible = isVisible;
            listener.onVisibilityChanged(isVisible);
        }
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
