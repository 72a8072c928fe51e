/*
 * Binds ScanAttRecord objects to RecyclerView rows of the reviewscanatt_item layout.
 * onCreateViewHolder inflates a row, and ScanViewHolder finds its four text views once.
 * onBindViewHolder then fills them from the record at the position. The adapter keeps the caller's
 * list itself, so changes to that list appear once the RecyclerView is notified.
 */
package attendance;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.List;

/**
 * Lists the scans of the scanned-attendance report, one row a scan: the student, the class and
 * attendance code with the status, where and when it was scanned, and the note.
 */
public class ScanAttAdapter extends RecyclerView.Adapter<ScanAttAdapter.ScanViewHolder> {

	private final Activity activity;
	private final List<ScanAttRecord> records;

	public ScanAttAdapter(Activity activity, List<ScanAttRecord> records) {
		this.activity = activity;
		this.records = records;
	}

	@NonNull
	@Override
	public ScanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The parent is passed with attachToRoot false so the row gets the RecyclerView's layout
		// params, while the RecyclerView attaches it itself.
		View view = LayoutInflater.from(activity).inflate(R.layout.reviewscanatt_item, parent, false);
		return new ScanViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ScanViewHolder holder, int position) {
		ScanAttRecord record = records.get(position);

		holder.studentText.setText(record.getStudentId() + "  " + record.getStudentName());
		// An empty class code leaves out the whole class line, room included. Otherwise the line
		// ends in a newline so the code and status sit below it. Example: code "MATH1", name
		// "Algebra" and no room give "MATH1 - Algebra\n".
		String classInfo = record.getClassCode().isEmpty() ? "" : record.getClassCode() + " - " + record.getClassName()
				+ (record.getRoomName().isEmpty() ? "" : " (" + record.getRoomName() + ")") + "\n";
		holder.codeText.setText(classInfo + record.getAttCode() + "  " + record.getStatus());
		// The app name prefixes the station only when present. Example: app "Kiosk" and station
		// "Front" give "Kiosk-Front", and no app gives "Front".
		String station = record.getAppName().isEmpty() ? record.getStationName() : record.getAppName() + "-" + record.getStationName();
		holder.scanText.setText(record.getScanDateTime() + "  " + station + "  " + record.getMethod() + "  " + record.getEventName());
		holder.noteText.setText(record.getNote());
		// Visibility is set on every bind because holders are recycled. A row without a note must
		// not keep an earlier row's visible note view.
		holder.noteText.setVisibility(record.getNote().isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	public class ScanViewHolder extends RecyclerView.ViewHolder {
		TextView studentText, codeText, scanText, noteText;

		public ScanViewHolder(@NonNull View itemView) {
			super(itemView);
			studentText = itemView.findViewById(R.id.tv_ScanStudent);
			codeText = itemView.findViewById(R.id.tv_ScanCode);
			scanText = itemView.findViewById(R.id.tv_ScanTime);
			// Looking these up once per holder spares a findViewById on every bind.
			noteText = itemView.findViewById(R.id.tv_ScanNote);
		}
	}

}
