/*
 * Tests the twelve-hour tip cycle of SampleAlarmReceiver and SampleBootReceiver through
 * Robolectric's alarm and notification shadows. A fired alarm must post one notification whose tap
 * opens InnerAdm on the tip it shows, and must set the next alarm. A boot broadcast must set a
 * dropped alarm again, while other broadcasts do nothing. Setting or cancelling the alarm must
 * enable or disable the boot receiver.
 */
package com.prineza.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.prineza.positivelifetips.Data;
import com.prineza.positivelifetips.InnerAdm;
import com.prineza.positivelifetips.R;
import com.prineza.positivelifetips.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SampleAlarmReceiverTest {
    private static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This shadows the same AlarmManager the code under test gets from the application, so it sees
     * each alarm that code sets.
     */
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final ComponentName bootReceiver = new ComponentName(app, SampleBootReceiver.class);

    @Test
    public void deliveryPostsATipThatOpensItAndSetsTheNextAlarm() {
        new SampleAlarmReceiver().setAlarm(app);
        // peek leaves the alarm in the shadow's list, while get removes it.
        ScheduledAlarm first = alarms.peekNextScheduledAlarm();

        long before = System.currentTimeMillis();
        // fireAlarm sends the alarm's pending intent, and idling the main looper delivers it to
        // the receiver.
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();
        long after = System.currentTimeMillis();

        List<Notification> posted =
                shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification: a single delivery must post one tip.
        assertEquals(1, posted.size());
        Notification tip = posted.get(0);
        assertEquals("PositiveLifetips", tip.getChannelId());
        assertEquals(R.mipmap.ic_launcher, tip.getSmallIcon().getResId());
        Intent tap = shadowOf(tip.contentIntent).getSavedIntent();
        assertEquals(InnerAdm.class.getName(), tap.getComponent().getClassName());
        int index = tap.getIntExtra(Splash.KEY_QUOTEINDEX, -1);
        assertTrue(index >= 0 && index < Data.randomNo);
        // The shown text must be the same tip the tap opens, so both come from one index.
        assertEquals(Data.quote[index], tip.extras.getString(Notification.EXTRA_TEXT));

        ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The next alarm must fall twelve hours after the delivery, bounded by clock readings
        // taken around it.
        assertTrue(next.getTriggerAtMs() >= before + TWELVE_HOURS);
        assertTrue(next.getTriggerAtMs() <= after + TWELVE_HOURS);
    }

    @Test
    public void bootCompletedSetsTheAlarmAgain() {
        new SampleAlarmReceiver().setAlarm(app);
        // A restart drops every alarm.
        ScheduledAlarm set = alarms.peekNextScheduledAlarm();
        // Cancelling by the saved operation stands in for a restart dropping the alarm; the null
        // peek confirms none is left.
        app.getSystemService(AlarmManager.class).cancel(set.operation);
        assertNull(alarms.peekNextScheduledAlarm());

        // Sent through the application so the declared boot receiver gets it; idling the looper
        // delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SampleAlarmReceiver.class.getName(), shadowOf(
                alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootReceiverIgnoresOtherBroadcasts() {
        // No setAlarm ran first here, so any alarm found would have come from this call.
        new SampleBootReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));

        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void setAlarmEnablesTheBootReceiverAndCancelAlarmDisablesIt() {
        PackageManager packageManager = app.getPackageManager();

        // The boot receiver must be enabled while a cycle is set and disabled once it is
        // cancelled.
        new SampleAlarmReceiver().setAlarm(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                packageManager.getComponentEnabledSetting(bootReceiver));

        new SampleAlarmReceiver().cancelAlarm(app);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                packageManager.getComponentEnabledSetting(bootReceiver));
    }
}
