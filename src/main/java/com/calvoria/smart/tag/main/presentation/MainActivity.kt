/*
 * Hosts the app's one Compose navigation graph and runs the ad-consent check that decides how ads
 * start. onCreate begins the consent request before setting content, so ads may load while the UI
 * is already showing. The consent callbacks and an immediate cached-state check all lead to
 * loadAds, which does its work only on the first call. The main flow goes from Onboarding to Home,
 * PhonesList and Animation, then to system Bluetooth settings, with interstitials shown before
 * some steps. The app-open manager is created only when ads are allowed, and onboarding reads it
 * only at the moment the user continues.
 */
package com.calvoria.smart.tag.main.presentation

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.ads.AudienceNetworkAds
import com.calvoria.smart.tag.camera.presentation.CameraFragment
import com.calvoria.smart.tag.main.presentation.animation.AnimationScreen
import com.calvoria.smart.tag.main.presentation.home.HomeScreen
import com.calvoria.smart.tag.onboarding.presentation.OnboardingScreen
import com.calvoria.smart.tag.phones_list.presentation.PhonesScreen
import com.calvoria.smart.tag.ui.theme.DualCameraAdamTheme
import com.calvoria.smart.tag.util.Screen
import com.calvoria.smart.tag.util.Shared
import com.calvoria.smart.tag.util.ads.AdmobAppOpenManager
import com.calvoria.smart.tag.util.ads.InterManager
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

