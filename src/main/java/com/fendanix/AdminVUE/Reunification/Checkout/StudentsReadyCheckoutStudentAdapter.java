/*
 * Lists the students linked to one parent inside a parent row. Each row shows the student's
 * avatar, a name line with SIS number and relationship, and a status line that shows the check-in
 * station, "Not Arrived", or a checkout summary once the student has been picked up.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.AppUtils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;

import java.util.List;

public class StudentsReadyCheckoutStudentAdapter extends RecyclerView.Adapter<StudentsReadyCheckoutStudentAdapter.ViewHolder> {
    private Activity activity;
    private List<AssociatedStudent> associatedStudentList;

    public StudentsReadyCheckoutStudentAdapter(Activity activity, List<AssociatedStudent> associatedStudentList) {
        this.activity = activity;
        this.associatedStudentList = associatedStudentList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_Student;
        ImageView iv_StudentImage;
        TextView tv_StudentName, tv_CurrentLocation;

        ViewHolder(View itemView) {
            super(itemView);

            rl_Student = (RelativeLayout) itemView.findViewById(R.id.rl_Student);

            iv_StudentImage = (ImageView) itemView.findViewById(R.id.iv_StudentImage);
            tv_StudentName = (TextView) itemView.findViewById(R.id.tv_StudentName);
            tv_CurrentLocation = (TextView) itemView.findViewById(R.id.tv_CurrentLocation);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewholder, int position) {
        AssociatedStudent associatedStudent = associatedStudentList.get(position);
        AppUtils.loadAvatar(activity, associatedStudent.getPhoto(), viewholder.iv_StudentImage, true);

        // Only the first name is shown; for example "Sam (ID: 1234 Relation: Mother)".
        viewholder.tv_StudentName.setText(associatedStudent.getFirstName() + " (ID: " + associatedStudent.getSisNumber() + " Relation: " + associatedStudent.getRelationWithParent() + ")");

        // A non-empty check-in station means the student has arrived: the text turns dark gray and
        // bold, and the location is added in brackets only when present, e.g. "Gym [Room 5]", or
        // just "Gym" when there is no location.
        if(!associatedStudent.getCheckInStationName().isEmpty()) {
            viewholder.tv_CurrentLocation.setTextColor(activity.getResources().getColor(R.color.veryDarkGray));
            viewholder.tv_CurrentLocation.setTypeface(viewholder.tv_CurrentLocation.getTypeface(), Typeface.BOLD);

            String studentLocation = "";
            if(!associatedStudent.getStudentLocationName().isEmpty()) {
                studentLocation = " [" + associatedStudent.getStudentLocationName() + "]";
            }

            viewholder.tv_CurrentLocation.setText(associatedStudent.getCheckInStationName() + studentLocation);
        } else {
            viewholder.tv_CurrentLocation.setText("Not Arrived");
        }

        // A non-empty pickup time overrides whichever status text was set above, and the row gets
        // the mint-green background to mark the student as checked out.
        if(!associatedStudent.getPickupOn().isEmpty()) {
            viewholder.rl_Student.setBackgroundResource(R.drawable.item_mintgreenbackground_pressed);

            viewholder.tv_CurrentLocation.setText(associatedStudent.getFirstName() + " checked out by " + associatedStudent.getPickupPersonName() + " on " + associatedStudent.getPickupOn());
        }
    }

    @Override
    public int getItemCount() {
        return associatedStudentList.size();
    }

    @NonNull
    @Override
    public StudentsReadyCheckoutStudentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Uses the student-row layout and does not attach it, since RecyclerView adds the row
        // itself.
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reun_studentreadycheckout_item_studentlist, viewGroup, false);
        return new ViewHolder(layout);
    }
}
