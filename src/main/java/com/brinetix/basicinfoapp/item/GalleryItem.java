/*
 * Holds one gallery entry: the thumbnail URL, the full image's path and the decoded thumbnail
 * drawable, which setThumbnail fetches as soon as the URL is set.
 */
package com.brinetix.basicinfoapp.item;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.URL;

public class GalleryItem {

	private BitmapDrawable graphic;
	private String thumbnail;
	private String filename;
	
	public GalleryItem() {
		graphic = null;
		thumbnail = null;
		filename = null;
	}
	
	public GalleryItem(BitmapDrawable bd, String file, String desc) {
		setGraphic(bd);
		setFilename(file);
		// The desc argument is treated as the thumbnail URL and downloaded.
		setThumbnail(desc);

	}

	public BitmapDrawable getGraphic() {
		return graphic;
	}

	public void setGraphic(BitmapDrawable graphic) {
		this.graphic = graphic;
	}

	public String getFilename() {
		return filename;
	}
	
	/**
	 * Returns the text after the last '/', e.g. "img/sea.jpg" gives "sea.jpg"; with no '/' the
	 * whole name comes back.
	 */
	public String getFilenameShort() {
		return filename.substring(filename.lastIndexOf('/')+1);
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
		// Blocks while downloading; on any failure a 1x1 bitmap is used, so graphic is never left
		// null.
		try (InputStream in = new URL(thumbnail).openStream()) {
			setGraphic(new BitmapDrawable(BitmapFactory.decodeStream(in)));
		} catch (Exception e) {
			setGraphic(new BitmapDrawable(Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)));
		}
	}

}
