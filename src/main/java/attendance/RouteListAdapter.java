/*
 * Backs the route list in BusRouteDialog: each row shows a route name and a radio button that is
 * checked when the name equals the current selection, ignoring case. Tapping either the text or
 * the button checks it, dismisses the dialog and calls the activity's selectDate with the route
 * and its position.
 */
package attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttendance.ViewAttendanceListActivity;

import java.util.List;

public class RouteListAdapter extends BaseAdapter {
	
	List<String> routes;
	ViewAttendanceListActivity activity;
	BusRouteDialog dialog;
	Context context;
	
	int selectionIndex = 0;
	
	String selectedRoute = "";
	
	public RouteListAdapter(Context _context, BusRouteDialog _dialog, ViewAttendanceListActivity _activity,
			String _selectedRoute, List<String> _routes){
		
		context = _context;
		activity = _activity;
		
		routes = _routes;
		dialog = _dialog;
		selectedRoute = _selectedRoute;
	}
	
	@Override
	public int getCount() {
		// Needs a non-null route list; a null list throws here.
		return routes.size();
	}
	
	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String route = routes.get(position);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.busroute_itemlist, null);
		}
		final RadioButton radioButton = (RadioButton)convertView.findViewById(R.id.radioButton1);
		// Cleared first because a recycled row may still be checked from an earlier route.
		radioButton.setChecked(false);
		// Example: with selection "ROUTE 5", the row "Route 5" is checked, since the comparison
		// ignores case.
		if(selectedRoute.equalsIgnoreCase(route)){
			radioButton.setChecked(true);
		}
		
		TextView text = (TextView)convertView.findViewById(R.id.textView1);
		text.setText(route);
		
		// Listeners are set again on each bind, so they capture this row's route and position, not
		// those of an earlier use of the view.
		text.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				radioButton.setChecked(true);
				// Dismisses before notifying the activity, so the dialog is already closing when
				// the activity reacts.
				dialog.dismiss();
				activity.selectDate(route, position);
			}
		});
		
		radioButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				radioButton.setChecked(true);
				dialog.dismiss();
				activity.selectDate(route, position);
			}
		});			
		return convertView;
	}
}
