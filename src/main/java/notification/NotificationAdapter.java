/*
 * Feeds a list view with one row per alert and finds the alert kind whose iconName equals the
 * alert's name, ignoring case. The row shows that kind's icon from the private imageDir directory
 * when the file exists and decodes, and the nophoto drawable otherwise. The title is the kind's
 * description, or the alert's name when no kind matches, and the comment line is hidden when it is
 * empty.
 */
package notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.Notification.NotificationIconActivity;
import com.fendanix.AdminVUE.R;

import gradebook2.NotificationItem;
import gradebook2.ScheduleDetails;

import java.io.File;
import java.util.List;

/**
 * Rows of the student alert screen: one per alert of the student (ScheduleDetails: name = the
 * alert's icon name, email = its message, phone = its comment), shown with the icon and
 * description of the alert kind (NotificationItem) whose iconName matches.
 */
public class NotificationAdapter extends BaseAdapter {
	Context context;
	NotificationIconActivity activity;
	List<NotificationItem> items;
	List<ScheduleDetails> alerts;

	public NotificationAdapter(Context context, NotificationIconActivity activity, List<NotificationItem> items, List<ScheduleDetails> alerts) {
		this.context = context;
		this.activity = activity;
		this.items = items;
		this.alerts = alerts;
	}

	@Override
	public int getCount() {
		// A null alert list shows as an empty list instead of failing.
		return alerts != null ? alerts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return alerts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is reused as it is; every view in it is set again below, so nothing
			// from an earlier position remains.
			view = LayoutInflater.from(context).inflate(R.layout.notificationiconlist_item, parent, false);
		}
		ScheduleDetails alert = alerts.get(position);
		NotificationItem kind = null;
		if (items != null) {
			for (NotificationItem item : items) {
				// When two kinds share an icon name, the first one in items is used.
				if (item.iconName.equalsIgnoreCase(alert.name)) {
					kind = item;
					break;
				}
			}
		}
		ImageView icon = (ImageView) view.findViewById(R.id.iv_AlertIcon);
		// The placeholder is set first, so a recycled row does not keep the previous alert's icon
		// when this kind has no image file or the file fails to decode.
		icon.setImageResource(R.drawable.nophoto);
		if (kind != null && kind.imagePath.length() > 0) {
			File file = new File(context.getDir("imageDir", Context.MODE_PRIVATE), kind.imagePath);
			Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			}
		}
		((TextView) view.findViewById(R.id.tv_AlertTitle)).setText(kind != null ? kind.description : alert.name);
		((TextView) view.findViewById(R.id.tv_AlertMessage)).setText(alert.email);
		TextView comment = (TextView) view.findViewById(R.id.tv_AlertComment);
		comment.setText(alert.phone);
		comment.setVisibility(alert.phone.length() > 0 ? View.VISIBLE : View.GONE);
		return view;
	}
}
