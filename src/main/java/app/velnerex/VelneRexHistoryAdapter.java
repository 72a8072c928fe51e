/*
 * Binds records to rows of a history list and forwards row taps to a listener. Each bind fills the
 * name text and the issue time, and tints the status icon with the record's sequence color. It
 * then maps the one-letter location code to a status text and icon, loads an avatar, and fills the
 * location text from the first room-type filter whose code matches the record's type code. Taps
 * call the listener's onSelectionChanged with the row's adapter position and category -1. setData
 * swaps the response without notifying, so callers refresh the list themselves.
 */
package app.velnerex;

import android.app.Activity;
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

import app.core.AppUtils;

import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class VelneRexHistoryAdapter extends RecyclerView.Adapter<VelneRexHistoryAdapter.HistoryViewHolder> {

    private VelneRexResponse passData;
    private VelneRexCategoryListener listener;

    /**
     * The listener may be null; taps are then ignored.
     */
    public VelneRexHistoryAdapter(VelneRexResponse passData, VelneRexCategoryListener listener){
        this.passData=passData;
        this.listener= listener;
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // Positions past the end of the list, or a missing response, leave the row as it was.
        if(passData==null || passData.getPasses()==null || passData.getPasses().size()<=position)
            return ;

        VelneRexRecord record= passData.getPasses().get(position);

        if(record!=null){

            // The getApprover value fills the student-name text.
            holder.getStudentNameText().setText(record.getApprover());
            // Locale.US keeps the digits and the AM/PM marker fixed across device languages; the
            // record's return date is formatted.
            SimpleDateFormat format= new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);
            holder.getDateTimeText().setText(format.format(record.getReturnDate()));

            // MULTIPLY mixes the record's sequence color into the icon's background instead of
            // painting over it.
            holder.getStatusIcon().setBackgroundTintList(ColorStateList.valueOf(record.getSequence()));
            holder.getStatusIcon().setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);

            // Case-sensitive string switch: only the exact upper-case letters below set a status.
            // Other codes leave the text and the icon unchanged.
            switch (record.getLocation()){

                case "A":
                    holder.getStatusText().setText("Approved");
                    holder.getStatusIcon().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_approved_32x32));
                    break;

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

            // The avatar loader gets the getCancelReason value, and the cast requires the row's
            // context to be an Activity.
            AppUtils.loadAvatar((Activity) holder.itemView.getContext(),record.getCancelReason(),holder.getProfileView(),true);

            VelneRexFilter velneRexRoom= null;
            // The first room type whose code matches the type code, ignoring case, wins. Without
            // room types or without a match, the lookup stays null.
            if(passData.getRoomTypes()!=null){
              for(VelneRexFilter i:passData.getRoomTypes()){
                  if(i.getCode().equalsIgnoreCase(record.getTypeCode())){
                      velneRexRoom= i;
                      break;
                  }
              }
            }

            // The location text is written only on a match; otherwise it keeps its earlier
            // content.
            if(velneRexRoom!=null){
                holder.getLocationText().setText(velneRexRoom.getDescription());
            }


        }
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hall_pass_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return passData!=null && passData.getPasses()!=null ? passData.getPasses().size() : 0;
    }

    public void setData(VelneRexResponse response){
        this.passData=response;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView profileView, statusIcon;

        private final TextView studentNameText, locationText, dateTimeText, statusText;

        /**
         * Views are looked up once here, and the whole row is the click target.
         */
        public HistoryViewHolder(@NonNull View view) {
            super(view);

            profileView= view.findViewById(R.id.iv_Profile);
            statusIcon= view.findViewById(R.id.iv_StatusIcon);
            studentNameText= view.findViewById(R.id.tv_StudentName);
            locationText= view.findViewById(R.id.tv_Location);
            dateTimeText= view.findViewById(R.id.tv_DateTime);
            statusText= view.findViewById(R.id.tv_Status);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Every tap on the row reports category -1, since the row has no separate buttons.
            if(listener!=null){
                listener.onSelectionChanged(getAdapterPosition(),-1);
            }
        }

        public ImageView getProfileView() {
            return profileView;
        }

        public ImageView getStatusIcon() {
            return statusIcon;
        }

        public TextView getDateTimeText() {
            return dateTimeText;
        }

        public TextView getLocationText() {
            return locationText;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public TextView getStudentNameText() {
            return studentNameText;
        }
    }
}
