/*
 * Feeds an 84-cell grid that tabulates attendance counts by period for five attendance types,
 * building a fresh view for each cell. The constructor fixes the header labels from the activity's
 * page title and a starting period number, and keeps five lists of PeriodTotal, one per type.
 * getView maps each position to a row and column by fixed ranges. The first row is the header. The
 * next five rows each start with a type icon, followed by up to eleven totals taken by list order.
 * The last row sums the five lists column by column. The lists are kept by reference, so later
 * changes to them appear whenever cells are rebuilt.
 */
package app.attendance2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.Attendance.AttendSummaryActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class AttendSummaryAdapter extends BaseAdapter {

    /**
     * Owning activity; it supplies the page title for the corner cell and is the context for every
     * view built.
     */
    AttendSummaryActivity activity;
    /**
     * Header row text, one entry per column: the corner label, then eleven period numbers, which
     * stay a single space when no starting period is given.
     */
    String[] labels = {"Period"," "," "," "," "," "," "," "," "," "," "," "};

    /**
     * One list per attendance type; list index i fills period column i+1, so list order must match
     * the header's period order.
     */
    List<PeriodTotal> activityTotals, excusedTotals, tardyTotals, unexcusedTotals, unxtardyTotals;


    /**
     * Stores the five type lists by reference, and builds the header from the page title and num,
     * the period shown over the first data column.
     */
    public AttendSummaryAdapter(AttendSummaryActivity a, int numberCounts,
                                List<PeriodTotal> atotals, List<PeriodTotal> entotals,
                                List<PeriodTotal> ttotals, List<PeriodTotal> unTotals, int num, List<PeriodTotal> utTotals) {
        activity = a;
        activityTotals = atotals;
        excusedTotals = entotals;
        tardyTotals = ttotals;
        unexcusedTotals = unTotals;
        unxtardyTotals = utTotals;
        // The title string is read once here, so a later change to pageTitle does not reach the
        // corner cell.
        labels[0] = a.pageTitle;

        // Labels are zero-padded to two digits: num 7 gives 07 through 17, while num 100 gives 100
        // through 110, because %02d only sets a minimum width.
        if(num >= 0){
            for(int i = 1 ; i <= 11; i++ ){
                labels[i] = String.format("%02d", num);
                num++;
            }
        }
    }

    @Override
    public int getCount() {
        // Seven rows of twelve columns, fixed whatever the list sizes; totals missing from a list
        // render as blank cells.
        return 84;
    }

    @Override
    public Object getItem(int position) {
        return activityTotals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the grid positions, which the fixed layout keeps stable.
        return position;
    }

    /**
     * Each cell is a new view; convertView is not reused.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Grid of 7 rows x 12 columns: header, one row per attendance type, then the totals row

        if (position < 12){
            TextView textView = new TextView(this.activity);
            // Positions 0 to 11 index labels directly, so labels must keep at least twelve
            // entries.
            String item = labels[position];
            textView.setText(item);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.GRAY);
            textView.setGravity(android.view.Gravity.CENTER);
            if (position == 0) {
                textView.setTextSize(12);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setBackgroundColor(Color.CYAN);
            }
            return textView;
        }
        else if ((position == 12 || position == 24 || position == 36 || position == 48 || position == 60)){
            // Column 0 of rows 1 to 5 (positions 12, 24, 36, 48, 60) shows the type icon, and this
            // order must match the value-row branches below: excused, unexcused, tardy, activity,
            // unexcused tardy.
            ImageView imageView = new ImageView(this.activity);
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            parent.getResources().getDrawable(R.drawable.icon_excused);
            parent.getResources().getDrawable(R.drawable.unchecked);
            if (position == 12){
                imageView.setImageResource(R.drawable.icon_excused);
            }
            else if (position == 24){
                imageView.setImageResource(R.drawable.icon_unexcused);
            }
            else if (position == 36){
                imageView.setImageResource(R.drawable.icon_tardy);
            }
            else if (position == 48){
                imageView.setImageResource(R.drawable.icon_activity);
            }
            else if (position == 60){
                imageView.setImageResource(R.drawable.icon_unxtardy);
            }
            return imageView;
        }
        else if (position == 72){
            TextView textView = new TextView(this.activity);
            // The totals label is read from the MY_LANGUAGE preferences under key Total, falling
            // back to the literal Total when no translation is stored.
            SharedPreferences sp = parent.getContext().getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE);
            String total = sp.getString("Total", "Total");
            textView.setText(total);
            textView.setBackgroundColor(Color.TRANSPARENT);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.CYAN);
            textView.setTextSize(13);
            textView.setGravity(android.view.Gravity.CENTER);
            return textView;
        }
        else if ((position > 12 && position <= 23)){
            // Excused row: position 13 maps to list index 0, so position 23 reads index 10, the
            // eleventh period column.
            TextView textView;
            // A list shorter than eleven entries leaves the remaining columns as blank light-gray
            // cells instead of throwing.
            if (this.excusedTotals.size() > (position - 13)){
                PeriodTotal exTotal = this.excusedTotals.get(position - 13);
                textView = new TextView(this.activity);
                String item = exTotal.getTotal();
                textView.setText(item);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            else{
                textView = new TextView(this.activity);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            return textView;
        }
        else if ((position > 24 && position <=35)){
            TextView textView;
            if (this.unexcusedTotals.size() > (position - 25)){
                PeriodTotal uxTotal = this.unexcusedTotals.get(position - 25);
                textView = new TextView(this.activity);
                String item = uxTotal.getTotal();
                textView.setText(item);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            else{
                textView = new TextView(this.activity);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            return textView;
        }
        else if ((position > 36 && position <=47)){
            TextView textView;
            if (this.tardyTotals.size() > (position - 37)){
                PeriodTotal tdTotal = this.tardyTotals.get(position - 37);
                textView = new TextView(this.activity);
                String item = tdTotal.getTotal();
                textView.setText(item);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            else{
                textView = new TextView(this.activity);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            return textView;
        }
        else if ((position > 48 && position <=59)){
            TextView textView;
            if (this.activityTotals.size() > (position - 49)){
                PeriodTotal actTotal = this.activityTotals.get(position - 49);
                textView = new TextView(this.activity);
                String item = actTotal.getTotal();
                textView.setText(item);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            else{
                textView = new TextView(this.activity);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            return textView;
        }
        else if ((position > 60 && position <=71)){
            TextView textView;
            if (this.unxtardyTotals.size() > (position - 61)){
                PeriodTotal utTotal = this.unxtardyTotals.get(position - 61);
                textView = new TextView(this.activity);
                String item = utTotal.getTotal();
                textView.setText(item);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            else {
                textView = new TextView(this.activity);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.LTGRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            return textView;
        }
        else if ((position > 72 && position <=83)){
            TextView textView;
            // Each cell is the column sum of the five type totals for the same period; for
            // example, totals 1, 0, 2, 0 and 1 show 4. The activity and unexcused-tardy lists are
            // checked; the other three must reach this index. Every total must parse as an
            // integer, and an empty one throws NumberFormatException.
            if (this.activityTotals.size() > (position - 73) && this.unxtardyTotals.size() > (position - 73)){
                PeriodTotal actTotal = this.activityTotals.get(position - 73);
                PeriodTotal tdTotal = this.tardyTotals.get(position - 73);
                PeriodTotal uxTotal = this.unexcusedTotals.get(position - 73);
                PeriodTotal utTotal = this.unxtardyTotals.get(position - 73);
                PeriodTotal exTotal = this.excusedTotals.get(position - 73);
                int total = Integer.parseInt(actTotal.getTotal()) + Integer.parseInt(tdTotal.getTotal()) + Integer.parseInt(uxTotal.getTotal())
                        + Integer.parseInt(exTotal.getTotal()) + Integer.parseInt(utTotal.getTotal());
                textView = new TextView(this.activity);
                String item = total + "";
                textView.setText(item);
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.GRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            else {
                // When either checked list is too short for this column, the totals cell is left
                // blank; with ten activity totals, position 83 reads index 10 and is blank.
                textView = new TextView(this.activity);
                textView.setText("");
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.GRAY);
                textView.setGravity(android.view.Gravity.CENTER);
            }
            return textView;
        }
        else {
            // Positions outside 0 to 83 fall through to a blank white cell.
            TextView textView = new TextView(this.activity);
            textView.setText("");
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.WHITE);
            textView.setGravity(android.view.Gravity.CENTER);
            if (position == 83)
                textView.setBackgroundColor(Color.GRAY);
            return textView;
        }
    }
}
