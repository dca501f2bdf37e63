package com.prineza.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the tip alarm again after the device restarts, since alarms do not survive a reboot.
 */
public class SampleBootReceiver extends BroadcastReceiver {
    SampleAlarmReceiver alarm = new SampleAlarmReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other broadcast sets no alarm; bootReceiverIgnoresOtherBroadcasts checks this with
        // ACTION_TIME_CHANGED.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            alarm.setAlarm(context);
        }
    }
}
