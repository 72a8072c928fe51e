/*
 * Dialog listing choices for the emergency report. Mode 0 shows the emergency event lookups from
 * the main screen data, and any other mode shows the period numbers from the start period to the
 * end period. Both lists go to a PickerAdapter with the given selected value, which checks the
 * matching row and reports the pick back to the activity.
 */
package app.welvevik;

import app.core.AppUtils;
import app.core.XmlParam;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fendanix.AdminVUE.EmergencyReport.EmergencyReportActivity;
import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends Dialog {

	ListView listView; 
	Button cancelButton;
	EmergencyReportActivity activity;
	int mode = 0;
	ListAdapter adapter;
	PickerAdapter pickerAdapter;
	String selectedValue;

	public PickerDialog(Context context, int mode, String sv) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The context must be an EmergencyReportActivity, or this cast throws ClassCastException.
		activity = (EmergencyReportActivity) context;

		this.mode = mode;

		selectedValue = sv;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignment_dailogitem);
		listView = (ListView) findViewById(R.id.lvGradeBookItem);
		cancelButton = (Button) findViewById(R.id.bCancel);

		listView.removeAllViewsInLayout();

		MainScreenData screenData = AppUtils.getMainScreen();

		if (mode == 0)
		{
			pickerAdapter = new PickerAdapter(this, activity,
					screenData.getEmergencyEventLookups(), selectedValue, 0);

		}
		else
		{
			// Build one entry per number in the inclusive range
			int start = Integer.parseInt(screenData.getStartPeriod());
			// Both bounds go through Integer.parseInt, which throws NumberFormatException on
			// non-numeric text. For example, start 1 and end 3 give rows 1, 2 and 3, and an end
			// below the start gives an empty list.
			int end = Integer.parseInt(screenData.getEndPeriod());

			List<XmlParam> items = new ArrayList<XmlParam> ();

			for (int i=start; i<=end; i++)
			{
				XmlParam item = new XmlParam();

				item.name = Integer.toString(i);
				item.value = Integer.toString(i);

				items.add(item);
			}

			pickerAdapter = new PickerAdapter(this, activity,
					items, selectedValue, 1);
		}

		adapter = pickerAdapter;
		
		listView.setAdapter(adapter);

		registerForContextMenu(listView);
	}
}
