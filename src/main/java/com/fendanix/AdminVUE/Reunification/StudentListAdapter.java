/*
 * Binds a list of ValidationResult records to RecyclerView rows, one reun_list_item layout per
 * record. onCreateViewHolder inflates a row and its Viewholder looks up the views once.
 * onBindViewHolder then fills that cached row for a position with photo, name, grade, ID, check-in
 * time and check-out state. Because rows are recycled, each branch in the binding resets the views
 * that the other branch changes.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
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
import com.fendanix.AdminVUE.Reunification.Parent.ValidationResult;

import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.Viewholder>
{

    /**
     * Stored as passed, not copied, so changes the caller makes to it appear only after a
     * RecyclerView notify call.
     */
    private List<ValidationResult> validationResultList;
    private Activity activity;

    public StudentListAdapter(Activity activity, List<ValidationResult> validationResultList)
    {
        this.activity = activity;
        this.validationResultList = validationResultList;
    }

    @Override
    public void onBindViewHolder(@NonNull Viewholder holder, int position)
    {
        Bitmap defaultBitmap;
        ValidationResult validationResult = validationResultList.get(position);
        holder.divider17.setVisibility(View.VISIBLE);

        // A null or empty photo uses the default avatar cropped to a circle; otherwise the text is
        // read as Base64 image bytes.
        if (validationResult.getPhoto() != null && !validationResult.getPhoto().isEmpty())
        {
            try
            {
                // Base64.decode throws IllegalArgumentException on malformed input, which falls
                // back to the avatar without circular cropping. Bytes that decode but are not an
                // image make decodeByteArray return null, which leaves the image view empty.
                byte[] encodeByte = Base64.decode(validationResult.getPhoto(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                holder.iv_StudentImage.setImageBitmap(bitmap);
            } catch (IllegalArgumentException ex)
            {
                defaultBitmap = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.avatar2x)).getBitmap();
                holder.iv_StudentImage.setImageBitmap(defaultBitmap);
            }

        } else
        {
            defaultBitmap = ((BitmapDrawable) ContextCompat.getDrawable(activity,
                    R.drawable.avatar2x)).getBitmap();
            holder.iv_StudentImage.setImageBitmap(AppUtils.makeCircularBitmap(defaultBitmap));
        }

        holder.tv_StudentName.setText(validationResult.getFormattedName());
        holder.tv_StudentGrade.setText("Grade: " + validationResult.getStudentGradeLevel());
        holder.tv_StudentID.setText("ID: " + validationResult.getStudentSisNumber());

        // Cleared when empty because a recycled row may still hold the previous record's check-in
        // text. getCheckInOn must not return null here, and neither may getPickupOn below.
        if (!validationResult.getCheckInOn().isEmpty())
            holder.tv_CheckIn.setText("Checked In: " + validationResult.getCheckInOn());
        else
            holder.tv_CheckIn.setText("");

        // A pickup time marks the row as checked out, with a green background and the three
        // check-out views shown; otherwise those views are hidden and the normal background is
        // restored.
        if (!validationResult.getPickupOn().isEmpty())
        {

            holder.rl_Student.setBackgroundResource(R.drawable.item_mintgreenbackground_pressed);
            holder.tv_CheckoutInfo.setVisibility(View.VISIBLE);
            holder.iv_CheckedOut.setVisibility(View.VISIBLE);
            holder.tv_CheckOutDate.setVisibility(View.VISIBLE);

            // Splits on single spaces and uses the first two parts. For "<date> <time> PM" the
            // sentence gets the date and time, while PM appears only in the full Checked Out line.
            // A value with no space makes parts[1] throw ArrayIndexOutOfBoundsException.
            String[] parts = validationResult.getPickupOn().split(" ");
            String date = parts[0];
            String time = parts[1];

            holder.tv_CheckoutInfo.setText(validationResult.getFirstName() +
                    " was checked out" + " by " + validationResult.getPickupPersonName() + " on " + date +
                    " at " + time);

            holder.tv_CheckOutDate.setText("Checked Out: " + validationResult.getPickupOn());

        } else
        {
            holder.rl_Student.setBackgroundResource(R.drawable.item_pressed);
            holder.tv_CheckoutInfo.setVisibility(View.INVISIBLE);
            holder.iv_CheckedOut.setVisibility(View.INVISIBLE);
            holder.tv_CheckOutDate.setVisibility(View.INVISIBLE);
        }

    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reun_list_item, parent, false);

        return new Viewholder(view);
    }


    @Override
    public int getItemCount()
    {
        return validationResultList.size();
    }


    public class Viewholder extends RecyclerView.ViewHolder
    {

        TextView tv_StudentName;
        TextView tv_StudentGrade;
        TextView tv_StudentID;
        TextView tv_CheckIn;
        TextView tv_CheckoutInfo;
        TextView tv_CheckOutDate;
        View divider17;
        ImageView iv_StudentImage;
        ImageView iv_CheckedOut;
        RelativeLayout rl_Student;

        /**
         * Runs once per inflated row, so binding reuses these references instead of searching the
         * view tree each time. The field tv_CheckoutInfo maps to the id tv_CheckOutInfo.
         */
        public Viewholder(View itemView)
        {
            super(itemView);
            rl_Student = itemView.findViewById(R.id.rl_Student);
            iv_StudentImage = itemView.findViewById(R.id.iv_StudentImage);
            iv_CheckedOut = itemView.findViewById(R.id.iv_CheckedOut);
            tv_StudentName = itemView.findViewById(R.id.tv_StudentName);
            tv_StudentGrade = itemView.findViewById(R.id.tv_StudentGrade);
            tv_StudentID = itemView.findViewById(R.id.tv_StudentID);
            tv_CheckIn = itemView.findViewById(R.id.tv_CheckIn);
            tv_CheckoutInfo = itemView.findViewById(R.id.tv_CheckOutInfo);
            tv_CheckOutDate = itemView.findViewById(R.id.tv_CheckOutDate);
            divider17 = itemView.findViewById(R.id.divider17);
        }
    }
}
