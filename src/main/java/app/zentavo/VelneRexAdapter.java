/*
 * RecyclerView adapter that shows hall pass cards for one student. The constructor copies, once,
 * the passes from the response whose student id matches the current student. getItemCount and
 * bindItem both work on that filtered list, so positions index it rather than the response. For
 * each row, bindItem looks up the pass's type code among the response's room types. It then sets
 * the title, date, card colour, a status text and small icon chosen by the location code, and a
 * large icon chosen by keywords in the room description. VelneRexViewHolder caches the views of
 * each inflated row.
 */
package app.zentavo;

import app.core.AppUtils;
import app.velnerex.VelneRexCategoryListener;
import app.velnerex.VelneRexFilter;
import app.velnerex.VelneRexRecord;
import app.velnerex.VelneRexResponse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists only the selected student's hall passes from a VelneRexResponse; room types are looked up
 * in the same response.
 */
public class VelneRexAdapter extends RecyclerView.Adapter<VelneRexAdapter.VelneRexViewHolder> {

    /**
     * Kept after construction because bindItem reads its room types on every bind.
     */
    private VelneRexResponse passSource;
    /**
     * Filtered subset of passSource's passes, fixed at construction, so later changes to the
     * response or to the current student are not reflected.
     */
    private List<VelneRexRecord> passes;
    private VelneRexCategoryListener context;
    private Bundle savedState;


    public VelneRexAdapter(VelneRexResponse source, VelneRexCategoryListener context, Bundle savedInstanceState) {

        this.passSource = source;
        this.context = context;
        this.savedState = savedInstanceState;
        this.passes = new ArrayList<>();
        // Only keep the passes that belong to the currently selected student
        StudentRecord student = AppUtils.getCurrentStudent();
        // With no current student or no pass list, the adapter stays empty and shows zero rows.
        if (student != null && this.passSource.getPasses() != null) {
            for (int i = 0; i < this.passSource.getPasses().size(); i++) {
                VelneRexRecord record = this.passSource.getPasses().get(i);
                // Student ids are compared ignoring case, so "ab12" and "AB12" count as the same
                // student.
                if (record.getStudentGu().equalsIgnoreCase(student.getStudentGU())) {
                    this.passes.add(record);
                }
            }
        }
    }

    private void bindItem(VelneRexViewHolder holder, int position) {
        // Binding is skipped entirely when there is no response.
        if (passSource != null) {

            VelneRexRecord record = passes.get(position);

            VelneRexFilter source = null;
            List<VelneRexFilter> filters = passSource.getRoomTypes();
            // Linear search for the first room type whose code equals the pass's type code,
            // ignoring case; any later room type with the same code is never used.
            if (filters != null && record != null) {
                for (int i = 0; i < passSource.getRoomTypes().size(); i++) {
                    VelneRexFilter current = passSource.getRoomTypes().get(i);
                    if (current
                            .getCode()
                            .equalsIgnoreCase(record.getTypeCode())) {
                        source = current;
                        break;
                    }
                }
            }

            // If no room type matches, none of the row's views are set, so a reused holder keeps
            // what it last showed.
            if (source != null) {
                holder.getTitleView().setText(source.getDescription());

                // The pattern gives an abbreviated weekday, an abbreviated month, a two-digit day
                // and 12-hour time with an AM/PM marker; Locale.US keeps the names in English
                // whatever the device language.
                SimpleDateFormat format = new SimpleDateFormat("E, MMM dd h:mm a", Locale.US);
                String printableDate = format.format(record.getRequestedDate());
                holder.getDateView().setText(printableDate);
                // The pass's sequence value is passed directly as the card's colour integer.
                holder.getCardView().setCardBackgroundColor(record.getSequence());

                // Location holds a one-letter status code. P and W share the wait icon, and any
                // other code leaves the status text and small icon untouched.
                switch (record.getLocation()) {
                    case "A": {
                        holder.getStatusView().setText("Approved");
                        holder.getSmallIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_approved_32x32_2x));
                    }
                    break;
                    case "D": {
                        holder.getStatusView().setText("Deleted by Student");
                        holder.getSmallIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_delete_32x32_2x));
                    }
                    break;
                    case "R": {
                        holder.getStatusView().setText("Rejected");
                        holder.getSmallIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_reject_32x32_2x));
                    }
                    break;
                    case "C": {
                        holder.getStatusView().setText("Closed");
                        holder.getSmallIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_closed_32x32_2x));
                    }
                    break;
                    case "P": {
                        holder.getStatusView().setText("Pending Approval");
                        holder.getSmallIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_wait_32x32_2x));

                    }
                    break;
                    case "W": {
                        holder.getStatusView().setText("Waiting");
                        holder.getSmallIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_wait_32x32_2x));

                    }
                    break;
                }

                // Locale.ROOT keeps the lowercasing independent of the device language. Keywords
                // are tested in order and the first match wins: "Nurse Restroom" gets the restroom
                // icon, and a description matching none of them gets the school icon.
                String desc = source.getDescription().toLowerCase(Locale.ROOT);
                if (desc.contains("rest") || desc.contains("bath")) {
                    holder.getLargeIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_restroom_48x48_3x));
                } else {
                    if (desc.contains("library")) {
                        holder.getLargeIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_library_48x48_3x));
                    } else {
                        if (desc.contains("nurse")) {
                            holder.getLargeIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_nurse_48x48_3x));
                        } else {
                            if (desc.contains("counselor")) {
                                holder.getLargeIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_counselor_48x48_3x));
                            } else {
                                holder.getLargeIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.hp_school_48x48_3x));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public VelneRexAdapter.VelneRexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's parameters are resolved against it.
        View item =
                LayoutInflater
                .from(context)
                .inflate(R.layout.student_hall_pass_item, parent, false);

        return new VelneRexAdapter.VelneRexViewHolder(item);
    }

    @Override
    public void onBindViewHolder(VelneRexViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered passes, not all passes in the response.
        return passes.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only calls the getters.
     */
    public static class VelneRexViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView dateView;
        private final TextView statusView;

        private final ImageView smallIconView;
        private final ImageView largeIconView;
        private final CardView cardView;

        public VelneRexViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_VelneRexItemTitle);
            dateView = itemView.findViewById(R.id.tv_VelneRexItemDate);
            statusView = itemView.findViewById(R.id.tv_VelneRexItemStatus);
            smallIconView = itemView.findViewById(R.id.iv_VelneRexItemIconSmall);
            largeIconView = itemView.findViewById(R.id.iv_VelneRexItemIconLarge);

            cardView = itemView.findViewById(R.id.cv_VelneRexItem);
        }

        public CardView getCardView() {
            return cardView;
        }

        public ImageView getLargeIconView() {
            return largeIconView;
        }

        public ImageView getSmallIconView() {
            return smallIconView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }
}