@AndroidEntryPoint
class MainActivity : FragmentActivity() {
    /**
     * Stays null until loadAds runs with consent granted. If consent is refused it stays null for
     * the life of the activity, and onboarding then skips the splash ad.
     */
    private var admobAppOpenManager: AdmobAppOpenManager? = null
    /**
     * Assigned at the start of onCreate, because getConsent reads it straight away.
     */
    private lateinit var consentInformation: ConsentInformation
    /**
     * The consent outcome. It is written before each loadAds call, and loadAds both saves it and
     * uses it to decide whether to build the app-open manager.
     */
    private val canShowAds = AtomicBoolean(false)
    /**
     * Lets loadAds do its work only once per activity, even though getConsent can call it twice:
     * once from the cached check and once from the update callback.
     */
    private val areAdsInit = AtomicBoolean(false)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before getConsent; reading the lateinit field earlier would throw.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        getConsent()
        setContent {
            DualCameraAdamTheme {
                SetBarColor(color = MaterialTheme.colorScheme.background)
                val navController = rememberNavController()
                NavHost(
                    navController = navController,
                    startDestination = Screen.Onboarding.route
                ) {
                    composable(
                        route = Screen.Onboarding.route,
                        content = {
                            OnboardingScreen {
                                // Copied into a local so the null check and the call see the same
                                // value, since loadAds can set the field from a consent callback
                                // at any time.
                                val manager = admobAppOpenManager
                                if (manager != null) {
                                    // Home is opened only from the manager's callback, so
                                    // navigation waits until the splash ad flow has finished.
                                    manager.showSplashAd(this@MainActivity) {
                                        navController.navigate(Screen.Home.route)
                                    }
                                } else {
                                    // No app-open ad available (ads not allowed or not ready yet)
                                    navController.navigate(Screen.Home.route)
                                }
                            }
                        }
                    )
                    composable(
                        route = Screen.Home.route,
                        content = {
                            HomeScreen(
                                this@MainActivity,
                                onCapture = {
                                    InterManager.showInterstitial(
                                        this@MainActivity,
                                        object : InterManager.OnAdClosedListener {
                                            // PhonesList is opened only after InterManager reports
                                            // the ad closed; InterManager decides whether an ad
                                            // actually appears.
                                            override fun onAdClosed() {
                                                navController.navigate(Screen.PhonesList.route)
                                            }
                                        }
                                    )
                                },
                                onRecorder = {
                                    navController.navigate(Screen.Manual.route)
                                }
                            )
                        }
                    )
                    // Reached from the recorder action on both the Home and Animation screens.
                    composable(
                        route = Screen.Manual.route,
                        content = {
                            ManualScreen()
                        }
                    )
                    composable(
                        route = Screen.PhonesList.route,
                        content = {
                            PhonesScreen(this@MainActivity) {
                                // PhonesList moves on to Animation with no ad in between, unlike
                                // the two interstitial-gated steps.
                                navController.navigate(Screen.Animation.route)
                            }
                        }
                    )
                    composable(
                        route = Screen.Animation.route,
                        content = {
                            AnimationScreen(
                                onNext = {
                                    InterManager.showInterstitial(
                                        this@MainActivity,
                                        object : InterManager.OnAdClosedListener {
                                            // Leaves the navigation graph for the system Bluetooth
                                            // settings screen once the interstitial closes.
                                            override fun onAdClosed() {
                                                startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                                            }
                                        }
                                    )
                                },
                                onRecorder = {
                                    navController.navigate(Screen.Manual.route)
                                }
                            )
                        }
                    )
                    composable(
                        route = Screen.Camera.route,
                        content = {
                            val fragmentManager = remember {
                                supportFragmentManager
                            }
                            val cameraFragment = remember { CameraFragment() }
                            AndroidView(factory = { ctx ->
                                // Create a FrameLayout container for the CameraFragment
                                FrameLayout(ctx).apply {
                                    // A fresh view id is needed because the replace transaction in
                                    // update finds its container by view id.
                                    id = ViewCompat.generateViewId()
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                }
                            }, update = { container ->
                                // Attach the fragment to the container
                                fragmentManager.beginTransaction()
                                    .replace(container.id, cameraFragment)
                                    .commit()
                            })
                        }
                    )
                }
            }
        }
    }

    @Composable
    private fun SetBarColor(color: Color) {
        val systemUiController = rememberSystemUiController()
        // Keyed on color, so the system bar colour is set again only when the theme background
        // changes, not on every recomposition.
        LaunchedEffect(color) {
            systemUiController.setSystemBarsColor(
                color = color
            )
        }
    }

    /**
     * Requests fresh consent info with default parameters. Every outcome, whether success, form
     * error or request error, ends in loadAds with canShowAds set to match.
     */
    private fun getConsent() {
        val params = ConsentRequestParameters.Builder()
            .build()

        consentInformation.requestConsentInfoUpdate(
            this, params,
            {
                // Shows the consent form only if the platform says one is needed. The callback
                // gets an error or null, and either way goes on to check canRequestAds.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { loadAndShowError ->
                    if (loadAndShowError != null) {
                        Timber.tag("tag_admob").d(loadAndShowError.message)
                    }
                    // Both branches call loadAds, so the ad SDKs start either way. Only a true
                    // flag leads to the app-open manager being built.
                    if (consentInformation.canRequestAds()) {
                        Timber.tag("tag_admob").d("canRequestAds 2")
                        canShowAds.set(true)
                        loadAds()
                    } else {
                        canShowAds.set(false)
                        Timber.tag("tag_admob").d("navigate 1")
                        loadAds()
                    }
                }
            },
            { requestConsentError ->
                Timber.tag("tag_admob").d(requestConsentError.message)
                // A failed update counts as no permission for ads. Initialization still goes ahead
                // through loadAds.
                canShowAds.set(false)
                Timber.tag("tag_admob").d("navigate 2")
                loadAds()
            })

        // Runs right after the asynchronous request is sent, using consent state kept from an
        // earlier session. Because loadAds acts only once, whichever call comes first sets the
        // saved flag and decides whether the manager exists.
        if (consentInformation.canRequestAds()) {
            canShowAds.set(true)
            Timber.tag("tag_admob").d("canRequestAds 1")
            loadAds()
        }
    }

    private fun loadAds() {
        // Read and write are separate steps. The guard depends on calls to loadAds not
        // overlapping.
        if (areAdsInit.get()) {
            return
        }
        areAdsInit.set(true)
        // Saves the flag as it stands on this first call, under the key "can_show_ads"; later
        // changes to canShowAds are not saved here.
        Shared.setBoolean(this, "can_show_ads", canShowAds.get())
        MobileAds.initialize(this)
        AudienceNetworkAds.initialize(this)
        // The interstitial is loaded whatever canShowAds holds.
        InterManager.loadInterstitial(this)
        // With consent refused the manager is never created, and onboarding goes straight to Home.
        if (canShowAds.get()) {
            admobAppOpenManager = AdmobAppOpenManager(application)
        }
    }
}
