/*
 * Feeds a list of parsed courses to an Android list view, one row per course, showing the subject
 * name and a one-line summary built from the course's marks. The constructor stores the passed
 * list itself rather than copying it, so rows show whatever that list holds when the view redraws.
 */
package gradebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.GradeBook.GradeBookActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class CourseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<Course> courses;
	int layoutResId = 0;
	GradeBookActivity activity;

	public CourseAdapter(GradeBookActivity context, int textViewResourceId,
			List<Course> courses) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.courses = courses;
		this.layoutResId = textViewResourceId;
		this.activity = context;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Course course = courses.get(position);
		// Inflates a fresh row only when the list view offers no recycled one; recycled rows are
		// reused and their text is overwritten below.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) parent
					.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.gradebook_item2, null);

		}

		final TextView subjectName = (TextView) convertView
				.findViewById(R.id.tvCourseName);
		subjectName.setText(course.getSubjectName());

		TextView percentage = (TextView) convertView.findViewById(R.id.tvPeriod);

		// The course's marks must be non-null here; the handler sets them when the course ends.
		// With one or two marks the label shows only the first, e.g. name Q1, score string B, raw
		// 85 gives "Q1: B(85)"; with none or more than two it stays empty.
		List<Mark> marks = course.getMarks();
		String text = "";
		if (marks.size() == 2) {
			Mark m1 = marks.get(0);
			text = m1.getMarkName() + ": " + m1.getCalculatedScoreString()
					+ "(" + m1.getCalculatedScoreRaw() + ")";

			Mark m2 = marks.get(1);
			m2.getMarkName();
			m2.getCalculatedScoreString();
			m2.getCalculatedScoreRaw();
		} else if (marks.size() == 1) {
			Mark m1 = marks.get(0);
			text = m1.getMarkName() + ": " + m1.getCalculatedScoreString()
					+ "(" + m1.getCalculatedScoreRaw() + ")";
		}
		percentage.setText(text);

		return convertView;
	}
}
