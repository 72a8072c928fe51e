/*
 * Feeds an expandable list where each group is a DocumentSection and each child is one of its
 * OlrDocument entries, both read straight from the list passed in. Group rows show the header
 * label and a count of documents that already have a file name, colored by whether any do. Child
 * rows show an icon for uploaded versus pending and a description taken from the document's type
 * lookups or its upload prompt. Ids are the positions themselves.
 */
package app.olr.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.XmlParam;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_StudentDocumentActivity;

import java.util.List;

public class DocumentExpandableAdapter extends BaseExpandableListAdapter {
	private final LayoutInflater inflater;
	private final List<DocumentSection> sections;
	OLR_Doc_StudentDocumentActivity activity;

	/**
	 * The list is kept by reference, so later changes to it are read on the next bind.
	 */
	public DocumentExpandableAdapter(OLR_Doc_StudentDocumentActivity activity, List<DocumentSection> sections) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sections = sections;
	}

	@Override
	public OlrDocument getChild(int groupPosition, int childPosition) {
		return sections.get(groupPosition).documents.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the tag, so lookups by id happen only when a row
		// is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.olr_documentheader_child_item, null);
			holder = new ViewHolder();
			holder.photoView = (ImageView) convertView.findViewById(R.id.imageViewPhoto);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.textViewDescription);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageView);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OlrDocument doc = getChild(groupPosition, childPosition);
		// A non-empty fileName marks the document as uploaded; the status icon is hidden either
		// way.
		if (doc.fileName != null && doc.fileName.length() > 0) {
			Bitmap bm = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.document_ok_2x)).getBitmap();
			holder.photoView.setImageBitmap(bm);
			holder.statusIcon.setVisibility(View.INVISIBLE);
		} else {
			Bitmap bm = ((BitmapDrawable) ContextCompat.getDrawable(activity, R.drawable.pdf_light_2x)).getBitmap();
			holder.photoView.setImageBitmap(bm);
			holder.statusIcon.setVisibility(View.INVISIBLE);
		}

		// Cleared first so a recycled row never keeps the previous document's description.
		holder.descriptionView.setText("");
		if (doc.docType != null && doc.docType.length() > 0) {
			// Every lookup whose name matches docType case-insensitively sets the text, so the
			// last match wins; with no match the text stays empty.
			for (XmlParam option : doc.lookups) {
				if (option.name.equalsIgnoreCase(doc.docType)) {
					holder.descriptionView.setText(option.value);
				}
			}
		} else {
			// With no docType, the upload prompt without HTML is shown only when fileName is null;
			// an empty fileName leaves the description blank.
			if (doc.fileName == null) {
				holder.descriptionView.setText(doc.documentUploadPromptNoHtml);
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sections.get(groupPosition).documents.size();
	}

	@Override
	public DocumentSection getGroup(int groupPosition) {
		return sections.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.olr_documentheader_item, null);
			holder = new ViewHolder();
			holder.countView = (TextView) convertView.findViewById(R.id.textViewNumberOfDocs);
			holder.nameView = (TextView) convertView.findViewById(R.id.textViewName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DocumentSection section = getGroup(groupPosition);
		// Counts documents with a non-empty fileName; for three documents of which two have file
		// names the badge reads 2 on the green background, while zero gives the light yellow badge
		// with gray text.
		int fileCount = 0;
		for (OlrDocument doc : section.documents) {
			if (doc.fileName != null && doc.fileName.length() > 0) {
				fileCount++;
			}
		}

		if (fileCount == 0) {
			holder.countView.setBackgroundResource(R.drawable.rounded_light_yellow);
			holder.countView.setTextColor(ContextCompat.getColor(activity, R.color.dark_gray_student_name));
		} else {
			holder.countView.setBackgroundResource(R.drawable.rounded_green);
			holder.countView.setTextColor(Color.WHITE);
		}
		holder.countView.setText("" + fileCount);
		holder.nameView.setText(section.headerLabel);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shared by group and child rows; group views fill nameView and countView, child views fill
	 * the rest.
	 */
	private static final class ViewHolder {
		ImageView photoView;
		TextView descriptionView;
		ImageView statusIcon;
		RelativeLayout rowLayout;
		TextView nameView;
		TextView countView;
	}
}
