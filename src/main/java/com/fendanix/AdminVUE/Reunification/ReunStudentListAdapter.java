/*
 * Backs a list of reunification students: getView fills each row with name, ID, grade, avatar,
 * check-in, check-out and station details, and attaches a click handler. A click goes straight to
 * callParentListActivity when the owning activity's option is 2. Otherwise it runs checkInStudent,
 * first asking for confirmation if the student already has a check-in time and the activity is in
 * staff check-in mode. Both paths serialize the student to JSON without its identity photo, which
 * is handed to AppUtils.setStudentPhoto instead. They then either start ReunParentListActivity
 * with the shared bundle or return the JSON to the activity through ReturnForCheckIn.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.R;
import com.google.gson.Gson;

import java.util.List;

public class ReunStudentListAdapter extends BaseAdapter {
	
	/**
	 * Backing list read by position; the adapter never adds or removes entries itself.
	 */
	List<Reunification_Student> studentList;
	Reunification_StudentListActivity activity;
	/**
	 * Shared by every click: each navigation writes SelectedStudent into this same bundle,
	 * overwriting the previous value, before attaching it to the intent.
	 */
	Bundle bundle;
	
	public ReunStudentListAdapter(Reunification_StudentListActivity activity, List<Reunification_Student> studentList, Bundle bundle) {
		this.activity = activity;
		this.studentList = studentList;
		this.bundle = bundle;
	}

    @Override
    public int getCount() {
      
        return studentList.size();
    }

    @Override
    public Object getItem(int position) {
      
        return studentList.get(position);
    }

    /**
     * Returns the position to work with.
     * @param position The position to work with.
     */
    public long getItemId(int position) {
        // Row IDs are simply positions, so an item's ID changes if the list is reordered.
        return position;
    }

    /**
     * The get item view method.
     * @param position The position to work with.
     * @param convertView A convert view object.
     * @param parent A view gruop object.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; every widget below is set in both branches of
        // each check, so a reused row keeps nothing from its earlier student.
        View v = convertView;
        //Student shown in this row
        final Reunification_Student item = studentList.get(position);
        
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.reun_studentlist_item, null);
        }
        
        RelativeLayout rlContainer = (RelativeLayout) v.findViewById(R.id.rl_Student);
        TextView tvStudentName = (TextView) v.findViewById(R.id.tv_StudentName);
        TextView tvStudentID = (TextView) v.findViewById(R.id.tv_StudentID);
        TextView tvGrade = (TextView) v.findViewById(R.id.tv_StudentGrade);
        TextView tvCheckedOut = (TextView) v.findViewById(R.id.tv_CheckOutInfo);
        TextView tvCheckedIn = (TextView) v.findViewById(R.id.tv_CheckIn);
        TextView tvStationName = (TextView) v.findViewById(R.id.tv_StationName);
        TextView tvCheckedOutDate = (TextView) v.findViewById(R.id.tv_CheckOutDate);
        
        ImageView ivIcon = (ImageView) v.findViewById(R.id.iv_StudentImage);
        ImageView ivCheckedOut = (ImageView) v.findViewById(R.id.iv_CheckedOut);
        
        tvStudentName.setText(item.getFormattedName());
        tvStudentID.setText("ID: " + item.getSisNumber());
        tvGrade.setText("Grade: " + item.getGrade());
        
        //Avatar Image
        if (item.getPhoto() != null && item.getPhoto().length() > 0) {
        	// The photo is Base64 text decoded with the default flags; if the bytes are not a
        	// decodable image, decodeByteArray returns null and the stock avatar is used instead,
        	// then scaled to 200 by 250 before being cropped round.
        	byte[] decodedByte = Base64.decode(item.getPhoto(), 0);
        	Bitmap blob = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        	if (blob == null) blob = BitmapFactory.decodeResource(activity.getResources(), R.drawable.avatar3x);
        	blob = Bitmap.createScaledBitmap(blob, 200, 250, true);
            ivIcon.setImageBitmap(AppUtils.makeCircularBitmap(blob));
        }
        else {
        	// With no photo, the stock avatar bitmap is cropped round without the 200 by 250
        	// scaling applied to decoded photos.
        	Drawable myDrawable = ContextCompat.getDrawable(activity, R.drawable.avatar3x);
        	Bitmap blob = ((BitmapDrawable) myDrawable).getBitmap();
        	ivIcon.setImageBitmap(AppUtils.makeCircularBitmap(blob));
        }
            
        //set value into textview
        if (!item.getCheckInOn().isEmpty()) {
	        tvCheckedIn.setVisibility(View.VISIBLE);
	        tvCheckedIn.setText("Check In: " + item.getCheckInOn());
        }
        else {
        	// INVISIBLE rather than GONE keeps the space the view takes in the layout, so rows
        	// line up whether or not the field is shown.
        	tvCheckedIn.setVisibility(View.INVISIBLE);
        }
        
        //If checked out
        if (!item.getPickupOn().isEmpty()) {
        	rlContainer.setBackgroundResource(R.drawable.item_lightgraybackground_pressed);
        	tvCheckedOut.setVisibility(View.VISIBLE);
        	ivCheckedOut.setVisibility(View.VISIBLE);
        	tvCheckedOutDate.setVisibility(View.VISIBLE);
        	
        	// PickupOn is expected as a date and a time separated by a space: the first token
        	// becomes the date and the second the time in the sentence below, while the full value
        	// is shown unchanged on the date line.
        	String [] splited = item.getPickupOn().split(" ");
        	String checkDate = splited[0];
        	String checkTime = splited[1];
        	
        	//set value into textview
        	tvCheckedOut.setText(item.getFirstName() + " was checked out by " + item.getPickupPersonName() + " on " + checkDate + " at " + checkTime);
        	tvCheckedOutDate.setText("Checked Out: " + item.getPickupOn());
        }
        else {
        	rlContainer.setBackgroundResource(R.drawable.item_pressed);
        	tvCheckedOut.setVisibility(View.INVISIBLE);
        	ivCheckedOut.setVisibility(View.INVISIBLE);
        	tvCheckedOutDate.setVisibility(View.INVISIBLE);
        }
        
        //Set Station Name
        if (item.getStationName() != null && !item.getStationName().isEmpty()) {
        	tvStationName.setVisibility(View.VISIBLE);
        	tvStationName.setText("Station: " + item.getStationName());
        }
        else {
        	tvStationName.setVisibility(View.INVISIBLE);
        }
        
        //Add "on click" event for this row
        rlContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		     	if (activity.option == 2) {
					callParentListActivity(item);
				}
				else {
					// Confirmation is asked only in staff check-in mode; otherwise an already
					// checked-in student goes straight to checkInStudent.
					if (!item.getCheckInOn().isEmpty() && activity.staffCheckin != null) { //Already checked in
						AlertDialog.Builder alert = new AlertDialog.Builder(activity);			
						alert.setTitle("AdminVUE");
					    alert.setMessage(item.getFirstName() + " was already checked in, would you like to update the record?");		        
					    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener () {
					    	public void onClick(DialogInterface dialog, int whichButton) {
					    		checkInStudent(item);
					    		dialog.dismiss();
					    	}
					    });
					    
					    alert.setNegativeButton("No", new DialogInterface.OnClickListener () {
					    	public void onClick(DialogInterface dialog, int whichButton) {
					    		dialog.cancel();
					    	}
					    } );

					    alert.create().show();
					    
					}
					else {
						checkInStudent(item);
					}
				}
			}
        });
        
        return v;
    }
    
    /**
     * Used when option is 2: same JSON preparation as checkInStudent, but it always opens the
     * parent list and has no staff check-in branch.
     */
    private void callParentListActivity(Reunification_Student student) {
    	//Prepare student data to be transfered
		String identityPhoto = student.getIdentityPhoto();
	    AppUtils.setStudentPhoto(identityPhoto);
	    // The identity photo is removed only for serialization and restored right after, so the
	    // JSON lacks it while the listed student keeps it.
	    student.setIdentityPhoto(null);
		String json = new Gson().toJson(student);
		student.setIdentityPhoto(identityPhoto);
		
		//Go to parent list screen
		Intent myIntent = new Intent(activity, ReunParentListActivity.class);
		
	    //Pass student data
		bundle.putString("SelectedStudent", json);
		myIntent.putExtras(bundle);
		activity.startActivity(myIntent);
    }
    
    private void checkInStudent(Reunification_Student student) {
    	//Prepare student data to be transfered
    	String identityPhoto = student.getIdentityPhoto();
  	    AppUtils.setStudentPhoto(identityPhoto);
  	    student.setIdentityPhoto(null);
  		String json = new Gson().toJson(student);
  		student.setIdentityPhoto(identityPhoto);
  		
  		//If this screen is not used for staff check-in
  		if (activity.staffCheckin == null) {
  			//Go to parent list screen
  			Intent myIntent = new Intent(activity, ReunParentListActivity.class);
  			
  		    //Pass student data
			bundle.putString("SelectedStudent", json);
			myIntent.putExtras(bundle);
			activity.startActivity(myIntent);
  		}
  		//Otherwise return the student for staff check-in
  		else {
  			// In staff check-in mode the JSON goes back to the activity instead of a new screen
  			// being opened.
  			activity.ReturnForCheckIn(json);
  		}
    }
      
}
