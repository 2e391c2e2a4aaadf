/*
 * Drives one screen that scans for Bluetooth LE advertisements and follows one device by signal
 * strength. Each accepted reading becomes a name, a dBm value, a distance label, a radar dot
 * position, a beep and a vibration. The first FIND in an activity instance passes through an
 * interstitial ad step, then permission checks, then a Bluetooth enable request, and then
 * startActualScanning. scanCallback updates trackedDevice and lastRssi and posts UI work with
 * runOnUiThread. The button, scan errors and onPause all end in stopScanning, which resets the
 * animations and beeping.
 */
package com.calvoria.smart.tag;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
     * other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Minimum gap in milliseconds between two vibrations; readings within 500 ms of the last
     * vibration produce none.
     */
    private static final long VIBRATION_COOLDOWN = 500;

    private Button btnFind;
    private TextView deviceName;
    private TextView signalStrength;
    private TextView distanceText;
    private TextView scanningStatus;
    private TextView soundStatus;
    private View radarRing1, radarRing2, radarRing3, radarRing4;
    private View signalDot;
    private ImageView tagIcon;
    private FrameLayout scannerContainer;
    private ImageView btnSoundToggle;

    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner bluetoothLeScanner;
    /**
     * Set before startScan is called and cleared by stopScanning; the FIND button reads it to
     * choose between stopping and starting.
     */
    private boolean isScanning = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Vibrator vibrator;
    private BeepManager beepManager;

    private ObjectAnimator radarAnimator1, radarAnimator2, radarAnimator3, radarAnimator4;
    private ObjectAnimator tagPulseAnimator;

    private boolean isSoundEnabled = true;
    /**
     * Set true in every branch of showInterstitialThenCheckPermissions, so later taps on FIND go
     * straight to the permission check.
     */
    private boolean adShownForThisSession = false;

    /**
     * Reset to null at each scan start, so the first result of a new scan is adopted.
     */
    private BluetoothDevice trackedDevice = null;
    /**
     * RSSI in dBm of the last accepted reading, compared against in scanCallback; reset to -100 at
     * each scan start.
     */
    private int lastRssi = -100;
    /**
     * Wall-clock milliseconds of the last vibration; 0 lets the first vibration pass the cooldown.
     */
    private long lastVibrationTime = 0;

    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initViews();
        initBluetoothAdapter();
        initVibrator();
        beepManager = BeepManager.getInstance(this);
        // Seeds the local flag from the beep manager, so the toggle and its label start in
        // agreement with it.
        isSoundEnabled = beepManager.isBeepEnabled();
        adManager = AdManager.getInstance(this);
        // Registered after both managers are assigned, because the click handlers use beepManager
        // and adManager.
        setupClickListeners();
        // Needs the views from initViews and the flag read above.
        updateSoundStatusUI();
    }

    private void initViews() {
        btnFind = findViewById(R.id.btnFind);
        deviceName = findViewById(R.id.deviceName);
        signalStrength = findViewById(R.id.signalStrength);
        distanceText = findViewById(R.id.distanceText);
        scanningStatus = findViewById(R.id.scanningStatus);
        soundStatus = findViewById(R.id.soundStatus);

        radarRing1 = findViewById(R.id.radarRing1);
        radarRing2 = findViewById(R.id.radarRing2);
        radarRing3 = findViewById(R.id.radarRing3);
        radarRing4 = findViewById(R.id.radarRing4);
        signalDot = findViewById(R.id.signalDot);
        tagIcon = findViewById(R.id.tagIcon);
        scannerContainer = findViewById(R.id.scannerContainer);
        btnSoundToggle = findViewById(R.id.btnSoundToggle);
    }

    /**
     * The adapter stays null when the service is missing or throws; checkBluetoothAndStart reports
     * that as unsupported.
     */
    private void initBluetoothAdapter() {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The LE scanner is fetched only while the adapter is enabled. It is fetched again after the
     * user turns Bluetooth on, and startActualScanning retries it when it is still null.
     */
    private void initBluetoothScanner() {
        try {
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null vibrator makes vibrateOnProximity return without vibrating.
     */
    private void initVibrator() {
        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    private void setupClickListeners() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finish());

        findViewById(R.id.btnSupport).setOnClickListener(v ->
                Toast.makeText(this, "Contact: support@app.example", Toast.LENGTH_SHORT).show()
        );

        // Flips the local flag and pushes it to the beep manager to keep both in step before the
        // icon and label are refreshed.
        btnSoundToggle.setOnClickListener(v -> {
            isSoundEnabled = !isSoundEnabled;
            beepManager.setBeepEnabled(isSoundEnabled);
            updateSoundStatusUI();
            Toast.makeText(this, isSoundEnabled ? "Sound ON" : "Sound OFF", Toast.LENGTH_SHORT).show();
        });

        // While scanning, the button stops the scan. Otherwise the first start goes through the
        // interstitial step and later starts go straight to the permission check.
        btnFind.setOnClickListener(v -> {
            if (isScanning) {
                stopScanning();
            } else {
                if (!adShownForThisSession) {
                    showInterstitialThenCheckPermissions();
                } else {
                    checkPermissionsAndStartScan();
                }
            }
        });
    }

    /**
     * Icon, text and colour follow isSoundEnabled, reusing the strong and weak signal colours for
     * on and off.
     */
    private void updateSoundStatusUI() {
        if (isSoundEnabled) {
            btnSoundToggle.setImageResource(R.drawable.ic_volume_on);
            soundStatus.setText("🔊 Sound ON");
            soundStatus.setTextColor(ContextCompat.getColor(this, R.color.signal_strong));
        } else {
            btnSoundToggle.setImageResource(R.drawable.ic_volume_off);
            soundStatus.setText("🔇 Sound OFF");
            soundStatus.setTextColor(ContextCompat.getColor(this, R.color.signal_weak));
        }
    }

    /**
     * Whether the ad is dismissed, fails or is not ready, the step is marked done and flow
     * continues to the permission check. Scanning therefore proceeds whether or not an ad appears.
     */
    private void showInterstitialThenCheckPermissions() {
        if (adManager != null && adManager.isInterstitialScannerReady()) {
            adManager.showInterstitialScanner(this, new AdManager.AdCallback() {
                @Override
                public void onAdDismissed() {
                    adShownForThisSession = true;
                    checkPermissionsAndStartScan();
                }

                @Override
                public void onAdFailed() {
                    adShownForThisSession = true;
                    checkPermissionsAndStartScan();
                }
            });
        } else {
            adShownForThisSession = true;
            checkPermissionsAndStartScan();
        }
    }

    /**
     * If any one permission is missing, the whole set is requested and this call returns. Scanning
     * then resumes from onRequestPermissionsResult, not from here.
     */
    private void checkPermissionsAndStartScan() {
        String[] permissions = getRequiredPermissions();

        boolean allGranted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (!allGranted) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            return;
        }

        checkBluetoothAndStart();
    }

    /**
     * Android 12 (S) and later use the runtime BLUETOOTH_SCAN and BLUETOOTH_CONNECT permissions;
     * older versions list BLUETOOTH and BLUETOOTH_ADMIN. Fine location is requested on both.
     */
    private String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            return new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Every result must be granted. An empty grantResults array finds no denial, so it
            // goes on to checkBluetoothAndStart.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (allGranted) {
                checkBluetoothAndStart();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * Open Settings starts the system application details screen for this package, built from
     * getPackageName; Cancel only closes the dialog.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Permissions Required")
                .setMessage("Bluetooth and Location permissions are needed to scan for devices. Please grant them in Settings.")
                .setPositiveButton("Open Settings", (dialog, which) -> {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(android.net.Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Registered in a field initializer so registration happens before the activity is started, as
     * the Activity Result API requires. On RESULT_OK the scanner is fetched now that the adapter
     * is on, and scanning starts; any other result only shows a toast.
     */
    private final ActivityResultLauncher<Intent> bluetoothEnableLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK) {
                            initBluetoothScanner();
                            startActualScanning();
                        } else {
                            Toast.makeText(this, "Bluetooth is required to find devices", Toast.LENGTH_SHORT).show();
                        }
                    });

    /**
     * Three outcomes: no adapter ends with a message, a disabled adapter asks the user to enable
     * it and continues in the launcher callback, and an enabled adapter starts at once.
     */
    private void checkBluetoothAndStart() {
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "Bluetooth not supported on this device", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            bluetoothEnableLauncher.launch(enableIntent);
        } else {
            initBluetoothScanner();
            startActualScanning();
        }
    }

    private void startActualScanning() {
        // Retried here because the scanner can still be null if the adapter was not enabled when
        // it was last fetched.
        if (bluetoothLeScanner == null) {
            initBluetoothScanner();
            if (bluetoothLeScanner == null) {
                Toast.makeText(this, "Cannot start scanner", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // State and UI switch to scanning before startScan, so the failure paths can undo them
        // through stopScanning.
        isScanning = true;
        trackedDevice = null;
        lastRssi = -100;
        btnFind.setText("STOP");
        scanningStatus.setText("Scanning...");
        startRadarAnimation();

        try {
            // Low-latency mode scans with the highest duty cycle, giving the most frequent RSSI
            // updates at a higher power cost.
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();

            // A null filter list lets results from every advertising device reach scanCallback.
            bluetoothLeScanner.startScan(null, settings, scanCallback);

        } catch (SecurityException e) {
            // Thrown when a required Bluetooth permission is not held at the moment of the call.
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            stopScanning();
        } catch (Exception e) {
            Toast.makeText(this, "Scan failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            stopScanning();
        }
    }

    /**
     * Can run when no scan is active. The UI reset and stopBeeping always run, and stopScan is
     * tried only when a scanner exists, with its exceptions swallowed.
     */
    private void stopScanning() {
        isScanning = false;
        btnFind.setText("FIND");
        scanningStatus.setText("Tap FIND to start scanning");
        stopRadarAnimation();
        beepManager.stopBeeping();

        if (bluetoothLeScanner != null) {
            try {
                bluetoothLeScanner.stopScan(scanCallback);
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            try {
                // Results from every nearby device arrive here; only those passing the test below
                // change the tracked device.
                BluetoothDevice device = result.getDevice();
                int rssi = result.getRssi();

                // Follow the first device found and every reading of it as it fades, or any other
                // device not much weaker than the last reading
                if (trackedDevice == null || device.equals(trackedDevice) || rssi > lastRssi - 5) {
                    // For example, with lastRssi at -70, another device at -74 passes (-74 > -75)
                    // and takes over, while one at -75 or weaker is ignored.
                    trackedDevice = device;
                    lastRssi = rssi;
                    // The locals are captured, so this UI update shows this reading even if later
                    // callbacks change the fields first.
                    runOnUiThread(() -> updateDeviceInfo(device, rssi));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // Any error code ends the session on the main thread with a toast and the full
            // stopScanning reset.
            runOnUiThread(() -> {
                Toast.makeText(MainActivity.this, "Scan failed", Toast.LENGTH_SHORT).show();
                stopScanning();
            });
        }
    };

    /**
     * Each accepted reading updates the labels, dot, beep manager and vibration in that order. An
     * exception prints and skips the rest of that reading's update.
     */
    private void updateDeviceInfo(BluetoothDevice device, int rssi) {
        try {
            String name = "Unknown Device";
            if (device != null) {
                // On Android 12 and later, getName needs BLUETOOTH_CONNECT and can throw
                // SecurityException, which shows a generic label. "Unknown Device" appears only
                // for a null device.
                try {
                    name = device.getName();
                    if (name == null || name.isEmpty()) {
                        // Fall back to the address if there is no name
                        name = device.getAddress();
                    }
                } catch (SecurityException e) {
                    name = "Device Found";
                }
            }

            deviceName.setText(name);
            signalStrength.setText("Signal: " + rssi + " dBm");

            String distance = estimateDistance(rssi);
            distanceText.setText("Distance: " + distance);

            updateSignalDotPosition(rssi);
            beepManager.updateDistanceAndBeep(rssi);
            vibrateOnProximity(rssi);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String estimateDistance(int rssi) {
        // Each threshold includes its own value: -50 is Very Close, -55 Close, -65 Near, -75 Far
        // and -81 Very Far.
        if (rssi >= -50) return "Very Close";
        else if (rssi >= -60) return "Close";
        else if (rssi >= -70) return "Near";
        else if (rssi >= -80) return "Far";
        else return "Very Far";
    }

    private void updateSignalDotPosition(int rssi) {
        try {
            signalDot.setVisibility(View.VISIBLE);

            // Maps -100 dBm to 0 and -30 dBm or stronger to 1, clamped to that range. For example,
            // -65 gives 35 / 70 = 0.5.
            float normalizedRssi = Math.max(0, Math.min(1, (rssi + 100) / 70f));
            // Radius shrinks as the signal strengthens, up to 120 dp converted to pixels. For
            // example, -65 dBm gives 0.5 × 120 = 60 dp, -100 or weaker gives 120 dp, and -30 or
            // stronger sits at the centre.
            float distance = (1 - normalizedRssi) * 120 * getResources().getDisplayMetrics().density;

            // Only the radius carries information; the angle is random on each reading, so the dot
            // jumps around its ring.
            double angle = Math.random() * 2 * Math.PI;
            float x = (float) (distance * Math.cos(angle));
            float y = (float) (distance * Math.sin(angle));

            signalDot.setTranslationX(x);
            signalDot.setTranslationY(y);

            // -50 and stronger is strong, -51 to -70 is medium, and anything weaker is weak.
            int color;
            if (rssi >= -50) {
                color = ContextCompat.getColor(this, R.color.signal_strong);
            } else if (rssi >= -70) {
                color = ContextCompat.getColor(this, R.color.signal_medium);
            } else {
                color = ContextCompat.getColor(this, R.color.signal_weak);
            }

            // The tint is applied only when the view has a background drawable.
            if (signalDot.getBackground() != null) {
                signalDot.getBackground().setTint(color);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three gates come before any vibration: the cooldown, the hardware being present and the
     * VIBRATE permission being granted.
     */
    private void vibrateOnProximity(int rssi) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastVibrationTime < VIBRATION_COOLDOWN) {
            return;
        }

        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        try {
            long[] pattern;

            // Patterns alternate off and on durations in milliseconds, starting with a 0 ms delay.
            // -50 and stronger gives two 50 ms pulses, -51 to -60 one 100 ms pulse, and -61 to -70
            // one 150 ms pulse.
            if (rssi >= -50) {
                pattern = new long[]{0, 50, 50, 50};
            } else if (rssi >= -60) {
                pattern = new long[]{0, 100, 100};
            } else if (rssi >= -70) {
                pattern = new long[]{0, 150};
            } else {
                // Weaker signals return without vibrating and without updating lastVibrationTime.
                return;
            }

            // A repeat index of -1 plays the pattern once. API 26 and later use VibrationEffect;
            // older versions use the long[] overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                VibrationEffect effect = VibrationEffect.createWaveform(pattern, -1);
                vibrator.vibrate(effect);
            } else {
                vibrator.vibrate(pattern, -1);
            }

            // Stamped only after a vibration is issued, so the cooldown counts from real
            // vibrations.
            lastVibrationTime = currentTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates fresh animators on every start, replacing the previous ones. Start delays of 0, 200,
     * 400 and 600 ms stagger the four rings so they pulse in sequence.
     */
    private void startRadarAnimation() {
        try {
            radarAnimator1 = createRadarAnimator(radarRing1, 0);
            radarAnimator1.start();

            radarAnimator2 = createRadarAnimator(radarRing2, 200);
            radarAnimator2.start();

            radarAnimator3 = createRadarAnimator(radarRing3, 400);
            radarAnimator3.start();

            radarAnimator4 = createRadarAnimator(radarRing4, 600);
            radarAnimator4.start();

            tagPulseAnimator = createTagPulseAnimator();
            tagPulseAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each 1500 ms cycle grows the ring from 0.8 to 1.1 and fades it from 0.6 to 0.1, restarting
     * indefinitely. The start delay applies only before the first cycle.
     */
    private ObjectAnimator createRadarAnimator(View view, long delay) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1.1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1.1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.6f, 0.1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha);
        animator.setDuration(1500);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Keyframes 1, 1.15, 1 end each 1000 ms cycle at normal size, so the repeat loops without a
     * visible jump.
     */
    private ObjectAnimator createTagPulseAnimator() {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(tagIcon, scaleX, scaleY);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    /**
     * Cancel leaves views at their current animated values, so the scales are reset explicitly.
     * The dot stays hidden until the next accepted reading shows it.
     */
    private void stopRadarAnimation() {
        try {
            if (radarAnimator1 != null) radarAnimator1.cancel();
            if (radarAnimator2 != null) radarAnimator2.cancel();
            if (radarAnimator3 != null) radarAnimator3.cancel();
            if (radarAnimator4 != null) radarAnimator4.cancel();
            if (tagPulseAnimator != null) tagPulseAnimator.cancel();

            radarRing1.setScaleX(1f);
            radarRing1.setScaleY(1f);
            radarRing2.setScaleX(1f);
            radarRing2.setScaleY(1f);
            radarRing3.setScaleX(1f);
            radarRing3.setScaleY(1f);
            radarRing4.setScaleX(1f);
            radarRing4.setScaleY(1f);

            tagIcon.setScaleX(1f);
            tagIcon.setScaleY(1f);

            signalDot.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Scanning and beeping stop whenever the activity is paused; the user must tap FIND again
        // on return.
        super.onPause();
        if (isScanning) stopScanning();
    }

    @Override
    protected void onDestroy() {
        // The scan itself is stopped in onPause, which runs first. This clears pending handler
        // work and repeats the animation and beep stop.
        super.onDestroy();
        try {
            handler.removeCallbacksAndMessages(null);
            stopRadarAnimation();
            if (beepManager != null) beepManager.stopBeeping();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
