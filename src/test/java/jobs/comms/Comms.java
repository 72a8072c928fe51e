package jobs.comms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import testsupport.AppDriver;

/** The ways into the comms screens the user takes, and the device parts they need. */
final class Comms {
    private Comms() {
    }

    /** Logs in, passes over the announcements Home shows first, and opens the Home cell with this title. */
    static Activity open(AppDriver app, String user, String password, String cell) {
        app.login(user, password);
        Intent next = app.peekStarted();
        if (next != null && next.getComponent().getClassName().endsWith(".AnnouncementActivity")) app.takeStarted();
        return app.openCell(cell);
    }

    /** Logs in as admin and opens Synergy Mail's folders. */
    static Activity mail(AppDriver app) {
        return open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "Synergy Mail");
    }

    /** The device's shared storage (one volume), where the app saves downloads (Download/AdminVUE) and pictures. */
    static File storage() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        StorageManager sm = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        if (sm.getStorageVolumes().isEmpty())
            shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", dir, "Internal storage", Process.myUserHandle(), "mounted")
                    .setIsPrimary(true).build());
        return dir;
    }

    /** Clicks the view showing the label inside the row (a child of the list view) that shows rowText. */
    static void clickInRow(AppDriver app, int list, String rowText, String label) {
        ViewGroup rows = app.current().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (AppDriver.find(rows.getChildAt(i), rowText, false) != null) {
                View v = AppDriver.find(rows.getChildAt(i), label, false);
                while (!v.hasOnClickListeners()) v = (View) v.getParent();
                v.performClick();
                app.idle();
                return;
            }
        throw new IllegalStateException("No row shows \"" + rowText + "\"");
    }

    /** Clicks the view with this id inside the row (a child of the list view) that shows rowText. */
    static void clickInRow(AppDriver app, int list, String rowText, int id) {
        ViewGroup rows = app.current().findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (AppDriver.find(rows.getChildAt(i), rowText, false) != null) {
                rows.getChildAt(i).findViewById(id).performClick();
                app.idle();
                return;
            }
        throw new IllegalStateException("No row shows \"" + rowText + "\"");
    }

    /** The text of the downloaded file the app's FileProvider URI names (in Download/AdminVUE). */
    static String content(android.net.Uri uri) throws Exception {
        if (!"com.fendanix.AdminVUE.provider".equals(uri.getAuthority())) throw new IllegalStateException("Not the app's FileProvider: " + uri);
        return read(new File(Environment.getExternalStorageDirectory(), "Download/AdminVUE/" + uri.getLastPathSegment()));
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }
}
