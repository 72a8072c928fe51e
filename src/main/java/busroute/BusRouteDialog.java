/*
 * Shows a title-less dialog listing the given routes, with the row whose number matches
 * selectedRoute checked. Picking a row is handled in RouteListAdapter, which dismisses this dialog
 * and reports the choice to the activity.
 */
package busroute;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.fendanix.AdminVUE.BusRouteSearch.BusRouteMainActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class BusRouteDialog extends Dialog {
	RouteListAdapter adapter;
	ListView routeListView;
	Button cancelButton;
	BusRouteMainActivity activity;
	List<BusRoute> routes;
	String selectedRoute;
	Context context;

	public BusRouteDialog(Context context, BusRouteMainActivity activity,
			List<BusRoute> routes, String selectedRoute) {
		super(context);
		// The title feature must be requested before content is set in onCreate, or Android
		// rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = activity;
		this.routes = routes;
		this.selectedRoute = selectedRoute;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busroute_dailogitem);
		routeListView = (ListView) findViewById(R.id.lvItemList);

		cancelButton = (Button) findViewById(R.id.bCancel);

		// Clears any child views the list still holds before the new adapter fills it.
		routeListView.removeAllViewsInLayout();
		adapter = new RouteListAdapter(context, this, activity, selectedRoute,
				routes);
		routeListView.setAdapter(adapter);
		registerForContextMenu(routeListView);

	}
}
