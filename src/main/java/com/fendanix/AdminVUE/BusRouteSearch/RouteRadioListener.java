/*
 * Reloads the route list when the user changes direction on the activity's radio group. Each of
 * the two known buttons sets the activity's direction, shows a spinner that responseHandler later
 * dismisses, and starts a loader thread that reads that direction. Any other id is ignored.
 */
package com.fendanix.AdminVUE.BusRouteSearch;

import android.app.ProgressDialog;
import android.widget.RadioGroup;

import com.fendanix.AdminVUE.R;

class RouteRadioListener implements RadioGroup.OnCheckedChangeListener {

    final BusRouteMainActivity activity;
    final String username;
    final String password;
    final String urlString;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioButtonForToRoute) {
            activity.direction = "ToRoute";
            activity.progressDialog = ProgressDialog.show(activity, "Loading... Please Wait", "", true, false);
            activity.progressDialog.show();

            new Thread(new ToRouteLoader(this)).start();
        }else if (checkedId == R.id.radioButtonForFromRoute) {
            activity.direction = "FromRoute";
            activity.progressDialog = ProgressDialog.show(activity, "Loading... Please Wait", "", true, false);
            activity.progressDialog.show();

            new Thread(new FromRouteLoader(this)).start();
        }
    }

    /**
     * Holds the activity and the credentials for the loaders to read.
     */
    RouteRadioListener(BusRouteMainActivity a, String u, String p, String s) {
        activity = a;
        username = u;
        password = p;
        urlString = s;
    }
}
