/*
 * Robolectric test that walks the app from its first screen. It builds the start intent from
 * system properties, then, for up to five steps, creates the activity and idles the main looper
 * until the activity starts another one. At each step it prints every visible text and saves a PNG
 * of the window. The walk follows only intents that name a component, and it stops at a screen
 * that starts nothing within about two seconds.
 */
package com.eltefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: launches the launcher activity, or -Dstart.activity with
 * -Dstart.extras=key=value,..., follows each activity started from there, and prints the texts
 * of every screen it reaches, with a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity", "");
        // With no property the package's launch intent is used; a name without a dot is taken as a
        // class in com.eltefen.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name.contains(".") ? name : "com.eltefen." + name);
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            // Splits at the first '=', so "q=a=b" gives key q and value "a=b". Items without '='
            // are skipped, and values are always put as strings.
            if (extra.contains("=")) intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int step = 1; intent != null && step <= 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            // Up to 40 rounds, each an idle followed by a 50 ms sleep, which gives about 2 s for
            // the activity to start another.
            for (int wait = 0; wait < 40 && next == null; wait++) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) Thread.sleep(50);
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("== Screen " + step + ": " + type.getSimpleName());
            for (String text : texts) System.out.println("   " + text);
            // The decor view may have no size yet, so each side is at least 1 and createBitmap
            // never gets a zero dimension.
            Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File(screens, step + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file.getPath());
            // An intent without a component ends the walk, because the next step loads its class
            // by name.
            intent = next != null && next.getComponent() != null ? next : null;
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views are skipped together with all their children, and newlines become spaces so
        // each text prints on one line.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
