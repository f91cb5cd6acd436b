/*
 * Posts the daily word notification when the scheduled broadcast arrives, then books the next one.
 * showWordOfTheDay bumps a stored day counter, picks a random thesaurus entry from one database
 * and saves its id, then looks up the English word for that id in a second database. If
 * notifications are enabled, the word is shown in a notification that opens MainActivity.
 * scheduleNextAlarm then sets the same alarm for the stored hour and minute one day later.
 */
package com.eltefen.enarabicdict.receiver;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.dictionary.DictionaryDatabase;
import app.util.AppUtils;
import app.util.PreferenceStore;

import com.eltefen.MainActivity;
import com.fsapps.english.arabic.dictionary.translator.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import app.thesaurus.ThesaurusIndex;

/*
 * Broadcast Receiver
 * That shows the WOD
 *
 */

public class NotificationReceiver extends BroadcastReceiver {
    @SuppressLint("UnspecifiedImmutableFlag")
    private void showWordOfTheDay(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        boolean notificationsEnabled = preferenceStore.isEnabled();
        // The counter goes up on every broadcast, even when notifications are disabled or the
        // lookup fails.
        preferenceStore.setDayCount(preferenceStore.getDayCount(0) + 1);
        DictionaryDatabase database = null;
        DictionaryDatabase wordsDatabase = null;
        // Any failure here is swallowed. If the second database cannot be created, wordsDatabase
        // stays null and the text falls back to "Dictionary".
        try {
            database = new DictionaryDatabase(context, "deaMWD.db");
            wordsDatabase = new DictionaryDatabase(context, "deaWRD.db");
            database.open();
            wordsDatabase.open();
        } catch (Exception ignored) {
        }
        // This is null only if the first constructor threw. If a later step such as open() failed,
        // the code still runs with that object.
        if (database != null) {
            ThesaurusIndex thesaurus = database.randomThesaurusEntry();
            if (thesaurus != null) {
                // The id is saved whether or not a notification is shown.
                preferenceStore.setWordId(thesaurus.getId());
            }
            database.close();
            if (notificationsEnabled && thesaurus != null) {
                String word;
                if (wordsDatabase != null) {
                    // The numeric id is turned into a String for the lookup.
                    word = wordsDatabase.getEnglishWord(thesaurus.getId() + "");
                    wordsDatabase.close();
                } else {
                    word = "Dictionary";
                }
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                int intFlag;
                // From Android 12 (S) on, a PendingIntent must state whether it is mutable;
                // FLAG_IMMUTABLE is added only on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    intFlag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    intFlag = PendingIntent.FLAG_UPDATE_CURRENT;
                }
                // Request code 0 with FLAG_UPDATE_CURRENT makes each day reuse and update the same
                // PendingIntent rather than build a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, intFlag);
                NotificationCompat.Builder notificationBuilder;
                // Before Android O there are no channels, so the channel id is ignored and the
                // sound, vibration and priority set on the builder take effect.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    notificationBuilder = new NotificationCompat.Builder(context, "my_channel_01")
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle("Dictionary")
                            .setContentText("Word of the Day: " + word)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
                    if (manager != null) {
                        // The fixed id 100 makes each day's notification replace the previous one
                        // if it is still shown.
                        manager.notify(100, notificationBuilder.build());
                    }
                } else {
                    String NOTIFICATION_CHANNEL_ID = "my_channel_01";
                    NotificationChannel notificationChannel =
                            new NotificationChannel(NOTIFICATION_CHANNEL_ID, "my_channel", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setShowBadge(true);
                    if (manager != null) {
                        manager.createNotificationChannel(notificationChannel);
                    }
                    notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle("Dictionary")
                            .setContentText("Word of the Day: " + word)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent))
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
                    if (manager != null) {
                        manager.notify(100, notificationBuilder.build());
                    }
                }
            } else if (wordsDatabase != null) {
                // Closes the words database when no notification is built, because the notify
                // branch is the only other place it is closed.
                wordsDatabase.close();
            }
            // Runs only inside the database != null branch. If the first constructor threw, no
            // next alarm is booked.
            scheduleNextAlarm(context);
        }
    }

    private void scheduleNextAlarm(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        Calendar timeNow = Calendar.getInstance();
        timeNow.set(Calendar.HOUR_OF_DAY, preferenceStore.getInt("hour", 18));
        timeNow.set(Calendar.MINUTE, preferenceStore.getInt("minute", 30));
        timeNow.set(Calendar.SECOND, 0);
        // Moves the fire time to the same clock time on the next day, for example 18:30 today
        // becomes 18:30 tomorrow. The millisecond field is left as read from the current time.
        timeNow.setTimeInMillis(timeNow.getTimeInMillis() + TimeUnit.DAYS.toMillis(1));
        AppUtils.scheduleNotification(context, timeNow);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so any broadcast delivered here shows a word.
        showWordOfTheDay(context);
    }
}
