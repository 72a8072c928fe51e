/*
 * Fills a grid of picked pictures. Each cell is inflated from the layout given to the constructor,
 * or reused, and its image view gets the item's thumbnail. Edit-mode marking is read from each
 * item's selected flag, so the adapter keeps no selection state of its own.
 */
package app.listmodels;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fendanix.AdminVUE.R;

import java.util.List;

/**
 * The grid of pictures picked for an incident: each cell shows the thumbnail, dimmed while edit
 * mode marks it.
 */
public class SelectedVideoAdapter extends ArrayAdapter<SelectedVideo> {
	private final Activity activity;
	private final int cellLayout;

	public SelectedVideoAdapter(Activity activity, int cellLayout, List<SelectedVideo> videos, boolean marked) {
		super(activity, cellLayout, videos);
		this.activity = activity;
		this.cellLayout = cellLayout;
	}

	@Override
	public View getView(int position, View cell, ViewGroup parent) {
		if (cell == null)
			cell = activity.getLayoutInflater().inflate(cellLayout, parent, false);
		SelectedVideo video = getItem(position);
		ImageView image = (ImageView) cell.findViewById(R.id.ivThumbnail);
		image.setImageBitmap(video.thumbnail);
		// Marked items are drawn at half opacity. A reused cell keeps its old alpha, so the value
		// is set on every pass and not only when the item is marked.
		image.setAlpha(video.selected ? 0.5f : 1f);
		return cell;
	}
}
