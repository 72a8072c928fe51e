package jobs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.impl.CameraDeviceImpl;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;

import bluetooth.BluetoothPrinter;
import testsupport.AppDriver;

/** The devices the tests hand the app (a paired printer, cameras) and what they read back. */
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
        AppDriver.camera();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    /**
     * The device's back and front cameras (camera2), and the window's renderer: once a screen is
     * resumed, its TextureView gets its surface texture and its SurfaceView's holder its surface,
     * each announcing it to the screen's listener as on a device (Robolectric makes neither).
     */
    static void cameras() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = (CameraManager) app.getSystemService(android.content.Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(manager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        app.registerActivityLifecycleCallbacks(proxy(Application.ActivityLifecycleCallbacks.class, (method, args) -> {
            if (!method.equals("onActivityPostResumed")) return null;
            View root = ((Activity) args[0]).getWindow().getDecorView();
            TextureView texture = (TextureView) AppDriver.find(root, TextureView.class);
            if (texture != null && !texture.isAvailable()) {
                texture.setSurfaceTexture(new SurfaceTexture(false));
                if (texture.getSurfaceTextureListener() != null)
                    texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), 640, 480);
            }
            SurfaceView view = (SurfaceView) AppDriver.find(root, SurfaceView.class);
            if (view != null) {
                Surface surface = new Surface(new SurfaceTexture(false));
                SurfaceHolder holder = proxy(SurfaceHolder.class, (m, a) -> m.equals("getSurface") ? surface : null);
                for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
                    c.surfaceCreated(holder);
                    c.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 480);
                }
            }
            return null;
        }));
    }

    interface Calls {
        Object call(String method, Object[] args);
    }

    /** An implementation of the interface whose void or object methods go to calls (booleans answer false). */
    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, Calls calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            Object r = calls.call(m.getName(), a);
            return r == null && m.getReturnType() == boolean.class ? Boolean.FALSE : r;
        });
    }

    /**
     * Robolectric's camera posts a new session's callback to the handler given and fails on null,
     * which on a device means the calling thread's looper.
     */
    @Implements(value = CameraDeviceImpl.class, isInAndroidSdk = false)
    public static class CameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** A still picture as the camera hands it to a JPEG ImageReader: one plane holding the file's bytes. */
    static Image jpeg(byte[] bytes) {
        return new Image() {
            public int getFormat() { return ImageFormat.JPEG; }
            public int getWidth() { return 640; }
            public int getHeight() { return 480; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public void close() { }
            public Plane[] getPlanes() {
                return new Plane[] {new Plane() {
                    public int getRowStride() { return 0; }
                    public int getPixelStride() { return 0; }
                    public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
                }};
            }
        };
    }

    /**
     * A scanner screen whose decoder runs only on a device (ZBar's native library, ML Kit's Play
     * services module) returns what it decoded as its own code does: this result, then finish.
     */
    static void decoded(AppDriver app, Intent result) {
        app.current().setResult(Activity.RESULT_OK, result);
        app.current().finish();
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

    /** A private field of the app's object, as the screen holds it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
