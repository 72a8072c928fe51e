/*
 * Binds a list of VideoMeeting objects to RecyclerView rows and turns each meeting's recurrence
 * settings into a readable sentence. onCreateViewHolder inflates a row, and ViewHolder caches that
 * row's views. onBindViewHolder fills in the texts and, unless the activity's showPast flag is
 * set, shows the action areas and wires their clicks to methods of MyMeetingActivity. The adapter
 * keeps the caller's list reference instead of copying it, so the item count follows that list.
 */
package com.fendanix.videomeetinglibrary;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.videomeetinglibrary.Common.Constants;
import com.fendanix.videomeetinglibrary.Common.StaticData;

import java.util.ArrayList;
import java.util.List;

public class MeetingForUserAdapter  extends RecyclerView.Adapter<MeetingForUserAdapter.ViewHolder> {

    /**
     * The activity supplies the showPast flag read during binding, and it receives every click
     * callback.
     */
    List<VideoMeeting> videoMeetingList;
    MyMeetingActivity activity;
    /**
     * getRecurType is compared against these codes: 1 is daily, 2 weekly and 3 monthly. Any other
     * value builds no base sentence and leaves only the date and time suffixes.
     */
    private final int CONST_DAILY = 1;
    private final int CONST_WEEKLY = 2;
    private final int CONST_MONTHLY = 3;

    /**
     * A getMonthType of 0 means a numbered day of the month, and 1 means an nth weekday of the
     * month.
     */
    private final int CONST_MONTHDAYTYPE = 0;
    private final int CONST_MONTHWEEKTYPE = 1;

    public MeetingForUserAdapter(MyMeetingActivity activity, List<VideoMeeting> videoMeetingList) {
        this.activity = activity;
        this.videoMeetingList = videoMeetingList;
    }

