/*
 * Adapter for the picture list of the add-documents screen. Each row shows one entry of the images
 * list, decoding its picture by savedPath from the public Pictures/AdminVUE directory. The list is
 * held by reference, so changes the activity makes show up on the next refresh. Removal is left to
 * the activity, which gets the row's position.
 */
package ui;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendanix.AdminVUE.R;
import com.fendanix.AdminVUE.ViewAttachDocuments.AttachedImageInfo;
import com.fendanix.AdminVUE.ViewAttachDocuments.ViewDocumentsAddDocs_Activity;

import java.io.File;
import java.util.List;

/**
 * Rows of the add-documents picture list: the saved picture, its name, and a button that asks the
 * activity to remove it.
 */
public class AttachmentAdapter extends BaseAdapter {

	ViewDocumentsAddDocs_Activity activity;
	List<AttachedImageInfo> images;

	public AttachmentAdapter(ViewDocumentsAddDocs_Activity activity, List<AttachedImageInfo> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused when one is passed in; a new one is inflated only when
		// convertView is null.
		if (row == null)
			row = LayoutInflater.from(activity).inflate(R.layout.viewdocuments_photo_item, parent, false);
		AttachedImageInfo info = images.get(position);
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/AdminVUE"), info.savedPath);
		((ImageView) row.findViewById(R.id.imageViewPhoto)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		((TextView) row.findViewById(R.id.textViewPhotoName)).setText(info.fileName);
		((ImageButton) row.findViewById(R.id.imageButtonRemovePhoto)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is fixed when the row is bound, and that index is what the click hands
				// to removePicture.
				activity.removePicture(position);
			}
		});
		return row;
	}
}
