/*
 * Shows the students tied to a parent on the checkout screen, one row per AssociatedStudent, and
 * lets staff mark which of them to check out. Each bind reads the student's check-in and pickup
 * times to choose how the row looks. Only rows for students who have checked in but have not been
 * picked up get click handlers. A tap flips the chosenToCheckout flag on the list item itself, so
 * the selection lives in the shared list rather than in the adapter.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.AppUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.List;

public class CheckoutProcessAdapter extends RecyclerView.Adapter<CheckoutProcessAdapter.ViewHolder> {

    /**
     * Held as passed, so the rows and the chosenToCheckout flags set here are the same objects the
     * caller holds.
     */
    private List<AssociatedStudent> associatedStudentList;
    /**
     * Used here only as the context for loading each student's avatar.
     */
    private CheckoutProcessActivity activity;

    /**
     * Caches a row's views, looked up once per inflated row so later binds do not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_Student;
        TextView tv_StudentName, tv_Station, tv_CheckedIn;
        ImageView iv_StudentImage, iv_CheckBox;

        ViewHolder(View itemView) {
            super(itemView);

            rl_Student = itemView.findViewById(R.id.rl_Student);
            tv_StudentName = itemView.findViewById(R.id.tv_StudentName);
            tv_Station = itemView.findViewById(R.id.tv_Station);
            tv_CheckedIn = itemView.findViewById(R.id.tv_CheckedIn);
            iv_StudentImage = itemView.findViewById(R.id.iv_StudentImage);
            iv_CheckBox = itemView.findViewById(R.id.iv_CheckBox);
        }
    }

    public CheckoutProcessAdapter(CheckoutProcessActivity mActivityContext,
                                  List<AssociatedStudent> forAssociatedStudentList) {
        this.activity = mActivityContext;
        this.associatedStudentList = forAssociatedStudentList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // parent is still passed so the layout's own size parameters apply.
        View view = inflater.inflate
                (R.layout.reun_studentsreadycheckout_process_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AssociatedStudent item = associatedStudentList.get(position);
        holder.tv_StudentName.setText(item.getFormattedName());
        AppUtils.loadAvatar(activity, item.getPhoto(), holder.iv_StudentImage, true);
        holder.tv_Station.setText(item.getCheckInStationName());
        // Shows the check-in time as given; the next block replaces it when the student has no
        // check-in.
        holder.tv_CheckedIn.setText(item.getCheckInOn());


        // An empty CheckInOn means the student has not arrived, so the time text becomes a red
        // notice (0xffff0000 is opaque red in ARGB) and the checkbox is hidden. The getter must
        // not return null, since isEmpty is called on it.
        if (item.getCheckInOn().isEmpty()) {
            holder.iv_CheckBox.setVisibility(View.GONE);
            holder.tv_CheckedIn.setText("Not Arrived");
            holder.tv_CheckedIn.setTextColor(0xffff0000);
        }

        // A non-empty PickupOn marks a student already picked up, so the row gets the mint-green
        // background and no checkbox. For example, CheckInOn "" with PickupOn "" gives a red Not
        // Arrived row with no handlers.
        if (!item.getPickupOn().isEmpty()) {
            holder.rl_Student.setBackgroundResource(R.drawable.item_mintgreenbackground_pressed);
            holder.iv_CheckBox.setVisibility(View.GONE);
        }

        // Only students who have arrived and are not yet picked up can be chosen for checkout
        if (item.getPickupOn().isEmpty() && !item.getCheckInOn().isEmpty()) {
            holder.rl_Student.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the flag stored on the item and swaps the checkbox image to match,
                    // so the image always shows the flag's new value.
                    if (!item.isChosenToCheckout()) {
                        item.setChosenToCheckout(true);
                        holder.iv_CheckBox.setImageResource(R.drawable.checked_circle2x);
                    } else {
                        item.setChosenToCheckout(false);
                        holder.iv_CheckBox.setImageResource(R.drawable.unchecked_circle2x);
                    }
                }
            });

            // The checkbox gets its own listener doing the same toggle, so a tap on the image acts
            // like a tap on the row.
            holder.iv_CheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isChosenToCheckout()) {
                        item.setChosenToCheckout(true);
                        holder.iv_CheckBox.setImageResource(R.drawable.checked_circle2x);
                    } else {
                        item.setChosenToCheckout(false);
                        holder.iv_CheckBox.setImageResource(R.drawable.unchecked_circle2x);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return associatedStudentList.size();
    }
}
