/*
 * Binds one row per searched parent record, each with the parent's name, phone numbers, check-in
 * details and a nested StudentsReadyCheckoutStudentAdapter listing that parent's students. Either
 * of two activities can host it, and the host's constructor decides which one receives the row's
 * clicks. Tapping the parent area starts checkout, and tapping the send-message text asks the host
 * to message the parent about pickup.
 */
package com.fendanix.AdminVUE.Reunification.Checkout;

import app.core.AppUtils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.ListofStudentOrParent.ListofStudentOrParentActivity;
import com.fendanix.AdminVUE.Reunification.ReunEmergencyContactPhone;

import java.util.List;

public class StudentsReadyCheckoutAdapter extends RecyclerView.Adapter<StudentsReadyCheckoutAdapter.ViewHolder> {
    /**
     * Each constructor sets exactly one of these two host fields and leaves the other null; the
     * click handlers test the first to choose which host to call.
     */
    private StudentsReadyCheckoutActivity studentsReadyCheckoutActivity;
    private ListofStudentOrParentActivity listofStudentOrParentActivity;
    /**
     * Set by both constructors so that avatar loading and the nested adapter work whichever
     * activity is the host.
     */
    private Activity activity;
    private List<SearchedParentInfoRecord> searchedParentInfoRecordList;
    /**
     * Overwritten on every bind; each row keeps its own instance through its RecyclerView, not
     * through this field.
     */
    private StudentsReadyCheckoutStudentAdapter adapter;

    public StudentsReadyCheckoutAdapter(StudentsReadyCheckoutActivity studentsReadyCheckoutActivity, List<SearchedParentInfoRecord> searchedParentInfoRecordList) {
        this.studentsReadyCheckoutActivity = studentsReadyCheckoutActivity;
        this.activity = studentsReadyCheckoutActivity;
        this.searchedParentInfoRecordList = searchedParentInfoRecordList;
    }

    public StudentsReadyCheckoutAdapter(ListofStudentOrParentActivity listofStudentOrParentActivity, List<SearchedParentInfoRecord> searchedParentInfoRecordList) {
        this.listofStudentOrParentActivity = listofStudentOrParentActivity;
        this.activity = listofStudentOrParentActivity;
        this.searchedParentInfoRecordList = searchedParentInfoRecordList;
    }

    /**
     * Looks up every child view once per inflated row so rebinding a recycled row does not search
     * the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_Parent, rl_Student;
        ImageView iv_ParentImage, iv_StudentImage;
        TextView tv_ParentName, tv_ParentPhone, tv_CheckInInfo, tv_StudentName, tv_CurrentLocation, tv_SendMessage;
        RecyclerView rv_StudentList;

        ViewHolder(View itemView) {
            super(itemView);

            rl_Parent = (RelativeLayout) itemView.findViewById(R.id.rl_Parent);
            rl_Student = (RelativeLayout) itemView.findViewById(R.id.rl_Student);

            iv_ParentImage = (ImageView) itemView.findViewById(R.id.iv_ParentImage);
            iv_StudentImage = (ImageView) itemView.findViewById(R.id.iv_StudentImage);
            tv_SendMessage = (TextView) itemView.findViewById(R.id.tv_SendMessage);

            tv_ParentName = (TextView) itemView.findViewById(R.id.tv_ParentName);
            tv_ParentPhone = (TextView) itemView.findViewById(R.id.tv_ParentPhone);
            tv_CheckInInfo = (TextView) itemView.findViewById(R.id.tv_CheckInInfo);
            tv_StudentName = (TextView) itemView.findViewById(R.id.tv_StudentName);
            tv_CurrentLocation = (TextView) itemView.findViewById(R.id.tv_CurrentLocation);

            rv_StudentList = (RecyclerView) itemView.findViewById(R.id.rv_StudentList);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewholder, final int position) {
        final SearchedParentInfoRecord searchedParentInfoRecord = searchedParentInfoRecordList.get(position);

        // The parent avatar is always requested with an empty source, since the record supplies no
        // parent photo here.
        AppUtils.loadAvatar(activity, "", viewholder.iv_ParentImage, true);
        viewholder.tv_ParentName.setText(searchedParentInfoRecord.getParentName());

        // Entries with an empty number are skipped. A separator follows every shown entry except
        // the last one shown. Two entries "555-0100"/Home and "555-0101"/Cell give "Phone:
        // 555-0100(Home), 555-0101(Cell)". An empty list leaves just "Phone: ".
        String contactNumbers = "Phone: ";
        for(int i = 0; i < searchedParentInfoRecord.getReunEmergencyContactPhoneList().size(); i++) {
            ReunEmergencyContactPhone phone = searchedParentInfoRecord.getReunEmergencyContactPhoneList().get(i);
            if(!phone.getNumber().isEmpty()) {
                if(i != searchedParentInfoRecord.getReunEmergencyContactPhoneList().size() - 1) {
                    contactNumbers = contactNumbers.concat(phone.getNumber() + "(" + phone.getType() + "), ");
                } else {
                    contactNumbers = contactNumbers.concat(phone.getNumber() + "(" + phone.getType() + ")");
                }
            }
        }

        // A trailing separator is left when the last entry has an empty number but an earlier one
        // does not: "555-0100"/Home followed by an empty entry builds "Phone: 555-0100(Home), ",
        // which is trimmed to "Phone: 555-0100(Home)".
        if(contactNumbers.endsWith(", ")) contactNumbers = contactNumbers.substring(0, contactNumbers.length() - 2);
        viewholder.tv_ParentPhone.setText(contactNumbers);

        // Both values are inserted as they are, so an empty check-in time or station shows as
        // blank text in the sentence.
        viewholder.tv_CheckInInfo.setText("Checked In on " + searchedParentInfoRecord.getParentCheckInOn() + " at " + searchedParentInfoRecord.getParentStationName());

        // Built with the generic activity so the nested list works under either host.
        adapter = new StudentsReadyCheckoutStudentAdapter(activity, searchedParentInfoRecord.getAssociatedStudentList());

        viewholder.rv_StudentList.setAdapter(adapter);
        viewholder.rv_StudentList.setLayoutManager(new LinearLayoutManager(activity));

        // The list-of-students host receives processParentCheckout instead of processCheckout; the
        // record captured for this position is passed in either case.
        viewholder.rl_Parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(studentsReadyCheckoutActivity != null) {
                    studentsReadyCheckoutActivity.processCheckout(searchedParentInfoRecord);
                } else {
                    listofStudentOrParentActivity.processParentCheckout(searchedParentInfoRecord);
                }
            }
        });

        // Routed the same way as the parent tap: the checkout screen's sendMessage is used when it
        // is the host, otherwise the other activity's sendMessage.
        viewholder.tv_SendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(studentsReadyCheckoutActivity != null) {
                    studentsReadyCheckoutActivity.sendMessage(searchedParentInfoRecord);
                } else {
                    listofStudentOrParentActivity.sendMessage(searchedParentInfoRecord);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor; the adapter never changes the
        // list itself.
        return searchedParentInfoRecordList.size();
    }

    @NonNull
    @Override
    public StudentsReadyCheckoutAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reun_studentreadycheckout_item, viewGroup, false);
        return new ViewHolder(layout);
    }
}
