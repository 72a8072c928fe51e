package app.listmodels;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Checklist rows for the intervention screen; the rows are built like the violation rows.
 */
public class InterventionListAdapter extends ViolationListAdapter {
	public InterventionListAdapter(Activity activity, int rowLayout, ArrayList<CheckableItem> items) {
		super(activity, rowLayout, items);
	}
}
