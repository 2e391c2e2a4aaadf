/*
 * Checks the beep rhythm against the tones Robolectric records: each test feeds BeepManager signal
 * readings, moves the main looper's clock with pass, and reads the played lengths with toneMillis.
 * MainActivityTest also uses silentBeeps, pass and toneMillis.
 */
package com.calvoria.smart.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class BeepManagerTest {

    private BeepManager beeps;

    @Before
    public void setUp() {
        beeps = silentBeeps();
    }

    /** BeepManager is a process-wide singleton: each test starts from a silent, enabled one. */
    static BeepManager silentBeeps() {
        BeepManager beeps = BeepManager.getInstance(RuntimeEnvironment.getApplication());
        // Release comes first and enabling second, so the instance handed back has beeps on,
        // whatever state the last test left.
        beeps.release();
        beeps.setBeepEnabled(true);
        return beeps;
    }

    /** Runs the main looper for the given time, as the device's clock would pass. */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lengths in milliseconds of every tone played since the last ShadowToneGenerator reset, in
     * play order. An empty list means nothing sounded.
     */
    static List<Long> toneMillis() {
        return ShadowToneGenerator.getPlayedTones().stream()
                .map(tone -> tone.duration().toMillis()).collect(Collectors.toList());
    }

    @Test
    public void eachSignalTierBeepsWithItsOwnLengthAndInterval() {
        // {rssi, beep ms, interval ms}, one row a tier, with the edge of each tier.
        int[][] tiers = {{-50, 50, 100}, {-60, 60, 250}, {-70, 70, 500}, {-80, 80, 800}, {-81, 100, 1200}};
        for (int[] tier : tiers) {
            // Played tones pile up across rows, so each row starts from an empty record.
            ShadowToneGenerator.reset();
            beeps.updateDistanceAndBeep(tier[0]);
            // One millisecond short of the interval, only the first tone is recorded. For example,
            // -70 after 499 ms gives [70].
            pass(tier[2] - 1);
            assertEquals("rssi " + tier[0], List.of((long) tier[1]), toneMillis());
            // The last millisecond reaches the interval and a second tone of the same length
            // plays: [70, 70] for -70.
            pass(1);
            assertEquals("rssi " + tier[0], List.of((long) tier[1], (long) tier[1]), toneMillis());
        }
    }

    @Test
    public void aReadingInTheSameTierKeepsTheBeatAndDisablingSilencesIt() {
        beeps.updateDistanceAndBeep(-65);
        pass(250);
        // -68 is in the same tier as -65, and at 499 ms in total only one tone has sounded, so the
        // new reading does not beep at once.
        beeps.updateDistanceAndBeep(-68);
        pass(249);
        assertEquals(1, toneMillis().size());

        beeps.setBeepEnabled(false);
        // While disabled, even the closest tier plays nothing over 2000 ms.
        beeps.updateDistanceAndBeep(-45);
        pass(2000);
        assertEquals(1, toneMillis().size());

        beeps.setBeepEnabled(true);
        beeps.updateDistanceAndBeep(-45);
        pass(1);
        // Once re-enabled, the -45 reading sounds a 50 ms tone within 1 ms, after the earlier 70
        // ms tone.
        assertEquals(List.of(70L, 50L), toneMillis());
    }
}
