/*
 * Lets the user edit a meeting recurrence as daily, weekly or monthly, and hands the result back
 * to the caller as JSON. onCreate binds the views, sets defaults and reads any incoming
 * RecurrenceObject, start date and start time from the extras. When a RecurrenceObject is present,
 * populateFields replays tab clicks through onClick so the visible state and the codes match the
 * stored rule. The fields recurrenceType, dayChoice, weekOfMonth and weekdayOrdinal carry the
 * current selection between the tab handlers, the popups and Save. Save builds a new
 * RecurrenceObject from that state plus the text views, and returns it.
 */
package com.fendanix.Modules.SynergyMail.VideoConference;

import app.core.AppUtils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import popup.ActionItem;
import popup.ActionPopup;

import com.fendanix.AdminVUE.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.fendanix.videomeetinglibrary.RecurrenceObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for editing a recurrence rule. It reads an optional RecurrenceObject as JSON from the
 * "Recurrence Object" extra. On save it returns a new one as JSON under the same key with
 * RESULT_OK. Cancel finishes without setting a result.
 */
public class RecurrenceActivity extends Activity implements OnClickListener
{
	Button saveButton;
	Button cancelButton;
	TextView dailyTabLabel;
	TextView dailyTab;
	TextView monthlyTab;
	TextView dayTab;
	TextView weekDayTab;
	TextView dayOfMonthText;
	TextView weekOfMonthText;
	TextView weekdayText;
	TextView stopDateText;
	TextView daysWeeksLabel;
	RelativeLayout dailyWeeklyChoiceLayout;
	RelativeLayout daysLayout;
	RelativeLayout monthlyLayout;
	RelativeLayout daysOfMonthLayout;
	RelativeLayout dayOfMonthLayout;
	RelativeLayout weekDaysOfMonthLayout;
	RelativeLayout weekDayOfMonthLayout;
	RelativeLayout weekDayOfMonth2Layout;
	RelativeLayout monthsLayout;
	RelativeLayout stopOnDateLayout;
	EditText dayEditText;
	CheckBox mondayBox;
	CheckBox tuesdayBox;
	CheckBox wednesdayBox;
	CheckBox thursdayBox;
	CheckBox fridayBox;
	CheckBox saturdayBox;
	CheckBox sundayBox;
	CheckBox januaryBox;
	CheckBox februaryBox;
	CheckBox marchBox;
	CheckBox aprilBox;
	CheckBox mayBox;
	CheckBox juneBox;
	CheckBox julyBox;
	CheckBox augustBox;
	CheckBox septemberBox;
	CheckBox octoberBox;
	CheckBox novemberBox;
	CheckBox decemberBox;
	/**
	 * Both are copied from the extras and may stay null; Save then falls back to today's date and
	 * the next whole hour.
	 */
	String startDate;
	String startTime;
	List<String> dayNumbers;
	List<String> ordinalNames;
	List<String> weekdayNames;
	/**
	 * Holds 1 for daily, 2 for weekly or 3 for monthly, set by the tab handlers, and written as
	 * the recur type on Save.
	 */
	int recurrenceType;
	/**
	 * Holds 0 when a monthly rule uses a day number or 1 when it uses an ordinal weekday, and is
	 * saved as the month type.
	 */
	int dayChoice;
	/**
	 * Holds 1 for Monday through 7 for Sunday, matching weekdayNames index plus one and the
	 * populateFields switch.
	 */
	int weekdayOrdinal;
    /**
     * Holds 1 for First through 5 for Last, matching ordinalNames index plus one.
     */
    int weekOfMonth;
    
    final String mondayName = "Monday";
    final String tuesdayName = "Tuesday";
    final String wednesdayName = "Wednesday";
    final String thursdayName = "Thursday";
    final String fridayName = "Friday";
    final String saturdayName = "Saturday";
    final String sundayName = "Sunday";
    final String firstName = "First";
    final String secondName = "Second";
    final String thirdName = "Third";
    final String fourthName = "Fourth";
    final String lastName = "Last";
	final int dailyCode = 1;
	final int weeklyCode = 2;
	final int monthlyCode = 3;
	final int zeroValue = 0;
	final int oneValue = 1;
	
