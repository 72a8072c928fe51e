/*
 * Lets the user pick a future day and time for a pass and hands the result to the host activity.
 * onCreate captures the current moment in selectedCalendar, and onCreateView uses it to block past
 * days on the calendar and to preset both the date string and the time label. Calendar changes and
 * the time picker update selectedDate, selectedTime and the hour and minute fields. The Continue
 * card joins date and time into "FutureDateTime" on the shared arguments Bundle before calling the
 * listener.
 */
package app.zentavo;

import app.core.AppUtils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import app.velnerex.VelneRexCategoryListener;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.StudentVelneRex.NewPass.StudentVelneRexActivity;

import java.util.Calendar;

public class DateTimeFragment extends Fragment
{
    // Layout
    CalendarView calendarView;
    TextView timeText;
    CardView cardView;

    // String Data
    String selectedDate, selectedTime;

    // Data
    Bundle arguments;
    /**
     * Set once in onCreate, so it holds the moment the screen was created, not the time of any
     * later click.
     */
    Calendar selectedCalendar;
    /**
     * -1 means no time has been picked yet. The time click handler then falls back to
     * selectedCalendar, and the Continue check for today treats -1 as earlier than any hour.
     */
    int selectedHour = -1;
    int selectedMinute = -1;

    // Listener
    private VelneRexCategoryListener listener;

    public DateTimeFragment()
    {
        super(R.layout.fragment_hall_pass_main);
    }

    // month is zero-based, as given by Calendar
    private String formatDate(int month, int day, int year)
    {
        // Builds a zero-padded MM/DD/year string: for example, month 8 and day 3 give "09/03/"
        // followed by the year, which is not padded. Continue compares these strings for equality,
        // so both sides must come from this method.
        String returnString = "";
        String monthString = String.valueOf(month + 1);
        String dayString = String.valueOf(day);

        if (month + 1 < 10)
        {
            monthString = "0" + monthString;
        }

        if (day < 10)
        {
            dayString = "0" + dayString;
        }

        returnString = monthString + "/" + dayString + "/" + year;
        return returnString;
    }

    private void setupCalendar()
    {
        // The minimum is the creation moment in milliseconds, so days before today cannot be
        // selected.
        calendarView.setMinDate(selectedCalendar.getTime().getTime());
        // Preset to today so Continue sends a date even if the user never touches the calendar.
        selectedDate = formatDate(selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH), selectedCalendar.get(Calendar.YEAR));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth)
            {
                // The calendar hands back a zero-based month, which is what formatDate expects.
                selectedDate = formatDate(month, dayOfMonth, year);
            }
        });

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        listener = (VelneRexCategoryListener) requireActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        selectedCalendar = Calendar.getInstance();
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hall_pass_date_time, container, false);

        // Calendar View
        calendarView = (CalendarView) view.findViewById(R.id.calendar_VelneRexDate);
        setupCalendar();

        // Selecting Time
        timeText = (TextView) view.findViewById(R.id.tv_SelectedTime);
        String timeFormat = AppUtils.formatTime(selectedCalendar.get(Calendar.HOUR_OF_DAY), selectedCalendar.get(Calendar.MINUTE), true);
        timeText.setText(timeFormat);
        selectedTime = timeFormat;

        timeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Until a time is picked, the dialog opens at the creation-time hour and minute;
                // after that it reopens at the last choice.
                if (selectedHour == -1)
                {
                    selectedHour = selectedCalendar.get(Calendar.HOUR_OF_DAY);
                }

                if (selectedMinute == -1)
                {
                    selectedMinute = selectedCalendar.get(Calendar.MINUTE);
                }

                int hour = selectedHour;
                int minute = selectedMinute;

                // The last argument false asks for a 12-hour display, but onTimeSet still delivers
                // the hour of day from 0 to 23.
                TimePickerDialog timePickerDialog = new TimePickerDialog(requireContext(), new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int inputHour, int inputMinute)
                    {
                        String timeFormat = AppUtils.formatTime(inputHour, inputMinute, true);
                        timeText.setText(timeFormat);
                        selectedTime = timeFormat;
                        selectedHour = inputHour;
                        selectedMinute = inputMinute;
                    }
                }, hour, minute, false);

                timePickerDialog.show();
            }
        });

        // Continue Button
        cardView = (CardView) view.findViewById(R.id.cv_GetNewLocationButton);
        cardView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // listener is cleared in onDetach and arguments may be null; in either case the
                // click does nothing.
                if (listener != null && arguments != null)
                {
                    Calendar calendar = Calendar.getInstance();
                    String todaysDate = formatDate(calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);

                    // A time in the past today is moved up to the current time
                    if (todaysDate.equals(selectedDate))
                    {
                        // Example: if it is now 14:30 and the user chose 13:45, then 13 < 14 and
                        // the time becomes 14:30. A choice of 14:10 ties on the hour and 10 < 30,
                        // so it also becomes 14:30. With no pick, selectedHour is -1, so today's
                        // time is always moved to now. Other days keep the chosen time.
                        if (selectedHour < hour || (hour == selectedHour && selectedMinute < minute))
                        {
                            selectedTime = AppUtils.formatTime(hour, minute, true);
                            selectedHour = hour;
                            selectedMinute = minute;
                        }
                    }

                    arguments.putInt("ButtonSelected", 10006);
                    // Sent as the date, a space, then the formatted time. LocationListFragment
                    // reads this key to choose its back label.
                    arguments.putString("FutureDateTime", selectedDate + " " + selectedTime);
                    listener.onViewCreated(v, arguments);
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach()
    {
        // Cleared so the click handlers' null checks stop calls into an activity this fragment has
        // left.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Sets the host's title and back label each time the screen returns to the foreground.
        StudentVelneRexActivity activity = (StudentVelneRexActivity) requireActivity();
        activity.setTitleText("Date and Time");
        activity.setBackButtonText("Hall Pass");
        activity.setBackButtonVisible(true);
    }
}
