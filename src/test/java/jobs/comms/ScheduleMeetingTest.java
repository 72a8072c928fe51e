/*
 * Schedules a video meeting from the compose screen with a weekly recurrence, then checks both the
 * listed meeting and the stored VideoMeeting record. It then edits the meeting and checks that the
 * edit replaced the record rather than adding a second one. startAndRecurrence writes the start
 * straight into the date and time TextViews, then opens the recurrence screen and saves, so the
 * compose screen must be current when it is called. TOMORROW keeps the start later than the
 * current time on whatever day the tests run. The other tests cover refusals: a past start, a
 * missing recipient, an empty interval, and a monthly weekday rule that must survive being
 * reopened and saved.
 */
package jobs.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;
import com.fendanix.Modules.SynergyMail.VideoConference.RecurrenceActivity;
import com.fendanix.videomeetinglibrary.MyMeetingActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

import schoolserver.SchoolData;
import testsupport.AppDriver;

/** J47: schedule a video meeting with a weekly recurrence, then edit it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMeetingTest {
    /**
     * Computed once when the class loads, in the same MM/dd/yyyy form as the past date the
     * validation test types, so the field text parses the same way.
     */
    static final String TOMORROW = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));

    /** Sets the start (as the date and time pickers do) and the weekly rule: every weeks on the days checked. */
    static void startAndRecurrence(AppDriver app, String weeks, boolean friday) {
        ((TextView) app.view(R.id.tv_StartDate)).setText(TOMORROW);
        ((TextView) app.view(R.id.tv_StartTime)).setText("10:00 AM");
        // The recurrence screen opens over compose; a valid Save returns to compose.
        app.click(R.id.btn_Recurrence);
        assertTrue(app.follow() instanceof RecurrenceActivity);
        app.click("Weekly");
        // The interval in weeks: "1" means every week, "2" every other week. An empty value is
        // refused, as the last test shows.
        app.type(R.id.et_Day, weeks);
        ((CheckBox) app.view(R.id.cb_Friday)).setChecked(friday);
        app.click("Save");
    }

    @Test
    public void scheduledWeeklyMeetingIsListedAndItsEditShows() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "My Video Meeting");
            app.click("Schedule Meeting");
            assertTrue(app.follow() instanceof SynergyMailComposeActivity);
            app.type(R.id.et_Topic, "Grade 9 orientation");
            app.click(R.id.imageButtonAddRecipientsTO);
            app.follow();
            app.type(R.id.editTextForSearchingStudent, "ortiz");
            app.click("Search");
            app.click("Ortiz, Sam");
            app.click("Done");
            // Only Friday is set here, yet the summary lists Monday to Thursday too, so those
            // boxes are already checked when the screen opens.
            startAndRecurrence(app, "1", true);
            assertTrue(app.screenText(), app.screenText().contains("on Monday, Tuesday, Wednesday, Thursday, Friday"));
            app.click("Send Request");
            // Show My Meetings appears after the request is sent and leads back to the meeting
            // list.
            app.click("Show My Meetings");
            assertTrue(app.follow() instanceof MyMeetingActivity);
            app.click("Future");
            // A start tomorrow files the meeting under Future, not Today.
            assertTrue(app.screenText(), app.screenText().contains("Grade 9 orientation") && app.screenText().contains("10:00 AM"));
            Element meeting = app.server.data.one("VideoMeeting", "MeetingName", "Grade 9 orientation");
            // The choice made on the recurrence screen is stored on the meeting's first
            // RecurOption element.
            assertEquals("2", SchoolData.all(meeting, "RecurOption").get(0).getAttribute("RecurType"));
            // The recipient picked in the search becomes the meeting's first Participant,
            // identified by staff GUID.
            assertEquals("20000000-0000-0000-0000-000000000002", SchoolData.all(meeting, "Participant").get(0).getAttribute("StaffGU"));

            Comms.clickInRow(app, com.fendanix.videomeetinglibrary.R.id.rv_MeetingList, "Grade 9 orientation", "Edit");
            app.follow();
            // Edit passes through an intermediate screen before compose, hence two follows.
            assertTrue(app.follow() instanceof SynergyMailComposeActivity);
            // Compose reopens filled with the stored topic.
            assertEquals("Grade 9 orientation", ((TextView) app.view(R.id.et_Topic)).getText().toString());
            app.type(R.id.et_Topic, "Grade 9 orientation (parents)");
            // Interval 2 with Friday cleared, so the summary below must say every 2 weeks and end
            // at Thursday.
            startAndRecurrence(app, "2", false);
            app.click("Send Request");
            app.click("Show My Meetings");
            app.follow();
            app.click("Future");
            String shown = app.screenText();
            assertTrue(shown, shown.contains("Grade 9 orientation (parents)"));
            Comms.clickInRow(app, com.fendanix.videomeetinglibrary.R.id.rv_MeetingList, "Grade 9 orientation (parents)", "Recurrence");
            assertTrue(app.dialogText(), app.dialogText().contains("Every 2 weeks on Monday, Tuesday, Wednesday, Thursday"));
            // Exactly one meeting starting with "Grade 9" for this host means the edit updated the
            // existing record; a second Send that added a new one would make the count 2.
            assertEquals(1, app.server.data.where("VideoMeeting", "HostStaffGU", "20000000-0000-0000-0000-000000000001").stream()
                    .filter(m -> m.getAttribute("MeetingName").startsWith("Grade 9")).count());
        }
    }

    @Test
    public void aMeetingNeedsALaterStartAndARecipient() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "My Video Meeting");
            app.click("Schedule Meeting");
            app.follow();
            app.type(R.id.et_Topic, "Too early");
            ((TextView) app.view(R.id.tv_StartDate)).setText("01/05/2020");
            app.click("Send Request");
            assertTrue(app.dialogText(), app.dialogText().contains("Start date and time should be later than current date and time."));
            app.click("Ok");
            ((TextView) app.view(R.id.tv_StartDate)).setText(TOMORROW);
            app.click("Send Request");
            assertTrue(app.dialogText(), app.dialogText().contains("Please select recipient for this message"));
            // Neither refusal stored a meeting.
            assertTrue(app.server.data.where("VideoMeeting", "MeetingName", "Too early").isEmpty());
        }
    }

    /** An emptied interval is refused without closing the screen; a third-Friday monthly rule reopened and saved stays third Friday. */
    @Test
    public void emptyIntervalAndReopenedMonthlyWeekdayRule() throws Exception {
        try (AppDriver app = AppDriver.start()) {
            Comms.open(app, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD, "My Video Meeting");
            app.click("Schedule Meeting");
            app.follow();
            ((TextView) app.view(R.id.tv_StartDate)).setText(TOMORROW);
            ((TextView) app.view(R.id.tv_StartTime)).setText("10:00 AM");
            app.click(R.id.btn_Recurrence);
            assertTrue(app.follow() instanceof RecurrenceActivity);
            app.click("Weekly");
            app.type(R.id.et_Day, "");
            app.click("Save");
            // An emptied interval is refused, and the recurrence screen stays current instead of
            // returning to compose.
            assertTrue(app.current() instanceof RecurrenceActivity);

            // Switches to the monthly rule; tv_WeekDay selects the weekday-of-month form, whose
            // two popups set which week and which day.
            app.click(R.id.tv_Monthly);
            app.click(R.id.tv_WeekDay);
            app.popup(R.id.rl_WeekDayOfMonth, "Third");
            app.popup(R.id.rl_WeekDayOfMonth2, "Friday");
            app.click("Save");
            assertTrue(app.screenText(), app.screenText().contains("on the third Friday"));
            // Reopening the saved rule and saving it unchanged must keep third Friday, so the
            // screen has to restore both popup choices from the rule it was given.
            app.click(R.id.btn_Recurrence);
            app.follow();
            app.click("Save");
            assertTrue(app.current() instanceof SynergyMailComposeActivity);
            assertTrue(app.screenText(), app.screenText().contains("on the third Friday"));
        }
    }
}
