/*
 * Title-less dialog that lists choices in a ListView backed by RouteListAdapter, passing itself so
 * a row tap can dismiss it. Mode 1 keeps the SchoolYear entries and mode 0 the TextPair items; the
 * unused list stays null.
 */
package app.focus.busroute;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import app.gradebook.ui.SchoolYear;

import com.fendanix.AdminVUE.ChangeFocus.ChangeFocusMainActivity;
import com.fendanix.AdminVUE.MainScreen.TextPair;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class RouteSelectionDialog extends Dialog {
	Context context;
	ChangeFocusMainActivity activity;
	ListView listView;
	Button cancelButton;
	List<TextPair> items;
	List<SchoolYear> entries;
	RouteListAdapter adapter;
	String selectedValue;
	int mode;	
	
	public RouteSelectionDialog(
			Context context,
			ChangeFocusMainActivity callerActivity,
			List<TextPair> items, 
			List<SchoolYear> entries,
			String selectedValue, 
			int mode) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = callerActivity;
		this.items = null;
		this.entries = null;
		
		// Any other mode leaves both lists null, while the adapter reads items for every mode but
		// 1, so it has a list only when mode is 0 or 1.
		if (mode == 1){
			this.entries = entries;
		}
		else if (mode == 0){
			this.items = items;
		}
		this.selectedValue = selectedValue;
		this.mode = mode; 		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busroute_dailogitem);
		listView = (ListView) findViewById(R.id.lvItemList);
		cancelButton = (Button) findViewById(R.id.bCancel);
		listView.removeAllViewsInLayout();
		// Built after the layout exists, with the selected value the adapter uses to check the
		// matching row.
		adapter = new RouteListAdapter(context, this, activity, selectedValue, items, entries, mode);
		listView.setAdapter(adapter);
		// Registers the list so a long press can open a context menu.
		registerForContextMenu(listView);		
	}

}
