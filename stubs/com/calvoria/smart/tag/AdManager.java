package com.calvoria.smart.tag;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the ad service. It loads no ad: initializeAds calls back at once, no ad is ever
 * ready, and a show call reports onAdFailed, so every caller goes straight on.
 */
public class AdManager {

    private static AdManager instance;

    public interface AdCallback {
        void onAdDismissed();

        void onAdFailed();
    }

    private AdManager() {
    }

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void initializeAds(Runnable onInitialized) {
        onInitialized.run();
    }

    public boolean isAppOpenAdReady() {
        return false;
    }

    public void showAppOpenAd(Activity activity, AdCallback callback) {
        callback.onAdFailed();
    }

    public boolean isInterstitialOnboardingReady() {
        return false;
    }

    public void showInterstitialOnboarding(Activity activity, AdCallback callback) {
        callback.onAdFailed();
    }

    public boolean isInterstitialScannerReady() {
        return false;
    }

    public void showInterstitialScanner(Activity activity, AdCallback callback) {
        callback.onAdFailed();
    }
}
