/*
 * Binds each DocumentInfo to a documents_list_item row: a category label looked up in the type
 * list, the comment, an icon chosen from the file name, and tap areas for download and delete.
 * Rows with an empty documentGU get a warning icon and no click handlers. The listeners attached
 * here keep a reference back to this adapter, which is how they reach the host activity's
 * deleteDocument and downloadDocument.
 */
package com.fendanix.AdminVUE.ViewAttachDocuments;

import app.core.XmlParam;
import app.filenames.FileNameUtils;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Binds DocumentInfo rows. It keeps the list and type lists it is given by reference, and the row
 * position doubles as the item id.
 */
public class DocumentListAdapter  extends BaseAdapter {
	ArrayList<DocumentInfo> documents; 
	/**
	 * The host activity; the click and confirm listeners go through this field to open dialogs and
	 * start deletes or downloads.
	 */
	ViewDocumentsItemListActivity activity;
	/**
	 * Pairs of category code and label. It may be null, in which case every row's label stays
	 * blank.
	 */
	List<XmlParam> documentTypes;
	Bundle extras;
	public DocumentListAdapter(ViewDocumentsItemListActivity hostActivity, ArrayList<DocumentInfo> documents2,List<XmlParam> documentTypes2, Bundle bundle) {
		documents = documents2;
		documentTypes = documentTypes2;
		activity = hostActivity;
		extras = bundle;
	}
	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentInfo info= documents.get(position);
		// Recycled rows arrive still holding the previous item's text, icon and listeners, so the
		// code below resets each of them on every path.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.documents_list_item, null);
		}
		TextView dateView = (TextView) convertView.findViewById(R.id.tvName);
    	// Cleared first so that a category with no match in documentTypes leaves the label blank
    	// instead of showing a recycled value. The first name that matches the category, ignoring
    	// case, wins.
    	dateView.setText("");
    	if(documentTypes != null)
    	{
    		for(XmlParam type : documentTypes)
    		{
    			if(type.name.equalsIgnoreCase(info.category))
    			{
    				dateView.setText(type.value);
    				break;
    			}
    		}
    	}
    	dateView = (TextView) convertView.findViewById(R.id.tvComment);
    	dateView.setText(info.comment);
		ImageView iv = (ImageView)convertView.findViewById(R.id.imageViewPDF);
		// Only rows with a non-empty documentGU get a file icon and tap handlers, and each call
		// creates fresh listeners bound to this row's info.
		if(info.documentGU.length() > 0)
		{

			// The value from FileNameUtils.getName is compared against known suffixes, ignoring
			// case. For example, "PDF" picks the pdf icon, and anything not listed gets the
			// generic one.
			String fileNameinUpperCaseLetters = FileNameUtils.getName(info.fileName);
			if(fileNameinUpperCaseLetters.equalsIgnoreCase("pdf"))
			{
				int imageId = R.drawable.pdf2x;
				iv.setImageResource(imageId);
			}
			else if(fileNameinUpperCaseLetters.equalsIgnoreCase("docx") ||
					fileNameinUpperCaseLetters.equalsIgnoreCase("doc"))
			{
				int imageId = R.drawable.doc;
				iv.setImageResource(imageId);
			}
			else if(fileNameinUpperCaseLetters.equalsIgnoreCase("png") || 
					fileNameinUpperCaseLetters.equalsIgnoreCase("jpg") ||
					fileNameinUpperCaseLetters.equalsIgnoreCase("bmp")
					|| fileNameinUpperCaseLetters.equalsIgnoreCase("jpeg")
					|| fileNameinUpperCaseLetters.equalsIgnoreCase("tiff"))
			{
				int imageId = R.drawable.image;
				iv.setImageResource(imageId);
			}
			else if(fileNameinUpperCaseLetters.equalsIgnoreCase("xls")||fileNameinUpperCaseLetters.equalsIgnoreCase("xlsx"))
			{
				int imageId = R.drawable.xl;
				iv.setImageResource(imageId);
			}
			else if(fileNameinUpperCaseLetters.equalsIgnoreCase("ppt")||fileNameinUpperCaseLetters.equalsIgnoreCase("pptx"))
			{
				int imageId = R.drawable.ppt;
				iv.setImageResource(imageId);
			}
			else
			{
				int imageId = R.drawable.un;
				iv.setImageResource(imageId);
			}
			RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
			relativeLayout.setOnClickListener(new DownloadClickListener(this, info));
			relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutDelete);
			relativeLayout.setOnClickListener(new DeleteClickListener(this, info));
		}
		else
		{
			// With no documentGU, the row shows the warning icon and both handlers are set to
			// null, so a recycled row cannot start a download or delete for another document.
			int imageId = R.drawable.symbol_exclamationmark2x;
			iv.setImageResource(imageId);
			convertView.findViewById(R.id.relativeLayout2).setOnClickListener(null);
			convertView.findViewById(R.id.relativeLayoutDelete).setOnClickListener(null);
		}
		

		return convertView;
	}	
}
