/*
 * Binds a list of FolderInfo records to rows in the mail folders screen. getView fills each row
 * with the folder's display name, its unread count and an icon chosen from its name. It also sets
 * a row click that stores the folder through AppUtils.setFolderInfo and then asks the owning
 * activity to reload the selected folder. The list is used as given, so getCount, getItem and
 * getItemId follow its current order and size.
 */
package app.mail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.SynergyMailMainFoldersActivity;

import java.util.List;

import app.core.AppUtils;

public class FolderListAdapter extends BaseAdapter {

	Bundle savedState;
	SynergyMailMainFoldersActivity activity;
	List<FolderInfo> folders;
	int rowLayoutId;

	public FolderListAdapter(SynergyMailMainFoldersActivity activity,int rowLayout, List<FolderInfo> folders,Bundle savedState) 
	{
		this.folders = folders;
		this.activity = activity;
		this.savedState = savedState;
		this.rowLayoutId = rowLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final FolderInfo folder = folders.get(position);
		View v = convertView;

		// A recycled row is reused as it is. Every view below is set on each call, so a reused row
		// shows nothing left over from its previous folder.
		if (v == null) 
		{
			LayoutInflater vi;
			vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout parameters on the row's root element are not
			// applied.
			v = vi.inflate(rowLayoutId, null);
			
			
		}
		
		TextView tvMessageFolderName = (TextView) v.findViewById(R.id.tvMessageFolderName);
		// folderName must not be null, because length() and equalsIgnoreCase are called on it.
		if (folder.folderName.length()>0)
		{
			//the Archive folder is displayed as Trash in the UI
			if(folder.folderName.equalsIgnoreCase("Archive"))
			{
				tvMessageFolderName.setText("Trash");
			}
			else
			{
				tvMessageFolderName.setText(folder.folderName);
			}
		}
		else
			tvMessageFolderName.setText("");
		TextView tvMessageCounter = (TextView) v.findViewById(R.id.textViewCounter);
		if(folder.unreadMessages>0)
		{
			// A count of 3 shows "3", and zero or a negative count shows a single space.
			tvMessageCounter.setText(""+folder.unreadMessages);
		}
		else 
			tvMessageCounter.setText(" ");
		ImageView ivMessageType = (ImageView) v.findViewById(R.id.imageViewMessageType);
		// Names are matched without regard to case, so "INBOX" gets the inbox icon. Archive gets
		// the garbage icon to match its Trash label, and any other name falls back to the generic
		// folder icon.
		if (folder.folderName.equalsIgnoreCase("Inbox"))
		{
			ivMessageType.setImageResource(R.drawable.inbox);
		}
		else if (folder.folderName.equalsIgnoreCase("Sent"))
		{
			ivMessageType.setImageResource(R.drawable.sent);
		}
		else if (folder.folderName.equalsIgnoreCase("Draft"))
		{
			ivMessageType.setImageResource(R.drawable.draft);
		}
		else if (folder.folderName.equalsIgnoreCase("Archive"))
		{
			ivMessageType.setImageResource(R.drawable.garbage);
		}
		else
		{
			ivMessageType.setImageResource(R.drawable.folder);
		}
		RelativeLayout rlFolder = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
		//selects this folder when its row is clicked and reloads its messages
		rlFolder.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				AppUtils.setFolderInfo(folder);
				activity.reloadSelectedFolder();
			}
		});
		return v;
	}

	@Override
	public int getCount() 
	{
		return folders.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Row ids are positions, so an id refers to whatever folder currently sits at that index.
		return position;
	}

}
