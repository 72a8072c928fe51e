/*
 * A row view that shows either one attachment, when viewType is 4, or one mail recipient. The
 * constructor stores every argument and then inflates a layout into this view. Both setups give
 * this view and its delete button the same id, rowId, and the click handlers send that id back to
 * the host activity. The host is the first non-null one of the message details, search and compose
 * activities, checked in that order, so callers normally pass only one. The viewType is also
 * passed back, so the host can tell which list the row belongs to.
 */
package app.mail;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.SynergyMail.MailRecipient;
import com.fendanix.Modules.SynergyMail.SynergyMailComposeActivity;
import com.fendanix.Modules.SynergyMail.SynergyMailSearchForInternalAppsActivity;
import com.fendanix.Modules.SynergyMail.SynergyMessageDetailsActivity;

import app.filenames.FileNameUtils;

public class MailRecipientView extends LinearLayout
{

	private TextView							nameView;
	private TextView							typeView;
	private ImageView							iconView;
	private ImageButton							deleteButton;
	private TextView							schoolView;
	private MailRecipient						recipient;
	private Attachment							attachment;
	private boolean								hideDelete;
	/**
	 * rowId becomes the id of this view and of its delete button. Click handlers read it back with
	 * button.getId(), so hosts get the same number they passed in.
	 */
	private int									rowId;
	private SynergyMessageDetailsActivity		messageDetailsActivity;
	private SynergyMailSearchForInternalAppsActivity	searchActivity;
	SynergyMailComposeActivity					composeActivity;
	private int									viewType;


	public MailRecipientView(Context context, MailRecipient recipient, Attachment attachment, boolean hideDelete, int viewId,
			int viewType, SynergyMessageDetailsActivity messageDetailsActivity, SynergyMailSearchForInternalAppsActivity searchActivity,
			SynergyMailComposeActivity composeActivity)
	{
		super(context);
		this.recipient = recipient;
		this.hideDelete = hideDelete;
		this.rowId = viewId;
		this.messageDetailsActivity = messageDetailsActivity;
		this.viewType = viewType;
		this.attachment = attachment;
		this.searchActivity = searchActivity;
		this.composeActivity = composeActivity;

		// Every viewType other than 4 builds a recipient row, and viewType 5 uses the "more"
		// layout for it.
		if (viewType == 4)
			setupAttachment();
		else
			setupRecipient();
	}


	private void setupAttachment()
	{

		LinearLayout.inflate(getContext(), R.layout.synergymail_attachment_layout, this);

		this.nameView = (TextView) findViewById(R.id.textViewRecipientName);
		this.iconView = (ImageView) findViewById(R.id.imageViewForIcon);
		this.deleteButton = (ImageButton) findViewById(R.id.imageButtonDelete);
		final RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.relativeLayoutForAttachment);
		// setId runs after all findViewById calls. Looking views up after this point by their
		// layout ids would no longer find the button.
		this.deleteButton.setId(this.rowId);
		this.setId(this.rowId);
		// INVISIBLE hides the button but keeps its space in the layout.
		if (this.hideDelete)
			this.deleteButton.setVisibility(View.INVISIBLE);
		else
			this.deleteButton.setVisibility(View.VISIBLE);

		this.nameView.setText(this.attachment.fileName);

		// The string FileNameUtils.getName returns for the file name is compared, ignoring case,
		// with lists of extensions. Only txt is checked against attachment.extension, and anything
		// that matches nothing gets the fallback icon.
		final String etension = FileNameUtils.getName(this.attachment.fileName);
		if (etension.equalsIgnoreCase("pdf"))
			this.iconView.setImageResource(R.drawable.pdf2x);
		else if (etension.equalsIgnoreCase("docx") || etension.equalsIgnoreCase("doc"))
			this.iconView.setImageResource(R.drawable.doc);
		else if (etension.equalsIgnoreCase("png") || etension.equalsIgnoreCase("jpg") || etension.equalsIgnoreCase("gif") || etension.equalsIgnoreCase("bmp")
				|| etension.equalsIgnoreCase("jpeg") || etension.equalsIgnoreCase("tiff"))
			this.iconView.setImageResource(R.drawable.image);
		else if (etension.equalsIgnoreCase("xls") || etension.equalsIgnoreCase("xlsx"))
			this.iconView.setImageResource(R.drawable.xl);
		else if (etension.equalsIgnoreCase("ppt") || etension.equalsIgnoreCase("pptx"))
			this.iconView.setImageResource(R.drawable.ppt);
		else if (this.attachment.extension.equalsIgnoreCase("txt"))
			this.iconView.setImageResource(R.drawable.draft);
		else
			this.iconView.setImageResource(R.drawable.un);

