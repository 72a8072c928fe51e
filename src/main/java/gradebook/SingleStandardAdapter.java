package gradebook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.AssignShowAllStandardsSingleStdActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

import java.util.List;

/**
 * Lists the assignments that make up one Standard, one row per StandardAssignment, reusing the
 * all-standards row layout with its headings relabelled to Assignment, Mark and Type. Each row
 * shows the assignment name, proficiency and type; unless AppUtils.isHideStandardGraph() is true,
 * it also sizes a filled bar against a 200-pixel background bar by proficiency over max value and
 * shows "proficiency/max". The assignment list is read from the standard once, in the constructor,
 * and every later call uses that same list.
 */
public class SingleStandardAdapter extends BaseAdapter {

    AssignShowAllStandardsSingleStdActivity activity;
    LayoutInflater inflater;
    List<StandardAssignment> assignments;
    Standard standard;
    /**
     * Overwritten on each getView call, so it holds the most recently drawn row, not a selection.
     */
    StandardAssignment assignment;
    int displayMode=0;

    public SingleStandardAdapter(AssignShowAllStandardsSingleStdActivity context, int collResourceId, Standard std, int displayMode) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        standard= std;
        activity = context;
        this.displayMode = displayMode;
        // Read once; must be non-null because getCount calls size() on it.
        assignments = std.getAssignments();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Same layout as the all-standards list, so the view ids below match that layout's
            // headings and bar.
            convertView = vi.inflate(R.layout.assignshowallstandarddetails_item, null);


        }
        // Position is within range because getCount sizes rows from the same list.
        assignment = assignments.get(position);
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
        // Headings are set on every bind because the shared layout is also used with other heading
        // text.
        textView1.setText("Assignment:");
        textView2.setText("Mark:");
        textView3.setText("Type:");
        textView12.setText(assignment.getAssignment());
        textView22.setText(assignment.getProficiency());
        textView32.setText(assignment.getType());
        // When hidden, the bar, its background and both captions are set to GONE, leaving only the
        // three text pairs.
        if(AppUtils.isHideStandardGraph()) {
            textView4.setVisibility( View.GONE);
            imageView0.setVisibility( View.GONE);
            imageView1.setVisibility( View.GONE);
            textView5.setVisibility( View.GONE);
        }
        else {
            // Pixel sizes; the filled bar is measured against this width of 200.
            imageView1.getLayoutParams().width = 200;
            imageView1.getLayoutParams().height = 30;
            // A null or empty string counts as 0. Any other value must parse as a float or
            // NumberFormatException is thrown.
            float iProf = assignment.getProficiency() != null && assignment.getProficiency().length() > 0 ? Float.parseFloat(assignment.getProficiency()) : 0;
            float iMax = assignment.getMaxValue() != null && assignment.getMaxValue().length() > 0 ? Float.parseFloat(assignment.getMaxValue()) : 0;
            // The cast truncates, so proficiency "1" of max "3" gives 200 * 0.333 = 66. A max of
            // 0, empty or null gives width 0 instead of dividing by zero.
            int wdt = (int) (200 * (iMax > 0 ? (iProf / iMax) : 0));
            imageView0.getLayoutParams().width = wdt;
            imageView0.getLayoutParams().height = 30;
            // Raw strings are printed, so a null shows as "null" through %s.
            textView4.setText(String.format("%s/%s", assignment.getProficiency(), assignment.getMaxValue()));
            textView4.setTextColor( Color.BLACK);
        }

        // Set on every bind so reused rows always draw black text.
        textView12.setTextColor(Color.BLACK);
        textView22.setTextColor(Color.BLACK);
        textView32.setTextColor(Color.BLACK);
        textView22.setTextColor(Color.BLACK);
        return convertView;
    }

    /**
     * An empty assignment list yields an empty list view.
     */
    @Override
    public int getCount() {

        return assignments.size();
    }

    @Override
    public Object getItem(int position) {
        return assignments.get(position);
    }

    /**
     * Ids are plain positions.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
