/*
 * Shows student records as RecyclerView rows, each with a circular photo, name, grade and ID.
 * onCreateViewHolder inflates a row and the holder looks up its child views once. onBindViewHolder
 * fills them from the record at that position and loads the photo from the activity's private
 * "imageDir" folder, falling back to the nophoto drawable. A tap on a row passes the student back
 * to the owning DS_StudentListActivity, which either selects it or opens the update screen,
 * depending on the FROM_VELNEREX extra.
 */
package com.fendanix.Modules.DailySurvey;

import app.core.AppUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.SearchedStudentlist.StudentRecord;

import java.io.File;
import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentViewHolder> {
    /**
     * The owning activity supplies the private image folder, the resources, the launch extras and
     * the two click callbacks.
     */
    DS_StudentListActivity activity;
    /**
     * Positions index straight into this list, and getItemCount reports its size.
     */
    List<StudentRecord> students;

    public StudentListAdapter(DS_StudentListActivity activity, List<StudentRecord> students) {
        this.activity = activity;
        this.students = students;
    }

    @NonNull
    @Override
    public StudentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dailysurvey_studentlist_item, parent, false);
        return new StudentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentViewHolder holder, int position) {
        StudentRecord student = students.get(position);

        // An empty photo file name skips the disk lookup and goes straight to the placeholder.
        if(!student.getPhotoFileName().isEmpty()) {
            // getDir creates the folder if it does not exist yet, so a missing folder only leads
            // to the file-missing branch.
            File directory = activity.getDir("imageDir", Context.MODE_PRIVATE);
            File file = new File(directory, student.getPhotoFileName());

            if(file.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                // decodeFile returns null for a file it cannot decode, and createScaledBitmap
                // needs a real bitmap, so the placeholder is decoded instead.
                if (bmp == null) bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.nophoto);
                // Only disk images are scaled to 200 by 250 before rounding, and the placeholder
                // branches use the drawable at its own size.
                Bitmap scaledMap = Bitmap.createScaledBitmap(bmp, 200, 250, true);
                holder.photo.setImageBitmap(AppUtils.makeCircularBitmap(scaledMap));
            } else {
                // The cast requires nophoto to resolve to a BitmapDrawable.
                Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.nophoto)).getBitmap();
                holder.photo.setImageBitmap(AppUtils.makeCircularBitmap(bmp));

            }
        } else {
            Bitmap bmp = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.nophoto)).getBitmap();
            holder.photo.setImageBitmap(AppUtils.makeCircularBitmap(bmp));
        }

        holder.nameText.setText(student.getFormattedName());
        holder.gradeText.setText("Grade: " + student.getGrade());
        holder.idText.setText("ID: " + student.getSisNumber());

        // The listener is set on every bind, so a recycled row always acts on the student it
        // currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle extras = activity.extras;
                // A missing FROM_VELNEREX key counts as false, so the default action is opening
                // the update screen.
                Boolean isVelneRex = extras.getBoolean("FROM_VELNEREX", false);
                if(isVelneRex) {
                    activity.selectStudent(student);
                } else {
                    activity.openUpdateRecord(student.getStudentGU(), student.getPhotoFileName(), student.getSisNumber(), student.getFormattedName(), student.getGrade());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        TextView idText, nameText, gradeText;
        ImageView photo;
        RelativeLayout container;

        public StudentViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.rl_Student);
            photo = itemView.findViewById(R.id.iv_StudentImage);
            nameText = itemView.findViewById(R.id.tv_StudentName);
            gradeText = itemView.findViewById(R.id.tv_StudentGrade);
            idText = itemView.findViewById(R.id.tv_StudentID);

        }
    }
}
