/*
 * Background task for a ToRoute choice: loads the route list for the activity's current direction
 * into its response field, then signals responseHandler.
 */
package com.fendanix.AdminVUE.BusRouteSearch;

class ToRouteLoader implements Runnable{
    final RouteRadioListener listener;

    @Override
    public void run() {
        listener.activity.response = listener.activity.client.getBusRouteList(listener.username,
                listener.password, listener.urlString, listener.activity.direction);
        listener.activity.responseHandler.sendEmptyMessage(0);
    }

    ToRouteLoader(RouteRadioListener l) {
        listener = l;
    }
}
