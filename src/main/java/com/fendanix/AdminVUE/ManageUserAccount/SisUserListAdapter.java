/*
 * Binds the searched SIS users to list rows, showing name, login, email and a lock or unlock icon
 * from the disabled flag. The envelope button on each row either opens in-app mail through the
 * search activity or sends a share intent to a mail chooser. Which path it takes depends on the
 * session flag.
 */
package com.fendanix.AdminVUE.ManageUserAccount;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.MainScreen.MainScreenData;
import com.fendanix.AdminVUE.R;

import java.util.ArrayList;
import java.util.List;

public class SisUserListAdapter extends BaseAdapter
{
	List<SisUser> users = new ArrayList<SisUser>();
	Context context;
	SisUserSearchListActivity searchActivity;
	MainScreenData session;
	
	public SisUserListAdapter(Context context, List<SisUser> users, SisUserSearchListActivity searchActivity, MainScreenData data) {
		this.users = users;
		this.context = context;
		this.searchActivity = searchActivity;
		this.session = data;
	}
	
	 @Override
	 public  int getCount() {
	     // A null list is treated as empty, so the list shows no rows instead of failing.
	     return (users != null) ? users.size() : 0;
	 }
	 
	 @Override
	 public long getItemId(int position) {
	     return position;
	 }
	 
	@Override
	public Object getItem(int position) {
		return (Object)users.get(position);
	}


	@Override
	public  View getView(int position, View view, ViewGroup parent)
	{
		
		// Rows are built from the list at this position on each call; the list is shared with the
		// caller, not copied.
		final SisUser user = users.get(position);
		
		View listItemView = view ;
		
		///User Photo
		ImageView photoView;
		
		TextView userNameText;
		TextView userIdText;
		TextView emailText; 
		ImageButton email;
		
		// A recycled row is reused as is. Every view below must therefore be reset on each call,
		// or a row would keep a previous user's icon, text or button visibility.
		if( view == null)
		{
			LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItemView = inflater.inflate(R.layout.sisuserlist_item, null);
		}
		
		photoView = (ImageView) listItemView.findViewById(R.id.imageViewPhoto);
		if(user.disabled.equalsIgnoreCase("true"))
			photoView.setImageResource(R.drawable.lock_48);
		else
			photoView.setImageResource(R.drawable.unlock_48);
		
		userNameText = (TextView) listItemView.findViewById(R.id.textViewUserFormattedName);
		userIdText = (TextView) listItemView.findViewById(R.id.textViewStaffUser);
		emailText = (TextView) listItemView.findViewById(R.id.textViewStaffEmailAddress);
		
		userNameText.setText( user.formattedName);
		userIdText.setText("User:" +user.loginName);
		emailText.setText(user.email);
		
		email =  (ImageButton) listItemView.findViewById(R.id.imageButtonEmail);
		// Keeps the button from taking focus so the row itself can still receive list item clicks.
		email.setFocusable(false);
		email.setFocusableInTouchMode(false);
		
		String emailAddress;
		
		// Assumes email is non-null; an empty string hides the button but still leaves it in the
		// layout (INVISIBLE, not GONE).
		if(user.email.length()>0)
		{
			emailAddress = user.email;
			email.setVisibility(ImageButton.VISIBLE);
		} else {
			email.setVisibility(ImageButton.INVISIBLE);
			emailAddress = "";
		}
		
		// Final copies let the click listener below capture the session and the address for this
		// row.
		final MainScreenData sessionData = this.session;
		final String emailAddy = emailAddress;
		email.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// With in-app mail, mail is composed by user GU even when there is no address.
				// Otherwise the chooser opens only when an address exists.
				if(sessionData.isShowSynergyMailModule())
				{
					searchActivity.composeMail(user.userGu, user.formattedName, user.email);
				}
				else
				{
					// Without in-app mail, a row with an empty address does nothing when tapped.
					if(emailAddy.length()>0)
					{
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						// The type string here is "plain/text", not the usual "text/plain", and it
						// affects which apps the chooser lists.
						intent.setType("plain/text");        		
						intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailAddy});	
						searchActivity.startActivity(Intent.createChooser(intent, "Send email using: "));
					}
				}
			}
		});

		return listItemView;
	}
	


}
