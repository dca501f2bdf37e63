/*
 * Checks the launch path. Splash must set an alarm about twelve hours ahead that targets
 * SampleAlarmReceiver, open InnerAdm with a tip index below Data.randomNo and finish itself;
 * InnerAdm must then pass its tip on to SharePicture. Each activity is built from the intent the
 * previous one started, as the system would hand it on.
 */
package com.prineza.positivelifetips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.widget.TextView;

import com.prineza.scheduling.SampleAlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;

    @Test
    public void startSetsTheTipCycleAndOpensTheTipScreenWithARandomTip() {
        // The alarm time comes from the clock while Splash runs, so it is bounded by readings
        // taken just before and after.
        long before = System.currentTimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        long after = System.currentTimeMillis();

        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // For example, before = 1,000 gives a lower bound of 43,201,000 ms.
        assertTrue(alarm.getTriggerAtMs() >= before + TWELVE_HOURS);
        assertTrue(alarm.getTriggerAtMs() <= after + TWELVE_HOURS);
        assertEquals(SampleAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(InnerAdm.class.getName(), opened.getComponent().getClassName());
        int index = opened.getIntExtra(Splash.KEY_QUOTEINDEX, -1);
        // The index is random, so only its range and the matching tip text can be checked.
        assertTrue(index >= 0 && index < Data.randomNo);
        assertTrue(splash.isFinishing());

        InnerAdm tipScreen = Robolectric.buildActivity(InnerAdm.class, opened).setup().get();
        TextView tip = tipScreen.findViewById(R.id.textViewTip);
        assertEquals(Data.quote[index], tip.getText().toString());
    }

    @Test
    public void tipScreenButtonOpensTheQuotePictureWithItsTip() {
        // Index 7 is fixed so the expected text is known; Data.quote must have at least eight
        // entries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerAdm.class)
                .putExtra(Splash.KEY_QUOTEINDEX, 7);
        InnerAdm tipScreen = Robolectric.buildActivity(InnerAdm.class, intent).setup().get();

        tipScreen.findViewById(R.id.buttonMakePicture).performClick();

        Intent opened = shadowOf(tipScreen).getNextStartedActivity();
        assertEquals(SharePicture.class.getName(), opened.getComponent().getClassName());
        SharePicture picture = Robolectric.buildActivity(SharePicture.class, opened).setup().get();
        TextView quote = picture.findViewById(R.id.textViewquote);
        assertEquals(Data.quote[7], quote.getText().toString());
    }
}
