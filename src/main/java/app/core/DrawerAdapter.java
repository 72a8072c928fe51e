/*
 * Adapts a list of DrawerItem objects to drawer rows. getView inflates drawer_list_item only when
 * no view is recycled, then fills the icon, title, tag and badge from the item at that position.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DrawerItem> items;

	public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every position is its own view type (see getViewTypeCount), so a recycled convertView only
	 * ever comes from a row at the same position.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, null);
		}

		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
		TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
		TextView txtTag = (TextView) convertView.findViewById(R.id.tag);
		TextView textViewMailcount=(TextView) convertView.findViewById(R.id.textViewMailCount);

		// An iconResId of -1 marks a row without an icon, drawn with a gray title; other rows show
		// their icon with a dark gray title.
		if (items.get(position).getIconResId() == -1) {
			imgIcon.setVisibility(View.GONE);
			txtTitle.setTextColor(Color.GRAY);
		} else {
			txtTitle.setTextColor(Color.DKGRAY);
			imgIcon.setImageResource(items.get(position).getIconResId());
		}

		txtTitle.setText(items.get(position).getTitle());
		// Tag text is first set from the string, then replaced by the string resource tagResId
		// when tagShown is true; otherwise the tag view is hidden and takes no space.
		txtTag.setText(items.get(position).getTag());

		if (items.get(position).isTagShown()) {
			txtTag.setText(items.get(position).getTagResId());
		} else {
			txtTag.setVisibility(View.GONE);
		}
		
		// A count of 3 shows "3"; zero or less hides the badge with INVISIBLE, which keeps its
		// space in the layout.
		if (items.get(position).getBadgeCount()>0){
			textViewMailcount.setText(items.get(position).getBadgeCount()+ "");
			textViewMailcount.setVisibility(View.VISIBLE);
		}else{
			textViewMailcount.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
}
