package com.calvoria.smart.tag;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launch screen. It animates while waiting for an app-open ad, then routes to onboarding on the
 * first run and to welcome after that.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "SmartTagPrefs";
    private static final String KEY_FIRST_TIME = "isFirstTime";
    /**
     * SPLASH_DELAY caps the wait. MIN_SPLASH_TIME is the earliest a ready ad may show. An ad ready
     * at 800 ms is shown on the poll near 2000 ms. With no ad, navigation happens on the poll near
     * 5000 ms.
     */
    private static final long SPLASH_DELAY = 5000; // 5 seconds
    private static final long MIN_SPLASH_TIME = 2000; // Minimum 2 seconds

    private View scannerRing1, scannerRing2, scannerRing3;
    private View tagIcon;
    private AdManager adManager;
    private long splashStartTime;
    private Handler handler;
    /**
     * These flags stop the ad or the navigation from running twice when the poll and the ad
     * callbacks overlap.
     */
    private boolean isAdShowing = false;
    private boolean isNavigating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Taken before view setup, so elapsed time includes inflation and the animation start.
        splashStartTime = System.currentTimeMillis();

        // Initialize views
        scannerRing1 = findViewById(R.id.scannerRing1);
        scannerRing2 = findViewById(R.id.scannerRing2);
        scannerRing3 = findViewById(R.id.scannerRing3);
        tagIcon = findViewById(R.id.tagIcon);

        // Initialize AdManager
        adManager = AdManager.getInstance(this);

        // Start animations
        startScannerAnimation();
        startTagPulseAnimation();

        // Start checking for ad readiness
        checkAdAndNavigate();
    }

    /**
     * Check if app open ad is ready and navigate
     * Wait for ad to be ready for up to 5 seconds, then navigate
     */
    private void checkAdAndNavigate() {
        // Check every 500ms if ad is ready
        handler = new Handler(Looper.getMainLooper());
        
        // Polls every 500 ms on the main looper. It stops rescheduling once either branch fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long elapsed = System.currentTimeMillis() - splashStartTime;
                
                // If ad is ready and minimum time passed, show it
                if (adManager.isAppOpenAdReady() && elapsed >= MIN_SPLASH_TIME) {
                    showAppOpenAdAndNavigate();
                } 
                // If 5 seconds passed, navigate anyway
                else if (elapsed >= SPLASH_DELAY) {
                    // At the deadline this still goes through the ad check, so an ad that became
                    // ready late is shown.
                    showAppOpenAdAndNavigate();
                }
                // Keep checking if still within time limit
                else {
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    private void startScannerAnimation() {
        // Ring 1 - Fastest
        animateRing(scannerRing1, 1.0f, 1.3f, 1000, 0);
        
        // Ring 2 - Medium
        animateRing(scannerRing2, 1.0f, 1.2f, 1200, 200);
        
        // Ring 3 - Slowest
        animateRing(scannerRing3, 1.0f, 1.15f, 1400, 400);
    }

    /**
     * The one animator drives X and Y scale together and fades alpha from 0.7 to 0.1, restarting
     * every cycle. The 0/200/400 ms delays stagger the three rings.
     */
    private void animateRing(View ring, float fromScale, float toScale, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(ring,
                PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.7f, 0.1f)
        );
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void startTagPulseAnimation() {
        // The 1.0→1.1→1.0 keyframes start and end each repeat at rest size, so the loop never
        // jumps.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f, 1.0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.1f, 1.0f);
        
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(tagIcon, scaleX, scaleY);
        pulse.setDuration(1500);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.setInterpolator(new AccelerateDecelerateInterpolator());
        pulse.start();
    }

    /**
     * Show app open ad and navigate to next screen
     */
    private void showAppOpenAdAndNavigate() {
        // Prevent multiple calls
        if (isAdShowing || isNavigating) {
            return;
        }

        // Checked again because the timeout branch arrives here whether or not an ad is ready.
        if (adManager.isAppOpenAdReady()) {
            isAdShowing = true;
            adManager.showAppOpenAd(this, new AdManager.AdCallback() {
                @Override
                public void onAdDismissed() {
                    isAdShowing = false;
                    navigateToNextScreen();
                }

                @Override
                public void onAdFailed() {
                    isAdShowing = false;
                    navigateToNextScreen();
                }
            });
        } else {
            // No ad ready, navigate immediately
            navigateToNextScreen();
        }
    }

    /**
     * Navigate to Onboarding (first time) or Welcome screen
     */
    private void navigateToNextScreen() {
        // Prevent multiple navigation calls
        if (isNavigating) {
            return;
        }
        isNavigating = true;
        
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key counts as the first run.
        boolean isFirstTime = prefs.getBoolean(KEY_FIRST_TIME, true);

        Intent intent;
        // The flag is cleared as soon as routing picks onboarding, before the slides are seen.
        if (isFirstTime) {
            // First time - show onboarding
            intent = new Intent(SplashActivity.this, OnboardingActivity.class);
            // Mark as not first time
            prefs.edit().putBoolean(KEY_FIRST_TIME, false).apply();
        } else {
            // Returning user - go to welcome
            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        }

        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poll goes with this instance, so a recreated splash routes only once.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Back is swallowed, so the splash cannot be left before routing.
     */
    @Override
    public void onBackPressed() {
        // Disable back button on splash
    }
}
