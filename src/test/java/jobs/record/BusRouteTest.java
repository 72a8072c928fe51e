/*
 * Searches bus routes from the route screen and checks which students each search lists. Route 7,
 * shown by default, is searched for trips to school and route 12 for trips from school. When the
 * school has no routes, Search asks for one and sends no request. The qualifier runs every test on
 * a fixed screen size.
 */
package jobs.record;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendanix.AdminVUE.BusRouteSearch.BusRouteMainActivity;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentSearchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.w3c.dom.Element;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppDriver;

/** J28: bus route search to the students riding the route, to school and from school. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BusRouteTest {

    @Test
    public void routeSearchListsItsRiders() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            assertTrue(RecordFlow.home(app, "Bus Route") instanceof BusRouteMainActivity);
            // The screen must show route 7 before any choice is made, and the first search runs
            // with it.
            assertTrue(app.screenText(), app.screenText().contains("7"));
            app.click("Search");
            assertTrue(app.follow() instanceof StudentSearchListActivity);
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Thompson, Ava") && shown.contains("Thompson, Chloe") && !shown.contains("Carter, Ben"));
            // Goes back to the route screen to search again.
            app.back();

            // From school: Chloe rides only to school; route 12 takes Ben and Diego home.
            app.click("From School");
            // Opens the route choice by its shown value, then picks 12.
            app.click("7");
            app.click("12");
            app.click("Search");
            app.follow();
            shown = app.screenText();
            assertTrue(shown, shown.contains("Carter, Ben") && shown.contains("Martinez, Diego"));
            assertFalse(shown, shown.contains("Thompson"));
        }
    }

    @Test
    public void schoolWithoutRoutesAsksForARoute() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            // Removes every route from the test server's data before the screen opens.
            for (Element route : app.server.data.all("BusRoute")) route.getParentNode().removeChild(route);
            RecordFlow.home(app, "Bus Route");
            // Counting calls first lets the test prove that Search sent no request.
            int calls = app.server.calls.size();
            app.click("Search");
            assertTrue(app.dialogText(), app.dialogText().contains("Please select bus route number to search."));
            assertTrue(app.server.calls.size() == calls);
        }
    }
}
