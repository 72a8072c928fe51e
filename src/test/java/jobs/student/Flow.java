package jobs.student;

import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;
import com.fendanix.AdminVUE.TodaysSchedule.TodayScheduleActivity;

import android.app.Activity;

import testsupport.AppDriver;

/** The way into the student screens the user takes: log in, Home, Search Screen, search, tap a student. */
final class Flow {
    private Flow() {
    }

    /** What the top screen shows, with every row of its lists (also those below the fold). */
    static String shown(AppDriver app) {
        StringBuilder b = new StringBuilder(app.screenText());
        rows(app.current().getWindow().getDecorView(), b);
        return b.toString();
    }

    private static void rows(android.view.View v, StringBuilder b) {
        if (v instanceof android.widget.ListView) {
            android.widget.ListView list = (android.widget.ListView) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
                b.append(AppDriver.text(list.getAdapter().getView(i, null, list), true));
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) rows(((android.view.ViewGroup) v).getChildAt(i), b);
        }
    }

    /** Logs in as admin and opens the Search Screen cell of Home. */
    static MainScreenActivity searchScreen(AppDriver app) {
        return searchScreen(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
    }

    static MainScreenActivity searchScreen(AppDriver app, String user, String password) {
        // Home shows the day's announcements first; the user closes them.
        if (app.login(user, password).getClass().getSimpleName().equals("AnnouncementActivity")) app.back();
        return (MainScreenActivity) app.openCell("Search Screen");
    }

    /** Types the search fields and taps Search; returns the student list (or null when none opened). */
    static StudentSearchListActivity search(AppDriver app, String id, String last, String first) {
        app.type(R.id.etStudentID, id);
        app.type(R.id.etLastName, last);
        app.type(R.id.etFirstName, first);
        app.click("Search");
        android.content.Intent started = app.peekStarted();
        if (started == null || !started.getComponent().getClassName().equals(StudentSearchListActivity.class.getName())) return null;
        return (StudentSearchListActivity) app.follow();
    }

    /**
     * Finds the students named lastName, then opens their list again as another caller does:
     * started for a result from the search screen with this which_screen and extra values.
     */
    static StudentSearchListActivity listFor(AppDriver app, String lastName, String whichScreen, String... extras) {
        searchScreen(app);
        search(app, "", lastName, "");
        app.back();
        android.os.Bundle b = new android.os.Bundle();
        b.putString("username", AppDriver.ADMIN);
        b.putString("password", AppDriver.ADMIN_PASSWORD);
        b.putString("urlstring", app.url());
        b.putString("which_screen", whichScreen);
        for (int i = 0; i + 1 < extras.length; i += 2) b.putString(extras[i], extras[i + 1]);
        app.current().startActivityForResult(new android.content.Intent(app.current(), StudentSearchListActivity.class).putExtras(b), 10);
        return (StudentSearchListActivity) app.follow();
    }

    /** From the launcher to the student hub of the student with this last name. */
    static TodayScheduleActivity hub(AppDriver app, String lastName, String formattedName) {
        searchScreen(app);
        search(app, "", lastName, "");
        app.click(formattedName);
        Activity hub = app.follow();
        return (TodayScheduleActivity) hub;
    }
}
