package com.prineza.positivelifetips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prineza.scheduling.SampleAlarmReceiver;

import java.util.Random;

/**
 * Launcher screen: starts the 12-hour tip cycle and opens the tip screen with a random tip.
 */
public class Splash extends Activity {

    public static String KEY_QUOTEINDEX = "KEY_QUOTEINDEX";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SampleAlarmReceiver().setAlarm(this);

        Intent intent = new Intent(this, InnerAdm.class);
        // nextInt gives 0 to Data.randomNo - 1, so Data.randomNo must be positive and no larger
        // than Data.quote's length.
        intent.putExtra(KEY_QUOTEINDEX, new Random().nextInt(Data.randomNo));
        startActivity(intent);
        // Finishing keeps Back from returning to this screen.
        finish();
    }
}
