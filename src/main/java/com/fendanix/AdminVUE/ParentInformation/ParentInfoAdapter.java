/*
 * Binds a list of parent records to the rows of the parent-information list, one row per record,
 * with the list position used as the item id. Each row shows the name, relation, primary phone and
 * type, email, a cached photo and six flag icons. Taps are sent back to the owning activity: the
 * phone dials, the email text or icon starts a message, and the photo opens the photo editor. The
 * list is kept by reference, and getCount and getView read it live on each call.
 */
package com.fendanix.AdminVUE.ParentInformation;

import app.core.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.io.File;
import java.util.List;

public class ParentInfoAdapter extends BaseAdapter {
	List<ParentInfo> parents;
	ParentInfoActivity activity;
	Bundle extras;
	MainScreenData mainScreenSettings;
	Context context;
	
    /**
     * mainScreenSettings is fetched once here, so contactParent chooses between in-app mail and an
     * email app based on the setting at construction time.
     */
    public ParentInfoAdapter(Context context, ParentInfoActivity activity, List<ParentInfo> parentsIn, Bundle extras) {
    	this.parents = parentsIn;
    	this.activity = activity;
    	this.extras = extras;
    	this.context = context;
		mainScreenSettings = AppUtils.getMainScreen();
	 }
    
    /**
     * If the in-app mail module is enabled, passes the parent's name and id, plus the student's
     * organization-year id, to AppUtils.composeMail. Otherwise it opens a chooser over apps that
     * handle ACTION_SEND, with the parent's email as the only recipient. An empty email still
     * opens the chooser, with an empty recipient.
     */
    private void contactParent(ParentInfo parent) {
		if(mainScreenSettings.isShowSynergyMailModule()) {
			AppUtils.composeMail(activity, activity.extras,activity.student.getOrganizationYearGU(), parent.getParentName(), parent.getParentGu(), "Parent");
		} else {
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { parent.getEmail().toString() });
			activity.startActivity(Intent.createChooser(emailIntent, "Send email using : "));
		}

    }    

    @Override
    public int getCount() {
        return parents.size();
    }

    @Override
    public Object getItem(int position) {
        return parents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ParentInfo parentInfo = parents.get(position);
        View view;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.parentinfolist_item, null);
        } else {
            view = convertView;
        }

        TextView tvParentName = (TextView) view.findViewById(R.id.tvParentNameValue);
        TextView tvRelationType = (TextView) view.findViewById(R.id.tvRelationValue);
 
        TextView tvEmail = (TextView) view.findViewById(R.id.textViewEmail);
        TextView tvPhone = (TextView) view.findViewById(R.id.tvPhoneNumberValue);
        TextView tvPhoneType = (TextView) view.findViewById(R.id.textViewPhoneType);
        
        ImageView imageViewEmail = (ImageView) view.findViewById(R.id.imageViewEmailIcon);
        ImageView imageViewPhoto = (ImageView) view.findViewById(R.id.imageViewPhoto);
        ImageView imageViewContactAllowed = (ImageView) view.findViewById(R.id.imageViewContactAllowed);
        ImageView imageViewEdRights = (ImageView) view.findViewById(R.id.imageViewEdRights);
        ImageView imageViewHasCust = (ImageView) view.findViewById(R.id.imageViewHasCust);
        ImageView imageViewMailingsAllowed = (ImageView) view.findViewById(R.id.imageViewMailingsAllowed);
        ImageView imageViewDeceased = (ImageView) view.findViewById(R.id.imageViewDeceased);
        ImageView imageViewLivesWith = (ImageView) view.findViewById(R.id.imageViewLivesWith);

    	tvParentName.setText(parentInfo.getParentName());
    	tvRelationType.setText(parentInfo.getRelationType());
    	
    	tvPhone.setText(parentInfo.primaryPhone);
    	// A listener is attached only for a non-empty number and cleared otherwise, so a recycled
    	// row cannot dial a number from a record shown earlier.
    	if (parentInfo.primaryPhone!=null && parentInfo.primaryPhone.length()>0) {  
    		// Copied into a final local so the listener dials the number bound at this moment.
    		final String phone = parentInfo.primaryPhone;
    		tvPhone.setOnClickListener(new View.OnClickListener() { 
    			@Override
    			public void onClick(View v) {
    				activity.callNumber(phone);				
    			}
    		});
    	} else {
    		tvPhone.setOnClickListener(null);
    	}
    	  
    	tvPhoneType.setText(parentInfo.primaryPhoneType);
    	    	
    	tvEmail.setText(parentInfo.getEmail());
    	    	
    	if (parentInfo.getPhotoFileName().length() > 0) {
    		// Photos are read from the app-private imageDir directory, the same directory the
    		// attach-photo screen writes its PNG to.
    		File fDir = context.getDir("imageDir", Context.MODE_PRIVATE);
			File file = new File (fDir, parentInfo.getPhotoFileName()); 
    		if (file.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				// A file that exists but fails to decode falls back to the placeholder drawable.
				// Either bitmap is then scaled to 50 by 62 pixels with filtering.
				if (myBitmap == null) myBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
				imageViewPhoto.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 50, 62, true));
			} else {
				imageViewPhoto.setImageResource(R.drawable.nophoto);
    		}
		} else {
			imageViewPhoto.setImageResource(R.drawable.nophoto);
		}
    	    	
		// Each flag switches between VISIBLE and INVISIBLE rather than GONE, so a hidden icon
		// keeps its space and the icon columns stay aligned across rows.
		if (parentInfo.isContactAllowed()) {
			imageViewContactAllowed.setVisibility(View.VISIBLE);
		} else  {
			imageViewContactAllowed.setVisibility(View.INVISIBLE);
		} 
		
		if (parentInfo.isEducationalRights()) {
			imageViewEdRights.setVisibility(View.VISIBLE);
		} else  {
			imageViewEdRights.setVisibility(View.INVISIBLE);
		} 

		if (parentInfo.isHasCustody()) {
			imageViewHasCust.setVisibility(View.VISIBLE);
		} else  {
			imageViewHasCust.setVisibility(View.INVISIBLE);
		} 
		
		if (parentInfo.isMailingsAllowed()) {
			imageViewMailingsAllowed.setVisibility(View.VISIBLE);
		} else  {
			imageViewMailingsAllowed.setVisibility(View.INVISIBLE);
		} 
		
		if (parentInfo.isDeceased()) {
			imageViewDeceased.setVisibility(View.VISIBLE);
		} else  {
			imageViewDeceased.setVisibility(View.INVISIBLE);
		} 
		
		if (parentInfo.isLivesWith()) {
			imageViewLivesWith.setVisibility(View.VISIBLE);
		} else  {
			imageViewLivesWith.setVisibility(View.INVISIBLE);
		} 
		
		// Listeners are replaced on every bind, so each refers to the record at the current
		// position even in a recycled row.
		imageViewEmail.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				contactParent(parentInfo);			
			}
		});		
		
		tvEmail.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
		    	contactParent(parentInfo);			
			}
		});
		
		imageViewPhoto.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The photo file name is handed over through AppUtils before openEditPhoto runs,
				// because the editor call itself receives only the parent id and name.
				AppUtils.setParentPhotoFileName(parentInfo.getPhotoFileName());
				activity.openEditPhoto(parentInfo.getParentGu(), parentInfo.parentName);
			}
		});

        return view;
    }
}
