package jobs.schoolops;

import android.app.Activity;
import android.content.Intent;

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

    /** Logs admin in to Home. */
    static void home(AppDriver app) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
    }

    /** Hands the screen the scanner the app started for a result what the scanner returns: the scanned text. */
    static void scan(AppDriver app, String text) {
        app.deliver(new Intent().putExtra("SCAN_RESULT", text));
    }
}