	Bundle extras;
	
	/**
	 * Captured once when the activity is constructed, so the default stop and start dates stay on
	 * that day even if the screen is left open past midnight.
	 */
	LocalDate today = LocalDate.now();
	/**
	 * Used only by the stop-date picker; the pattern matches the one used for todayString and the
	 * default start date.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * Holds the rule read from the extras until Save replaces it with a freshly built object.
	 */
	RecurrenceObject recurrence;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoconference_recurrence);
		
		saveButton = (Button) findViewById(R.id.btn_Save);
		cancelButton = (Button) findViewById(R.id.btn_Cancel);
		dailyTabLabel = (TextView) findViewById(R.id.tv_Daily);
		dailyTab = (TextView) findViewById(R.id.tv_Weekly);
		monthlyTab = (TextView) findViewById(R.id.tv_Monthly);
		dayTab = (TextView) findViewById(R.id.tv_Day);
		weekDayTab = (TextView) findViewById(R.id.tv_WeekDay);
		dayOfMonthText = (TextView) findViewById(R.id.tv_DayOfMonth);
		weekOfMonthText = (TextView) findViewById(R.id.tv_WeekDaysOfMonth);
		weekdayText = (TextView) findViewById(R.id.tv_WeekDaysOfMonth2);
		stopDateText = (TextView) findViewById(R.id.tv_StopOnDate);
		daysWeeksLabel = (TextView) findViewById(R.id.tv_DaysWeeksLabel);
		dailyWeeklyChoiceLayout = (RelativeLayout) findViewById(R.id.rl_DailyOrWeeklyChoice);
		daysLayout = (RelativeLayout) findViewById(R.id.rl_Days);
		monthlyLayout = (RelativeLayout) findViewById(R.id.rl_Monthly);
		daysOfMonthLayout = (RelativeLayout) findViewById(R.id.rl_DaysOfMonth);
		dayOfMonthLayout = (RelativeLayout) findViewById(R.id.rl_DayOfMonth);
		weekDaysOfMonthLayout = (RelativeLayout) findViewById(R.id.rl_WeekDaysOfMonth);
		weekDayOfMonthLayout = (RelativeLayout) findViewById(R.id.rl_WeekDayOfMonth);
		weekDayOfMonth2Layout = (RelativeLayout) findViewById(R.id.rl_WeekDayOfMonth2);
		monthsLayout = (RelativeLayout) findViewById(R.id.rl_Months);
		stopOnDateLayout = (RelativeLayout) findViewById(R.id.rl_StopOnDate);
		dayEditText = (EditText) findViewById(R.id.et_Day);
		mondayBox = (CheckBox) findViewById(R.id.cb_Monday);
		tuesdayBox = (CheckBox) findViewById(R.id.cb_Tuesday);
		wednesdayBox = (CheckBox) findViewById(R.id.cb_Wednesday);
		thursdayBox = (CheckBox) findViewById(R.id.cb_Thursday);
		fridayBox = (CheckBox) findViewById(R.id.cb_Friday);
		saturdayBox = (CheckBox) findViewById(R.id.cb_Saturday);
		sundayBox = (CheckBox) findViewById(R.id.cb_Sunday);
		januaryBox = (CheckBox) findViewById(R.id.cb_January);
		februaryBox = (CheckBox) findViewById(R.id.cb_February);
		marchBox = (CheckBox) findViewById(R.id.cb_March);
		aprilBox = (CheckBox) findViewById(R.id.cb_April);
		mayBox = (CheckBox) findViewById(R.id.cb_May);
		juneBox = (CheckBox) findViewById(R.id.cb_June);
		julyBox = (CheckBox) findViewById(R.id.cb_July);
		augustBox = (CheckBox) findViewById(R.id.cb_August);
		septemberBox = (CheckBox) findViewById(R.id.cb_September);
		octoberBox = (CheckBox) findViewById(R.id.cb_October);
		novemberBox = (CheckBox) findViewById(R.id.cb_November);
		decemberBox = (CheckBox) findViewById(R.id.cb_December);

		// These initial visibilities match the daily tab, which is the default when no recurrence
		// is passed in.
		dailyWeeklyChoiceLayout.setVisibility(View.VISIBLE);
		
		monthlyLayout.setVisibility(View.GONE);
		daysLayout.setVisibility(View.GONE);
		
		String todayString = today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
		
		// Set text to default values
		dayEditText.setText("1");
		dayOfMonthText.setText("1");
		weekOfMonthText.setText(firstName);
		weekdayText.setText(mondayName);
		stopDateText.setText(todayString);
		
		// Set checkboxes to default values
		mondayBox.setChecked(true);
		tuesdayBox.setChecked(true);
		wednesdayBox.setChecked(true);
		thursdayBox.setChecked(true);
		fridayBox.setChecked(true);
		
		januaryBox.setChecked(true);
		februaryBox.setChecked(true);
		marchBox.setChecked(true);
		aprilBox.setChecked(true);
		mayBox.setChecked(true);
		juneBox.setChecked(true);
		julyBox.setChecked(true);
		augustBox.setChecked(true);
		septemberBox.setChecked(true);
		octoberBox.setChecked(true);
		novemberBox.setChecked(true);
		decemberBox.setChecked(true);

		// List order matters: a popup position plus one becomes the stored week-of-month code, so
		// "Last" at index 4 saves as 5.
		ordinalNames = new ArrayList<String>();
		ordinalNames.add(firstName);
		ordinalNames.add(secondName);
		ordinalNames.add(thirdName);
		ordinalNames.add(fourthName);
		ordinalNames.add(lastName);
		
		weekdayNames = new ArrayList<String>();
		weekdayNames.add(mondayName);
		weekdayNames.add(tuesdayName);
		weekdayNames.add(wednesdayName);
		weekdayNames.add(thursdayName);
		weekdayNames.add(fridayName);
		weekdayNames.add(saturdayName);
		weekdayNames.add(sundayName);
		
		extras = getIntent().getExtras();
		
		if(extras != null) {

			if(extras.containsKey("Recurrence Object")) {
				
				Gson gson = new Gson();
				// Gson parses the extra straight into a RecurrenceObject. If the key is absent,
				// recurrence stays null and the defaults above remain.
				recurrence = gson.fromJson(extras.getString("Recurrence Object"), new TypeToken<RecurrenceObject>() {}.getType());
			}
			
			if(extras.containsKey("startDate"))
				startDate = extras.getString("startDate");
			
			if(extras.containsKey("startTime"))
				startTime = extras.getString("startTime");
		}
		
		// Listeners are registered before populateFields runs, because its performClick calls only
		// reach onClick once a listener is set.
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dailyTabLabel.setOnClickListener(this);
		dailyTab.setOnClickListener(this);
		monthlyTab.setOnClickListener(this);
		dayTab.setOnClickListener(this);
		weekDayTab.setOnClickListener(this);
		dayOfMonthLayout.setOnClickListener(this);
		weekDayOfMonthLayout.setOnClickListener(this);
		weekDayOfMonth2Layout.setOnClickListener(this);
		stopOnDateLayout.setOnClickListener(this);
		
		if(recurrence != null)
			populateFields();
		else {
			
			// With no incoming rule, the daily tab is highlighted and recurrenceType starts at 1
			// to match it.
			dailyTabLabel.setBackgroundColor(getResources().getColor(R.color.white));
			dailyTab.setBackgroundColor(Color.TRANSPARENT);
			monthlyTab.setBackgroundColor(Color.TRANSPARENT);
			recurrenceType = 1;
		}
		
	}
	
	
	/**
	 * Any non-zero state, negative values included, checks the box; only exactly 0 unchecks it.
	 */
	private void setCheckBoxChecked(int state, CheckBox checkBox) {
		
		if(state == 0)
			checkBox.setChecked(false);
		else
			checkBox.setChecked(true);
	}
	
	/**
	 * Called only from onCreate when a recurrence was passed in; it overwrites the defaults set
	 * there with the stored values.
	 */
	private void populateFields() {
		
		dayOfMonthText.setText(String.valueOf(recurrence.getMonthDayofMonth()));
		stopDateText.setText(recurrence.getStopDate());
		
		weekOfMonth = recurrence.getMonthDayType();
		
		// A stored value outside 1 to 5 matches no case and leaves the default "First" text in
		// place.
		switch(recurrence.getMonthDayType()) {
		
			case 1:
				weekOfMonthText.setText(firstName);
				break;
			case 2:
				weekOfMonthText.setText(secondName);
				break;
			case 3:
				weekOfMonthText.setText(thirdName);
				break;
			case 4:
				weekOfMonthText.setText(fourthName);
				break;
			case 5:
				weekOfMonthText.setText(lastName);
				break;
		}
		
		weekdayOrdinal = recurrence.getMonthDayOfWeek();
		
		// Values outside 1 to 7 leave the default "Monday" text; for example, a stored 6 shows
		// "Saturday".
		switch(recurrence.getMonthDayOfWeek()) {
			
			case 1:
				weekdayText.setText(mondayName);
				break;
			case 2:
				weekdayText.setText(tuesdayName);
				break;
			case 3:
				weekdayText.setText(wednesdayName);
				break;
			case 4:
				weekdayText.setText(thursdayName);
				break;
			case 5:
				weekdayText.setText(fridayName);
				break;
			case 6:
				weekdayText.setText(saturdayName);
				break;
			case 7:
				weekdayText.setText(sundayName);
				break;
		}
		
		// performClick runs the matching onClick branch, so tab colours, layout visibility and
		// recurrenceType are all set the same way as a user tap would set them.
		if(recurrence.getRecurType() == dailyCode) {
			
			dailyTabLabel.performClick();
			daysWeeksLabel.setText("Days");
			dayEditText.setText(String.valueOf(recurrence.getDayCount()));
		}
		else if(recurrence.getRecurType() == weeklyCode) {
			
			dailyTab.performClick();
			daysWeeksLabel.setText("Weeks");
			dayEditText.setText(String.valueOf(recurrence.getWeekCount()));
		}
		else
			monthlyTab.performClick();
		
		// This runs for every recur type, so dayChoice and the monthly sub-layout are set even
		// when the monthly layout stays hidden.
		if(recurrence.getMonthType() == zeroValue) {
			
			dayTab.performClick();
		}
		else {
			
			// Clicking the weekday tab resets weekOfMonth and weekdayOrdinal to 1, so they are
			// read back from the rule afterwards.
			weekDayTab.performClick();
			weekOfMonth = recurrence.getMonthDayType();
			weekdayOrdinal = recurrence.getMonthDayOfWeek();
		}
		
		// Set weekday checkboxes
		setCheckBoxChecked(recurrence.getMonday(), mondayBox);
		setCheckBoxChecked(recurrence.getTuesday(), tuesdayBox);
		setCheckBoxChecked(recurrence.getWednesday(), wednesdayBox);
		setCheckBoxChecked(recurrence.getThursday(), thursdayBox);
		setCheckBoxChecked(recurrence.getFriday(), fridayBox);
		setCheckBoxChecked(recurrence.getSaturday(), saturdayBox);
		setCheckBoxChecked(recurrence.getSunday(), sundayBox);
		
		// Set month checkboxes
		setCheckBoxChecked(recurrence.getJanuary(), januaryBox);
		setCheckBoxChecked(recurrence.getFebruary(), februaryBox);
		setCheckBoxChecked(recurrence.getMarch(), marchBox);
		setCheckBoxChecked(recurrence.getApril(), aprilBox);
		setCheckBoxChecked(recurrence.getMay(), mayBox);
		setCheckBoxChecked(recurrence.getJune(), juneBox);
		setCheckBoxChecked(recurrence.getJuly(), julyBox);
		setCheckBoxChecked(recurrence.getAugust(), augustBox);
		setCheckBoxChecked(recurrence.getSeptember(), septemberBox);
		setCheckBoxChecked(recurrence.getOctober(), octoberBox);
		setCheckBoxChecked(recurrence.getNovember(), novemberBox);
		setCheckBoxChecked(recurrence.getDecember(), decemberBox);
	}


	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.btn_Save:
				
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
				
				// Used as the start time only when none was passed in: it moves forward an hour
				// and zeroes minutes and seconds, so at 14:37 it yields 15:00, formatted as "03:00
				// PM".
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.HOUR, 1);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				
				// Built fresh, so only the fields for the selected type are set. Unchecked days
				// and months are never set and keep the RecurrenceObject default.
				recurrence = new RecurrenceObject();
				recurrence.setRecurType(recurrenceType);
				
				if(startTime != null)
					recurrence.setStartTime(startTime);
				else
					recurrence.setStartTime(sdf.format(cal.getTime()));

				if(startDate != null)
					recurrence.setStartDate(startDate);
				else
					recurrence.setStartDate(today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
				
				// The stop date is whatever text is shown: today from onCreate, the stored stop
				// date, or a date picked in the dialog.
				recurrence.setStopDate(stopDateText.getText().toString());
				recurrence.setMaxOccurrences("0");
				recurrence.setTimeSpan("0");
				
				// One text box serves days for daily and weeks for weekly. If its text does not
				// parse as an int, a message is shown and nothing is saved.
				int intervalCount = 0;
				// Monthly rules skip parsing, so text left in the hidden box cannot block saving
				// them.
				if(recurrenceType == dailyCode || recurrenceType == weeklyCode) {
					try {
						intervalCount = Integer.parseInt(dayEditText.getText().toString());
					} catch(NumberFormatException e) {
						Toast.makeText(this, "Please enter a whole number.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(recurrenceType == dailyCode)
					recurrence.setDayCount(intervalCount);
				
				if(recurrenceType == weeklyCode) {
					
					recurrence.setWeekCount(intervalCount);
					
					if(mondayBox.isChecked())
						recurrence.setMonday(1);
					
					if(tuesdayBox.isChecked())
						recurrence.setTuesday(1);
					
					if(wednesdayBox.isChecked())
						recurrence.setWednesday(1);
					
					if(thursdayBox.isChecked())
						recurrence.setThursday(1);
					
					if(fridayBox.isChecked())
						recurrence.setFriday(1);
					
					if(saturdayBox.isChecked())
						recurrence.setSaturday(1);
					
					if(sundayBox.isChecked())
						recurrence.setSunday(1);
				}
				
				// The day-of-month and ordinal-weekday fields are mutually exclusive here; only
				// the branch picked by dayChoice is written.
				if(recurrenceType == monthlyCode) {
					
					recurrence.setMonthType(dayChoice);
					
					if(dayChoice == zeroValue) {
						
						// The text is only ever "1", String.valueOf of the stored int, or a popup
						// title from 1 to 31, which is what this parse relies on.
						recurrence.setMonthDayofMonth(Integer.parseInt(dayOfMonthText.getText().toString()));
					}
					else {
						
						recurrence.setMonthDayType(weekOfMonth);
						recurrence.setMonthDayOfWeek(weekdayOrdinal);
					}
					
					if(januaryBox.isChecked())
						recurrence.setJanuary(1);
					
					if(februaryBox.isChecked())
						recurrence.setFebruary(1);
					
					if(marchBox.isChecked())
						recurrence.setMarch(1);
					
					if(aprilBox.isChecked())
						recurrence.setApril(1);
					
					if(mayBox.isChecked())
						recurrence.setMay(1);
					
					if(juneBox.isChecked())
						recurrence.setJune(1);
					
					if(julyBox.isChecked())
						recurrence.setJuly(1);
					
					if(augustBox.isChecked())
						recurrence.setAugust(1);
					
					if(septemberBox.isChecked())
						recurrence.setSeptember(1);
					
					if(octoberBox.isChecked())
						recurrence.setOctober(1);
					
					if(novemberBox.isChecked())
						recurrence.setNovember(1);
					
					if(decemberBox.isChecked())
						recurrence.setDecember(1);
				}
				
				Gson gson = new Gson();
				String recurrenceObjectString = gson.toJson(recurrence);
				
				Intent intent = new Intent();
				intent.putExtra("Recurrence Object", recurrenceObjectString);
				
				// The caller reads the JSON back under the same "Recurrence Object" key it used to
				// pass the rule in.
				setResult(RESULT_OK, intent);
				
				finish();
				
				break;
				
			// No result is set, so the caller receives Android's default RESULT_CANCELED with no
			// data.
			case R.id.btn_Cancel:
				
				finish();
				break;
				
			// The view bound as dailyTab is tv_Weekly; this branch also shows daysLayout with the
			// weekday check boxes, which are used only for weekly rules.
			case R.id.tv_Weekly:
				
				dailyTabLabel.setBackgroundColor(Color.TRANSPARENT);
				dailyTab.setBackgroundColor(getResources().getColor(R.color.white));
				monthlyTab.setBackgroundColor(Color.TRANSPARENT);
				
				recurrenceType = 2;
				
				dailyWeeklyChoiceLayout.setVisibility(View.VISIBLE);
				daysLayout.setVisibility(View.VISIBLE);
				monthlyLayout.setVisibility(View.GONE);
				daysWeeksLabel.setText("Weeks");
				break;
				
			// The tv_Daily view is the one bound as dailyTabLabel; daysLayout is hidden because
			// weekday boxes are not saved for daily rules.
			case R.id.tv_Daily:
				
				dailyTabLabel.setBackgroundColor(getResources().getColor(R.color.white));
				dailyTab.setBackgroundColor(Color.TRANSPARENT);
				monthlyTab.setBackgroundColor(Color.TRANSPARENT);
				
				recurrenceType = 1;
				
				dailyWeeklyChoiceLayout.setVisibility(View.VISIBLE);
				monthlyLayout.setVisibility(View.GONE);
				daysLayout.setVisibility(View.GONE);
				daysWeeksLabel.setText("Days");
				break;
				
			// Each time the monthly tab is entered, it falls back to the day-of-month choice with
			// dayChoice 0, whatever sub-tab was chosen before.
			case R.id.tv_Monthly:
				
				dailyTabLabel.setBackgroundColor(Color.TRANSPARENT);
				dailyTab.setBackgroundColor(Color.TRANSPARENT);
				monthlyTab.setBackgroundColor(getResources().getColor(R.color.white));
				
				recurrenceType = monthlyCode;
				
				dailyWeeklyChoiceLayout.setVisibility(View.GONE);
				daysLayout.setVisibility(View.GONE);
				monthlyLayout.setVisibility(View.VISIBLE);
				
				dayTab.setBackgroundColor(getResources().getColor(R.color.white));
				weekDayTab.setBackgroundColor(Color.TRANSPARENT);
				
				daysOfMonthLayout.setVisibility(View.VISIBLE);
				weekDaysOfMonthLayout.setVisibility(View.INVISIBLE);
				
				// This matches the dayTab highlight set just above, so Save writes a day number
				// unless the weekday tab is clicked afterwards.
				dayChoice = 0;
				break;
				
			case R.id.tv_Day:

				dayTab.setBackgroundColor(getResources().getColor(R.color.white));
				weekDayTab.setBackgroundColor(Color.TRANSPARENT);
				
				daysOfMonthLayout.setVisibility(View.VISIBLE);
				weekDaysOfMonthLayout.setVisibility(View.INVISIBLE);
				
				dayChoice = 0;
				break;
				
			case R.id.tv_WeekDay:
				
				dayTab.setBackgroundColor(Color.TRANSPARENT);
				weekDayTab.setBackgroundColor(getResources().getColor(R.color.white));
				
				// INVISIBLE rather than GONE keeps the hidden sub-layout's space, so switching
				// sub-tabs does not shift the surrounding layout.
				daysOfMonthLayout.setVisibility(View.INVISIBLE);
				weekDaysOfMonthLayout.setVisibility(View.VISIBLE);

				dayChoice = 1;
				// Each click resets both codes to 1, which is why populateFields reloads them
				// after replaying this click.
				weekOfMonth = 1;
				weekdayOrdinal = 1;
				break;
				
			case R.id.rl_DayOfMonth:
				
				final ActionPopup pop = new ActionPopup(view.getContext());
				
				dayNumbers = new ArrayList<String>();
				
				// Screens up to 7 inches diagonal get plain numbers; larger ones get numbers
				// padded with spaces.
				if(AppUtils.getScreenDiagonalInches(RecurrenceActivity.this) <= 7) {
					
					for(int i = 1; i <= 31; i++)
						dayNumbers.add(String.valueOf(i));
				}
				else {
					
					for(int i = 1; i <= 31; i++)
						dayNumbers.add(i + "    ");
				}
				
				// dayNumbers is passed only to AppUtils.measureListWidth; the popup's own items
				// are built from plain numbers in the next loop.
				AppUtils.measureListWidth(RecurrenceActivity.this, dayNumbers);
				
				// Action ids and titles both run from 1 to 31, so the chosen title is the day
				// number itself.
				for(int i = 1; i <= 31; i++){
					pop.addActionItem(new ActionItem(i, String.valueOf(i)));
				}
				pop.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					
					@Override
					public void onItemClick(
							ActionPopup source, int position, int actionId) 
					{
						ActionItem actionItem = source.getActionItem(position);
						// Only the text changes; Save parses the day number back from this text
						// instead of keeping a separate field.
						dayOfMonthText.setText(actionItem.getTitle());
					}
				});
				pop.show(view);
				break;
				
			case R.id.rl_WeekDayOfMonth:
				
				final ActionPopup pop2 = new ActionPopup(view.getContext());
				
				AppUtils.measureListWidth(RecurrenceActivity.this, ordinalNames);
				
				for(int i = 0; i < ordinalNames.size(); i++){
					pop2.addActionItem(new ActionItem(i, ordinalNames.get(i)));
				}
				pop2.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					
					@Override
					public void onItemClick(
							ActionPopup source, int position, int actionId) 
					{
						ActionItem actionItem = source.getActionItem(position);
						weekOfMonthText.setText(actionItem.getTitle());
						// Positions start at 0, so choosing "Third" at position 2 stores
						// weekOfMonth 3.
						weekOfMonth = position + 1;
					}
				});
				pop2.show(view);
				
				break;
				
			case R.id.rl_WeekDayOfMonth2:
				
				final ActionPopup pop3 = new ActionPopup(view.getContext());
				
				AppUtils.measureListWidth(RecurrenceActivity.this, weekdayNames);
				
				for(int i = 0; i < weekdayNames.size(); i++){
					pop3.addActionItem(new ActionItem(i, weekdayNames.get(i)));
				}
				pop3.setOnItemClickListener(new ActionPopup.ItemClickListener() {
					
					@Override
					public void onItemClick(
							ActionPopup source, int position, int actionId) 
					{
						ActionItem actionItem = source.getActionItem(position);
						weekdayText.setText(actionItem.getTitle());
						// Position 0 "Monday" stores 1 and position 6 "Sunday" stores 7, the same
						// codes populateFields switches on.
						weekdayOrdinal = position + 1;
					}
				});
				pop3.show(view);
				
				break;
				
			case R.id.rl_StopOnDate:
				
				// The dialog opens on the current date, not on the stop date already shown in
				// stopDateText.
				final Calendar calendar = Calendar.getInstance();
				
				// monthOfYear is zero-based like Calendar.MONTH, so it is set directly; a picked
				// value of 0 formats as "01".
				DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
				    
					@Override
				    public void onDateSet(DatePicker view, int year, int monthOfYear,
				            int dayOfMonth) {
				        
				        calendar.set(Calendar.YEAR, year);
				        calendar.set(Calendar.MONTH, monthOfYear);
				        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				        
				        String dateString = dateFormat.format(calendar.getTime());
				        
				        stopDateText.setText(dateString);
				    }
					
				};
				
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, date, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				        calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.show();
				
				break;
		}
	}
	
} // End Class
