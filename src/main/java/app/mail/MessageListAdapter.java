/*
 * Lists the messages of one FolderInfo, inflating rows from the layout id given to the
 * constructor. getView fills the sender or recipients, the date, the subject and four status icons
 * for each MailMessage. A tap on a row passes the message's messageGu to the activity's
 * loadMessageBody. Every visibility is set in both branches because rows are recycled, and a
 * leftover icon would otherwise show on the wrong message.
 */
package app.mail;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailSelectedFolderActivity;

public class MessageListAdapter extends BaseAdapter
{
	SynergyMailSelectedFolderActivity	activity;
	FolderInfo							folder;
	int									layoutId;
	Bundle								extras;


	public MessageListAdapter(SynergyMailSelectedFolderActivity activity, int resource, FolderInfo folder, Bundle extras)
	{
		super();
		this.folder = folder;
		this.activity = activity;
		this.extras = extras;
		// The layout given here must contain every view id that getView looks up.
		this.layoutId = resource;
	}


	@Override
	public int getCount()
	{
		return this.folder.messages.size();
	}


	@Override
	public Object getItem(int position)
	{
		return this.folder.messages.get(position);
	}


	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final MailMessage message = folder.messages.get(position);
		View v = convertView;
		if (v == null)
		{
			final LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(this.layoutId, null);
		}
		final TextView tvFrom = (TextView) v.findViewById(R.id.tvFrom);
		final TextView tvDate = (TextView) v.findViewById(R.id.textViewDateTime);
		final TextView tvSubject = (TextView) v.findViewById(R.id.textViewSubject);
		final TextView tvMessageDesc = (TextView) v.findViewById(R.id.textViewMessageDesc);

		final ImageView ivFlag = (ImageView) v.findViewById(R.id.imageViewTranslate);
		final ImageView ivReaded = (ImageView) v.findViewById(R.id.imageViewMessageType);
		final ImageView ivAttachment = (ImageView) v.findViewById(R.id.imageViewAttachments);
		final ImageView ivVideoConf = (ImageView) v.findViewById(R.id.iv_VideoImage);

		// The description is always cleared, so a recycled row never shows old text.
		tvMessageDesc.setText("");

		// The subject goes through Html.fromHtml, so tags and entities in it are rendered rather
		// than shown as raw text.
		if (message.subject.length() > 0)
			tvSubject.setText(Html.fromHtml(message.subject));
		else
			tvSubject.setText("");

		// The short date is shown only when the long form is non-empty.
		if (message.sendDateTimeLong.length() > 0)
			tvDate.setText(message.sendDateTimeShort);
		else
			tvDate.setText("");

		if (message.translated)
			ivFlag.setVisibility(View.VISIBLE);
		else
			ivFlag.setVisibility(View.INVISIBLE);

		if (!message.read)
			ivReaded.setVisibility(View.VISIBLE);
		else
			ivReaded.setVisibility(View.INVISIBLE);

		if (message.attachments.size() > 0)
			ivAttachment.setVisibility(View.VISIBLE);
		else
			ivAttachment.setVisibility(View.INVISIBLE);

		if (message.isMeeting())
			ivVideoConf.setVisibility(View.VISIBLE);
		else
			ivVideoConf.setVisibility(View.INVISIBLE);

		String names = "";
		// In Sent and Outbox, the row shows every "to" recipient joined by ", ". For example, A
		// and B give "A, B". In other folders it shows the first sender only, or "" when there is
		// none.
		if (folder.folderName.equalsIgnoreCase("Sent") || folder.folderName.equalsIgnoreCase("Outbox"))
			for (final MailRecipient recipient : message.toRecipients)
				if (names.length() > 0)
					names = names + ", " + recipient.details1;
				else
					names = names + recipient.details1;
		else if (message.fromRecipients.size() > 0)
			names = message.fromRecipients.get(0).details1;
		tvFrom.setText(names);
		final RelativeLayout mainLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout2);
		mainLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The message is captured as final so the listener opens the message bound to this
				// row when it was last drawn.
				activity.loadMessageBody(message.messageGu);
			}
		});
		return v;
	}
}
