/*
 * Walks the onboarding pager: three slides whose title, description and active indicator change
 * with each Next. The final button becomes Get Started and skip hides, and both Next on the last
 * slide and Skip lead to welcome. The looper is idled after setup and after each tap, so the
 * pager's posted page changes and layout run before anything is read.
 */
package com.calvoria.smart.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    private OnboardingActivity activity;
    private ViewPager2 pager;
    private Button next;
    private TextView skip;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Lets the pager lay out its first page, so the slide's view holder exists when assertPage
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        pager = activity.findViewById(R.id.viewPager);
        next = activity.findViewById(R.id.btnNext);
        skip = activity.findViewById(R.id.btnSkip);
    }

    private void tap(View view) {
        view.performClick();
        // A page change posts work to the main looper, and it must run before the current item is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's title and description, and which indicator is the wide, active one. */
    private void assertPage(int page, int title, int description) {
        assertEquals(page, pager.getCurrentItem());
        // ViewPager2 keeps its pages in a RecyclerView as its first child, so the slide for a
        // position is that view holder's item view.
        View slide = ((RecyclerView) pager.getChildAt(0))
                .findViewHolderForAdapterPosition(page).itemView;
        assertEquals(activity.getString(title),
                ((TextView) slide.findViewById(R.id.slideTitle)).getText().toString());
        assertEquals(activity.getString(description),
                ((TextView) slide.findViewById(R.id.slideDescription)).getText().toString());
        LinearLayout indicators = activity.findViewById(R.id.indicatorContainer);
        // There is one indicator per slide, three in all.
        assertEquals(3, indicators.getChildCount());
        for (int i = 0; i < 3; i++) {
            // The active indicator is 60 wide and the others 20, as layout widths. For example,
            // page 1 gives 20, 60, 20.
            assertEquals(i == page ? 60 : 20, indicators.getChildAt(i).getLayoutParams().width);
        }
    }

    @Test
    public void nextWalksThroughTheSlidesToGetStarted() {
        assertPage(0, R.string.onboarding_title_1, R.string.onboarding_desc_1);
        assertEquals("Next", next.getText().toString());

        tap(next);
        assertPage(1, R.string.onboarding_title_2, R.string.onboarding_desc_2);
        assertEquals(View.VISIBLE, skip.getVisibility());

        tap(next);
        assertPage(2, R.string.onboarding_title_3, R.string.onboarding_desc_3);
        assertEquals("Get Started", next.getText().toString());
        // Skip is hidden but still takes up its space on the last slide.
        assertEquals(View.INVISIBLE, skip.getVisibility());

        tap(next);
        assertOpenedWelcome();
    }

    @Test
    public void skipOpensWelcome() {
        tap(skip);
        assertOpenedWelcome();
    }

    /**
     * Leaving starts welcome, finishes onboarding and disables both buttons, so any later tap on
     * either is ignored.
     */
    private void assertOpenedWelcome() {
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(next.isEnabled());
        assertFalse(skip.isEnabled());
    }
}
