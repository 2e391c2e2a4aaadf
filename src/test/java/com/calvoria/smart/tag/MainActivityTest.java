/*
 * Drives the scanner screen against Robolectric's Bluetooth, permission, vibrator and toast
 * shadows. Each test opens the screen with open, taps buttons, and pushes fake scan results
 * through every registered ScanCallback with deliver. It then checks the labels, the signal dot,
 * the beeps recorded by BeepManagerTest's helpers and the last vibration pattern. Time is moved
 * only with pass, so beep intervals and the vibration cooldown are reached on purpose.
 */
package com.calvoria.smart.tag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calvoria.smart.tag.BeepManagerTest.pass;
import static com.calvoria.smart.tag.BeepManagerTest.toneMillis;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters: the request the screen makes is compared with this array element by element.
     */
    private static final String[] SCAN_PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};

    private Application app;
    private BluetoothAdapter adapter;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Animations off, as on a test device: running radar rings would move Robolectric's clock
        // on whenever the looper idles.
        ValueAnimator.setDurationScale(0);
        // Permissions and an enabled adapter are the default, so FIND starts a scan unless a test
        // undoes one of them.
        shadowOf(app).grantPermissions(SCAN_PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The shared BeepManager is reset here too, since tones from an earlier test would
        // otherwise show up in toneMillis.
        BeepManagerTest.silentBeeps();
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The app reads the wall clock, which starts near zero here: move it past the first
        // vibration cooldown, as any real clock is.
        pass(500);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * A copy, so deliver walks a fixed list even if a callback starts or stops a scan while it
     * runs.
     */
    private List<ScanCallback> scanCallbacks() {
        return List.copyOf(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
    }

    private void deliver(BluetoothDevice device, int rssi) {
        // No scan record and a timestamp of 0; only the device and the rssi matter to the screen.
        ScanResult result = new ScanResult(device, null, rssi, 0);
        for (ScanCallback callback : scanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /**
     * Each call with the same address stands for the same tag. A null name is allowed and tests
     * the address fallback.
     */
    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * The pattern of the most recent vibration, or null if none has played yet.
     */
    private long[] lastVibration() {
        return shadowOf(app.getSystemService(Vibrator.class)).getPattern();
    }

    @Test
    public void findScansAndFollowsTheStrongestDevice() {
        open();
        tap(R.id.btnFind);
        assertEquals("STOP", text(R.id.btnFind));
        assertEquals("Scanning...", text(R.id.scanningStatus));
        // Exactly one callback registered shows FIND started a single scan.
        assertEquals(1, scanCallbacks().size());

        deliver(device("AA:BB:CC:DD:EE:01", "Tag A"), -65);
        pass(1);
        assertEquals("Tag A", text(R.id.deviceName));
        assertEquals("Signal: -65 dBm", text(R.id.signalStrength));
        assertEquals("Distance: Near", text(R.id.distanceText));
        View dot = activity.findViewById(R.id.signalDot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        float density = activity.getResources().getDisplayMetrics().density;
        // The dot sits 60 dp from the radar centre for -65 dBm. Only its distance is checked, so
        // the angle it is drawn at may vary.
        assertEquals(60 * density, Math.hypot(dot.getTranslationX(), dot.getTranslationY()), 0.01);
        assertEquals(List.of(70L), toneMillis());
        // One 70 ms tone comes from the -60 to -70 tier. -65 also gives a vibration of 150 ms
        // after no delay.
        assertArrayEquals(new long[]{0, 150}, lastVibration());

        // A device without a name shows its address; it is stronger, so it takes over.
        pass(600);
        // Each delivery takes 600 ms, past the 500 ms beep interval and the vibration cooldown.
        // The new device is 10 dB stronger.
        deliver(device("AA:BB:CC:DD:EE:02", null), -55);
        pass(1);
        assertEquals("AA:BB:CC:DD:EE:02", text(R.id.deviceName));
        assertEquals("Signal: -55 dBm", text(R.id.signalStrength));
        assertEquals("Distance: Close", text(R.id.distanceText));
        // The second 70 ms tone is the beat that fell during pass(600). The 60 ms tone is the -55
        // tier's first beep.
        assertEquals(List.of(70L, 70L, 60L), toneMillis());
        assertArrayEquals(new long[]{0, 100, 100}, lastVibration());
    }

    @Test
    public void stopAndLeavingTheScreenStopTheScanAndTheBeeps() {
        open();
        tap(R.id.btnFind);
        deliver(device("AA:BB:CC:DD:EE:01", "Tag A"), -45);
        pass(1);
        // A second tap on the same button stops the scan.
        tap(R.id.btnFind);
        assertEquals("FIND", text(R.id.btnFind));
        assertEquals("Tap FIND to start scanning", text(R.id.scanningStatus));
        assertEquals(View.GONE, activity.findViewById(R.id.signalDot).getVisibility());
        assertTrue(scanCallbacks().isEmpty());
        int tones = toneMillis().size();
        pass(1000);
        // No tone over the next second shows stopping also stopped the beat.
        assertEquals(tones, toneMillis().size());

        tap(R.id.btnFind);
        assertEquals(1, scanCallbacks().size());
        // Pausing the screen, as when leaving it, stops an active scan and resets the button.
        controller.pause();
        assertEquals("FIND", text(R.id.btnFind));
        assertTrue(scanCallbacks().isEmpty());
    }

    @Test
    public void deniedPermissionsShowTheDialogThatOpensSettings() {
        shadowOf(app).denyPermissions(SCAN_PERMISSIONS);
        open();
        tap(R.id.btnFind);
        // The request code 100 is the one the later results are sent back with.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(SCAN_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drops anything recorded so far, so the next read gets only what the dialog's button
        // starts.
        shadowOf(activity).clearNextStartedActivities();

        // One denied permission out of three is enough for the dialog, and no scan starts.
        activity.onRequestPermissionsResult(100, SCAN_PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling after the click lets the dialog's posted work run before the started intent is
        // read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        assertEquals("FIND", text(R.id.btnFind));

        // When a later result grants all three, scanning starts at once.
        activity.onRequestPermissionsResult(100, SCAN_PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals("STOP", text(R.id.btnFind));
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() {
        shadowOf(adapter).setEnabled(false);
        open();
        tap(R.id.btnFind);
        // Bluetooth off: FIND asks the system to enable it through an activity result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth is required to find devices", ShadowToast.getTextOfLatestToast());
        assertEquals("FIND", text(R.id.btnFind));

        tap(R.id.btnFind);
        request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The adapter is turned on before the OK result arrives, as the system would do, and then
        // the scan starts.
        shadowOf(adapter).setEnabled(true);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals("STOP", text(R.id.btnFind));
        assertEquals(1, scanCallbacks().size());
    }

    @Test
    public void noAdapterSaysNotSupported() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open();
        tap(R.id.btnFind);
        assertEquals("Bluetooth not supported on this device", ShadowToast.getTextOfLatestToast());
        assertEquals("FIND", text(R.id.btnFind));
    }

    @Test
    public void aFailedScanStops() {
        open();
        tap(R.id.btnFind);
        // The failure is reported through the callback the scan registered.
        scanCallbacks().get(0).onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        assertEquals("Scan failed", ShadowToast.getTextOfLatestToast());
        assertEquals("FIND", text(R.id.btnFind));
        assertTrue(scanCallbacks().isEmpty());
    }

    @Test
    public void anotherDeviceFiveDbOrMoreWeakerDoesNotTakeOver() {
        open();
        tap(R.id.btnFind);
        deliver(device("AA:BB:CC:DD:EE:01", "Tag A"), -55);
        deliver(device("AA:BB:CC:DD:EE:02", "Tag B"), -60);
        // B at -60 is 5 dB weaker than A at -55, so A stays.
        assertEquals("Tag A", text(R.id.deviceName));
        deliver(device("AA:BB:CC:DD:EE:02", "Tag B"), -59);
        // At -59, 4 dB weaker, B takes over even though A is still stronger.
        assertEquals("Tag B", text(R.id.deviceName));
        assertEquals("Signal: -59 dBm", text(R.id.signalStrength));

        // The followed tag keeps being followed as its signal fades.
        deliver(device("AA:BB:CC:DD:EE:02", "Tag B"), -75);
        assertEquals("Signal: -75 dBm", text(R.id.signalStrength));
        assertEquals("Distance: Far", text(R.id.distanceText));
    }

    @Test
    public void vibrationFollowsTheTiersAndWaitsOutTheCooldown() {
        open();
        tap(R.id.btnFind);
        BluetoothDevice tag = device("AA:BB:CC:DD:EE:01", "Tag A");
        deliver(tag, -75);
        // -75 gives no vibration, so lastVibration is still null.
        assertNull(lastVibration());
        // Below -70 nothing played, so no cooldown started.
        deliver(tag, -65);
        assertArrayEquals(new long[]{0, 150}, lastVibration());
        deliver(tag, -55);
        // A stronger tier right away still gives no new pattern, because the 150 ms vibration
        // started the cooldown.
        assertArrayEquals(new long[]{0, 150}, lastVibration());

        pass(500);
        deliver(tag, -55);
        // After 500 ms the cooldown has passed, and the same -55 reading now vibrates with two 100
        // ms steps.
        assertArrayEquals(new long[]{0, 100, 100}, lastVibration());
        pass(500);
        deliver(tag, -45);
        // The closest tier gives three 50 ms steps.
        assertArrayEquals(new long[]{0, 50, 50, 50}, lastVibration());
    }

    @Test
    public void soundToggleSupportAndBack() {
        open();
        tap(R.id.btnSoundToggle);
        // The status text starts with an escaped symbol, and a toast confirms the change.
        assertEquals("\uD83D\uDD07 Sound OFF", text(R.id.soundStatus));
        assertEquals("Sound OFF", ShadowToast.getTextOfLatestToast());
        ImageView toggle = activity.findViewById(R.id.btnSoundToggle);
        // The toggle's icon is checked by the drawable resource it was made from.
        assertEquals(R.drawable.ic_volume_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        tap(R.id.btnFind);
        deliver(device("AA:BB:CC:DD:EE:01", "Tag A"), -45);
        pass(1000);
        // With sound off, a -45 reading over a full second plays no tone.
        assertTrue(toneMillis().isEmpty());

        // Sound stays off when the scanner is opened again.
        controller.pause().stop().destroy();
        // A fresh screen reads the saved choice, so sound stays off across openings.
        open();
        assertEquals("\uD83D\uDD07 Sound OFF", text(R.id.soundStatus));
        tap(R.id.btnSoundToggle);
        assertEquals("\uD83D\uDD0A Sound ON", text(R.id.soundStatus));

        tap(R.id.btnSupport);
        // Support only shows a toast with the contact text, and back finishes the screen.
        assertEquals("Contact: support@app.example", ShadowToast.getTextOfLatestToast());
        tap(R.id.btnBack);
        assertTrue(activity.isFinishing());
    }
}
