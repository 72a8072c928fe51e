/*
 * Fills an 18-cell summary grid of attendance totals for DailyAttendSummaryactivity, building a
 * new view on every getView call from the position alone. Cells 1 to 5 are icons. Cells 7 to 11
 * and 13 to 17 each show one of five totals, in the same order as the icons: excused, unexcused,
 * tardies, activities, unexcused tardies. Cell 12 is a localized "Total" label, and cells 0 and 6
 * are blank. Each total is cut out of the XML string handed to the constructor.
 */
package app.attendance2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.fendanix.AdminVUE.Attendance.DailyAttendSummaryactivity;
import com.fendanix.AdminVUE.R;

public class SummaryGridAdapter extends BaseAdapter {

	DailyAttendSummaryactivity activity;
	/**
	 * Each of these strings must hold its own opening and closing tag, such as <TotalExcused> and
	 * </TotalExcused>. If either tag is absent, indexOf returns -1 and substring throws.
	 */
	String totalActivitiesXml;
	String totalExcusedXml;
	String totalTardiesXml;
	String totalUnexcusedXml;
	String totalUnexcusedTardiesXml;

	
	public SummaryGridAdapter(DailyAttendSummaryactivity activity2,
			int resourceId, String totalActivities, String totalExcused,
			String totalTardies, String totalUnexcused,
			String totalUnexcusedTardies) {
		// The activity serves as the Context for every view built in getView.
		activity = activity2;
		totalActivitiesXml = totalActivities;
		totalExcusedXml = totalExcused;
		totalTardiesXml = totalTardies;
		totalUnexcusedXml = totalUnexcused;
		totalUnexcusedTardiesXml = totalUnexcusedTardies;
	}

	@Override
	public int getCount() {
		// Fixed at 18, so getView only ever sees positions 0 to 17.
		return 18;
	}

