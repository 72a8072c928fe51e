/*
 * Binds records to the cards of a RecyclerView in one of two modes chosen at construction. In mode
 * 1001 each card's time text runs a live countdown, driven by a CountDownTimer stored on its view
 * holder. In any other mode the time text shows the requested date, and the approve and deny
 * buttons appear only for records whose location code is "P". Taps on the card or on either button
 * go to the listener's onSelectionChanged with the adapter position and a category code. setData
 * swaps the backing response without notifying, so callers must refresh the view themselves.
 */
package app.velnerex;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.core.AppUtils;

import com.fendanix.AdminVUE.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class VelneRexCardAdapter extends RecyclerView.Adapter<VelneRexCardAdapter.CardViewHolder>{

    /**
     * Fixed for the adapter's lifetime; it picks countdown binding or date binding in
     * onBindViewHolder.
     */
    private int mode;
    private VelneRexResponse velneRexData;
    private VelneRexCategoryListener listener;

    public VelneRexCardAdapter(VelneRexResponse data, VelneRexCategoryListener listener, int mode){
        velneRexData= data;
        this.listener= listener;
        this.mode= mode;
    }

    /**
     * Shows time left until the record's return date, or "Expired" in red when now is after the
     * return date or before the start time. Example: with the start 10 minutes ago and the return
     * date 10 minutes ahead, millisInFuture is about 600000, and the text changes every 1000 ms
     * until onFinish shows "Expired".
     */
    private void bindCountdown(@NonNull CardViewHolder holder, VelneRexRecord record){
        // Holders are recycled, so the timer from the previous binding must be cancelled first.
        // Otherwise it would keep writing another record's time into this view.
        if(holder.timer!=null)
            holder.timer.cancel();
        Date endDate= record.getReturnDate();
        Date startDate= record.getStartTime();

        Date currentDate = Calendar.getInstance().getTime();

        if(currentDate.getTime()>endDate.getTime() || currentDate.getTime()<startDate.getTime()){
            holder.getTimeText().setText("Expired");
            holder.getTimeText().setBackgroundColor(holder.itemView.getResources().getColor(R.color.darkishRed,null));
            return;
        }

        // An earlier expired binding may have replaced the background with a solid red color, so a
        // fresh copy of the original background is restored here.
        holder.getTimeText().setBackground(holder.timeBackground!=null ? holder.timeBackground.newDrawable() : null);

        // Reads the clock again instead of using currentDate, so the duration is measured from
        // just before the timer starts.
        long millisInFuture= endDate.getTime()- Calendar.getInstance().getTimeInMillis();


        CountDownTimer timer= new CountDownTimer(millisInFuture,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                holder.getTimeText().setText(AppUtils.formatDuration(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                holder.getTimeText().setText("Expired");
                holder.getTimeText().setBackgroundColor(holder.itemView.getResources().getColor(R.color.darkishRed,null));
            }
        };
        timer.start();
        // Stored only when a timer actually runs. In the expired branch the holder keeps its
        // earlier, already cancelled timer.
        holder.timer= timer;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        if(velneRexData==null || velneRexData.getPasses()==null || velneRexData.getPasses().size()<=position)
            return ;

        VelneRexRecord record= velneRexData.getPasses().get(position);

        if(record==null)
            return;

        holder.getRoomNameText().setText(record.getStudentName());
        // The record's sequence value is used directly as the card's color int.
        holder.getCardView().setCardBackgroundColor(record.getSequence());

        // Lower-casing with Locale.ROOT keeps the matching independent of the device language. The
        // checks run in order and the first match wins, so a name containing both "rest" and
        // "library" gets the restroom icon; names with no keyword get the school icon.
        String name= record.getStudentName().toLowerCase(Locale.ROOT);
        if(name.contains("rest") ||name.contains("bath")){
            holder.getRoomIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_restroom_48x48_3x));
        }else if(name.contains("library")){
            holder.getRoomIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_library_48x48_3x));
        }else if(name.contains("nurse")){
            holder.getRoomIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_nurse_48x48_3x));
        }else if(name.contains("counselor")){
            holder.getRoomIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_counselor_48x48_3x));
        }else{
            holder.getRoomIconView().setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(),R.drawable.hp_school_48x48_3x));
        }


        // The getApprover value fills the person-name text, and the getCancelReason value is what
        // the avatar loader receives below.
        holder.getPersonNameText().setText(record.getApprover());

        // The cast requires the item view's context to be an Activity.
        AppUtils.loadAvatar((Activity) holder.itemView.getContext(),record.getCancelReason(),holder.getProfileView(),true);

        // 1001 is the mode used for the list of active passes
        if(mode == 1001){
            bindCountdown(holder,record);
        }else {

            // No locale is given, so the day and month names follow the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("EEE, MMM dd hh:mm a");
            holder.getTimeText().setText(format.format(record.getRequestedDate()));

            // Visibility is set in both branches because a recycled holder may still show the
            // buttons from an earlier "P" record. The match ignores case.
            if(record.getLocation().equalsIgnoreCase("P")){

                holder.getDenyButton().setVisibility(View.VISIBLE);
                holder.getApproveButton().setVisibility(View.VISIBLE);
            }else{
                holder.getDenyButton().setVisibility(View.GONE);
                holder.getApproveButton().setVisibility(View.GONE);
            }
        }


    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.hall_pass_card_item,parent,false);
        return new CardViewHolder(view);
    }




    @Override
    public int getItemCount() {
        // Reports zero rows while there is no response or no list, so onBindViewHolder is not
        // called for an empty adapter.
        return velneRexData!=null && velneRexData.getPasses()!=null ?
                velneRexData.getPasses().size() : 0;
    }


    public void setData(VelneRexResponse response){
        this.velneRexData= response;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final TextView roomNameText, timeText, personNameText;
        private final ImageView roomIconView, profileView;
        private final CardView cardView;

        private final TextView denyButton, approveButton;
        /**
         * Taken from the time text's original background at construction, so that bindCountdown
         * can build a new copy after an expiry has replaced it with red.
         */
        private final Drawable.ConstantState timeBackground;
        /**
         * The countdown currently driving this holder's time text; null until the holder is first
         * bound in countdown mode.
         */
        private CountDownTimer timer;

        public CardViewHolder(@NonNull View view) {
            super(view);
            roomNameText= view.findViewById(R.id.tv_RoomName);
            timeText= view.findViewById(R.id.tv_Time);
            timeBackground= timeText.getBackground()!=null ? timeText.getBackground().getConstantState() : null;
            personNameText = view.findViewById(R.id.tv_PersonName);
            roomIconView= view.findViewById(R.id.iv_RoomIcon);
            profileView= view.findViewById(R.id.iv_Profile);
            cardView= view.findViewById(R.id.cv_VelneRexCardItem);

            denyButton= view.findViewById(R.id.tv_Deny);
            approveButton= view.findViewById(R.id.tv_Approve);

            view.setOnClickListener(this);
            denyButton.setOnClickListener(this);
            approveButton.setOnClickListener(this);
        }

        // 2 = deny, 1 = approve, -1 = the card itself
        @Override
        public void onClick(View view) {
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a layout is pending;
            // such a tap is ignored.
            if(getAdapterPosition()==RecyclerView.NO_POSITION)
                return;
            // The two button ids are checked first; any other view reaching this handler is the
            // card itself.
            if(view.getId() == R.id.tv_Deny){
                if(listener!=null)
                    listener.onSelectionChanged(getAdapterPosition(),2);
            }else if(view.getId()==R.id.tv_Approve){
                if(listener!=null)
                    listener.onSelectionChanged(getAdapterPosition(),1);
            }else{
                if(listener!=null)
                    listener.onSelectionChanged(getAdapterPosition(),-1);
            }
        }

        public CardView getCardView() {
            return cardView;
        }

        public ImageView getProfileView() {
            return profileView;
        }

        public ImageView getRoomIconView() {
            return roomIconView;
        }

        public TextView getApproveButton() {
            return approveButton;
        }

        public TextView getDenyButton() {
            return denyButton;
        }

        public TextView getPersonNameText() {
            return personNameText;
        }

        public TextView getRoomNameText() {
            return roomNameText;
        }

        public TextView getTimeText() {
            return timeText;
        }
    }
}
