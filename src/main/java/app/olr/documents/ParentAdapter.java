/*
 * Lists the parents found by a ParentSearchHandler, one row per entry in its parents list. Each
 * row shows the name, the first associated student, phone, email and a circular photo. Tapping a
 * row hands that ParentInfo to the search activity's loadInitialData.
 */
package app.olr.documents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.core.AppUtils;

import com.fendanix.AdminVUE.R;
import com.fendanix.Modules.OLR_Documents.OLR_Doc_ParentSearchActivity;

import java.io.File;

public class ParentAdapter extends BaseAdapter {
	Context context;
	ParentSearchHandler searchResults;
	OLR_Doc_ParentSearchActivity activity;
	Bundle extras;

	public ParentAdapter(Context context, OLR_Doc_ParentSearchActivity activity, ParentSearchHandler searchResults, Bundle extras) {
		this.context = context;
		this.searchResults = searchResults;
		this.activity = activity;
		this.extras = extras;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the handler's list on every bind, so the row reflects whatever is at that position
		// now.
		final ParentInfo parentInfo = searchResults.parents.get(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.olr_parent_item, null);
		}

		ImageView imageViewPhoto = (ImageView) convertView.findViewById(R.id.imageViewPhoto);
		TextView textViewName = (TextView) convertView.findViewById(R.id.textViewName);
		TextView textViewEmail = (TextView) convertView.findViewById(R.id.textViewEmail);
		TextView textViewPhone = (TextView) convertView.findViewById(R.id.textViewPhone);
		TextView textViewStudentName = (TextView) convertView.findViewById(R.id.textViewStudentName);

		// Only the first associated student is shown; a parent with none gets an empty line.
		if (parentInfo.students.size() > 0) {
			textViewStudentName.setText(parentInfo.students.get(0).formattedName);
		} else {
			textViewStudentName.setText("");
		}

		textViewName.setText(parentInfo.parentName);
		// Phone and email are cleared before being set conditionally, so a recycled row does not
		// keep the previous parent's values when these are empty.
		textViewPhone.setText("");
		textViewEmail.setText("");

		// The photo is read from the app-private imageDir folder under the name the search handler
		// gave it, parentGu plus ".png".
		if (parentInfo.photoFile.length() > 0) {
			File directory = context.getDir("imageDir", Context.MODE_PRIVATE);
			File myImageFile = new File(directory, parentInfo.photoFile);
			if (myImageFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(myImageFile.getAbsolutePath());
				// A decoded photo is scaled to 50 by 62 pixels before being cropped circular; if
				// decoding fails, the nophoto drawable is used at its own size.
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, 50, 62, true); // resize this bitmap to smaller size
				} else {
					bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap();
				}
				bitmap = AppUtils.makeCircularBitmap(bitmap);
				imageViewPhoto.setImageBitmap(bitmap);
			} else {
				Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap();
				bitmap = AppUtils.makeCircularBitmap(bitmap);
				imageViewPhoto.setImageBitmap(bitmap);
			}
		} else {
			Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.nophoto)).getBitmap();
			bitmap = AppUtils.makeCircularBitmap(bitmap);
			imageViewPhoto.setImageBitmap(bitmap);
		}

		if (parentInfo.primaryPhone.length() > 0) {
			textViewPhone.setText(parentInfo.primaryPhone);
		}
		if (parentInfo.email.length() > 0) {
			textViewEmail.setText(parentInfo.email);
		}

		RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
		// The listener is set again on each bind so a recycled row opens the parent now shown in
		// it.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.loadInitialData(parentInfo);
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		return searchResults.parents.size();
	}

	@Override
	public Object getItem(int position) {
		return searchResults.parents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