	@Override
	public Object getItem(int position) {
		return totalActivitiesXml;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused. A new TextView is made on each call, and every text branch
		// returns it.
		TextView tv = new TextView(activity);
		tv.setWidth(30);
		tv.setHeight(50);
		ImageView iv = new ImageView(activity);
		iv.setMaxWidth(30);
		iv.setMaxHeight(50);
		String TotalActivities = "<TotalActivities>";
		String TotalActivitiesX = "</TotalActivities>";
		String TotalExcused = "<TotalExcused>";
		String TotalExcusedX = "</TotalExcused>";
		String TotalTardies = "<TotalTardies>";
		String TotalTardiesX = "</TotalTardies>";

		String TotalUnexcused = "<TotalUnexcused>";
		String TotalUnexcusedX = "</TotalUnexcused>";
		String TotalUnexcusedTardies = "<TotalUnexcusedTardies>";
		String TotalUnexcusedTardiesX = "</TotalUnexcusedTardies>";

		// Each total is the text between its opening and closing tag in the given XML
		if (position == 0 || position == 6 ) {
			tv.setText("");
			tv.setGravity(Gravity.CENTER);
			if (position == 11){
				tv.setTextSize(8);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setBackgroundColor(Color.LTGRAY);
			}
			return tv;
		} else if (position == 1) {
			// Icon cells use CENTER scaling with adjusted bounds, so each drawable is centred at
			// its own size rather than stretched.
			ImageView ivExcused = new ImageView(activity);
			ivExcused.setAdjustViewBounds(true);
			ivExcused.setScaleType(ScaleType.CENTER);
			ivExcused.setImageResource(R.drawable.icon_excused);
			return ivExcused;
		} else if (position == 2) {
			ImageView ivUnexcused = new ImageView(activity);
			ivUnexcused.setAdjustViewBounds(true);
			ivUnexcused.setScaleType(ScaleType.CENTER);
			ivUnexcused.setImageResource(R.drawable.icon_unexcused);
			return ivUnexcused;
		} else if (position == 3) {
			ImageView icnTardy = new ImageView(activity);
			icnTardy.setAdjustViewBounds(true);
			icnTardy.setScaleType(ScaleType.CENTER);
			icnTardy.setImageResource(R.drawable.icon_tardy);
			return icnTardy;
		} else if (position == 4) {
			ImageView ivActivity = new ImageView(activity);
			ivActivity.setAdjustViewBounds(true);
			ivActivity.setScaleType(ScaleType.CENTER);
			ivActivity.setImageResource(R.drawable.icon_activity);
			return ivActivity;
		} else if (position == 5) {
			ImageView ivUnxTardy = new ImageView(activity);
			ivUnxTardy.setAdjustViewBounds(true);
			ivUnxTardy.setScaleType(ScaleType.CENTER);
			ivUnxTardy.setImageResource(R.drawable.icon_unxtardy);
			return ivUnxTardy;
		} else if ((position == 7 || position == 13) ) {
			// Worked example: for "<TotalExcused>3</TotalExcused>", the start is 0 + 14 = 14 and
			// the end is 15, so the cell shows "3". Anything outside the first pair of tags is
			// ignored.
			String totalExcused = totalExcusedXml
					.substring(totalExcusedXml.indexOf(TotalExcused)
							+ TotalExcused.length(), totalExcusedXml.indexOf(TotalExcusedX));
			tv.setText(totalExcused);	
			tv.setGravity(Gravity.CENTER);
			// Every total cell has bold black text on light gray.
			tv.setTextColor(Color.BLACK);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setBackgroundColor(Color.LTGRAY);
			// Positions 13 to 17 repeat 7 to 11 with a darker gray background.
			if (position == 13){
				tv.setBackgroundColor(Color.GRAY);
			}
			return tv;
		} else if ((position == 8 || position == 14)) {
			String totalUnexcused = totalUnexcusedXml
					.substring(totalUnexcusedXml.indexOf(TotalUnexcused)
							+ TotalUnexcused.length(), totalUnexcusedXml.indexOf(TotalUnexcusedX));
			tv.setText(totalUnexcused);	
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.LTGRAY);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(Color.BLACK);
			if (position == 14){
				tv.setBackgroundColor(Color.GRAY);
			}
			return tv;
		} else if ((position == 9 || position == 15)) {
			String totalTardies = totalTardiesXml
					.substring(totalTardiesXml.indexOf(TotalTardies)
							+ TotalTardies.length(), totalTardiesXml.indexOf(TotalTardiesX));		
			tv.setText(totalTardies);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.LTGRAY);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(Color.BLACK);
			if (position == 15){
				tv.setBackgroundColor(Color.GRAY);
			}
			return tv;
		} else if ((position == 10 || position == 16)) {
			String totalActivities = totalActivitiesXml
					.substring(totalActivitiesXml.indexOf(TotalActivities)
							+ TotalActivities.length(),totalActivitiesXml.indexOf(TotalActivitiesX));			
			tv.setText(totalActivities);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.LTGRAY);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(Color.BLACK);
			if (position == 16){
				tv.setBackgroundColor(Color.GRAY);
			}
			return tv;
		} else if ((position == 11 || position == 17)) {
			// Same tag cut as the other totals, applied to the unexcused tardies XML.
			String totalUntilBell = totalUnexcusedTardiesXml
					.substring(totalUnexcusedTardiesXml
							.indexOf(TotalUnexcusedTardies)
							+ TotalUnexcusedTardies.length(),totalUnexcusedTardiesXml.indexOf(TotalUnexcusedTardiesX));			
			tv.setText(totalUntilBell);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.LTGRAY);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextColor(Color.BLACK);
			if (position == 17){
				tv.setBackgroundColor(Color.GRAY);
			}
			return tv;
		} else if (position == 12) {
			// The label comes from the MY_LANGUAGE preferences under key Total, and falls back to
			// the English word when that entry is missing.
			SharedPreferences langPreferences = parent.getContext()
					.getSharedPreferences("MY_LANGUAGE", Context.MODE_PRIVATE);
			String strTotal = langPreferences.getString("Total", "Total");	
			tv.setText(strTotal);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTextSize(10);
			tv.setTextColor(Color.BLACK);
			tv.setBackgroundColor(Color.TRANSPARENT);
			return tv;
		} else if (position == 18) {
			tv.setText("");		
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(Color.GRAY);
			return tv;
		}
		return convertView;
	}
}
