/*
 * Lists a Mark's assignments, one row per Assignment, showing "due date - title", score and
 * points. Two captions on each row come from the activity's label and text fields, so they are the
 * same on every row. The assignment list is read from the Mark once, at construction, and used by
 * every later call.
 */
package gradebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.AssignmentActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class AssignmentAdapter extends BaseAdapter {

    AssignmentActivity activity;
    LayoutInflater inflater;
    Mark course;
    List<Assignment> assignments;

    public AssignmentAdapter(AssignmentActivity context, int collResourceId, Mark coll) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        course = coll;
        activity = context;
        // Read once; must be non-null because getCount calls size() on it.
        assignments = coll.getAssignments();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before any inflation so the row's data is ready whether the view is new or
        // reused.
        Assignment assignment = assignments.get(position);
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

                convertView = vi.inflate(R.layout.assignment_item, null);


        }
        TextView textView1 = (TextView)convertView.findViewById(R.id.tvDueDate);
        // A due date "" and title "Quiz" gives " - Quiz", since empty parts are joined as they
        // are.
        textView1.setText(assignment.getDueDate()+" - "+assignment.getTitle());

        TextView textView = (TextView)convertView.findViewById(R.id.tvPoints);
        // Read at bind time, so new activity values appear once the list redraws its rows.
        textView.setText(activity.label);

        TextView textView2 = (TextView)convertView.findViewById(R.id.tvScore);
        textView2.setText(activity.text);

        TextView textView3 = (TextView)convertView.findViewById(R.id.TextViewScore);
        textView3.setText(assignment.getScore());

        TextView textView4 = (TextView)convertView.findViewById(R.id.TextViewPoints);
        textView4.setText(assignment.getPoints());

        TextView textView5 = (TextView)convertView.findViewById(R.id.tvMeasure);
        // Cleared on every bind so a reused row shows no leftover text.
        textView5.setText("");


        return convertView;
    }

    @Override
    public int getCount() {

        return assignments.size();
    }

    @Override
    public Object getItem(int position) {
        return assignments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }
}
