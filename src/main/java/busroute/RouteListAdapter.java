/*
 * Feeds the route list inside BusRouteDialog, one row per BusRoute with a radio button and a
 * number label. Tapping either control checks the button, dismisses the dialog and passes the
 * route number and its list position to BusRouteMainActivity.selectRoute.
 */
package busroute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.BusRouteSearch.BusRouteMainActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class RouteListAdapter extends BaseAdapter {
	Context context;
	BusRouteMainActivity activity;
	List<BusRoute> routes;
	BusRouteDialog dialog;
	String selectedRoute;
	

	public RouteListAdapter(Context context, BusRouteDialog dialog,
			BusRouteMainActivity activity, String selectedRoute,List<BusRoute> items) {
		this.context = context;
		this.activity = activity;	
		this.routes = items;
		this.dialog = dialog;
		this.selectedRoute = selectedRoute;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BusRoute br = routes.get(position);

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) dialog.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.busroute_itemlist, null);		
		}

		final RadioButton radioButton = (RadioButton) convertView
				.findViewById(R.id.radioButton1);
		// Rows are recycled, so the button is cleared first; otherwise a row reused from the
		// selected route would stay checked.
		radioButton.setChecked(false);
		
		final String number = br.number;
		// selectedRoute must be non-null, and the match ignores case, so a selected "12a" checks
		// the row for route "12A".
		if (selectedRoute.equalsIgnoreCase(number))  {
			
			radioButton.setChecked(true);
		}		

		final TextView numberText = (TextView) convertView
				.findViewById(R.id.textView1);
		numberText.setText(number);
		// Number and position are captured on each bind, so a recycled row reports the route it
		// currently shows.
		numberText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButton.setChecked(true);
				dialog.dismiss();
				activity.selectRoute(number, position);

			}
		});
		radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				radioButton.setChecked(true);
				dialog.dismiss();
				activity.selectRoute(number, position);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return routes.size();
	}

	@Override
	public Object getItem(int position) {
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, since a route carries no id of its own.
		return position;
	}
}
