/*
 * Fills studentlist_item rows from a list of StudentLocker records, reusing recycled rows. Each
 * row shows the student's photo from the app-private imageDir, or the nophoto drawable when it
 * can't be loaded, then the name, the SIS number and the grade, and it hides the print-ID and
 * concurrent views.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import locker.StudentLocker;

import java.io.File;
import java.util.List;

/**
 * Rows of the students assigned to a locker: photo (from imageDir), name, ID and grade.
 */
public class StudentListAdapter extends BaseAdapter {
	List<StudentLocker> students;
	Context context;

	public StudentListAdapter(List<StudentLocker> students, Context context) {
		this.students = students;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index the list directly.
		return students != null ? students.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids change when the list's order changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row comes back with an earlier student's data, so every view below is set
			// again on each call.
			view = LayoutInflater.from(context).inflate(R.layout.studentlist_item, parent, false);
		}
		StudentLocker student = students.get(position);
		ImageView photo = (ImageView) view.findViewById(R.id.imageViewPhoto);
		File file = new File(context.getDir("imageDir", Context.MODE_PRIVATE), student.photoFile);
		// An empty photoFile would name imageDir itself, so the length check comes first;
		// decodeFile can still return null for a file it cannot read, and that case also shows
		// nophoto.
		Bitmap bitmap = student.photoFile.length() > 0 && file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
		if (bitmap != null) {
			photo.setImageBitmap(bitmap);
		} else {
			photo.setImageResource(R.drawable.nophoto);
		}
		((TextView) view.findViewById(R.id.textViewStudentName)).setText(student.name);
		((TextView) view.findViewById(R.id.textViewSchoolName)).setText("ID:" + student.sisNumber);
		((TextView) view.findViewById(R.id.textViewStudentGrade)).setText("Grade:" + student.grade);
		// These views are hidden on every call, recycled rows included.
		view.findViewById(R.id.iv_PrintID).setVisibility(View.GONE);
		view.findViewById(R.id.tv_PrintID).setVisibility(View.GONE);
		view.findViewById(R.id.tv_concurrent).setVisibility(View.GONE);
		return view;
	}
}
