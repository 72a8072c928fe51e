package jobs.reunify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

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
        app.popup(R.id.rl_Location, "Gymnasium");
        return start;
    }

    /** Taps an image of a cell of the start screen's grid (image 1 or 2) and follows. */
    static Activity cell(AppDriver app, int cell, int image) {
        ViewGroup grid = app.current().findViewById(R.id.gl_CheckInOutOptions);
        grid.getChildAt(cell).findViewById(image == 1 ? R.id.rl_CellImage1 : R.id.rl_CellImage2).performClick();
        return app.follow();
    }

    /** The labels of the last popup shown. */
    static String popupText() {
        return AppDriver.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), false);
    }

    /** Types into the text field of the top dialog (an alert's own EditText). */
    static void typeInDialog(AppDriver app, String text) {
        Dialog d = app.shownDialogs().get(app.shownDialogs().size() - 1);
        ((EditText) AppDriver.find(d.getWindow().getDecorView(), EditText.class)).setText(text);
    }

    /** The event's record of a student (check-in and check-out state) on the server. */
    static Element student(AppDriver app, String studentGU) {
        return app.server.data.one("EventStudent", "StudentGU", studentGU);
    }
}
