/*
 * Shows a title-less dialog listing choices for the main screen, with a Cancel button that
 * dismisses it. In mode 0 the choices are the attendance codes from the shared main-screen data;
 * in any other mode they are the period numbers from start to end. GradeItemAdapter backs the
 * list, reports the pick to MainScreenActivity and closes the dialog.
 */
package app.gradebook.ui;

import app.core.AppUtils;
import app.core.XmlParam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendanix.AdminVUE.MainScreen.MainScreenActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class GradeDialog extends Dialog {
	MainScreenActivity activity;
	ListView listView;
	Button cancelButton;
	int mode = 0;
	ListAdapter listAdapter;
	String selectedValue;

	GradeItemAdapter adapter;

	public GradeDialog(Context context, int mode,String selectedValue) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The context must be a MainScreenActivity, or this cast throws ClassCastException.
		activity = (MainScreenActivity) context;
		this.mode = mode;
		this.selectedValue=selectedValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.assignment_dailogitem);

		listView = (ListView) findViewById(R.id.lvGradeBookItem);
		cancelButton = (Button) findViewById(R.id.bCancel);
		cancelButton.setOnClickListener(v -> dismiss());

		listView.removeAllViewsInLayout();

		MainScreenData screenData =AppUtils.getMainScreen();
		
		if (mode == 0) {
			adapter = new GradeItemAdapter(this,activity, screenData.getAttendanceCodes(), null,selectedValue,0);
		} else {
			// One entry per number in the inclusive range.
			int start = Integer.parseInt(screenData.getStartPeriod());
			// Start 3 and end 6 give items 3, 4, 5 and 6; an end below the start gives an empty
			// list, and non-numeric period text throws NumberFormatException.
			int end = Integer.parseInt(screenData.getEndPeriod());
			List<XmlParam> gradeItems = new ArrayList<XmlParam>();
			for (int i = start; i <= end; i++) {
				XmlParam gi = new XmlParam();
				gi.name = Integer.toString(i);
				gi.value = Integer.toString(i);
				gradeItems.add(gi);
			}
			
			adapter = new GradeItemAdapter(this,activity, null,gradeItems,selectedValue,1);
		}
		listAdapter = adapter;
		listView.setAdapter((ListAdapter) adapter);
		this.registerForContextMenu(listView);
	}
}
