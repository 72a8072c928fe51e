/*
 * Feeds a list view with one row per Standard from the given list, showing subject, proficiency
 * mark and description under fixed headings. Unless AppUtils.isHideStandardGraph() is true, a row
 * also gets a filled bar sized against a 200-pixel background bar by proficiency over max value,
 * plus a "proficiency/max" caption. A row view handed back by the list is refilled, and a new one
 * is inflated only when none is given. The adapter keeps the caller's list reference, so getCount,
 * getItem and getView all read the same shared list.
 */
package gradebook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.AssignShowAllStandardsDetailsActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

import java.util.List;

public class AllStandardsAdapter extends BaseAdapter {

    AssignShowAllStandardsDetailsActivity activity;
    LayoutInflater inflater;
    List<Standard> standards;
    /**
     * Overwritten with the row being bound on each getView call, so it holds the most recently
     * drawn row, not a user selection.
     */
    Standard standard;
    int displayMode=0;

    public AllStandardsAdapter(AssignShowAllStandardsDetailsActivity context, int collResourceId, List<Standard> sStandards, int displayMode) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        standards = sStandards;
        activity = context;
        this.displayMode = displayMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null root means no parent layout params are applied to the row's root
        // element.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            convertView = vi.inflate(R.layout.assignshowallstandarddetails_item, null);


        }
        // Position is within range because the list sizes rows through getCount on the same list.
        standard = standards.get(position);
        TextView textView1= (TextView) convertView.findViewById(R.id.TextViewSubjectHeading);
        TextView textView12= (TextView) convertView.findViewById(R.id.textViewSubject);
        TextView textView2= (TextView) convertView.findViewById(R.id.TextViewStdMakrHeading);
        TextView textView22= (TextView) convertView.findViewById(R.id.TextViewMarkForShowAll);
        TextView textView3= (TextView) convertView.findViewById(R.id.TextViewStdHeading);
        TextView textView32= (TextView) convertView.findViewById(R.id.TextViewStdDescription);
        TextView textView4= (TextView) convertView.findViewById(R.id.TextViewProfValue);
        ImageView imageView0= (ImageView) convertView.findViewById(R.id.ImageVievPerfInd);
        ImageView imageView1= (ImageView) convertView.findViewById(R.id.imageViewPerfIndBack);
        TextView textView5= (TextView) convertView.findViewById(R.id.TextView02);
        if(AppUtils.isHideStandardGraph()) {
            textView4.setVisibility( View.GONE);
            imageView0.setVisibility( View.GONE);
            imageView1.setVisibility( View.GONE);
            textView5.setVisibility( View.GONE);
        }
        else {
            // LayoutParams sizes are in pixels, so the background bar is 200 by 30 on every row,
            // and the filled bar below is measured against that 200.
            imageView1.getLayoutParams().width = 200;
            imageView1.getLayoutParams().height = 30;
            // A null or empty string counts as 0. Any other value must parse as a float or
            // NumberFormatException is thrown.
            float iProf = standard.getProficiency() == null || standard.getProficiency().isEmpty() ? 0 : Float.parseFloat(standard.getProficiency());
            float iMax = standard.getMaxValue() == null || standard.getMaxValue().isEmpty() ? 0 : Float.parseFloat(standard.getMaxValue());
            // The cast truncates, so proficiency "2" of max "3" gives 200 * 0.667 = 133. A max of
            // 0, empty or null gives width 0 instead of dividing by zero.
            int wdt = (int) (200 * (iMax > 0 ? (iProf / iMax) : 0));
            imageView0.getLayoutParams().width = wdt;
            imageView0.getLayoutParams().height = 30;
            textView4.setTextColor( Color.BLACK);
            // The raw strings are printed, so a null value appears as "null" through %s.
            textView4.setText(String.format("%s/%s", standard.getProficiency(), standard.getMaxValue()));
        }
        textView1.setText("Subject:");
        textView2.setText("Mark:");
        textView3.setText("Standard:");
        textView12.setText(standard.getSubject());
        // The mark shows the proficiency string as stored, unparsed, so it is set even when the
        // graph is hidden.
        textView22.setText(standard.getProficiency());
        textView32.setText(standard.getDescription());
        textView12.setTextColor(Color.BLACK);
        textView22.setTextColor(Color.BLACK);
        textView32.setTextColor(Color.BLACK);
        textView22.setTextColor(Color.BLACK);

        return convertView;
    }

    /**
     * Requires a non-null list; an empty list yields no rows.
     */
    @Override
    public int getCount() {

        return standards.size();
    }

    @Override
    public Object getItem(int position) {
        return standards.get(position);
    }

    /**
     * Ids are positions, so they are not stable if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