    /**
     * Returns an empty string for a null recurrence. Otherwise it builds the base sentence for the
     * recurrence type, then appends the start date, start time and stop date, each only when it is
     * non-empty. For example, a monthly recurrence on day 22 with all twelve months flagged
     * becomes "Monthly meeting on the 22nd of every month" before the suffixes are added.
     */
    private String generateTextForRecurrenceMessage(RecurrenceObject VidConfRecurrence){

        // Recurrence Message will be shown to user
        String _RecurrenceMsg = "";

        if(VidConfRecurrence != null){

            //MONTHLY RECURRENCE
            if (VidConfRecurrence.getRecurType() == CONST_MONTHLY) {

                // Message while user selects monthly recurrence
                String _RecurrenceMsgMonthly = "Monthly meeting";

                // If the user selected (day) on the month for the recurrence
                if (VidConfRecurrence.getMonthType() == CONST_MONTHDAYTYPE) {
                    //DAY OF MONTH. LIKE 20
                    //get The Day Number
                    String _DayOfMonth = String.valueOf(VidConfRecurrence.getMonthDayofMonth());

                    //get The last digit of the day number
                    String _DayOfMonth_LastDigit=_DayOfMonth.substring(_DayOfMonth.length()-1);

                    // This the Day suffix
                    String _DayOfMonthExtension = "th";

                    //This part to set the proper text for the month day
                    //Note: the extension of dates from 10 to 20 should be always th, for example: 11th, 12th, 13th, ... , 19th, 20th
                    if (VidConfRecurrence.getMonthDayofMonth() < 10 || VidConfRecurrence.getMonthDayofMonth() > 20)
                        switch (_DayOfMonth_LastDigit) {
                            // The suffix is traced from the last digit: 22 gives "2" and "nd", 31
                            // gives "1" and "st", 23 gives "rd". Days 10 to 20 never reach this
                            // switch, so 12 stays "12th".
                            case "3":
                                _DayOfMonthExtension = "rd";
                                break;
                            case "2":
                                _DayOfMonthExtension = "nd";
                                break;
                            case "1":
                                _DayOfMonthExtension = "st";
                                break;
                            default:
                                _DayOfMonthExtension = "th";
                                break;
                        }
                    // The day number is written exactly as returned, so day 3 reads "Monthly
                    // meeting on the 3rd".
                    _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" on the " + _DayOfMonth + _DayOfMonthExtension);

                }
                // If the user selected (week day) on the month for the recurrence
                else if (VidConfRecurrence.getMonthType() == CONST_MONTHWEEKTYPE) {
                    // The arraylist has the list of weekday
                    List<String>  _WeekDays = new ArrayList<>();
                    // The order of this list fixes the mapping, with getMonthDayOfWeek 1 for
                    // Monday through 7 for Sunday.
                    _WeekDays.add("Monday");
                    _WeekDays.add("Tuesday");
                    _WeekDays.add("Wednesday");
                    _WeekDays.add("Thursday");
                    _WeekDays.add("Friday");
                    _WeekDays.add("Saturday");
                    _WeekDays.add("Sunday");

                    // Values outside 1 to 7 fall outside the list and throw
                    // IndexOutOfBoundsException, which this method does not catch.
                    String _WeekDaysString = _WeekDays.get(VidConfRecurrence.getMonthDayOfWeek() - 1);

                    // getMonthDayType picks the ordinal, with 5 read as "last". For example, type
                    // 2 with weekday 3 gives "Monthly meeting on the second Wednesday". Any other
                    // type adds no weekday phrase.
                    if (VidConfRecurrence.getMonthDayType() == 1) {
                        _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" on the first " + _WeekDaysString);
                    } else if (VidConfRecurrence.getMonthDayType() == 2) {
                        _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" on the second " + _WeekDaysString);
                    } else if (VidConfRecurrence.getMonthDayType() == 3) {
                        _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" on the third " + _WeekDaysString);
                    } else if (VidConfRecurrence.getMonthDayType() == 4) {
                        _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" on the fourth " + _WeekDaysString);
                    } else if (VidConfRecurrence.getMonthDayType() == 5) {
                        _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" on the last " + _WeekDaysString);
                    }
                }

                //Create array list for month
                List<String>  _MonthList = new ArrayList<>();

                //check the checked months and add it to the month list
                if (VidConfRecurrence.getJanuary() == 1) {
                    // A month counts only when its flag equals exactly 1. Months are added in
                    // calendar order regardless of how they were set.
                    _MonthList.add("January");
                }
                if (VidConfRecurrence.getFebruary() == 1) {
                    _MonthList.add("February");
                }
                if (VidConfRecurrence.getMarch() == 1) {
                    _MonthList.add("March");
                }
                if (VidConfRecurrence.getApril() == 1) {
                    _MonthList.add("April");
                }
                if (VidConfRecurrence.getMay() == 1) {
                    _MonthList.add("May");
                }
                if (VidConfRecurrence.getJune() == 1) {
                    _MonthList.add("June");
                }
                if (VidConfRecurrence.getJuly() == 1) {
                    _MonthList.add("July");
                }
                if (VidConfRecurrence.getAugust() == 1) {
                    _MonthList.add("August");
                }
                if (VidConfRecurrence.getSeptember() == 1) {
                    _MonthList.add("September");
                }
                if (VidConfRecurrence.getOctober() == 1) {
                    _MonthList.add("October");
                }
                if (VidConfRecurrence.getNovember() == 1) {
                    _MonthList.add("November");
                }
                if (VidConfRecurrence.getDecember() == 1) {
                    _MonthList.add("December");
                }

                // if the user picked specific months other than every month
                if (_MonthList.size() < 12) {
                    // With January and June flagged, the loop yields " of January, June", because
                    // a comma and space follow every name except the last.
                    _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" of ");

                    //Loop for the months array list
                    for (int i = 0; i < _MonthList.size(); i++) {
                        //if it's not the last month
                        if (i != _MonthList.size() - 1) {
                            //add a comma after the month name
                            _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(_MonthList.get(i) + ", ");
                        } else {
                            //if it's the last month then do not add comma
                            _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(_MonthList.get(i));
                        }
                    }
                } else {//if every month is selected
                    // Only all twelve month flags at 1 reach this branch.
                    _RecurrenceMsgMonthly = _RecurrenceMsgMonthly.concat(" of every month");
                }
                _RecurrenceMsg = _RecurrenceMsgMonthly;
            }
            //WEEKLY RECURRENCE
            else if (VidConfRecurrence.getRecurType() == CONST_WEEKLY) {

                // The arraylist has the list of weekday
                List<String>  _WeekDays = new ArrayList<>();

                //Check the checked days
                if (VidConfRecurrence.getMonday() == 1) {
                    // As with months, a day counts only when its flag is exactly 1, and days are
                    // listed starting from Monday.
                    _WeekDays.add("Monday");
                }
                if (VidConfRecurrence.getTuesday() == 1) {
                    _WeekDays.add("Tuesday");
                }
                if (VidConfRecurrence.getWednesday() == 1) {
                    _WeekDays.add("Wednesday");
                }
                if (VidConfRecurrence.getThursday() == 1) {
                    _WeekDays.add("Thursday");
                }
                if (VidConfRecurrence.getFriday() == 1) {
                    _WeekDays.add("Friday");
                }
                if (VidConfRecurrence.getSaturday() == 1) {
                    _WeekDays.add("Saturday");
                }
                if (VidConfRecurrence.getSunday() == 1) {
                    _WeekDays.add("Sunday");
                }
                // A week count of 3 with Monday and Friday flagged gives "Every 3 weeks on Monday,
                // Friday". A count of 1 or less uses "Every week on ".
                if(VidConfRecurrence.getWeekCount()>1){
                    _RecurrenceMsg = "Every " + VidConfRecurrence.getWeekCount() + " weeks on ";
                }else {
                    _RecurrenceMsg = "Every week on ";
                }


                for (int n = 0; n < _WeekDays.size(); n++) {
                    if (n != _WeekDays.size() - 1) {
                        _RecurrenceMsg = _RecurrenceMsg.concat(_WeekDays.get(n) + ", ");
                    } else {
                        _RecurrenceMsg = _RecurrenceMsg.concat(_WeekDays.get(n));
                    }
                }
            }
            //DAILY RECURRENCE
            else if (VidConfRecurrence.getRecurType() == CONST_DAILY) {
                _RecurrenceMsg = "Every day";

                // Only a day count above 1 changes the text, so 2 gives "Every 2 days" while 0 or
                // 1 keep "Every day".
                if(VidConfRecurrence.getDayCount()>0&&VidConfRecurrence.getDayCount()>1){
                    _RecurrenceMsg = "Every " +VidConfRecurrence.getDayCount()+" days";
                }
            }

            // These suffixes are added for every recurrence type in a fixed order: " beginning on"
            // the start date, " at" the start time, then " ending on" the stop date.
            if(!VidConfRecurrence.getStartDate().isEmpty()) {
                _RecurrenceMsg = _RecurrenceMsg.concat(" beginning on " + VidConfRecurrence.getStartDate());
            }
            if(!VidConfRecurrence.getStartTime().isEmpty()) {
                _RecurrenceMsg = _RecurrenceMsg.concat(" at " + VidConfRecurrence.getStartTime());
            }
            if(!VidConfRecurrence.getStopDate().isEmpty()) {
                _RecurrenceMsg = _RecurrenceMsg.concat(" ending on " + VidConfRecurrence.getStopDate());
            }
        }



        return _RecurrenceMsg;
    }

    @Override
    public void onBindViewHolder(MeetingForUserAdapter.ViewHolder holder, int position) {
        VideoMeeting videoMeeting = videoMeetingList.get(position);

        // The final reference lets the click listeners created below capture this row's meeting.
        final VideoMeeting item = videoMeeting;
        // The duration is split with integer division, so 90 gives 1 hour and 30 minutes.
        int hours = videoMeeting.getDuration() / 60;
        int minutes = videoMeeting.getDuration() % 60;

        //Show or hide buttons depending on whether past meetings are shown
        if(!activity.showPast) {
            //Show Layouts
            holder.rl_Meeting.setVisibility(View.VISIBLE);
            holder.rl_Edit.setVisibility(View.VISIBLE);

            // The recurrence area's visibility is set again further down in this bind, and that
            // later setting is the one that remains.
            if(videoMeeting.getRecurrenceObject()!=null) {
                holder.rl_Recurrence.setVisibility(View.INVISIBLE);
            }else {
                holder.rl_Recurrence.setVisibility(View.VISIBLE);
            }

            // The copy area is shown only for a join URL that is neither null nor empty.
            if(videoMeeting.getJoinURL()!=null&&!videoMeeting.getJoinURL().isEmpty()) {
                holder.rl_CopyLink.setVisibility(View.VISIBLE);
            }else {
                holder.rl_CopyLink.setVisibility(View.INVISIBLE);
            }
            holder.rl_MeetingItem.setBackgroundResource(R.drawable.item_pressed);
        }else {
            //Hide Layouts
            holder.rl_Meeting.setVisibility(View.INVISIBLE);
            holder.rl_Edit.setVisibility(View.INVISIBLE);
            holder.rl_Recurrence.setVisibility(View.INVISIBLE);
            holder.rl_CopyLink.setVisibility(View.INVISIBLE);
            holder.rl_MeetingItem.setBackgroundResource(R.color.lightgray);
        }
        //Assign values to text view
        holder.tv_MeetingName.setText(videoMeeting.getMeetingName());
        holder.tv_StartDate.setText(videoMeeting.getStartDate());
        holder.tv_StartTime.setText(videoMeeting.getStartTime());

        // Traced cases: 90 gives "1 hour(s) 30 minutes", 120 gives "2 hour(s)", 45 gives "45
        // minutes", and 0 gives "0 minutes".
        if (hours != 0 && minutes != 0) {
            holder.tv_Duration.setText(hours + " hour(s) " + minutes + " minutes");
        }else if(hours != 0 && minutes == 0) {
            holder.tv_Duration.setText(hours + " hour(s)");
        }else {
            holder.tv_Duration.setText(minutes + " minutes");
        }


        // Hosts see "Start" and other users see "Join". Both labels open the meeting through the
        // same OpenMeeting call with the meeting's getVidConfGU.
        if(videoMeeting.isMeetingHost()){
            holder.tv_Meeting.setText("Start");
        }else {
            holder.tv_Meeting.setText("Join");
        }

        // Listeners are attached only outside past mode. In past mode the action areas stay hidden
        // and no new listeners are set in this bind.
        if(!activity.showPast) {

            //On user click, open the mail message regarding the meeting
            holder.rl_MeetingItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row click passes getSmMessagePersonGU to the activity, which opens the
                    // mail message tied to this meeting.
                    activity.openSynergyMailMessage(item.getSmMessagePersonGU());
                }
            });

            holder.rl_Meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.OpenMeeting(item.getVidConfGU());
                }
            });

            //If the meeting has recurrence, it should be displayed
            if(item.getRecurrenceObject() != null) {

                holder.rl_Recurrence.setVisibility(View.VISIBLE);
                holder.rl_Recurrence.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StaticData.ShowAlertDialog(activity, Constants.ThisAppName, generateTextForRecurrenceMessage(item.getRecurrenceObject()));
                    }
                });
            }else {
                holder.rl_Recurrence.setVisibility(View.INVISIBLE);
            }

            //Click on edit to update meeting
            holder.rl_Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole VideoMeeting is handed to editMeeting, not just its identifier.
                    activity.editMeeting(item);
                }
            });

            //Click on it to copy the link of the meeting
            holder.rl_CopyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.copyLink(item.getJoinURL());
                }
            });
        }
    }

    @Override
    public MeetingForUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot set to false because the RecyclerView attaches them
        // itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videomeeting_item, parent, false);
        return new MeetingForUserAdapter.ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must not be null, since its size is read directly.
        return videoMeetingList.size();
    }

    /**
     * Each holder looks up its row's views once, when it is created, so later binds reuse the same
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_Meeting;
        RelativeLayout rl_Recurrence;
        RelativeLayout rl_Edit;
        RelativeLayout rl_CopyLink;
        RelativeLayout rl_MeetingItem;

        TextView tv_MeetingName;
        TextView tv_StartDate;
        TextView tv_StartTime;
        TextView tv_Duration;
        TextView tv_Meeting;

        public ViewHolder(View view) {
            super(view);

            rl_MeetingItem = (RelativeLayout) view.findViewById(R.id.rl_MeetingItem);
            rl_Meeting = (RelativeLayout) view.findViewById(R.id.rl_Meeting);
            rl_Recurrence = (RelativeLayout) view.findViewById(R.id.rl_Recurrence);
            rl_Edit = (RelativeLayout) view.findViewById(R.id.rl_Edit);
            rl_CopyLink = (RelativeLayout) view.findViewById(R.id.rl_CopyLink);

            tv_MeetingName = (TextView) view.findViewById(R.id.tv_MeetingName);
            tv_StartDate = (TextView) view.findViewById(R.id.tv_StartDate);
            tv_StartTime = (TextView) view.findViewById(R.id.tv_StartTime);
            tv_Duration = (TextView) view.findViewById(R.id.tv_Duration);
            tv_Meeting = (TextView) view.findViewById(R.id.tv_Meeting);
        }
    }
}
