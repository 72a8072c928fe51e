/*
 * Lists the StudentRecord results in the platform's two-line row: the formatted name on the first
 * line, then the SIS number and grade on the second.
 */
package app.listmodels;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.util.List;

/**
 * The students found by the incident's student search: name, then ID and grade.
 */
public class SearchedStudentAdapter extends ArrayAdapter<StudentRecord> {
	private final Activity activity;

	public SearchedStudentAdapter(Activity activity, List<StudentRecord> students) {
		// The layout given to super must match the one getView inflates, because both use text1
		// and text2.
		super(activity, android.R.layout.simple_list_item_2, students);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// Recycled rows are reused; both text lines are set again below, so no earlier student's
		// text remains.
		if (row == null)
			row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		// getItem reads from the list that was passed to the constructor.
		StudentRecord student = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(student.getFormattedName());
		((TextView) row.findViewById(android.R.id.text2)).setText("ID: " + student.getSisNumber()
				+ "   Grade: " + student.getGrade());
		return row;
	}
}
