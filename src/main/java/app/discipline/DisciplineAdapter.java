package app.discipline;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Discipline.DisciplineActivity;
import com.fendanix.AdminVUE.Discipline.DisciplineDetailsActivity;
import com.fendanix.AdminVUE.R;

import java.util.List;

/**
 * Adapter for the Discipline list:
 * <ul>
 * <li>inflates incident row views</li>
 * <li>binds date/time, violations, referred by, location, and comment</li>
 * <li>launches details screen on row tap</li>
 * </ul>
 *
 * @see DisciplineActivity
 * @see Incident
 */
public class DisciplineAdapter extends BaseAdapter {
    List<Incident> incidents;
    DisciplineActivity activity;
    /**
     * Reassigned on every row tap, so only the most recently built intent is held.
     */
    Intent detailIntent;
    Bundle extras;

    /**
     * Creates a new adapter for the discipline list.
     *
     * @param activity  Host activity used to start the details screen
     * @param col       Unused
     * @param incidents Data set
     * @param e         Extras to forward to details screen
     */
    public DisciplineAdapter(DisciplineActivity activity, int col, List<Incident> incidents, Bundle e) {
        this.incidents = incidents;
        this.activity = activity;
        // Stored by reference and forwarded on each tap, so the same Bundle goes to every details
        // launch.
        this.extras = e;
    }

    @Override
    /**
     * Bind the incident at {@code position} into {@code row} (creates one if null) and return it.
     * Populates date/time, violations, referred by, location, and comment; tap starts details.
     *
     * @param position index of the row to bind
     * @param row reusable view to populate, may be {@code null}
     * @param parent parent view used when inflating a new row
     * @return populated row view
     */
    public View getView(int position, View row, ViewGroup parent) {
        // Final so the click listener below captures this row's incident, not whichever incident a
        // recycled view shows later.
        final Incident incident = incidents.get(position);

        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so root layout params from the XML are dropped. A
            // recycled view passed in is reused instead.
            row = layoutInflater.inflate(R.layout.disciplinelist_item, null);
        }

        TextView tvDate = (TextView) row.findViewById(R.id.tvDisciplineDate);
        tvDate.setText(incident.getDate() + " " + incident.getTime());

        TextView tvKey = (TextView) row.findViewById(R.id.tvViolationHeader);
        tvKey.setText("Violations:");

        TextView tvValue = (TextView) row.findViewById(R.id.tvViolationValue);
        // The description must be non-null because length() is called on it. An empty one is shown
        // as a single space.
        if (incident.getDescription().length() > 0) {
            tvValue.setText(incident.getDescription());
        } else {
            tvValue.setText(" ");
        }

        tvKey = (TextView) row.findViewById(R.id.tvRefByHeader);
        tvKey.setText("Ref. By:");

        tvValue = (TextView) row.findViewById(R.id.tvRefByValue);
        tvValue.setText(incident.getReferredBy());

        tvKey = (TextView) row.findViewById(R.id.tvLocationHeader);
        tvKey.setText("Location:");

        tvValue = (TextView) row.findViewById(R.id.tvLocationValue);
        tvValue.setText(incident.getLocation());

        tvValue = (TextView) row.findViewById(R.id.tvComment);
        tvValue.setText(incident.getComment());

        RelativeLayout rlCellLayout = (RelativeLayout) row.findViewById(R.id.relativeLayout2);
        // A new listener replaces the old one on each bind, so a recycled row always opens the
        // incident now bound to it.
        rlCellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected incident is handed over through AppUtils, not the intent, so it
                // must be set before the details activity starts.
                AppUtils.setIncident(incident);
                detailIntent = new Intent(activity, DisciplineDetailsActivity.class);
                detailIntent.putExtras(extras);
                // Request code 0 is used for every row, so results cannot tell which row was
                // tapped.
                activity.startActivityForResult(detailIntent, 0);
            }
        });
        return row;
    }

    @Override
    /**
     * Returns number of incidents in the adapter.
     *
     * @return count of incidents
     */
    public int getCount() {
        return incidents.size();
    }

    @Override
    /**
     * Returns the incident at the specified {@code position}.
     *
     * @param position row index
     * @return incident at {@code position}
     */
    public Object getItem(int position) {
        return incidents.get(position);
    }

    @Override
    /**
     * Returns the row id (the position).
     *
     * @param position row index
     * @return position as id
     */
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list contents shift.
        return position;
    }
}
