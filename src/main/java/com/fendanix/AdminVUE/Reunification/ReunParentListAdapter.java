/*
 * Shows the people who may collect a student as an expandable list with two groups: group 0 holds
 * parents and group 1 holds emergency contacts, both taken from parsed ReunParentInfoData. Each
 * child row shows a name, a relationship, an avatar and a checkout line. The checkout line depends
 * on the person's permission flags and on whether their GU equals the GU of the person who already
 * picked the student up. Tapping a row either passes the person to the activity as the chosen
 * checkout person, after a permission check, or asks the activity to check them in, depending on
 * the attendance flag and the activity's option. Parent rows that have a recorded check-in also
 * show station details and a send-message action.
 */
package com.fendanix.AdminVUE.Reunification;

import app.core.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendanix.AdminVUE.ParentInformation.ParentInfo;
import com.fendanix.AdminVUE.R;

import java.util.List;

public class ReunParentListAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	/**
	 * Host screen. It receives the selection, check-in and message callbacks, and it supplies the
	 * option value read on every tap.
	 */
	ReunParentListActivity activity;
	/**
	 * Children of group 0, taken once in the constructor. The list must be non-null, because
	 * getChildrenCount and getChildView call it directly.
	 */
	List<ParentInfo> parentInfoDataList;
	List<ReunEmergencyContact> emegencyContactList;
	
	ReunParentInfoData parentInfoData;
	/**
	 * Scratch fields that every bind and every tap overwrite. The click listeners fetch their
	 * person again by position instead of relying on these fields.
	 */
	ParentInfo parentInfo;
	ReunEmergencyContact emergencyContact;
	
	String studentName;
	/**
	 * GU of the person who already checked the student out, or empty if nobody has. It must not be
	 * null, because isEmpty is called on it for every row.
	 */
	String pickedUpPersonGU;
	/**
	 * When true, every tap goes to checkout selection and the check-in details are hidden.
	 */
	boolean isMarkingAttendance;
	
	public ReunParentListAdapter(ReunParentListActivity activity, ReunParentInfoData parentInfoData, String studentName, String pickedUpPersonGU, boolean isMarkingAttendance)
	{
		this.activity = activity;
		this.parentInfoData = parentInfoData;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Both lists must be present. The handler sets them only when the reply contained closed
		// ParentInfoRecords and EmergencyInfoRecords elements, and getChildrenCount calls size on
		// each.
		parentInfoDataList = parentInfoData.getParentInfoDataList();
		emegencyContactList = parentInfoData.getEmegencyContactList();
		
		this.studentName = studentName;
		this.pickedUpPersonGU = pickedUpPersonGU;
		this.isMarkingAttendance = isMarkingAttendance;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		// Group index selects the list: 0 means parents and 1 means emergency contacts. Any other
		// group has no children and returns null.
		if(groupPosition == 0)
		{
			return parentInfoDataList.get(childPosition);
		}
		else if(groupPosition == 1)
		{
			return emegencyContactList.get(childPosition);
		}
		else
		{
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are positions within a group, so the same id can appear once in each group.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View view;
		Bitmap avatar;
		
		// Row reuse: a layout is inflated only when no recycled view is offered. Its subviews are
		// looked up once and kept in the view's tag for later binds.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.reunification_parentlist_child_item, null);
			
			holder = new ViewHolder();
			holder.rl_Parent = (RelativeLayout) convertView.findViewById(R.id.rl_Parent);
			holder.ll_ParentCheckInStatus = (LinearLayout) convertView.findViewById(R.id.ll_ParentCheckInStatus);
			holder.tv_ParentName = (TextView) convertView.findViewById(R.id.tv_ParentName);
			holder.tv_ParentRelation = (TextView) convertView.findViewById(R.id.tv_ParentRelation);
			holder.tv_CheckOutInfo = (TextView) convertView.findViewById(R.id.tv_CheckOutInfo);
			holder.tv_CheckInInfo = (TextView) convertView.findViewById(R.id.tv_CheckInInfo);
			holder.tv_StationInfo = (TextView) convertView.findViewById(R.id.tv_StationInfo);
			holder.tv_SendMessage = (TextView) convertView.findViewById(R.id.tv_SendMessage);
			holder.iv_ParentImage = (ImageView) convertView.findViewById(R.id.iv_ParentImage);
			holder.iv_CheckedOut = (ImageView) convertView.findViewById(R.id.iv_CheckedOut);
			holder.iv_CheckedIn = (ImageView) convertView.findViewById(R.id.iv_CheckedIn);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		view = convertView;
		
		// Name and relationship and more
		String pName = "";
		String pRelationshipType = "";
		String base64Image = "";
		String msgCheckOutStatus = "";
		Drawable avatarIcon;
		if(groupPosition == 0)
		{
			parentInfo = parentInfoDataList.get(childPosition);
			pName = parentInfo.getParentName();
			pRelationshipType = parentInfo.getRelationType();
			
			// ----------------------------------------------------------
			if(pickedUpPersonGU.isEmpty())
			{
				// An empty GU means nobody has checked the student out yet. Every parent row is
				// then drawn in the normal style, showing only whether the person may check the
				// student out.
				holder.rl_Parent.setBackgroundResource(R.drawable.item_pressed);
				holder.iv_CheckedOut.setVisibility(View.INVISIBLE);
				
				// A parent may check out if any one of three flags is true. The flags are
				// ReleaseTo (stored as selected), ContactAllowed and EducationalRights; a parent
				// with all three false gets the cream warning line.
				if(parentInfo.isSelected() || parentInfo.isContactAllowed() || parentInfo.isEducationalRights())
				{
					msgCheckOutStatus = "Allowed to check out " + studentName; 
					holder.tv_CheckOutInfo.setBackgroundResource(R.color.white);
				}
				else
				{
					msgCheckOutStatus = "NOT allowed to check out " + studentName;
					holder.tv_CheckOutInfo.setBackgroundResource(R.color.YellowCream);
				}
			}
			else
			{
				// The GU comparison ignores case. For example, a picked-up GU of "ab12" marks the
				// parent whose GU is "AB12" as the one who took the student, drawn in green with
				// the checked-out icon.
				if(pickedUpPersonGU.equalsIgnoreCase(parentInfo.getParentGu()))
				{
					holder.rl_Parent.setBackgroundResource(R.drawable.item_mintgreenbackground_pressed);
					holder.iv_CheckedOut.setVisibility(View.VISIBLE);
					holder.tv_CheckOutInfo.setBackgroundResource(R.color.Transparant);
					msgCheckOutStatus = studentName + " already checked out by "+ pName;
				}
				else
				{
					holder.rl_Parent.setBackgroundResource(R.drawable.item_pressed);
					holder.iv_CheckedOut.setVisibility(View.INVISIBLE);
					
					if(parentInfo.isSelected() || parentInfo.isContactAllowed() || parentInfo.isEducationalRights())
					{
						msgCheckOutStatus = "Allowed to check out " + studentName; 
						holder.tv_CheckOutInfo.setBackgroundResource(R.color.white);
					}
					else
					{
						msgCheckOutStatus = "NOT allowed to check out " + studentName;
						holder.tv_CheckOutInfo.setBackgroundResource(R.color.YellowCream);
					}
				}
			}
			// ----------------------------------------------------------
			
			// Show check-in status only when not marking attendance and the parent is checked in
			if(!isMarkingAttendance && parentInfo.getParentLabel() != null && !parentInfo.getParentLabel().isEmpty())
			{
				holder.ll_ParentCheckInStatus.setVisibility(View.VISIBLE);
				holder.tv_StationInfo.setVisibility(View.VISIBLE);
				// The CheckInOn and StationName attributes were parsed into the photo URL and
				// image label slots, and they supply this text.
				holder.tv_CheckInInfo.setText("Checked in: " + parentInfo.getPhotoUrl());
				holder.tv_StationInfo.setText("Station: " + parentInfo.getImageLabel());
				holder.iv_CheckedIn.setVisibility(View.VISIBLE);
				holder.tv_SendMessage.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ll_ParentCheckInStatus.setVisibility(View.INVISIBLE);
				holder.tv_StationInfo.setVisibility(View.INVISIBLE);
				holder.tv_SendMessage.setVisibility(View.INVISIBLE);
			}

			// Is avatar available?
			base64Image = parentInfo.getPhoneNumber();
		}
		else if(groupPosition == 1)
		{
			emergencyContact = emegencyContactList.get(childPosition);
			pName = emergencyContact.getName();
			// Emergency rows never show check-in details or the message action. Hiding these views
			// here clears anything a recycled parent row may have left visible.
			holder.ll_ParentCheckInStatus.setVisibility(View.INVISIBLE);
			holder.tv_StationInfo.setVisibility(View.INVISIBLE);
			holder.tv_SendMessage.setVisibility(View.INVISIBLE);
			pRelationshipType = emergencyContact.getRelationship();
			
			// ----------------------------------------------------------
			if(pickedUpPersonGU.isEmpty())
			{
				holder.rl_Parent.setBackgroundResource(R.drawable.item_pressed);
				holder.iv_CheckedOut.setVisibility(View.INVISIBLE);
				
				// For contacts, only the ReleaseTo flag grants checkout, unlike the three flags
				// checked for parents.
				if(emergencyContact.getReleaseTo())
				{
					msgCheckOutStatus = "Allowed to check out " + studentName; 
					holder.tv_CheckOutInfo.setBackgroundResource(R.color.white);
				}
				else
				{
					msgCheckOutStatus = "NOT allowed to check out " + studentName;
					holder.tv_CheckOutInfo.setBackgroundResource(R.color.YellowCream);
				}
			}
			else
			{
				// Contacts are matched on StuEmgContactGU, ignoring case, in the same way parents
				// are matched on their GU.
				if(pickedUpPersonGU.equalsIgnoreCase(emergencyContact.getStuEmgContactGU()))
				{
					holder.rl_Parent.setBackgroundResource(R.drawable.item_mintgreenbackground_pressed);
					holder.iv_CheckedOut.setVisibility(View.VISIBLE);
					holder.tv_CheckOutInfo.setBackgroundResource(R.color.Transparant);
					msgCheckOutStatus = studentName + " already checked out by "+ pName;
				}
				else
				{
					holder.rl_Parent.setBackgroundResource(R.drawable.item_pressed);
					holder.iv_CheckedOut.setVisibility(View.INVISIBLE);
					
					if(emergencyContact.getReleaseTo())
					{
						msgCheckOutStatus = "Allowed to check out " + studentName; 
						holder.tv_CheckOutInfo.setBackgroundResource(R.color.white);
					}
					else
					{
						msgCheckOutStatus = "NOT allowed to check out " + studentName;
						holder.tv_CheckOutInfo.setBackgroundResource(R.color.YellowCream);
					}
				}
			}
			// ----------------------------------------------------------
		}
		
		// These texts are set after both branches, so a recycled row always gets the current
		// person's name, relationship and checkout line.
		holder.tv_ParentName.setText(pName);
		holder.tv_ParentRelation.setText(pRelationshipType);
		holder.tv_CheckOutInfo.setText(msgCheckOutStatus);
		
		// Avatar
		if(base64Image != null && base64Image.length() > 0)
		{
			// Get raw image data stored in Base64 format
    		byte[] imageData = Base64.decode(base64Image, 0);
    		// Only parent rows supply image data: the Photo attribute, held in the phone-number
    		// slot and decoded with default Base64 flags. If the bytes do not form an image,
    		// decodeByteArray returns null and the bundled avatar3x resource is used instead.
    		Bitmap sourceBMP = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    		if (sourceBMP == null) sourceBMP = BitmapFactory.decodeResource(activity.getResources(), R.drawable.avatar3x);
    	    
    	    // image size -------------
    	    int w=200;
    	    int h=250;
    	    
    	    // The image is scaled to a fixed 200 by 250 pixels whatever its original shape, so a
    	    // 400x400 photo is squeezed to 200x250 before AppUtils makes it circular.
    	    Bitmap resizedBmp = Bitmap.createScaledBitmap(sourceBMP,w,h,true);
			avatar = AppUtils.makeCircularBitmap(resizedBmp);
	        holder.iv_ParentImage.setImageBitmap(avatar);
		}
		else
		{
			// Used when there is no image data, including every emergency contact row. The cast
			// requires avatar3x to resolve to a bitmap drawable.
			avatarIcon = ContextCompat.getDrawable(activity, R.drawable.avatar3x);
			avatar = ((BitmapDrawable)avatarIcon).getBitmap();
	        holder.iv_ParentImage.setImageBitmap(AppUtils.makeCircularBitmap(avatar));
		}
		
		// A new listener is set on every bind, capturing this bind's final positions, so a
		// recycled row never acts on the person it showed before.
		holder.rl_Parent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// When marking attendance or no menu option is set, select the person for checkout
            	if(isMarkingAttendance || activity.option == 0)
            	{
            		// Parent
                    if(groupPosition == 0)
                    {
                    	// The person is re-read by position rather than taken from the shared
                    	// field, which a later bind may have overwritten.
                    	parentInfo = parentInfoDataList.get(childPosition);
                    	
                    	// Check if this person is allowed to checkout this student
                    	if(parentInfo.isSelected() || parentInfo.isContactAllowed() || parentInfo.isEducationalRights())
                        {
                        	// The activity receives the parent with a null contact. The emergency
                        	// branch passes a null parent instead, so the activity can tell which
                        	// kind was chosen.
                        	activity.SelectedParentEmg(parentInfo, null);
                        }
                    	else
                    	{
                    		String error = "This person is NOT allowed to checkout this student.";
                    		AppUtils.showAlert(activity, "AdminVUE", error);
                    	}
                    }
                    // Emergency person
                    else if(groupPosition == 1)
                    {
                    	emergencyContact = emegencyContactList.get(childPosition);
                    	if(emergencyContact.getReleaseTo())
                    	{
                    		activity.SelectedParentEmg(null, emergencyContact);
                    	}
                    	else
                    	{
                    		String error = "This person is NOT allowed to checkout this student.";
                    		AppUtils.showAlert(activity, "AdminVUE", error);
                    	}
                    }
            	}
            	
            	//------------------------------------------------------------------------------------------
            	// Otherwise, check in the selected person
            	else
            	{
                    // Parent
                    if(groupPosition == 0)
                    {
                    	parentInfo = parentInfoDataList.get(childPosition);
                    	// Check-in applies no permission test: any listed person can be checked
                    	// in. This else covers every group except 0, which in practice means the
                    	// emergency contacts.
                    	activity.checkIn(parentInfo, null);
                    }
                    // Emergency person
                    else
                    {
                    	emergencyContact = emegencyContactList.get(childPosition);
                    	activity.checkIn(null, emergencyContact);
                    }
            	}
            }
        });
		
		// send message
		holder.tv_SendMessage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// The button is visible only on parent rows that have a check-in, so childPosition
            	// here indexes the parent list.
            	parentInfo = parentInfoDataList.get(childPosition);
            	activity.sendMessage(parentInfo);
            }
        });
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		int childrenCount = 0;
		if(groupPosition == 0)
		{
			childrenCount = parentInfoDataList.size();
		}	
		else if(groupPosition == 1)
		{
			childrenCount = emegencyContactList.size();
		}
		return childrenCount;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		if(groupPosition == 0)
		{
			return parentInfoDataList;
		}
		else if(groupPosition == 1)
		{
			return emegencyContactList;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public int getGroupCount()
	{
		// There are always two groups, so both headers appear even when one of the lists is empty.
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View view;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.reunification_parentlist_header_item, null);
			
			holder = new ViewHolder();
			holder.tv_GroupHeader = (TextView) convertView.findViewById(R.id.tv_GroupHeader);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		view = convertView;
		
		if(groupPosition == 0)
		{
			holder.tv_GroupHeader.setText("Parent");
		}
		else if(groupPosition == 1)
		{
			holder.tv_GroupHeader.setText("Emergency Contacts");
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children are reported as not selectable. Taps are handled by each row's own click
		// listener instead.
		return false;
	}
	
	/**
	 * Shared by header rows and child rows. A header holder fills only tv_GroupHeader, while a
	 * child holder fills every other view.
	 */
	static final private class ViewHolder
	{
		RelativeLayout rl_Parent;
		LinearLayout ll_ParentCheckInStatus;
		
		ImageView iv_ParentImage;
		ImageView iv_CheckedOut;
		ImageView iv_CheckedIn;
		
		TextView tv_GroupHeader;
		TextView tv_ParentName;
		TextView tv_ParentRelation;
		
		TextView tv_CheckOutInfo;
		TextView tv_CheckInInfo;
		TextView tv_StationInfo;
		TextView tv_SendMessage;
	}
}
