/*
 * Shows a swipeable intro built from the slides array and keeps a row of dot indicators and the
 * button labels in step with the selected page. It leaves for the welcome screen through an
 * optional onboarding interstitial. onCreate wires the views, adapter, indicators and listeners.
 * Each page selection drives updateIndicators and updateButtonText. Next on the last page and Skip
 * both go through showInterstitialAndNavigate, which disables the buttons and then calls
 * navigateToWelcome directly or from an ad callback.
 */
package com.calvoria.smart.tag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class OnboardingActivity extends AppCompatActivity {

    private ViewPager2 viewPager;
    private LinearLayout indicatorContainer;
    private Button btnNext;
    private TextView btnSkip;
    private AdManager adManager;

    /**
     * Array order sets page order, and its length drives getItemCount, the number of indicator
     * views and the last-page checks in the Next handler and updateButtonText.
     */
    private final OnboardingSlide[] slides = {
            new OnboardingSlide(R.drawable.ic_onboarding_find, R.string.onboarding_title_1, R.string.onboarding_desc_1),
            new OnboardingSlide(R.drawable.ic_onboarding_scanner, R.string.onboarding_title_2, R.string.onboarding_desc_2),
            new OnboardingSlide(R.drawable.ic_onboarding_connect, R.string.onboarding_title_3, R.string.onboarding_desc_3)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        viewPager = findViewById(R.id.viewPager);
        indicatorContainer = findViewById(R.id.indicatorContainer);
        btnNext = findViewById(R.id.btnNext);
        btnSkip = findViewById(R.id.btnSkip);

        // Initialize Ad Manager
        adManager = AdManager.getInstance(this);

        // Setup adapter
        OnboardingAdapter adapter = new OnboardingAdapter();
        viewPager.setAdapter(adapter);

        // Setup indicators
        setupIndicators();

        // Page change listener
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // onPageSelected fires for swipes as well as programmatic setCurrentItem, so dots
                // and labels follow either way of changing page.
                updateIndicators(position);
                updateButtonText(position);
            }
        });

        // Next button
        btnNext.setOnClickListener(v -> {
            int current = viewPager.getCurrentItem();
            // With three slides, taps on pages 0 and 1 advance one page; on page 2 (slides.length
            // - 1) the tap leaves the screen instead.
            if (current < slides.length - 1) {
                viewPager.setCurrentItem(current + 1);
            } else {
                showInterstitialAndNavigate();
            }
        });

        // Skip button
        btnSkip.setOnClickListener(v -> showInterstitialAndNavigate());
    }

    private void setupIndicators() {
        // Clearing first keeps the dot count equal to slides.length even if this runs again on the
        // same container.
        indicatorContainer.removeAllViews();
        for (int i = 0; i < slides.length; i++) {
            View indicator = new View(this);
            LinearLayout.LayoutParams params;
            
            if (i == 0) {
                // The active dot is a 60x20 pill and inactive ones are 20x20; LayoutParams sizes
                // and margins are raw pixels, not dp.
                params = new LinearLayout.LayoutParams(60, 20);
                indicator.setBackgroundResource(R.drawable.indicator_active);
            } else {
                params = new LinearLayout.LayoutParams(20, 20);
                indicator.setBackgroundResource(R.drawable.indicator_inactive);
            }
            
            params.setMargins(8, 0, 8, 0);
            indicator.setLayoutParams(params);
            indicatorContainer.addView(indicator);
        }
    }

    /**
     * Every child gets fresh params rather than only the old and new dot, so no previous position
     * needs tracking; a position outside the child range leaves all dots inactive.
     */
    private void updateIndicators(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            View indicator = indicatorContainer.getChildAt(i);
            LinearLayout.LayoutParams params;
            
            if (i == position) {
                params = new LinearLayout.LayoutParams(60, 20);
                indicator.setBackgroundResource(R.drawable.indicator_active);
            } else {
                params = new LinearLayout.LayoutParams(20, 20);
                indicator.setBackgroundResource(R.drawable.indicator_inactive);
            }
            
            params.setMargins(8, 0, 8, 0);
            indicator.setLayoutParams(params);
        }
    }

    private void updateButtonText(int position) {
        if (position == slides.length - 1) {
            btnNext.setText(R.string.btn_get_started);
            // INVISIBLE rather than GONE keeps Skip's space reserved, so the layout does not shift
            // on the last page.
            btnSkip.setVisibility(View.INVISIBLE);
        } else {
            btnNext.setText(R.string.btn_next);
            btnSkip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show interstitial ad before navigating to Welcome screen
     */
    private void showInterstitialAndNavigate() {
        // Disable buttons to prevent double-tap
        btnNext.setEnabled(false);
        btnSkip.setEnabled(false);

        // When no ad is loaded, navigation happens synchronously inside the click.
        if (adManager != null && adManager.isInterstitialOnboardingReady()) {
            adManager.showInterstitialOnboarding(this, new AdManager.AdCallback() {
                @Override
                public void onAdDismissed() {
                    // Dismissal and failure both lead to the same navigation, so the flow
                    // continues however the ad ends.
                    navigateToWelcome();
                }

                @Override
                public void onAdFailed() {
                    // Navigate even if ad fails to show
                    navigateToWelcome();
                }
            });
        } else {
            // No ad ready, navigate directly
            navigateToWelcome();
        }
    }

    private void navigateToWelcome() {
        try {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // Finishing right after starting the welcome screen removes onboarding from the back
            // stack; overridePendingTransition after finish replaces the default transition with a
            // fade.
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
            // Any exception is only printed, so the user stays on this screen with both buttons
            // still disabled.
            e.printStackTrace();
        }
    }

    /**
     * Holds resource ids only; the adapter resolves them into drawables and text at bind time.
     */
    private static class OnboardingSlide {
        int imageRes;
        int titleRes;
        int descriptionRes;

        OnboardingSlide(int imageRes, int titleRes, int descriptionRes) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
        }
    }

    /**
     * Non-static inner class so binding can read the activity's slides array directly.
     */
    private class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.SlideViewHolder> {

        @NonNull
        @Override
        public SlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_onboarding_slide, parent, false);
            return new SlideViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
            // position stays within 0 to slides.length - 1 because getItemCount returns
            // slides.length.
            OnboardingSlide slide = slides[position];
            holder.image.setImageResource(slide.imageRes);
            holder.title.setText(slide.titleRes);
            holder.description.setText(slide.descriptionRes);
        }

        @Override
        public int getItemCount() {
            return slides.length;
        }

        /**
         * Caches the three child views once per inflated page, so rebinding a reused holder skips
         * findViewById.
         */
        class SlideViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;
            TextView description;

            SlideViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.slideImage);
                title = itemView.findViewById(R.id.slideTitle);
                description = itemView.findViewById(R.id.slideDescription);
            }
        }
    }
}
