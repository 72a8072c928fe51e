package app.discipline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fendanix.AdminVUE.Discipline.DisciplineDetailsActivity;
import com.fendanix.AdminVUE.R;

/**
 * Adapter for the Discipline Detail screen: binds labeled key/value rows of an {@link Incident}
 * and, when present, its dispositions.
 *
 * @see IncidentXmlHandler
 */
public class DisciplineDetailAdapter extends BaseAdapter {
    Incident incident;
    DisciplineDetailsActivity activity;
    /**
     * Order must match the position branches in getView. The last label is shown only when
     * getCount returns 11.
     */
    String[] labels = {"Date and Time:", "Referred By:", "Entered By:", "email:", "Location:", "School Name:", "Incident Context Code:", "School Year:", "Description:", "Comments:", "Disposition:"};

    /**
     * Creates a new adapter for the discipline detail screen.
     *
     * @param activity host activity
     * @param col unused
     * @param i data source
     */
    public DisciplineDetailAdapter(DisciplineDetailsActivity activity, int col, Incident i) {
        this.incident = i;
        this.activity = activity;
    }

    /**
     * Formats dispositions into a compact multi-line string.
     *
     * <p>Each disposition is rendered as " Description(Date:start[-end][ Days:d][ Hours:h]
     * [ Attendance Reason:r])" with the bracketed parts only when non-empty. Entries are separated
     * by two newlines.
     *
     * @param i incident containing a list of dispositions
     * @return formatted string; empty string when there are no dispositions
     */
    String formatDispositions(Incident i) {
        // For two dispositions, A from d1 to d2 and B on d3 for 2 days, the result is "
        // A(Date:d1-d2)\n\n B(Date:d3 Days:2)".
        StringBuilder disp = new StringBuilder("");

        // The separator goes before every entry but the first, so there are no trailing blank
        // lines. A null dispositions list throws here.
        for (Disposition disposition : i.getDispositions()) { if (disp.length() > 0) disp.append("\n\n");

            // Description and start date are always written, even when empty, which gives
            // "(Date:)" for a missing date.
            disp.append(" ").append(disposition.description).append("(Date:").append(disposition.date);

            if (disposition.endDate.length() > 0) disp.append("-").append(disposition.endDate);

            if (disposition.days.length() > 0) disp.append(" Days:").append(disposition.days);

            if (disposition.hours.length() > 0) disp.append(" Hours:").append(disposition.hours);

            if (disposition.attendanceReason.length() > 0) disp.append(" Attendance Reason:").append(disposition.attendanceReason);

            disp.append(")");
        }
        return disp.toString();
    }

    @Override
    /**
     * Bind the row at {@code position}, reusing/inflating {@code row} as needed.
     *
     * <p>The row displays a label from {@link #labels} and a value from the current
     * {@link Incident}. The email row shows an image button that opens an email chooser when an
     * address is present.
     *
     * @param position index of the row to bind
     * @param row reusable view to populate; if {@code null} a new layout is inflated
     * @param parent parent view used for inflating when {@code row == null}
     * @return the populated view
     */
    public View getView(int position, View row, ViewGroup parent) {
        // Every row reads the same incident; position alone picks the field.
        final Incident i = incident;

        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.disciplinedetaillist_item, null);
        }

        ImageButton ib = (ImageButton) row.findViewById(R.id.imageButton1);
        // Hidden on every bind because rows are recycled; only the email row turns it back on.
        ib.setVisibility(View.INVISIBLE);

        TextView tvKey = (TextView) row.findViewById(R.id.tvKey);
        // A position past the label array throws. getCount keeps positions within 0 to 10.
        tvKey.setText(labels[position]);

        TextView tvValue = (TextView) row.findViewById(R.id.tvValue);

        String value = "";

        if (position == 0) { value = i.getDate() + " " + i.getTime();

        } else if (position == 1) { value = i.getReferredBy();

        } else if (position == 2) { value = i.getEnteredBy();

        } else if (position == 3) {
            value = i.getEnteredByEmail();
            ib.setVisibility(View.VISIBLE);

            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the email at tap time. An empty address makes the tap do nothing,
                    // while a null one throws.
                    if (i.getEnteredByEmail().toString().equalsIgnoreCase("") == false) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("plain/text");
                        intent.putExtra(Intent.EXTRA_SUBJECT, i.getEmailSubject());
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{i.getEnteredByEmail().toString()});
                        // A chooser is shown each time instead of going straight to a default mail
                        // app.
                        activity.startActivity(Intent.createChooser(intent, "Send email using : "));
                    }
                }
            });

        } else if (position == 4) { value = i.getLocation();

        } else if (position == 5) { value = i.getEnrolledSchool();

        } else if (position == 6) { value = i.getContextSchool();

        } else if (position == 7) { value = i.getSchoolYear();

        } else if (position == 8) { value = i.getDescription();

        } else if (position == 9) { value = i.getComment();

        } else if (position == 10) { value = formatDispositions(i);
        }

        tvValue.setText(value);

        return row;
    }

    @Override
    /**
     * Returns the count of rows. Adds the "Disposition:" row when dispositions exist.
     *
     * @return total row count
     */
    public int getCount() {
        // Returns 11 rows when dispositions exist, otherwise 10, dropping the Disposition row. The
        // list must be non-null.
        return incident.dispositions.size() > 0 ? 11 : 10;
    }

    @Override
    /**
     * Returns the label at {@code position}.
     *
     * @param position row index
     * @return label text
     */
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    /**
     * Returns the position as the item ID.
     *
     * @param position The position of the item in the adapter's data set
     * @return the position itself
     */
    public long getItemId(int position) {
        return position;
    }
}
