/*
 * Static helpers shared across the app, with no state of their own beyond one API-level constant.
 * Most of them read or write one key in the default shared preferences, and each getter pairs with
 * a setter on the same key. Others strip punctuation and marks from search text, load font assets,
 * build content Uris and a speech URL, show toasts, and start share or orientation actions.
 * scheduleNotification sets an exact wake-up alarm that broadcasts to NotificationReceiver.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.eltefen.enarabicdict.receiver.NotificationReceiver;

import java.io.File;
import java.util.Calendar;

public class AppUtils {
    /**
     * Evaluated once at class load: true when the device runs an API level below
     * Build.VERSION_CODES.Q.
     */
    public static final boolean isBeforeQ = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

    /**
     * Each replace call scans the whole string and deletes every copy of one character: marks
     * given as Unicode escapes, ASCII punctuation and symbols, newline and tab. Letters, digits
     * and spaces stay, so "a-b.c d" becomes "abc d". A null input throws NullPointerException on
     * the first replace.
     */
    public static String stripDiacritics(String in) {
        return in
                .replace("\u064F", "")
                .replace("\u0651", "")
                .replace("\u0652", "")
                .replace("\u0670", "")
                .replace("\u064E", "")
                .replace("\u0650", "")
                .replace("\u064B", "")
                .replace("'", "")
                .replace("\"", "")
                .replace("\u0611", "")
                .replace("\u061F", "")
                .replace("\u066B", "")
                .replace(",", "")
                .replace("?", "")
                .replace("/", "")
                .replace("\\", "")
                .replace(":", "")
                .replace(";", "")
                .replace("-", "")
                .replace("\u06D4", "")
                .replace(".", "")
                .replace("\u060C", "")
                .replace("(", "")
                .replace(")", "")
                .replace("!", "")
                .replace("@", "")
                .replace("#", "")
                .replace("$", "")
                .replace("%", "")
                .replace("^", "")
                .replace("`", "")
                .replace("~", "")
                .replace("&", "")
                .replace("*", "")
                .replace("_", "")
                .replace("=", "")
                .replace("+", "")
                .replace("[", "")
                .replace("]", "")
                .replace("{", "")
                .replace("}", "")
                .replace("\n", "")
                .replace("\t", "");
    }

    /**
     * Reads "AdCount" from the default shared preferences and returns 1 until setAdCount has
     * written it.
     */
    public static int getAdCount(Context c) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getInt("AdCount", 1);
    }

    /**
     * Returns true until setAppKb stores a value under "AppKb".
     */
    public static boolean getAppKb(Context c) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean("AppKb", true);
    }

    /**
     * Every call builds a new Typeface from the asset, and nothing is cached; the font helpers
     * below work the same way.
     */
    public static Typeface getCalibriFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/Calibri.ttf");
    }

    /**
     * Returns 0 until setDicCount has written "DicCount".
     */
    public static int getDicCount(Context c) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getInt("DicCount", 0);
    }

    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        }

        return Uri.fromFile(file);
    }

    /**
     * Returns 1 until setAppSetting has written "AppSetting".
     */
    public static int getAppSetting(Context c) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getInt("AppSetting", 1);
    }

    public static Typeface getPakNasFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/PakNas.otf");
    }

    /**
     * Returns false until setPermission stores true under "permission".
     */
    public static boolean getPermission(Context c) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        return prefs.getBoolean("permission", false);
    }

    public static Typeface getRobotFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/Robot.ttf");
    }

    public static Typeface getSmartFont(Context c) {
        return Typeface.createFromAsset(c.getAssets(), "fonts/Smart.otf");
    }

    /**
     * word and localeCode are concatenated into the query as given, without URL encoding, so word
     * "cat" and code "en" give "...q=cat&tl=en&client=tw-ob". Any escaping must be done by the
     * caller.
     */
    public static String buildTtsUrl(String word, String localeCode) {
        return "https://translate.google.com.vn/translate_tts?ie=UTF-8&q=" + word + "&tl=" + localeCode + "&client=tw-ob";
    }

    public static void showToast(Context c, String message) {
        Toast.makeText(c, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * getAdCount sees the new value right away. The other setters work the same way.
     */
    public static void setAdCount(Context c, int value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AdCount", value);
        editor.apply();
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public static void scheduleNotification(Context context, Calendar calendar) {
        // Request code 100 and FLAG_UPDATE_CURRENT make every call reuse the same PendingIntent,
        // so a new schedule replaces the previous one rather than adding a second alarm.
        final Intent intent = new Intent(context, NotificationReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 31 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there.
        final int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, flag);

        // If either the PendingIntent or the AlarmManager is null, the method returns without
        // scheduling anything.
        if (pendingIntent != null && alarmManager != null) {
            final long timeInMillis = calendar.getTimeInMillis();
            // From API 23 (M) the time is registered with setExactAndAllowWhileIdle and also with
            // setAlarmClock, using the same PendingIntent; older devices use setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
                alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), pendingIntent), pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
            }
        }
    }

    public static void setAppKb(Context c, boolean value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AppKb", value);
        editor.apply();
    }

    public static void setDicCount(Context c, int value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("DicCount", value);
        editor.apply();
    }

    public static void setAppSetting(Context c, int value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("AppSetting", value);
        editor.apply();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public static void lockOrientation(Activity activity) {
        // Only on API 26 (O) is the orientation left unspecified; every other level is locked to
        // portrait.
        activity.setRequestedOrientation((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setPermission(Context c, boolean value) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("permission", value);
        editor.apply();
    }

    /**
     * The send intent is wrapped in a chooser titled "Share via", so the user always picks the
     * target app.
     */
    public static void shareText(Context c, String subject, String shareBody) {
        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        c.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
}
