/*
 * Binds records to rows of a details history list. No click handling is set up in this adapter.
 * For each row it looks up a room-type filter whose code matches the record's type code, and uses
 * it for the location text and for the "Auto Approved" label. It then maps the record's one-letter
 * location code to a status text and an icon. setData replaces the response without notifying, so
 * the caller must refresh the list.
 */
package app.velnerex;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VelneRexDetailsHistoryAdapter extends RecyclerView.Adapter<VelneRexDetailsHistoryAdapter.DetailsHistoryViewHolder> {

    private VelneRexResponse passData;

    public VelneRexDetailsHistoryAdapter(VelneRexResponse passData){
        this.passData=passData;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailsHistoryViewHolder holder, int position) {
        // Skips binding when there is no data or the position is past the end of the list; the row
        // keeps whatever it showed before.
        if(passData==null || passData.getPasses()==null || passData.getPasses().size()<=position)
            return ;

        VelneRexRecord record= passData.getPasses().get(position);

        VelneRexFilter velneRexRoom= null;
        // Linear search over the room types: the first filter whose code matches the type code,
        // ignoring case, wins and ends the loop. With no room types, a null record or no match,
        // the lookup stays null and the fallbacks below apply.
        if(passData.getRoomTypes()!=null && record !=null){
            for(VelneRexFilter i:passData.getRoomTypes()){
                if(i.getCode().equalsIgnoreCase(record.getTypeCode())){
                    velneRexRoom= i;
                    break;
                }
            }
        }

        if(record!=null){

            if(velneRexRoom!=null && velneRexRoom.getDescription()!=null){
                holder.getLocationText().setText(velneRexRoom.getDescription());
            }else{
                // Without a matching room description, the record's class-period value is shown as
                // the location instead.
                holder.getLocationText().setText(record.getClassPeriod());
            }

            // Precedence: a matching inactive room type always shows "Auto Approved", even when a
            // signature exists. Otherwise an empty signature shows "Data Not Available", and any
            // other signature is shown as it is.
            if(velneRexRoom!=null && !velneRexRoom.isActive()){
                holder.getApprovedByText().setText("Auto Approved");
            }else if(record.getSignature().isEmpty()){
                holder.getApprovedByText().setText("Data Not Available");
            }else{
                holder.getApprovedByText().setText(record.getSignature());
            }

            holder.getNotesText().setText("Notes: "+record.getTypeName());
            // The record's sequence value becomes the icon background's tint. MULTIPLY blends it
            // with the background drawable rather than replacing it.
            holder.getStatusIcon().setBackgroundTintList(ColorStateList.valueOf(record.getSequence()));
            holder.getStatusIcon().setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);

            // Locale.US fixes the digits and the AM/PM marker whatever the device language is; the
            // date shown is the record's return date.
            SimpleDateFormat format= new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            holder.getDateTimeText().setText("Issued:" +format.format(record.getReturnDate()));

            // A Java string switch compares case-sensitively, so only the exact upper-case letters
            // below match. Any other code leaves the status text and icon as they were.
            switch (record.getLocation()){

                case "A":
                    holder.getStatusText().setText("Approved");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_approved_32x32));
                    break;

                // "P", "W" and "Q" share the wait icon and differ only in their text.
                case "P":
                    holder.getStatusText().setText("Pending Approval");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_wait_32x32));
                    break;

                case "W":
                    holder.getStatusText().setText("Waiting");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_wait_32x32));
                    break;

                case "Q":
                    holder.getStatusText().setText("In Queue");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_wait_32x32));
                    break;

                case "R":
                    holder.getStatusText().setText("Rejected");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_reject_32x32));
                    break;

                case "C":
                    holder.getStatusText().setText("Closed");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_closed_32x32));
                    break;

                case "D":
                    holder.getStatusText().setText("Deleted by Student");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_delete_32x32));
                    break;

            }

        }
    }

    @NonNull
    @Override
    public DetailsHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hall_pass_details_history_item, parent, false);
        return new DetailsHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return passData!=null && passData.getPasses()!=null ? passData.getPasses().size() : 0;
    }

    /**
     * The row count changes only after the caller notifies the adapter.
     */
    public void setData(VelneRexResponse response){
        this.passData=response;
    }

    public class DetailsHistoryViewHolder extends RecyclerView.ViewHolder {

        private final TextView
                locationText,
                dateTimeText,
                approvedByText,
                statusText,
                notesText;

        private final ImageView statusIcon;

        /**
         * All views are looked up once here, so binding needs no further findViewById calls.
         */
        public DetailsHistoryViewHolder(@NonNull View view) {
            super(view);

            locationText= view.findViewById(R.id.tv_Location);
            dateTimeText= view.findViewById(R.id.tv_DateTime);
            approvedByText= view.findViewById(R.id.tv_ApprovedBy);
            statusText= view.findViewById(R.id.tv_Status);
            notesText= view.findViewById(R.id.tv_Notes);
            statusIcon= view.findViewById(R.id.iv_StatusIcon);

        }


        public ImageView getStatusIcon() {
            return statusIcon;
        }

        public TextView getApprovedByText() {
            return approvedByText;
        }

        public TextView getDateTimeText() {
            return dateTimeText;
        }

        public TextView getLocationText() {
            return locationText;
        }

        public TextView getNotesText() {
            return notesText;
        }

        public TextView getStatusText() {
            return statusText;
        }
    }
}
