package app.dialogs;

import app.core.AppUtils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

/**
 * Asks for notes before a temporary ID card's attendance is recorded. Save keeps the text in
 * AppUtils' attendance notes and dismisses the dialog, so the caller records the scan; Cancel
 * cancels it, so the caller skips the scan. The caller sets the content view
 * (R.layout.attendancenotes) before showing it.
 */
public class AttendanceNotesDialog extends Dialog {

	private final String code;
	private final String studentId;

	public AttendanceNotesDialog(Activity activity, String code, String studentId) {
		super(activity);
		this.code = code;
		this.studentId = studentId;
		setTitle("Attendance Notes");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView title = (TextView) findViewById(R.id.tv_NotesStudent);
		final EditText notes = (EditText) findViewById(R.id.et_AttendanceNotes);
		Button save = (Button) findViewById(R.id.btn_SaveNotes);
		Button cancel = (Button) findViewById(R.id.btn_CancelNotes);

		title.setText("Student ID: " + studentId + "\nAttendance Code: " + code);

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppUtils.setAttendanceNotes(notes.getText().toString().trim());
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
	}

}