		// These copies are final so the anonymous listeners can use them. The id itself is read
		// only when the click happens.
		final ImageButton button = this.deleteButton;
		final int t = this.viewType;
		this.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Delete goes to noOp on the details screen, to removeRecipient on the search
				// screen, and to removeListItem on the compose screen.
				if (messageDetailsActivity != null)
					messageDetailsActivity.noOp(button.getId(), t);
				else if (searchActivity != null)
					searchActivity.removeRecipient(button.getId(), t);
				else if (composeActivity != null)
					composeActivity.removeListItem(button.getId(), t);
			}
		});

		// A tap on the attachment body downloads it on the details screen and opens it on the
		// compose screen. On the search screen it does nothing.
		layout2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (messageDetailsActivity != null)
					messageDetailsActivity.downloadAttachment(button.getId());
				else if (composeActivity != null)
					composeActivity.openAttachment(button.getId());
			}
		});

	}


	private void setupRecipient()
	{
		if (this.viewType == 5)
			LinearLayout.inflate(getContext(), R.layout.synergymail_recipient_layout_more, this);
		else
			LinearLayout.inflate(getContext(), R.layout.synergymail_recipient_layout, this);

		this.nameView = (TextView) findViewById(R.id.textViewRecipientName);
		this.typeView = (TextView) findViewById(R.id.textViewRecipientType);
		this.schoolView = (TextView) findViewById(R.id.textViewSchoolName);
		this.iconView = (ImageView) findViewById(R.id.imageViewForIcon);
		this.deleteButton = (ImageButton) findViewById(R.id.imageButtonDelete);

		this.deleteButton.setId(this.rowId);
		this.setId(this.rowId);
		if (this.hideDelete)
			this.deleteButton.setVisibility(View.INVISIBLE);
		else
			this.deleteButton.setVisibility(View.VISIBLE);

		this.nameView.setText(this.recipient.details1);
		// The null check lets a layout without a type TextView still work.
		if (this.typeView != null)
			this.typeView.setText(this.recipient.details2);

		// The group type is matched ignoring case. Classes and Teachers share one icon. An
		// unmatched type leaves whatever icon the layout defines.
		if (this.recipient.groupType.equalsIgnoreCase("Staff"))
			this.iconView.setImageResource(R.drawable.staff);
		else if (this.recipient.groupType.equalsIgnoreCase("Parents"))
			this.iconView.setImageResource(R.drawable.parent);
		else if (this.recipient.groupType.equalsIgnoreCase("Parents"))
			this.iconView.setImageResource(R.drawable.parent);
		else if (this.recipient.groupType.equalsIgnoreCase("Students"))
			this.iconView.setImageResource(R.drawable.student);
		else if (this.recipient.groupType.equalsIgnoreCase("Classes"))
			this.iconView.setImageResource(R.drawable.studentclasses);
		else if (this.recipient.groupType.equalsIgnoreCase("StudentGroups"))
			this.iconView.setImageResource(R.drawable.groups);
		else if (this.recipient.groupType.equalsIgnoreCase("Teachers"))
			this.iconView.setImageResource(R.drawable.studentclasses);
		else if (this.recipient.groupType.equalsIgnoreCase("Teachers"))
			this.iconView.setImageResource(R.drawable.studentclasses);
		else if (this.recipient.groupType.equalsIgnoreCase("Counselors"))
			this.iconView.setImageResource(R.drawable.user);
		else if (this.recipient.groupType.equalsIgnoreCase("ContactGroups"))
			this.iconView.setImageResource(R.drawable.contactlist);

		final ImageButton button = this.deleteButton;
		final int t = this.viewType;
		// Uses the same delete dispatch as the attachment row, in the same host order.
		this.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (messageDetailsActivity != null)
					messageDetailsActivity.noOp(button.getId(), t);
				else if (searchActivity != null)
					searchActivity.removeRecipient(button.getId(), t);
				else if (composeActivity != null)
					composeActivity.removeListItem(button.getId(), t);
			}
		});
	}
}
