/*
 * Posts a notification with a randomly chosen tip each time its broadcast arrives, then schedules
 * the same broadcast again 12 hours later, so each alarm sets up the next one. Tapping the
 * notification opens InnerAdm with the tip's index. setAlarm and cancelAlarm also switch
 * SampleBootReceiver on and off, so the chain can be started again after a reboot.
 */
package com.prineza.scheduling;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.prineza.positivelifetips.Data;
import com.prineza.positivelifetips.InnerAdm;
import com.prineza.positivelifetips.R;
import com.prineza.positivelifetips.Splash;

import java.util.Calendar;
import java.util.Random;

public class SampleAlarmReceiver extends BroadcastReceiver {
    public static final int NOTIFICATION_ID = 111460;
    public static final String TAG = "POSITIVELIFETIPS";
    private static final String CHANNEL_ID = "PositiveLifetips";
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Random rn = new Random();
        // The index is in 0 to Data.randomNo - 1 and is used to read Data.quote, so randomNo must
        // not exceed that array's length.
        int quoteNumber = rn.nextInt(Data.randomNo);

        Intent resultIntent = new Intent(context, InnerAdm.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(InnerAdm.class);
        stackBuilder.addNextIntent(resultIntent);

        // Carries the chosen index so InnerAdm opens at the same tip the notification shows.
        resultIntent.putExtra(Splash.KEY_QUOTEINDEX, quoteNumber);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so a tap
        // opens the index of the newest notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        String tips = Data.quote[quoteNumber];

        Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(true);
        // Notification channels exist only from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);}
        Notification mNotify = builder
                .setContentTitle("Positive Life Tip")
                .setContentText(tips)
                .setTicker("Positive Life Tip")
                .setStyle(new Notification.BigTextStyle().bigText(tips))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent)
                .build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel that already exists with this ID changes nothing, so this can run on
        // every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "PositiveLifeTips", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Notification id 0 is reused, so each new tip replaces the previous notification instead
        // of stacking.
        notificationManager.notify(0, mNotify);

        // Rescheduling here is what keeps the 12-hour chain going.
        setAlarm(context);
    }

    public void setAlarm(Context context) {
        // cancelAlarm disables SampleBootReceiver, so it must run before the enable step at the
        // end of this method, not after it.
        cancelAlarm(context);
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100,
                new Intent(context, SampleAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();

        // Counts 12 hours from when this runs: an alarm handled at 08:00 schedules the next one
        // for 20:00, and RTC_WAKEUP wakes the device at that wall-clock time.
        calendar.add(Calendar.HOUR, 12);  //12 hours
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), alarmIntent);
        // Enable SampleBootReceiver, so that the alarm is set again after a restart.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, SampleBootReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }



    /**
     * alarmMgr is set only in setAlarm on this instance, and the alarmIntent field is never
     * assigned, so this cancel step depends on instance state. The boot receiver is always
     * disabled here; setAlarm enables it again once the new alarm is set.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr != null) {

            alarmMgr.cancel(alarmIntent);
        }
        // Disable SampleBootReceiver.
        ComponentName receiver = new ComponentName(context,
                SampleBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
