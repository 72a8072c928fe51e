package jobs.record;

import android.app.Activity;

import com.fendanix.AdminVUE.R;

import testsupport.AppDriver;

/** The way into the record screens the user takes: log in, Home, search a student, hub, student menu. */
final class RecordFlow {
    private RecordFlow() {
    }

    /** From the launcher to the student menu of the student with this last name; opens the module. */
    static Activity module(AppDriver app, String lastName, String formattedName, String module) {
        menu(app, lastName, formattedName);
        app.click(module);
        return app.follow();
    }

    /** From the launcher to the student menu of the student with this last name. */
    static Activity menu(AppDriver app, String lastName, String formattedName) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        return search(app, lastName, formattedName);
    }

    /** From Home: the Search Screen, the student with this last name, the hub, the student menu. */
    static Activity search(AppDriver app, String lastName, String formattedName) {
        app.openCell("Search Screen");
        app.type(R.id.etLastName, lastName);
        app.click("Search");
        app.follow();
        app.click(formattedName);
        app.follow();
        app.click("Student Menu");
        return app.follow();
    }

    /** From the launcher to a Home module. */
    static Activity home(AppDriver app, String cell) {
        app.login(AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
        return app.openCell(cell);
    }
}
