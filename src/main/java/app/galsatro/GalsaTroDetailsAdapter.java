/*
 * Binds a single visit to a fixed list of eight rows, and getView picks the getter to show from
 * the row position. Rows 0 to 5 show their value in tvValue. Rows 6 and 7 switch to tv_Value2 for
 * longer text. Row 4 shows the staff name and becomes a tap target that starts an email to that
 * staff member. Android recycles row views, so each getView call first resets the icon,
 * background, margins and click listener before applying the settings for that row.
 */
package app.galsatro;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.Health.HealthNurseVisitDetailsActivity;
import com.fendanix.AdminVUE.R;

import app.core.AppUtils;

/**
 * Shows one GalsaTro as eight label/value rows. The row position decides which field is shown.
 */
public class GalsaTroDetailsAdapter extends BaseAdapter
{
	/**
	 * The activity is needed for display metrics, for emailTeacher, and for starting the email
	 * chooser.
	 */
	HealthNurseVisitDetailsActivity	activity;
	GalsaTro						visit;
	/**
	 * Index i here must match branch i in getView and stay within getCount. Adding a row means
	 * changing all three.
	 */
	String[]						labels	= { "Date:", "Time In:", "Time Out:", "Referred By:", "Staff Name:", "School Name:",
			"Subjective/Objective:", "Assessment/Plan:" };


	/**
	 * The view argument is not kept; only the visit and the activity are stored.
	 */
	public GalsaTroDetailsAdapter(HealthNurseVisitDetailsActivity activity, int view, GalsaTro visit)
	{
		super();
		this.visit = visit;
		this.activity = activity;
	}


	@Override
	public int getCount()
	{
		return 8;
	}


	@Override
	public Object getItem(int position)
	{

		// Returns the row's label, not the visit's value for that row.
		return this.labels[position];
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final GalsaTro item = visit;
		View v = convertView;
		if (v == null)
		{
			final LayoutInflater vi;
			vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.healthnursevisitdetaillist_item, null);
		}

		String value = "";

		// These resets are needed because convertView may come from another row. Without them, a
		// recycled staff row would keep its icon, pressed background and click handler.
		final ImageView iv = (ImageView) v.findViewById(R.id.imageButton1);
		iv.setVisibility(View.GONE);

		final TextView tvKey = (TextView) v.findViewById(R.id.tvKey);
		tvKey.setText(this.labels[position]);

		final TextView tvValue = (TextView) v.findViewById(R.id.tvValue);
		final TextView tvValue1 = (TextView) v.findViewById(R.id.tv_Value2);
		tvValue1.setVisibility(View.GONE);
		tvValue.setVisibility(View.VISIBLE);

		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Converts 10 sp and 5 sp to pixels with the screen's scaled density, cutting off any
		// fraction. For example, at a scale of 2.0, ten is 20 and five is 10.
		final int ten = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, this.activity.getResources().getDisplayMetrics());
		final int five = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, this.activity.getResources().getDisplayMetrics());
		// Margins are in the order left, top, right, bottom.
		lp.setMargins(ten, ten, five, ten);
		tvKey.setLayoutParams(lp);

		final RelativeLayout rowLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
		rowLayout.setBackgroundResource(R.color.white);
		rowLayout.setOnClickListener(null);

		if (position == 0)
			value = item.getDate();
		else if (position == 1)
			value = item.getTimeIn();
		else if (position == 2)
			value = item.getTimeOut();
		else if (position == 3)
			value = item.getReferredBy();
		else if (position == 4)
		{
			value = item.getStaffName();
			// The icon and pressed background appear only when there is a non-empty email address.
			// The click listener below is attached whatever the address is.
			if (item.getStaffEmail() != null)
				if (item.getStaffEmail().length() > 0)
				{
					iv.setVisibility(View.VISIBLE);
					rowLayout.setBackgroundResource(R.drawable.item_pressed);
				}
			rowLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// When Synergy mail access is on, the visit goes to the activity's
					// emailTeacher with an empty second argument. Otherwise an ACTION_SEND intent
					// with the subject and a one-address array is shown in a chooser, but only if
					// the address is not empty.
					if (AppUtils.hasSynergyMailAccess())
					{
						activity.emailTeacher(item, "", item.getEmailSubject());
					} else
					{
						if (!item.getStaffEmail().toString().equalsIgnoreCase(""))
						{
							final Intent email = new Intent(Intent.ACTION_SEND);
							email.setType("plain/text");
							email.putExtra(Intent.EXTRA_SUBJECT, item.getEmailSubject());
							email.putExtra(Intent.EXTRA_EMAIL, new String[] { item.getStaffEmail().toString() });
							activity.startActivity(Intent.createChooser(email, "Send email using : "));
						}
					}
				}
			});
		} else if (position == 5)
			value = item.getSchool();
		// This starts a new if chain, so rows 0 to 5 pass through it unmatched. Rows 6 and 7 drop
		// the key's bottom margin and make tvValue INVISIBLE, so it still takes up space, and show
		// tv_Value2 in its place.
		if (position == 6)
		{
			lp.setMargins(ten, ten, five, 0);
			tvKey.setLayoutParams(lp);
			tvValue.setVisibility(View.INVISIBLE);
			tvValue1.setVisibility(View.VISIBLE);
			value = item.getDescription();
		} else if (position == 7)
		{
			lp.setMargins(ten, ten, five, 0);
			tvKey.setLayoutParams(lp);
			tvValue.setVisibility(View.INVISIBLE);
			tvValue1.setVisibility(View.VISIBLE);
			value = item.getSoapComment();
		}

		// Both text views get the same value, and only whichever one is visible is seen.
		tvValue.setText(value);
		tvValue1.setText(value);
		return v;
	}
}
