package jobs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import bluetooth.BluetoothPrinter;
import testsupport.AppDriver;

/** The devices the tests hand the app (a paired printer) and what they read back. */
final class Dev {
    private Dev() {
    }

    static final String PRINTER_MAC = "00:11:22:33:44:55";

    /** A paired Bluetooth printer with this name, Bluetooth on and permitted. */
    static void pairedPrinter(String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(PRINTER_MAC);
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
    }

    /** The app's printer settings: this printer type (and the paired printer's address), pass printing on or off. */
    static void printer(String type, boolean autoPrint) {
        RuntimeEnvironment.getApplication().getSharedPreferences("AdminVUEPreferences", 0).edit()
                .putString("Printer Name", type).putString("MacAddress", PRINTER_MAC)
                .putString("checkBoxPrintReAdmitPass", autoPrint ? "1" : "0").commit();
    }

    /** The camera's barcode scanner is usable: permission granted, autofocus camera present. */
    static void camera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
    }

    /** Hands the screen the app started for a result (a scanner, the camera) this result, as that screen would. */
    static void deliver(AppDriver app, Intent result) {
        Intent started = app.takeStarted();
        shadowOf(app.current()).receiveResult(started, Activity.RESULT_OK, result);
        app.idle();
    }

    /** What the app wrote to this printer's connection so far. */
    static String printed(BluetoothPrinter printer) throws Exception {
        Field f = BluetoothPrinter.class.getDeclaredField("socket");
        f.setAccessible(true);
        InputStream sink = shadowOf((BluetoothSocket) f.get(printer)).getOutputStreamSink();
        StringBuilder out = new StringBuilder();
        // A pass may still be on its way from the screen's print thread: read until it stops.
        for (int quiet = 0; quiet < 5; ) {
            if (sink.available() == 0) {
                Thread.sleep(100);
                if (out.length() > 0) quiet++;
                else if (++quiet == 5) break;
                continue;
            }
            quiet = 0;
            byte[] b = new byte[sink.available()];
            sink.read(b);
            out.append(new String(b, StandardCharsets.ISO_8859_1));
        }
        return out.toString();
    }

    /** Opens the quick-action popup of a view and taps its row with this label. */
    static void popup(AppDriver app, int anchor, String label) {
        app.click(anchor);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View row = find(popup.getContentView(), label);
        if (row == null) throw new IllegalStateException("The popup shows no \"" + label + "\"");
        row.performClick();
        app.idle();
    }

    static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.hasOnClickListeners()) return p;
            return v;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    /** The first view of this type under v. */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    /** A private field of the app's object, as the screen holds it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
