package com.eltefen.enarabicdict.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;
import app.util.PreferenceStore;

import java.util.Calendar;

/*
 * Broadcast Receiver
 * When the phone boots this receiver
 * notifies an alarm manger about the new
 * time to notify the word
 * This time defaults to 6:30 PM.
 *
 */
public class NotifyBootReceiver extends BroadcastReceiver {

    // schedules the notification at the stored time of day
    private void scheduleDailyAlarm(Context context) {
        PreferenceStore pr = new PreferenceStore(context);
        // Today's date is kept and no day is added, unlike the daily reschedule.
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.HOUR_OF_DAY, pr.getInt("hour", 18));
        myCalendar.set(Calendar.MINUTE, pr.getInt("minute", 30));
        myCalendar.set(Calendar.SECOND, 0);
        AppUtils.scheduleNotification(context, myCalendar);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // alarms are cleared on reboot, so schedule it again
        if (intent.getAction() != null) {
            // Only BOOT_COMPLETED reschedules; any other action is ignored.
            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
                scheduleDailyAlarm(context);
            }
        }
    }
}
