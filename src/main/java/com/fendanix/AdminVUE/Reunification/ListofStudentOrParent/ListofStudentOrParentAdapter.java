/*
 * Binds each Reunification_Student into a row showing name, grade, ID, check-in time and station.
 * When the student's check-in location GU matches a lookup name from AppUtils.getMainScreen(),
 * that lookup's value is appended in brackets. Tapping a row hands the student back to the owning
 * activity's processStudentCheckout. The activity builds this adapter only when the student list
 * is non-null, which getItemCount relies on.
 */
package com.fendanix.AdminVUE.Reunification.ListofStudentOrParent;

import app.core.AppUtils;
import app.core.XmlParam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.Reunification.Reunification_Student;

import java.util.List;

public class ListofStudentOrParentAdapter extends RecyclerView.Adapter<ListofStudentOrParentAdapter.ViewHolder> {
    private List<Reunification_Student> reunification_studentList;
    /**
     * This is kept as the concrete activity type so that row taps can call its
     * processStudentCheckout.
     */
    private ListofStudentOrParentActivity activity;

    public ListofStudentOrParentAdapter(ListofStudentOrParentActivity activity, List<Reunification_Student> laststudentsList) {
        this.activity = activity;
        this.reunification_studentList = laststudentsList;
    }

    @Override
    public ListofStudentOrParentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reun_listofstudentorparent_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ListofStudentOrParentAdapter.ViewHolder holder, int position) {
        final Reunification_Student student = reunification_studentList.get(position);
        // The location stays empty when there is no main-screen data, no lookups, or no match, so
        // the station line then shows only the station name.
        String ReunLoc = "";
        MainScreenData currentUserData = AppUtils.getMainScreen();
        if (currentUserData != null) {
            List<XmlParam> lockerNumberList = currentUserData.getReunificationLocationLookups();

            if (lockerNumberList != null && lockerNumberList.size() > 0) {
                // The loop does not stop at a match, so when several lookups share the GU, the
                // last one wins.
                for (int i = 0; i < currentUserData.getReunificationLocationLookups().size(); i++) {
                    if (student.getCheckInReunifiLocGU().equals((lockerNumberList.get(i)).getName())) {
                        // For example, a lookup named with the student's GU and valued "Gym" turns
                        // the station line into "Station: North [Gym]" for station North.
                        ReunLoc = " [" + (lockerNumberList.get(i)).getValue() + "]";
                    }
                }
            }
        }

        holder.tv_StudentName.setText(student.getFormattedName());
        holder.tv_StudentGrade.setText("Grade: " + student.getGrade());
        holder.tv_StudentID.setText("ID: " + student.getSisNumber());
        holder.tv_CheckedIn.setText("Checked In: " + student.getCheckInOn());
        holder.tv_Station.setText("Station: " + student.getStationName() + ReunLoc);

        // A new listener is set on every bind, so a recycled row always opens the student it
        // currently shows.
        holder.rl_Student.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.processStudentCheckout(student);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reunification_studentList.size();
    }

    /**
     * This caches the row's views once per inflated item, so binding avoids repeated findViewById
     * lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_Student;
        TextView tv_StudentName, tv_StudentGrade, tv_StudentID, tv_CheckedIn, tv_Station;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_Student = (RelativeLayout) itemView.findViewById(R.id.rl_Student);
            tv_StudentName = (TextView) itemView.findViewById(R.id.tv_StudentName);
            tv_StudentGrade = (TextView) itemView.findViewById(R.id.tv_StudentGrade);
            tv_StudentID = (TextView) itemView.findViewById(R.id.tv_StudentID);
            tv_CheckedIn = (TextView) itemView.findViewById(R.id.tv_CheckedIn);
            tv_Station = (TextView) itemView.findViewById(R.id.tv_Station);
        }
    }
}
