/*
 * Feeds an expandable list with two fixed groups, "Today" and then "Past", each wrapping one of
 * the session lists passed to the constructor. Group rows show the group title. Child rows show a
 * session's type description, taken from the lookups, along with its hours, its start and end
 * times and its rank, under a student-count label. Rows are reused through a ViewHolder stored in
 * each view's tag. The lists are held as passed, so the adapter reads whatever they contain at
 * draw time.
 */
package app.detention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.XmlParam;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.DetentionSession.DetentionHistoryActivity;
import com.fendanix.Modules.DetentionSession.DetentionSession;

import java.util.ArrayList;
import java.util.List;

public class DetentionHistoryAdapter extends BaseExpandableListAdapter {
	DetentionHistoryActivity activity;

	private final List<DetentionSession> currentSessions;
	private final List<DetentionSession> pastSessions;
	private final List<XmlParam> lookupValues;
	private LayoutInflater inflater;
	/**
	 * The order of insertion fixes the group positions: 0 is Today with the current sessions and 1
	 * is Past with the past sessions.
	 */
	List<SessionGroup> groups;

	public DetentionHistoryAdapter(DetentionHistoryActivity activity,
			List<DetentionSession> currentSessions, List<DetentionSession> pastSessions,
			List<XmlParam> lookupValues) {
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.currentSessions = currentSessions;
		this.pastSessions = pastSessions;
		this.lookupValues = lookupValues;
		groups = new ArrayList<SessionGroup>();
		
		SessionGroup currentRow = new SessionGroup();
		currentRow.title = "Today";
		currentRow.sessions = currentSessions;
		groups.add(currentRow);
		
		SessionGroup pastRow = new SessionGroup();
		pastRow.title = "Past";
		pastRow.sessions = pastSessions;
		groups.add(pastRow);

	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder view = null;

		View rowView = convertView;

		// Views are inflated and looked up only when no recycled row is available. A recycled row
		// reuses the holder from its tag, so the findViewById lookups happen once per row view.
		if (rowView == null) {
			rowView = inflater
					.inflate(R.layout.detention_history_child_item, null);
			view = new ViewHolder();
			view.layout = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout2);
			
			view.type = (TextView) rowView.findViewById(R.id.tv_detentionType);
			view.duration = (TextView) rowView.findViewById(R.id.tv_duration);
			view.durationValue = (TextView) rowView.findViewById(R.id.tv_duration_Value);
			view.startTime = (TextView) rowView.findViewById(R.id.tv_startTime);
			view.startTimeValue = (TextView) rowView.findViewById(R.id.tv_startTime_Value);
			view.endTime = (TextView) rowView.findViewById(R.id.tv_endTime);
			view.endTimeValue = (TextView) rowView.findViewById(R.id.tv_endTime_Value);
			view.studentCount = (TextView) rowView.findViewById(R.id.tv_studentCount);
			view.studentCountValue = (TextView) rowView.findViewById(R.id.tv_studentCount_Value);
			
			rowView.setTag(view);
		} else {
			view = (ViewHolder) rowView.getTag();
		}
		
		// Throws IndexOutOfBoundsException if the positions fall outside the groups or their
		// lists.
		DetentionSession session = this.getChild(groupPosition, childPosition);
		
		// show the description of the session's type from the lookups
		view.type.setText("");
		for (XmlParam param : lookupValues) {
			if (param.name.equalsIgnoreCase(session.getSessionType())) {
				view.type.setText(param.getValue());
			}
		}
		
		// String concatenation turns the numbers into text. For example, hours of 1.5f display as
		// "1.5" and a rank of 12 displays as "12".
		view.durationValue.setText(""+session.getHours());
		view.startTimeValue.setText(session.getStartDateTime());
		view.endTimeValue.setText(session.getEndDateTime());
		// The rank is the value DetentionSessionParser reads from a session's Count attribute.
		view.studentCountValue.setText(""+session.getRank());
	
		return rowView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder view = null;
		SessionGroup group = groups.get(groupPosition);
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(
					R.layout.detention_history_child_header_item, null);
			view = new ViewHolder();
			view.header = (TextView) rowView.findViewById(R.id.tv_list_Header);
			rowView.setTag(view);
		} else {
			view = (ViewHolder) rowView.getTag();
		}
		
		// Group rows use a different layout and holder content from child rows, and only the
		// header field of the holder is set for them.
		view.header.setText(group.title);

		return rowView;
	}

	@Override
	public DetentionSession getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).sessions.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so the same id can occur in both groups.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).sessions.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One holder type serves both kinds of row. Group rows fill only header, and child rows fill
	 * the rest.
	 */
	private static final class ViewHolder {

		TextView header;
		RelativeLayout layout;
		
		TextView type;
		TextView duration;
		TextView durationValue;
		TextView startTime;
		TextView startTimeValue;
		TextView endTime;
		TextView endTimeValue;
		TextView studentCount;
		TextView studentCountValue;
	}
}
