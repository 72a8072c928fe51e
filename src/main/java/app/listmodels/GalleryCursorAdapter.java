/*
 * Shows one MediaStore thumbnail per Gallery position in cursor order. getView moves the shared
 * cursor to the position, reads the file path from its DATA column and decodes it into a
 * 120-by-120 center-cropped ImageView, so the cursor is left at the last position drawn.
 */
package app.listmodels;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The device's image thumbnails (a MediaStore thumbnail cursor) in cursor order, one image per
 * gallery position.
 */
public class GalleryCursorAdapter extends BaseAdapter {
	private final Cursor cursor;
	private final Context context;

	public GalleryCursorAdapter(Cursor cursor, Context context) {
		this.cursor = cursor;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count always follows the cursor, so the adapter shows as many images as the cursor
		// has rows.
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// There is no row object, so both the item and its id are just the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled ImageView is reused, and any other kind of view is replaced by a new
		// ImageView.
		ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(context);
		image.setLayoutParams(new Gallery.LayoutParams(120, 120));
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cursor.moveToPosition(position);
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor has no DATA
		// column.
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
		// decodeFile returns null for a file it can't decode, and the image is then left empty.
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		return image;
	}
}
