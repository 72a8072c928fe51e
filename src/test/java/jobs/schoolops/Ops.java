package jobs.schoolops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import testsupport.AppDriver;

/** The ways into the school-operations screens that their users take, from the launcher. */
final class Ops {
    private Ops() {
    }

    /**
     * Starts the screen of this class that the app started (Home, left below, may start others of
     * its own meanwhile, which are set aside).
     */
    static <T extends Activity> T followTo(AppDriver app, Class<T> cls) {
        for (Intent i = app.takeStarted(); i != null; i = app.takeStarted())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return cls.cast(app.start(i));
        throw new IllegalStateException("The app started no " + cls.getSimpleName() + "; the screen shows:\n" + app.screenText());
    }

    /** The StudentGU of district student n. */
    static String gu(int n) {
        return String.format("30000000-0000-0000-0000-%012d", n);
    }

    /** Logs admin in to Home. */
    static void home(AppDriver app) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
    }

    /** The camera's barcode scanner is usable: permission granted, autofocus present. */
    static void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
    }

    /** Taps the row with this label in the drop-down list shown last (an ActionPopup). */
    static void pick(AppDriver app, String label) {
        android.widget.PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.View row = find(w.getContentView(), label);
        if (row == null) throw new IllegalStateException("The list shows no \"" + label + "\"");
        row.performClick();
        app.idle();
    }

    private static android.view.View find(android.view.View v, String label) {
        if (v instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    /** Hands the screen the scanner the app started for a result what the scanner returns: the scanned text. */
    static void scan(AppDriver app, String text) {
        Intent started = app.takeStarted();
        if (started == null) throw new IllegalStateException("No scanner was started; the screen shows:\n" + app.screenText());
        shadowOf(app.current()).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        app.idle();
    }
}
