package com.prineza.positivelifetips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: Robolectric, the app's host here, runs only under JUnit, so main hands this
 * class to JUnitCore. It starts the launcher activity, follows each activity it opens and prints
 * what the last screen shows. Its name keeps surefire from running it as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore prints nothing itself, so each failure's stack trace is printed here.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        // This gives the intent the screen started, or null if it started none.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The walk ends at the first screen that opens nothing on its own. InnerAdm opens
        // SharePicture only on a click, so the walk stops at InnerAdm. Only the first intent a
        // screen starts is followed.
        while (next != null) {
            System.out.println(screen.getClass().getSimpleName() + " opened "
                    + next.getComponent().getShortClassName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The intent is handed on so the new screen reads the extras it was sent, such as the
            // tip index.
            screen = Robolectric.buildActivity(type, next).setup().get();
            next = shadowOf(screen).getNextStartedActivity();
        }
        System.out.println("Screen " + screen.getClass().getSimpleName() + ", title: "
                + screen.getTitle());
        print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Depth first, with two more spaces per level. Subclasses of TextView, such as Button, print
     * their text too.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += ": \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
