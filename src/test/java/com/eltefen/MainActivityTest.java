/*
 * Drives the main screen and the screens and receivers around it under Robolectric: the splash
 * launcher, prefix suggestions, the favourites and history lists, the word of the day, the
 * settings controls, and the alarm and boot receivers that post the daily word. Helpers build a
 * fully set-up MainActivity and drain the main looper so lists loaded at startup are filled before
 * assertions run. They also force a layout pass so RecyclerView rows exist, and reach into an
 * adapter's private speech field to inspect the shadowed TextToSpeech. Database rows are seeded
 * through words before the activity is built, and alarm checks read the next alarm queued on the
 * shadowed AlarmManager.
 */
package com.eltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltefen.enarabicdict.receiver.NotificationReceiver;
import com.eltefen.enarabicdict.receiver.NotifyBootReceiver;
import com.fsapps.english.arabic.dictionary.translator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.dictionary.DictionaryDatabase;
import app.util.AppUtils;
import app.util.PreferenceStore;
import testutil.Ui;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Seeding, preference reads and system-service lookups all go through this application
     * context, which the activities built in the same test share.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs MainActivity through create, start and resume, then idles the main looper so work
     * posted during startup, such as list loading, has run before the caller inspects views.
     */
    private static MainActivity main() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * RecyclerView creates no child views until it is measured and laid out, so this forces a
     * 480-pixel-wide pass with at most 2000 pixels of height; getChildAt only returns rows that
     * fit in that area.
     */
    private static RecyclerView list(MainActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * getDeclaredField looks only at the adapter's own class, so a speech field inherited from a
     * superclass would raise NoSuchFieldException rather than be found.
     */
    private static TextToSpeech speech(RecyclerView list) throws Exception {
        java.lang.reflect.Field speech = list.getAdapter().getClass().getDeclaredField("speech");
        speech.setAccessible(true);
        return (TextToSpeech) speech.get(list.getAdapter());
    }

    /**
     * The consumer runs between open and close, so it can seed or change rows in the named
     * database; call this before main() so the activity reads those rows when it loads.
     */
    private void words(java.util.function.Consumer<DictionaryDatabase> change) {
        DictionaryDatabase words = new DictionaryDatabase(context, "deaWRD.db");
        words.open();
        change.accept(words);
        words.close();
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void launcherShowsTheSplashThenOpensMain() throws Exception {
        LaunchActivity splash = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The splash has to start MainActivity by itself; peek leaves the queued intent in place
        // so the get on the next line can read it.
        Ui.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        LaunchActivity touched = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A tap, a down event followed by an up, starts MainActivity at once without waiting for
        // loading to finish.
        touched.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        touched.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(MainActivity.class.getName(), shadowOf(touched).getNextStartedActivity().getComponent().getClassName());
        // After a tap, the end of loading queues no second start, so the tap and the load do not
        // both navigate.
        loadingEnded(touched);
        assertNull(shadowOf(touched).getNextStartedActivity());

        // Home pressed while the splash loads: the app stays left.
        LaunchActivity left = Robolectric.buildActivity(LaunchActivity.class).setup().pause().get();
        loadingEnded(left);
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    /**
     * Waits until the splash has stored its private loadingThread, then joins it so everything
     * that thread does has finished before the caller asserts. Polling comes first because the
     * field may still be null, and joining a null reference would throw.
     */
    private static void loadingEnded(LaunchActivity splash) throws Exception {
        java.lang.reflect.Field field = LaunchActivity.class.getDeclaredField("loadingThread");
        field.setAccessible(true);
        Ui.until(() -> {
            try {
                return field.get(splash) != null;
            } catch (IllegalAccessException e) {
                // The check runs inside a lambda, so a reflection failure is rethrown unchecked
                // and fails the test as a setup error.
                throw new AssertionError(e);
            }
        });
        ((Thread) field.get(splash)).join();
    }

    @Test
    public void typedPrefixListsSuggestionsAndATapOpensTheWord() {
        MainActivity activity = main();
        EditText search = activity.findViewById(R.id.search_box);
        // The text watcher on the search box fills the list as text changes; two matches are
        // expected for bo, with boy in the second row at index 1.
        search.setText("bo");
        RecyclerView suggestions = list(activity, R.id.suggestions);
        assertEquals(2, suggestions.getAdapter().getItemCount());
        suggestions.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("boy", detail.getStringExtra("word"));

        // Arabic prefixes are matched as well, and each suggestion row is itself a TextView.
        search.setText("كت");
        suggestions = list(activity, R.id.suggestions);
        assertEquals("كتاب", ((TextView) suggestions.getChildAt(0)).getText().toString());
        // Clearing the box leaves the adapter empty; it does not list every word.
        search.setText("");
        assertEquals(0, suggestions.getAdapter().getItemCount());
    }

    @Test
    public void favouritesAreListedAndCanBeCopiedSharedSpokenAndRemoved() throws Exception {
        // The favourite is saved before main() so the favourites list picks it up at startup.
        words(w -> w.saveFavourite("water", "ماء", 1));
        MainActivity activity = main();
        RecyclerView favourites = list(activity, R.id.favorites);
        View row = favourites.getChildAt(0);
        assertEquals("water", ((TextView) row.findViewById(R.id.textViewWord)).getText().toString());

        row.findViewById(R.id.imageViewCopied).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text puts the English word between asterisks on the first line and the
        // translation on the next; startsWith allows for anything appended after them.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("*water*\nماء"));
        row.findViewById(R.id.ivShareMText).performClick();
        // Share wraps its intent in a chooser, so only the chooser action is visible on the
        // started intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        row.findViewById(R.id.imageViewSpeak).performClick();
        // Speech goes through the adapter's own TextToSpeech, read by reflection after the click.
        TextToSpeech tts = speech(favourites);
        assertEquals("water", shadowOf(tts).getLastSpokenText());

        row.findViewById(R.id.imageViewDelete).performClick();
        assertEquals(0, favourites.getAdapter().getItemCount());
        // Deleting the only favourite empties the list and shows the empty-list toast.
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyEntryIsDeletedAndAllAreCleared() throws Exception {
        words(w -> {
            w.addToHistory("sun", "شمس");
            w.addToHistory("good", "جيد");
        });
        MainActivity activity = main();
        RecyclerView history = list(activity, R.id.history);
        // The instance is captured before clearing because the clear is expected to shut it down;
        // list() is called again afterwards to read the adapter as it then stands.
        TextToSpeech speech = speech(history);
        assertEquals(2, history.getAdapter().getItemCount());
        // Deleting one row removes only that entry, leaving one of the two.
        history.getChildAt(0).findViewById(R.id.imageViewDelete).performClick();
        assertEquals(1, history.getAdapter().getItemCount());
        activity.findViewById(R.id.clear_history).performClick();
        assertTrue(shadowOf(speech).isShutdown());
        assertEquals(0, list(activity, R.id.history).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_history).getVisibility());
    }

    @Test
    public void wordOfTheDayShowsTheStoredEntry() {
        // With no word id stored, the entry shown is expected to be book; after setWordId(4) a new
        // activity shows house, so the stored id selects the row.
        TextView first = main().findViewById(R.id.word_of_day);
        assertEquals("book", first.getText().toString());
        new PreferenceStore(context).setWordId(4);
        MainActivity activity = main();
        TextView word = activity.findViewById(R.id.word_of_day);
        assertEquals("house", word.getText().toString());
        // Tapping the word opens the detail screen with the word as its extra.
        word.performClick();
        assertEquals("house", shadowOf(activity).getNextStartedActivity().getStringExtra("word"));
    }

    @Test
    public void settingsChangeWhatTheOtherPartsRead() {
        MainActivity activity = main();
        // Starting the activity by itself schedules an alarm and sets the notification flag, so
        // the daily alarm needs no action from the user.
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms()).getNextScheduledAlarm();
        assertTrue(first != null && new PreferenceStore(context).isNotificationFlagSet());

        // The US voice option stores setting value 2, which is read back through AppUtils.
        activity.findViewById(R.id.voice_us).performClick();
        assertEquals(2, AppUtils.getAppSetting(context));
        // One click on the switch leaves notifications disabled in the preference store.
        activity.findViewById(R.id.notify_switch).performClick();
        assertFalse(new PreferenceStore(context).isEnabled());

        activity.findViewById(R.id.notify_time).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime followed by the positive button stands in for the user's choice; the chosen
        // time is then saved as hour and minute, and the alarm is rescheduled for it.
        dialog.updateTime(7, 5);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        PreferenceStore prefs = new PreferenceStore(context);
        assertEquals(7, prefs.getInt("hour", 0));
        assertEquals(5, prefs.getInt("minute", 0));
        // Only the hour and minute of the trigger are compared, in the local calendar, and not the
        // day.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, next.get(Calendar.MINUTE));
    }

    /**
     * Sends the alarm broadcast straight to the receiver and returns the time of the next alarm it
     * scheduled; this throws if no alarm was queued.
     */
    private Calendar receiveAlarm() {
        new NotificationReceiver().onReceive(context, new Intent(context, NotificationReceiver.class));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
        return at;
    }

    @Test
    public void alarmPostsTheWordOfTheDayAndSchedulesTomorrow() {
        PreferenceStore prefs = new PreferenceStore(context);
        // The time is stored as 9:15 first, so the test can show that the rescheduled alarm uses
        // the saved time.
        prefs.putInt("hour", 9);
        prefs.putInt("minute", 15);
        Calendar at = receiveAlarm();
        // The receiver picks a word id and stores it; the test accepts any id from 1 to 6.
        int id = prefs.getWordId(0);
        assertTrue(id >= 1 && id <= 6);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 100, and its text is the English word for the stored
        // id, looked up in the same database.
        Notification notification = shadowOf(manager).getNotification(100);
        DictionaryDatabase words = new DictionaryDatabase(context, "deaWRD.db");
        words.open();
        assertEquals("Word of the Day: " + words.getEnglishWord("" + id),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        words.close();
        // The next alarm is expected on the following day at the saved 9:15.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
    }

    @Test
    public void alarmWithNotificationsOffStoresTheIdAndStillSchedules() {
        // With notifications disabled, nothing is posted, but a word id is still stored and the
        // alarm rescheduled; with no saved time it falls at hour 18.
        new PreferenceStore(context).setEnabled(false);
        Calendar at = receiveAlarm();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(100));
        assertTrue(new PreferenceStore(context).getWordId(0) > 0);
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void bootSchedulesTodaysAlarmAndOtherActionsNothing() {
        // A time-change broadcast schedules nothing; only boot completion schedules an alarm, for
        // today with the minute at 30 when no time has been saved.
        new NotifyBootReceiver().onReceive(context, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
        new NotifyBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms()).getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(30, at.get(Calendar.MINUTE));
    }
}
