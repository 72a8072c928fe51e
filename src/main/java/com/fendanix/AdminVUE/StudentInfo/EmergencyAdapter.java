/*
 * Shows one list row per Contact from the StudentInfoData passed in, here taken from the list that
 * its getClasses() call returns. Each row reuses the emergency_item layout with a one-based
 * "Contact n:" label, the relationship, the name and up to four phone numbers. Phones are placed
 * by index into fixed home, work, other and mobile slots. Tapping a filled number calls
 * EmergencyActivity.dial with it, so dialing stays in the activity.
 */
package com.fendanix.AdminVUE.StudentInfo;

import app.studentcard.Contact;
import app.studentcard.ContactPhone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;

import java.util.List;

public class EmergencyAdapter extends BaseAdapter {
	String[] labels = {"Name", "Relationship", "HomePhone", "WorkPhone", "OtherPhone" };
	StudentInfoData studentInfo;
	List<Contact> contacts;
	/**
	 * Activity whose dial method is called when a phone number in a row is tapped.
	 */
	EmergencyActivity activity;
	public EmergencyAdapter(EmergencyActivity contacts, int position, StudentInfoData studentInfo)
	{
		this.studentInfo = studentInfo;
		this.activity = contacts;
		this.contacts = studentInfo.getClasses();
	}
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are only the list positions and are not tied to any contact.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contact contact = contacts.get(position);
		// A fresh row is inflated only when there is no recycled view; a reused row keeps its old
		// text until it is reset below.
		if (convertView == null)
		{
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.emergency_item, null);
		}
		Context context = parent.getContext();
		TextView tvContacts = (TextView) convertView.findViewById(R.id.tvContacts);
		TextView tvRelationShip = (TextView) convertView.findViewById(R.id.tvRelationShip);
		TextView tvContactName = (TextView) convertView.findViewById(R.id.tvContactName);
		TextView tvHomePhone = (TextView) convertView.findViewById(R.id.tvHomePhone);
		final TextView tvHomePhoneType = (TextView) convertView.findViewById(R.id.tvHomePhoneType);
		TextView tvWorkPhone = (TextView) convertView.findViewById(R.id.tvWorkPhone);
		final TextView tvWorkPhoneType = (TextView) convertView.findViewById(R.id.tvWorkPhoneType);
		TextView tvOtherPhone = (TextView) convertView.findViewById(R.id.tvOtherPhone);
		TextView tvMobilePhone = (TextView) convertView.findViewById(R.id.tv_MobilePhone);
		final TextView tvOtherPhoneType = (TextView) convertView.findViewById(R.id.tvOtherPhoneType);
		final TextView tvMobilePhoneType = (TextView) convertView.findViewById(R.id.tv_MobilePhoneType);
		// The reset is needed because ListView hands back rows that belonged to other contacts.
		// Skipping it would leave stale numbers and live click listeners on slots this contact
		// does not fill.
		tvOtherPhoneType.setText("");
		tvWorkPhoneType.setText("");
		tvHomePhoneType.setText("");
		tvMobilePhoneType.setText("");
		tvWorkPhone.setText("");
		tvOtherPhone.setText("");
		tvHomePhone.setText("");
		tvMobilePhone.setText("");
		tvWorkPhone.setOnClickListener(null);
		tvOtherPhone.setOnClickListener(null);
		tvHomePhone.setOnClickListener(null);
		tvMobilePhone.setOnClickListener(null);
		// For example, position 2 is shown as "Contact 3: ".
		tvContacts.setText("Contact " + (position + 1) + ": " );
		tvRelationShip.setText(contact.getRelationship());
		tvContactName.setText(contact.getName());
		// The slot is chosen by index alone: entry 0 goes to home, 1 to work, 2 to other and 3 to
		// mobile. Entries from index 4 on are ignored, and a contact with no phones shows four
		// empty slots.
		if ( contact.phones.size() > 0)
		{
			if ( contact.phones.size() >= 1)
			{
				final ContactPhone homephone = contact.getPhones().get(0);
				tvHomePhone.setText(homephone.getNumber());
				tvHomePhoneType.setText(homephone.getType());
				tvHomePhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The entry is read again when the tap happens, not taken from the value
						// captured while binding.
						final ContactPhone homephone = contact.getPhones().get(0);
						activity.dial(homephone.getNumber());
					}
				});
			}
			if ( contact.phones.size() >= 2)
			{
				final ContactPhone workphone = contact.getPhones().get(1);
				tvWorkPhone.setText(workphone.getNumber());
				tvWorkPhoneType.setText(workphone.getType());
				tvWorkPhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final ContactPhone workphone = contact.getPhones().get(1);
						activity.dial(workphone.getNumber());
					}
				});

			}
			if ( contact.phones.size() >= 3)
			{
				final ContactPhone otherphone = contact.getPhones().get(2);
				String phonestring = "";
				String otherPhoneType = otherphone.getType();
				// Only the other slot maps the codes C, F, H, M, P and W to words such as "Cell"
				// or "Work". Any unlisted code is shown unchanged, while the home, work and mobile
				// slots show the raw type string.
				switch (otherPhoneType)
				{
					case "C":  phonestring = "Cell";
				        break;
					case "F":  phonestring = "Fax";
					    break;
					case "H":  phonestring = "Home";
					    break;
					case "M":  phonestring = "Mobile";
					    break;
					case "P":  phonestring = "Pager";
					    break;
					case "W":  phonestring = "Work";
					    break;
					default:  phonestring = otherPhoneType;
					    break;
				}

				tvOtherPhoneType.setText(phonestring);
				tvOtherPhone.setText(otherphone.getNumber());
				tvOtherPhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final ContactPhone otherphone = contact.getPhones().get(2);
						activity.dial(otherphone.getNumber());
					}
				});
			}
			
			if ( contact.phones.size() >= 4)
			{
				final ContactPhone mobilephone = contact.getPhones().get(3);
				tvMobilePhone.setText(mobilephone.getNumber());
				tvMobilePhoneType.setText(mobilephone.getType());
				tvMobilePhone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final ContactPhone mobilephone = contact.getPhones().get(3);
						activity.dial(mobilephone.getNumber());
					}
				});
			}
			
		}
		
		return convertView;
	}

};
