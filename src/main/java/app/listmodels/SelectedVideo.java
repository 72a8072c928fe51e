package app.listmodels;

import android.graphics.Bitmap;

/**
 * A picture picked for an incident: its file name (path and uri), its extension (format), its
 * content as Base64 (set with setName, read with getTitle: one store), the thumbnail shown in the
 * grid and whether edit mode marks it.
 */
public class SelectedVideo {
	private String path = "";
	private String uri = "";
	private String format = "";
	private String title = "";
	Bitmap thumbnail;
	boolean selected;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setName(String base64) {
		this.title = base64;
	}

	public String getTitle() {
		return title;
	}

	public void setThumbnail(Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
