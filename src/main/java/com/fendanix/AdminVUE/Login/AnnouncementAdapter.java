/*
 * Adapts the announcement list held by AnnouncementActivity into rows showing a name, an
 * HTML-rendered description, a red or green flag and a dismiss or recall image. The adapter keeps
 * a reference to the caller's list, so score changes made by the activity appear once a new
 * adapter is set. Tapping a row's image hands that announcement to the activity's
 * toggleAnnouncement.
 */
package com.fendanix.AdminVUE.Login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import app.gradebook.ui.GradeDetails;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter {
	private List<GradeDetails> items;
	AnnouncementActivity activity;
	Drawable dismissDrawable, recallDrawable;

	public AnnouncementAdapter(AnnouncementActivity gradingActivity,
			List<GradeDetails> posts) {
		activity = gradingActivity;
		items = posts;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Positions double as ids, so an id does not stay with an item when the list changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final GradeDetails item = items.get(position);

		// Rows are recycled, which is why both flags are hidden and the action image is reset
		// below before this item's state is applied.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.announcementlist_item, null);
		}
		ImageView greenFlag = (ImageView) v.findViewById(R.id.ivAnnGreenFlag);
		ImageView redFlag = (ImageView) v.findViewById(R.id.ivAnnRedFlag);
		ImageView actionButton = (ImageView) v.findViewById(R.id.imageButton1);
		TextView courseName = (TextView) v.findViewById(R.id.tvOrgName);
		TextView description = (TextView) v.findViewById(R.id.tvMessage);

		courseName.setText(item.getName());

		description.setText(Html.fromHtml(item.getDescription() + ""));

		redFlag.setVisibility(View.GONE);
		greenFlag.setVisibility(View.GONE);
		// Category 02 shows the red flag; every other category, including an empty one, shows the
		// green flag.
		if (item.getCategory().equals("02"))
			redFlag.setVisibility(View.VISIBLE);
		else
			greenFlag.setVisibility(View.VISIBLE);

		dismissDrawable = v.getResources().getDrawable(R.drawable.dismiss2_btn);
		recallDrawable = v.getResources().getDrawable(R.drawable.recall2_btn);

		// DIS shows the dismiss image and REC the recall image; any other score hides the button
		// but keeps its space.
		if (item.getScore().equalsIgnoreCase("DIS")) {
			actionButton.setImageDrawable(v.getResources().getDrawable(
					R.drawable.dismiss2));
			actionButton.setVisibility(View.VISIBLE);
		} else if (item.getScore().equalsIgnoreCase("REC")) {
			actionButton.setImageDrawable(v.getResources().getDrawable(
					R.drawable.recall2));
			actionButton.setVisibility(View.VISIBLE);
		} else
			actionButton.setVisibility(View.INVISIBLE);
		actionButton.setTag(position);
		// The listener captures this row's item, replacing the one from the recycled view's
		// previous position.
		actionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.toggleAnnouncement(item);
			}
		});
		return v;
	}
}
