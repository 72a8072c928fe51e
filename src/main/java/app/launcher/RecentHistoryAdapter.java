/*
 * Shows recent-history entries as rows in a bottom sheet and opens the matching screen when one is
 * tapped. onBindViewHolder fills each row from a RecentHistoryItem: a title built from type, title
 * and subtitle, a focus line from the two detail parts, and an icon that setModuleIcon picks from
 * the type. The row at selectedPosition, initially 0, is drawn larger with its focus line shown.
 * Sizes depend on the screen diagonal, which is read once in the constructor. A tap hands the item
 * to ScreenRouter and then dismisses the sheet passed in.
 */
package app.launcher;

import app.core.AppUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.List;

public class RecentHistoryAdapter extends RecyclerView.Adapter<RecentHistoryAdapter.RecentHistoryViewHolder> {
    /**
     * These must stay final with literal values, because that makes them compile-time constants,
     * which Java requires for case labels in setModuleIcon.
     */
    final String studentLabel = "Student";
    final String healthLabel = "Health";
    final String parentLabel = "Parent";
    final String contactLogLabel = "Contact Log";
    final String videoMeetingsLabel = "Video Meetings";
    final String staffLabel = "Staff";
    final String incidentsLabel = "Incidents";
    final String lockerLabel = "Locker";
    final String userLabel = "User";
    final String cicoLabel = "CICO";
    final String detentionMonitorLabel = "Detention Monitor";
    final String mtssPlanLabel = "MTSS Plan Continuation";
    final String synergyMailLabel = "Synergy Mail";

    private Activity activity;
    private int selectedPosition = 0;

    @SuppressWarnings("FieldCanBeLocal")
    private ScreenRouter launcher = new ScreenRouter();

    private com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    private List<RecentHistoryItem> items;
    private int sizeClass = 0;

    public RecentHistoryAdapter(Activity activity, List<RecentHistoryItem> items, com.google.android.material.bottomsheet.BottomSheetDialog sheet) {
        this.activity = activity;
        this.items = items;
        this.sheet = sheet;
        // Screen diagonal in inches; 7 or more selects the smaller tablet sizes in
        // onBindViewHolder.
        this.sizeClass = AppUtils.getScreenDiagonalInches(activity);
    }

    // set image to the proper Icon for the module
    private void setModuleIcon(String module, ImageView view)
    {
        // A String switch throws NullPointerException on a null module; a module with no matching
        // case leaves whatever image the recycled view already had.
        switch(module)
        {
            case studentLabel:
                view.setImageResource(R.drawable.module_student_information2x);
                break;
            case healthLabel:
                view.setImageResource(R.drawable.module_health2x);
                break;
            case parentLabel:
                view.setImageResource(R.drawable.menu_parent_info2x);
                break;
            case contactLogLabel:
                view.setImageResource(R.drawable.module_emergency_contacts2x);
                break;
            case videoMeetingsLabel:
                view.setImageResource(R.drawable.video_meeting2x);
                break;
            case "Daily Attendance":
            case "Period Attendance":
                view.setImageResource(R.drawable.module_attendance2x);
                break;
            case "Student Grade Book":
                view.setImageResource(R.drawable.module_grade_book2x);
                break;
            case staffLabel:
                view.setImageResource(R.drawable.module_find_staff_2x);
                break;
            case incidentsLabel:
                view.setImageResource(R.drawable.menu_add_incident_referral2x);
                break;
            case "Student Incident":
                view.setImageResource(R.drawable.module_discipline2x);
                break;
            case lockerLabel:
                view.setImageResource(R.drawable.module_locker_2x);
                break;
            case userLabel:
                view.setImageResource(R.drawable.menu_manage_user_account2x);
                break;
            case synergyMailLabel:
                view.setImageResource(R.drawable.mail2x);
                break;
            case cicoLabel:
                view.setImageResource(R.drawable.cico_icon_48x48_2x);
                break;
            case mtssPlanLabel:
                view.setImageResource(R.drawable.mtss_icon_48x48_2x);
                break;
            case detentionMonitorLabel:
                view.setImageResource(R.drawable.detention_checkin_48_2x);
                break;
            case "Student Demographic Info Tab":
                view.setImageResource(R.drawable.module_student_information2x);
                break;
        }
    }

    @Override
    public RecentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recenthistory_item, parent,false);

        return new RecentHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecentHistoryViewHolder viewHolder, int position) {
        final RecentHistoryItem item = items.get(position);
        int iconSize;
        int iconSpacing;
        int titleFont;

        // set our title
        if (!item.getSubtitle().isEmpty()) {
            if (!item.getType().equalsIgnoreCase("Incidents")) {
                viewHolder.title.setText(item.getType() + ": " + item.getTitle());
            }
            else {
                viewHolder.title.setText("Add " + item.getType());
            }
        }
        else {
            viewHolder.title.setText(item.getType());
        }

        // Both parts empty still yields a single space, so the focus text is never empty.
        String details = item.getFirstPart() + " " + item.getSecondPart();
        viewHolder.focus.setText(details);

        // enlarge the selected item
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) viewHolder.icon.getLayoutParams();
        // Both branches set every size, the foreground and the visibility because holders are
        // recycled; leaving one out would carry the previous row's look into this one.
        if (position != selectedPosition) {
            // set the icon sizes - smaller for larger phones/tablets
            if(sizeClass >= 7) {
                // Width and height here are pixels while the font value is in sp, so the same
                // numbers look different across screen densities.
                iconSize = 30;
                iconSpacing = 5;
                titleFont = 16;
            } else {
                iconSize = 50;
                iconSpacing = 5;
                titleFont = 14;
            }
            iconLayoutParams.width = iconSize;
            iconLayoutParams.height = iconSize;
            iconLayoutParams.setMarginStart(iconSpacing);

            // Unselected rows get a translucent overlay, and INVISIBLE keeps the focus line's
            // space, so the row height does not change with selection.
            viewHolder.itemLayout.setForeground(activity.getBaseContext().getDrawable(R.drawable.slight_transparent_pressed));
            viewHolder.focus.setVisibility(View.INVISIBLE);
        } else {
            if(sizeClass >= 7) {
                iconSize = 50;
                iconSpacing = 10;
                titleFont = 20;
            } else {
                iconSize = 95;
                iconSpacing = 10;
                titleFont = 18;
            }
            iconLayoutParams.width = iconSize;
            iconLayoutParams.height = iconSize;
            iconLayoutParams.setMarginStart(iconSpacing);

            viewHolder.itemLayout.setForeground(null);
            viewHolder.focus.setVisibility(View.VISIBLE);
        }
        viewHolder.title.setTextSize(titleFont);
        // Reassigning the changed params requests a new layout, so the size change takes effect.
        viewHolder.icon.setLayoutParams(iconLayoutParams);

        // set icon based on module
        setModuleIcon(item.getType(), viewHolder.icon);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The router runs before the sheet is dismissed, using the item captured for this
                // row at bind time.
                launcher.openSelection(activity, item);

                sheet.dismiss();
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RecentHistoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView title;
        TextView focus;

        public RecentHistoryViewHolder(View view) {
            super(view);
            // The ids come from the recenthistory_item layout inflated in onCreateViewHolder; a
            // missing id leaves the field null and binding would then throw.
            itemLayout = view.findViewById(R.id.rl_RecentHistoryItem);
            icon = (ImageView) view.findViewById(R.id.iv_RecentViewIcon);
            title = (TextView) view.findViewById(R.id.tv_RecentViewTitle);
            focus = (TextView) view.findViewById(R.id.tv_RecentViewFocus);
        }
    }
}
