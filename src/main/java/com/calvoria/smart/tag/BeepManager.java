/*
 * Turns a signal-strength reading into a repeating beep that gets faster, louder and shorter as
 * the reading rises. updateDistanceAndBeep picks one of five bands. It rebuilds the shared
 * ToneGenerator when the band's volume differs, and restarts a self-reposting Runnable on the
 * main-thread Handler when the interval differs or no loop is running. The Runnable checks
 * isBeeping and isBeepEnabled on every tick, so stopBeeping or setBeepEnabled(false) end the
 * chain.
 */
package com.calvoria.smart.tag;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

public class BeepManager {
    
    private static final int DURATION_VERY_CLOSE = 50;
    private static final int DURATION_CLOSE = 60;
    private static final int DURATION_NEAR = 70;
    private static final int DURATION_FAR = 80;
    private static final int DURATION_VERY_FAR = 100;
    
    private static final int INTERVAL_VERY_CLOSE = 100;
    private static final int INTERVAL_CLOSE = 250;
    private static final int INTERVAL_NEAR = 500;
    private static final int INTERVAL_FAR = 800;
    private static final int INTERVAL_VERY_FAR = 1200;
    
    private static final int VOLUME_VERY_CLOSE = 100;
    private static final int VOLUME_CLOSE = 80;
    private static final int VOLUME_NEAR = 60;
    private static final int VOLUME_FAR = 40;
    private static final int VOLUME_VERY_FAR = 20;
    
    private static BeepManager instance;
    private Context context;
    private Handler beepHandler;
    private Runnable beepRunnable;
    private ToneGenerator toneGenerator;
    private boolean isBeepEnabled = true;
    private boolean isBeeping = false;
    private int currentInterval = 1000;
    /**
     * Equals the very-close volume, so a first very-close reading skips the rebuild in
     * updateDistanceAndBeep and startBeeping creates the generator because it is still null.
     */
    private int currentVolume = 100;
    
    private BeepManager(Context context) {
        // Keeps the process-wide singleton from holding on to the caller's context.
        this.context = context.getApplicationContext();
        // Ticks run on the main thread whatever thread calls updateDistanceAndBeep.
        this.beepHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized BeepManager getInstance(Context context) {
        if (instance == null) {
            instance = new BeepManager(context);
        }
        return instance;
    }
    
    /**
     * The previous generator is released before it is replaced. Volume is on ToneGenerator's 0 to
     * 100 scale for the music stream, and construction errors are only printed.
     */
    private void initToneGenerator(int volume) {
        try {
            if (toneGenerator != null) {
                toneGenerator.release();
            }
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setBeepEnabled(boolean enabled) {
        this.isBeepEnabled = enabled;
        if (!enabled) {
            stopBeeping();
        }
    }
    
    public boolean isBeepEnabled() {
        return isBeepEnabled;
    }

    public void updateDistanceAndBeep(int signalStrength) {
        if (!isBeepEnabled) {
            return;
        }

        int newInterval;
        int newVolume;
        int beepDuration;

        // Thresholds are checked from strongest to weakest. For example, -65 fails -60 but passes
        // -70, giving the near band: a 70 ms beep every 500 ms at volume 60.
        if (signalStrength >= -50) {
            newInterval = INTERVAL_VERY_CLOSE;
            newVolume = VOLUME_VERY_CLOSE;
            beepDuration = DURATION_VERY_CLOSE;
        } else if (signalStrength >= -60) {
            newInterval = INTERVAL_CLOSE;
            newVolume = VOLUME_CLOSE;
            beepDuration = DURATION_CLOSE;
        } else if (signalStrength >= -70) {
            newInterval = INTERVAL_NEAR;
            newVolume = VOLUME_NEAR;
            beepDuration = DURATION_NEAR;
        } else if (signalStrength >= -80) {
            newInterval = INTERVAL_FAR;
            newVolume = VOLUME_FAR;
            beepDuration = DURATION_FAR;
        } else {
            newInterval = INTERVAL_VERY_FAR;
            newVolume = VOLUME_VERY_FAR;
            beepDuration = DURATION_VERY_FAR;
        }

        if (currentVolume != newVolume) {
            currentVolume = newVolume;
            initToneGenerator(newVolume);
        }

        // Repeated readings in the same band leave the running loop and its timing untouched. Each
        // band has its own interval, so a duration change always comes with a restart.
        if (currentInterval != newInterval || !isBeeping) {
            currentInterval = newInterval;
            startBeeping(newInterval, beepDuration);
        }
    }
    
    private void startBeeping(int interval, final int beepDuration) {
        // Removes any pending tick so two loops never post at once.
        stopBeeping();
        
        if (toneGenerator == null) {
            initToneGenerator(currentVolume);
        }
        
        isBeeping = true;
        
        beepRunnable = new Runnable() {
            @Override
            public void run() {
                if (isBeeping && isBeepEnabled) {
                    playBeep(beepDuration);
                    // Reposts with the interval captured at start; the check above breaks the
                    // chain once isBeeping is cleared.
                    beepHandler.postDelayed(this, interval);
                }
            }
        };
        
        beepHandler.post(beepRunnable);
    }

    public void stopBeeping() {
        // Clearing the flag also stops a tick that was already dequeued when removeCallbacks runs.
        isBeeping = false;
        if (beepHandler != null && beepRunnable != null) {
            beepHandler.removeCallbacks(beepRunnable);
        }
    }
    
    private void playBeep(int duration) {
        try {
            if (toneGenerator != null) {
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, the next startBeeping sees a null generator and recreates it at currentVolume.
     */
    public void release() {
        stopBeeping();
        if (toneGenerator != null) {
            try {
                toneGenerator.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            toneGenerator = null;
        }
    }
}
