package popup;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick-action popup: a vertical list of ActionItem rows shown below an anchor view. A click on a
 * row tells the listener the row's position and the item's action id, then dismisses the popup.
 */
public class ActionPopup extends BasePopup {

	/** Receives the clicked row's position and its item's action id. */
	public interface ItemClickListener {
		void onItemClick(ActionPopup source, int pos, int actionId);
	}

	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private final LinearLayout track;
	private ItemClickListener listener;

	public ActionPopup(Context context) {
		super(context);
		track = new LinearLayout(context);
		track.setOrientation(LinearLayout.VERTICAL);
		track.setBackgroundColor(Color.WHITE);
		ScrollView scroller = new ScrollView(context);
		scroller.addView(track);
		setContentView(scroller);
	}

	/** Adds a row for the item, below the rows added before. */
	public void addActionItem(ActionItem action) {
		final int pos = actionItems.size();
		final ActionItem item = action;
		actionItems.add(action);

		TextView row = new TextView(mContext);
		row.setText(action.getTitle());
		row.setTextColor(Color.BLACK);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		row.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(), null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(ActionPopup.this, pos, item.getActionId());
				}
				dismiss();
			}
		});
		track.addView(row);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	/** Marks the row at this position as the chosen one. */
	public void selectItem(int pos) {
		for (int i = 0; i < track.getChildCount(); i++) {
			track.getChildAt(i).setSelected(i == pos);
		}
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the popup below the anchor view. */
	public void show(View anchor) {
		prepareWindow();
		mPopupWindow.showAsDropDown(anchor);
	}
}
