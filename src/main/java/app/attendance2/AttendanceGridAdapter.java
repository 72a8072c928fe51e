/*
 * Builds the cells of an attendance strip in one of two shapes, chosen by mode. In Period mode,
 * matched ignoring case, the constructor lays out fourteen period columns starting at firstPeriod
 * and labels those up to lastPeriod. It files each PeriodRecord under the column whose period
 * equals its parsed number, and getView then draws a header row of labels over a row of icons. In
 * any other mode only the AbsenceRecord is used, and the grid has a blank cell and one daily icon.
 * In both shapes the icon comes from an icon file name first, falling back to a reason or name
 * word.
 */
package app.attendance2;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.Attendance.AttendanceActivity;
import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceGridAdapter extends BaseAdapter {

    AttendanceActivity activity;
    /**
     * Header labels for the fourteen columns; filled only in Period mode.
     */
    private String[] cells = new String[14];
    List<PeriodRecord> records;
    AbsenceRecord entry;
    /**
     * Compared ignoring case against Period; every other value selects the two-cell daily layout.
     */
    String mode;
    int startPeriod = 0;
    int endPeriod = 0;
    /**
     * Scratch slot for the record being matched in the constructor loop; afterwards it holds the
     * last record examined.
     */
    PeriodRecord current;
    /**
     * Fourteen slots, one per column, built only in Period mode; left null in other modes, where
     * getView never reads it.
     */
    List<PeriodRecord> periodRecords;

    public AttendanceGridAdapter(AttendanceActivity a, int per,List<PeriodRecord> pds,String md,String firstPeriod,String lastPeriod,AbsenceRecord rec) {
        activity = a;
        records = pds;
        mode = md;
        entry = rec;
        startPeriod = 0;
        endPeriod = 0;
        if (mode.equalsIgnoreCase("Period")){
            // Empty or null bounds default to 0; with both missing, column 0 is labeled 00 and the
            // other columns are blank.
            if(firstPeriod != null && firstPeriod.length() > 0)
                startPeriod = Integer.parseInt(firstPeriod);
            if(lastPeriod != null && lastPeriod.length() > 0)
                endPeriod = Integer.parseInt(lastPeriod);
            
            // One slot per column; slots without a matching record stay empty
            int period = startPeriod;
            periodRecords = new ArrayList<PeriodRecord>();
            for(int i = 0; i < 14; i++){
                PeriodRecord pr = new PeriodRecord();
                periodRecords.add(pr);
                
                // Columns past lastPeriod get a two-space label; for periods 2 to 7, columns 0 to
                // 5 read 02 to 07 and columns 6 to 13 are blank.
                if ((period <= endPeriod))
                    cells[i] = String.format("%02d", period);
                else cells[i] = "  ";
                // Takes the first record whose number parses to this period, and every record
                // number must be a valid integer or NumberFormatException is thrown. The match
                // ignores lastPeriod, so in the example above a record numbered 8 still fills
                // column 6 under a blank header.
                for(int j = 0; j < records.size(); j++){
                    current = this.records.get(j);
                    int per1 = Integer.parseInt(current.getNumber());
                    if(per1 == period){
                        periodRecords.set(i, current);
                        break;
                    }
                }
                period++;
            }
        }
    }

    @Override
    public int getCount() {
        // Two rows of fourteen in Period mode; two cells otherwise.
        if (mode.equalsIgnoreCase("Period"))
            return 28;
        else return 2;
    }

    @Override
    public Object getItem(int position) {
        if (mode.equalsIgnoreCase("Period")){
            // The first row returns its header label, icon cells return the placeholder xx, and
            // the daily layout returns an empty string.
            if (position < 14)
                return cells[position];
            else  return "xx";
        }
        else return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new TextView is built on every call; icons are set as its background resource,
        // replacing the color background.
        TextView textView = new TextView(activity);
        final ImageView imageView = new ImageView(activity);
        if (mode.equalsIgnoreCase("Period")){
            // First row holds the period numbers, second row the attendance icons
            if (position < 14) {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.GRAY);
                textView.setGravity(android.view.Gravity.CENTER);
                textView.setText(cells[position]);
                return textView;
            }
            else if (position >= 28) {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
                textView.setText("");
                return textView;
            }
            else if ((position >= 14) && (position < 28)) {
                // Icon position 14 reads slot 0, so the icon and header of each column line up.
                PeriodRecord periodData = periodRecords.get(position - 14);
                // A record with a null or empty number gets a bare light-gray cell with no icon.
                if (periodData.getNumber() == null || periodData.getNumber().toString().equalsIgnoreCase("")) {
                    textView.setBackgroundColor(Color.LTGRAY);
                    textView.setGravity(android.view.Gravity.CENTER);
                } else{
                    textView.setBackgroundColor(Color.LTGRAY);
                    // Icon file names are matched to drawables ignoring case; an unrecognized name
                    // leaves the light-gray background.
                    if (periodData.getIconName() != null) {
                        if (periodData.getIconName().equalsIgnoreCase("icon_activity.gif")) {
                            textView.setBackgroundResource(R.drawable.icon_activity);
                        } else if (periodData.getIconName().equalsIgnoreCase("icon_tardy.gif")) {
                            textView.setBackgroundResource(R.drawable.icon_tardy);
                        } else if (periodData.getIconName().equalsIgnoreCase("icon_excused.gif")) {
                            textView.setBackgroundResource(R.drawable.icon_excused);
                        } else if (periodData.getIconName().equalsIgnoreCase("icon_unexcused.gif")) {
                            textView.setBackgroundResource(R.drawable.icon_unexcused);
                        } else if (periodData.getIconName().equalsIgnoreCase("icon_unxtardy.gif")) {
                            textView.setBackgroundResource(R.drawable.icon_unxtardy);
                        }
                    } else if (periodData.getName().equalsIgnoreCase("Activity")) {
                        textView.setBackgroundResource(R.drawable.icon_activity);
                    } else if (periodData.getName().equalsIgnoreCase("Tardy")) {
                        textView.setBackgroundResource(R.drawable.icon_tardy);
                    } else if (periodData.getName().equalsIgnoreCase("Excused")) {
                        textView.setBackgroundResource(R.drawable.icon_excused);
                    } else if (periodData.getName().equalsIgnoreCase("Absent")) {
                        textView.setBackgroundResource(R.drawable.icon_unexcused);
                    }
                    textView.setGravity(android.view.Gravity.CENTER);
                    return textView;
                }
            }
            return textView;
        }
        else {
            // Daily layout: position 0 is a blank spacer, and position 1 shows the day's single
            // attendance icon.
            if (position == 0){
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setGravity(android.view.Gravity.CENTER);
                textView.setText(" ");
                return textView;
            }
            else{
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setGravity(android.view.Gravity.CENTER);
                // Same precedence as the period icons: the daily icon file name first, then the
                // reason word, which must be non-null when no icon name is set.
                if (entry.dailyIconName != null){
                    if (entry.dailyIconName.equalsIgnoreCase("icon_activity.gif")){
                        textView.setBackgroundResource(R.drawable.icon_activity);
                    }
                    else if (entry.dailyIconName.equalsIgnoreCase("icon_tardy.gif")){
                        textView.setBackgroundResource(R.drawable.icon_tardy);
                    }
                    else if (entry.dailyIconName.equalsIgnoreCase("icon_excused.gif")){
                        textView.setBackgroundResource(R.drawable.icon_excused);
                    }
                    else if (entry.dailyIconName.equalsIgnoreCase("icon_unexcused.gif")){
                        textView.setBackgroundResource(R.drawable.icon_unexcused);
                    }
                    else if (entry.dailyIconName.equalsIgnoreCase("icon_unxtardy.gif")){
                        textView.setBackgroundResource(R.drawable.icon_unxtardy);
                    }
                }
                else if (entry.reason.equalsIgnoreCase("Activity")){
                    textView.setBackgroundResource(R.drawable.icon_activity);
                }
                else if (entry.reason.equalsIgnoreCase("Tardy")){
                    textView.setBackgroundResource(R.drawable.icon_tardy);
                }
                else if (entry.reason.equalsIgnoreCase("Excused")){
                    textView.setBackgroundResource(R.drawable.icon_excused);
                }
                else if (entry.reason.equalsIgnoreCase("Absent")){
                    textView.setBackgroundResource(R.drawable.icon_unexcused);
                }
                textView.setGravity(android.view.Gravity.CENTER);
                return textView;
            }
        }
    }
}
