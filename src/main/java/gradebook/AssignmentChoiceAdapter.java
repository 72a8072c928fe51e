/*
 * Fills the mark-choice dialog with one radio row per Mark, labelled "name: score(raw)". Tapping
 * either the row text or its radio button dismisses the dialog, passes the label and position to
 * activity.selectCategory, then stores the label through AppUtils.setSelectedMark, so the next
 * dialog built from the stored value checks that row.
 */
package gradebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.AssignmentActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

import java.util.List;

public class AssignmentChoiceAdapter extends BaseAdapter {
    AssignmentActivity activity;
    List<Mark> items;
    AssignmentDialog dialog;
    /**
     * Must be non-null, since getView calls startsWith on it for every row.
     */
    String selected;

    public AssignmentChoiceAdapter(AssignmentDialog dlg, AssignmentActivity a, int collResourceId, List<Mark> collection, String sElected){
        super();
        activity = a;
        items = collection;
        dialog = dlg;
        selected = sElected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners below can use it.
        final Mark item = items.get(position);
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) dialog.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.gradebook_itemlist,null);
        }



        RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.radioButton1);
        // Cleared first because a reused row may still be checked from another mark.
        radioButton.setChecked(false);
        // Name "Q1", score string "A" and raw "95" give "Q1: A(95)". A mark named "Q" tests the
        // prefix "Q: ", which that label does not start with, so only the full name matches.
        final String label = item.getMarkName()+": "+item.getCalculatedScoreString()+"("+item.getCalculatedScoreRaw()+")";
        // A stored label begins with its mark name and ": ", so a prefix test finds the row that was
        // chosen last time.
        if(selected.startsWith(item.getMarkName()+": "))
            radioButton.setChecked(true);
        TextView textView = (TextView) convertView.findViewById(R.id.textView1);
        textView.setText(label);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both listeners run the same three steps in the same order; a change to one must
                // be repeated in the other.
                radioButton.setChecked(true);
                dialog.dismiss();
                activity.selectCategory(label, position);
                AppUtils.setSelectedMark(label);

            }
        });
        radioButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                radioButton.setChecked(true);
                dialog.dismiss();
                activity.selectCategory(label, position);
                AppUtils.setSelectedMark(label);

            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }
}
