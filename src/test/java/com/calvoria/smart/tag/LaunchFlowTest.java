/*
 * Follows the screens from launch: the splash's timed hand-off to onboarding or welcome, a splash
 * rebuilt during its wait, the buttons on the welcome screen and the how-to screen. launchSplash
 * runs one splash through its wait and returns the class it started, while assertShown looks for
 * an exact visible text in a window.
 */
package com.calvoria.smart.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * Runs one splash to its hand-off and returns the class name it started. Nothing happens by
     * 4.5 s, and the start has happened by 5.5 s.
     */
    private static String launchSplash() {
        // Not made visible: drawing the running animations would move the clock on.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class)
                .create().start().resume().get();
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        // Back pressed during the wait is swallowed: the splash neither finishes nor starts
        // anything.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesToOnboardingOnFirstRunThenToWelcome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        // The first launch of the test goes to onboarding and stores isFirstTime as false in
        // SmartTagPrefs. The second launch reads that flag and goes to welcome.
        assertEquals(OnboardingActivity.class.getName(), launchSplash());
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("SmartTagPrefs", Context.MODE_PRIVATE)
                .getBoolean("isFirstTime", true));

        assertEquals(WelcomeActivity.class.getName(), launchSplash());
    }

    @Test
    public void aSplashRecreatedWhileWaitingRoutesOnce() {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The recreate lands one second into the wait, so both the first splash and its
        // replacement could route.
        controller.recreate();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // Reading from the application's shadow sees starts made by any activity, so the null that
        // follows proves exactly one screen was started.
        assertEquals(OnboardingActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void welcomeOpensTheScannerAndTheHowToScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertShown(welcome, "Welcome");

        welcome.findViewById(R.id.btnFindTag).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        welcome.findViewById(R.id.btnHowToUse).performClick();
        assertEquals(HowToUseActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Opening either screen leaves welcome in the back stack.
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void howToShowsTheStepsAndBackFinishes() {
        HowToUseActivity howTo = Robolectric.buildActivity(HowToUseActivity.class).setup().get();
        assertShown(howTo, "How to Use");
        // The last step's description is checked through its string resource, so the test follows
        // that resource's text.
        assertShown(howTo, howTo.getString(R.string.step_4_desc));

        howTo.findViewById(R.id.btnBack).performClick();
        assertTrue(howTo.isFinishing());
    }

    /**
     * findViewsWithText matches any view whose text contains the given string, ignoring case, so
     * the filter keeps only a shown TextView whose text is exactly that string.
     */
    private static void assertShown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.stream().anyMatch(view -> view.isShown()
                && ((TextView) view).getText().toString().equals(text)));
    }
}
