/*
 * Binds parsed staff entries to list rows that show photo, name, badge number, state ID and email.
 * Each photo is loaded from the app directory "imageDir" by the file name the staff parser
 * recorded. A stock image is used when there is no file name or no file, or when decoding fails.
 * The email button opens in-app compose through the hosting activity or an external send chooser,
 * depending on a flag in MainScreenData. Tapping the photo asks the activity for a large view
 * unless AppUtils is in photo-URL mode.
 */
package com.fendanix.AdminVUE.FindStaff;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StaffListAdapter extends BaseAdapter{

	List<StaffItem> staffList;
	Context context;
	SearchStaffDetailsListActivity activity;
	MainScreenData  mainScreen;

	public StaffListAdapter(Context context, List<StaffItem>list, SearchStaffDetailsListActivity activity, MainScreenData screenData)    
    {
		new ArrayList<Bitmap>();
		this.staffList= list;
		this.context = context;
		this.activity = activity;
		this.mainScreen = screenData;
    }

	@Override
    public int getCount()  
    {
        if(staffList != null) return staffList.size();		
        else return 0;
    }

    @Override
    public Object getItem(int position)  
    {
        return staffList.get(position);
    }

    @Override
    public long getItemId(int position)  
    {
        return position;
    }
	
	@Override
    public View getView(int position, View convertView, final ViewGroup parent)  
    {        
		final StaffItem staff= this.staffList.get(position);
		
        View vi=convertView;
        if(convertView == null)         
            vi = ((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sisuserlist_item, null);
                
		ImageView photo = 	(ImageView)vi.findViewById(R.id.imageViewPhoto);
		
		// photoFileName is empty when the parser saved no image, so no file lookup is made.
		if (staff.photoFileName.length() > 0) {
            File file = null;
           // Mode 0 is Context.MODE_PRIVATE, and getDir creates the directory if it is missing.
           file = context.getDir("imageDir", 0); 
	       
	       File   dir = file;
	       file = new File(dir, staff.photoFileName);
	       
	       if (file.exists()) {
	            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
	            if (b == null) b = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
	             
	            // Every photo, stored or stock, is scaled to 50 by 62 pixels.
	            b = Bitmap.createScaledBitmap(b, 50, 62, true);
	             
	            photo.setImageBitmap(b); 
	        } else {
	            photo.setImageResource(R.drawable.nophoto);
	        }  
        	} else {
        		photo.setImageResource(R.drawable.nophoto);
        	}
		
		
		final MainScreenData screenData = this.mainScreen;
 
		TextView textViewUserName = (TextView)vi.findViewById(R.id.textViewUserFormattedName);
    	textViewUserName.setText(staff.formattedName);
    	
   
    	
    	TextView textViewBadgeNumber = (TextView)vi.findViewById(R.id.textViewStaffUser);
    	textViewBadgeNumber.setText("Badge Number: " + staff.badgeNum);
    	
    	TextView textViewStaffStateID = (TextView)vi.findViewById(R.id.tv_StateID);
    	// An empty state ID collapses its view to zero height instead of showing a bare label.
    	if ( staff.stateId.equalsIgnoreCase("")){
    		textViewStaffStateID.setHeight(0);
    	} else {
    		textViewStaffStateID.setText("State ID: " + staff.stateId);
    	}
    	
    	
    	TextView textViewEmailAddress = (TextView)vi.findViewById(R.id.textViewStaffEmailAddress);
    	textViewEmailAddress.setText(staff.email );
    	
    	
    	 
    	
    	// Fixed here so the click listener sees the value for this row.
    	final String emailAddress;
    	ImageButton imageButtonEmailItem = (ImageButton)vi.findViewById(R.id.imageButtonEmail);
    	// Kept non-focusable so the button doesn't take focus from the row, which lets list item
    	// clicks still reach it.
    	imageButtonEmailItem.setFocusable(false);
    	imageButtonEmailItem.setFocusableInTouchMode(false);
    	if (staff.email.length() > 0) {
    		emailAddress = staff.email;
    		
    		imageButtonEmailItem.setVisibility(View.VISIBLE);
    	} else {
    		imageButtonEmailItem.setVisibility(View.INVISIBLE);
    		emailAddress = "";
    	}
    	
    	imageButtonEmailItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With in-app mail, mail is composed inside the app with the staff GUs.
				// Otherwise an external chooser opens, and only for a non-empty address.
				if(screenData.isShowSynergyMailModule()){
					activity.composeMail(staff.email, staff.formattedName, staff.staffGu);
				} else {
					
					if(emailAddress.length()>0){
			    		
			    		Intent email = new Intent(Intent.ACTION_SEND);
				    	email.setType("plain/text");
				    	email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddress});
				    	activity.startActivity(Intent.createChooser(email, "Send email using: "));
			    	}
				}
				
			}
		});
    	
    	 
    	photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// In photo-URL mode a tap does nothing.
				if(!AppUtils.isPhotoUrlMode()) {
			    	 activity.showLargePhoto(staff.formattedName, staff.photoFileName);
				}
				 
			}
		});
    	
        return vi;
    }
	
	
	

}
