/*
 * Shows one Assignment as seven label/value rows, with the labels array fixing both the row count
 * and their order. getView maps each position to one Assignment getter, and the value on the Notes
 * row is drawn red while all others are black.
 */
package gradebook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.AssignDetailsActivity;
import com.fendanix.AdminVUE.R;

public class AssignDetailsAdapter extends BaseAdapter {
    AssignDetailsActivity activity;
    LayoutInflater inflater;
    Assignment assignment;
    /**
     * Order must match the position branches in getView; a label added without a matching branch
     * gets a row whose value text is never set.
     */
    String[] labels = {"Score", "Type", "Date", "Due Date", "Points", "Score Type", "Notes"};
    int index = 0;

    public AssignDetailsAdapter(AssignDetailsActivity context, int collResourceId, Assignment asmnt, int displayMode) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assignment = asmnt;
        activity = context;
        index = displayMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.assigndetails_item, null);

        }
        TextView label = (TextView)convertView.findViewById(R.id.textView1);
        TextView value = (TextView)convertView.findViewById(R.id.textView2);
        // Position stays below labels.length because getCount returns that length.
        label.setText(labels[position]);
        if(position==0){
            value.setText(assignment.getScore());
        }
        else if(position==1){
            value.setText(assignment.getType());
        }
        else if(position==2){
            value.setText(assignment.getDate());
        }
        else if(position==3){
            value.setText(assignment.getDueDate());
        }
        else if(position==4){
            value.setText(assignment.getPoints());
        }
        else if(position==5){
            value.setText(assignment.getScoreType());
        }
        else if(position==6){
            value.setText(assignment.getNotes());
        }
        // Reset to black first because a reused row view may still be red from an earlier Notes
        // row.
        value.setTextColor(Color.BLACK);
        // Matched by label text, case ignored, not by position, so renaming the Notes label stops
        // the red colouring.
        if(labels[position].equalsIgnoreCase("Notes")) {
            value.setTextColor(Color.RED);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    /**
     * Returns the label string, not the assignment value shown beside it.
     */
    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
