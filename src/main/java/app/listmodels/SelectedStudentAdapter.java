/*
 * Shows each student added to an incident as a two-line row, with the name on the first line. The
 * second line shows the role, or a prompt to set it, followed by the comment when there is one. A
 * row the list passes back is reused; otherwise the platform two-line layout is inflated.
 */
package app.listmodels;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The students added to an incident: name, then role and comment.
 */
public class SelectedStudentAdapter extends ArrayAdapter<SelectedStudent> {
	private final Activity activity;

	public SelectedStudentAdapter(Activity activity, List<SelectedStudent> students) {
		super(activity, android.R.layout.simple_list_item_2, students);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		if (row == null)
			row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		SelectedStudent student = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(student.getName());
		// A null or empty role gives the prompt instead. For example, role "Witness" with comment
		// "Saw it" shows "Role: Witness   Saw it", with three spaces.
		String role = student.getRole() != null && student.getRole().length() > 0
				? "Role: " + student.getRole() : "Tap to set the role";
		String comment = student.getComment();
		((TextView) row.findViewById(android.R.id.text2)).setText(comment != null && comment.length() > 0
				? role + "   " + comment : role);
		return row;
	}
}
