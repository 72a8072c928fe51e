package jobs.reunify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import testsupport.AppDriver;

/** The ways into the reunification and hall pass screens, and what the tests read back. */
final class Reun {
    private Reun() {
    }

    static final String EVENT = "60000000-0000-0000-0000-000000000001";

    /** Logs in as admin, opens Home's Reunification cell and picks the Gymnasium location. */
    static Activity start(AppDriver app) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        Activity start = app.openCell("Reunification");
        popup(app, R.id.rl_Location, "Gymnasium");
        return start;
    }

    /** Taps an image of a cell of the start screen's grid (image 1 or 2) and follows. */
    static Activity cell(AppDriver app, int cell, int image) {
        ViewGroup grid = app.current().findViewById(R.id.gl_CheckInOutOptions);
        grid.getChildAt(cell).findViewById(image == 1 ? R.id.rl_CellImage1 : R.id.rl_CellImage2).performClick();
        return app.follow();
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

    /** The labels of the last popup shown. */
    static String popupText() {
        StringBuilder b = new StringBuilder();
        collect(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), b);
        return b.toString();
    }

    /** Types into the text field of the top dialog (an alert's own EditText). */
    static void typeInDialog(AppDriver app, String text) {
        Dialog d = app.shownDialogs().get(app.shownDialogs().size() - 1);
        ((EditText) findType(d.getWindow().getDecorView(), EditText.class)).setText(text);
    }

    /** Hands the activity the app started for a result (scanner, camera) its result, as that screen would. */
    static void deliver(AppDriver app, Intent result) {
        Intent started = app.takeStarted();
        shadowOf(app.current()).receiveResult(started, Activity.RESULT_OK, result);
        app.idle();
    }

    /** The camera's barcode scanner is usable: permission granted, autofocus present. */
    static void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
    }

    /** The event's record of a student (check-in and check-out state) on the server. */
    static Element student(AppDriver app, String studentGU) {
        return app.server.data.one("EventStudent", "StudentGU", studentGU);
    }

    static String gu(int n) {
        return String.format("30000000-0000-0000-0000-%012d", n);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        return null;
    }

    private static View findType(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findType(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }
}
