/*
 * Shows a dialog without a title that lists route strings, each with a radio button, and marks the
 * one equal to the current selection. The list adapter gets this dialog and the activity, so a tap
 * can dismiss the dialog and report the choice back to the activity.
 */
package attendance;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttendance.ViewAttendanceListActivity;

import java.util.List;

public class BusRouteDialog extends Dialog {
	Context context;
	ViewAttendanceListActivity activity;
	List<String> routes;
	RouteListAdapter adapter;
	String selectedRoute = "";

	ListView listView;
	Button cancelButton;

	public BusRouteDialog(Context _context, ViewAttendanceListActivity _activity,
			List<String> _routes, String _selectedRoute) {
		super(_context);
		// A window feature has to be requested before content is set, so this runs in the
		// constructor, ahead of setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = _activity;
		routes = _routes;
		selectedRoute = _selectedRoute;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busroute_dailogitem);
		listView = (ListView) findViewById(R.id.lvItemList);
		cancelButton = (Button) findViewById(R.id.bCancel);
		listView.removeAllViewsInLayout();
		// Built here, after the layout exists, from the routes and selection stored by the
		// constructor.
		adapter = new RouteListAdapter(context, this, activity, selectedRoute, routes);
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
	}
}
