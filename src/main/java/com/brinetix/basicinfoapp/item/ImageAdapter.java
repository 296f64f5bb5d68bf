/*
 * Supplies the gallery widget with one ImageView per GalleryItem, in the order the items were
 * added, each showing the item's graphic over the theme's gallery item background. The items sit
 * in a Vector, whose methods are synchronized, so addItem can run on another thread while the
 * gallery reads the count and the views.
 */
package com.brinetix.basicinfoapp.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brinetix.basicinfoapp.R;

import java.util.Vector;

/**
 * Adapter of the gallery widget: one view per GalleryItem, showing its graphic on the gallery
 * item background of the theme. Items may be added from the parse thread before it is set.
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private Vector<GalleryItem> items = new Vector<GalleryItem>();
	private int background;

	public ImageAdapter(Context context) {
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(R.styleable.GalleryTheme);
		// Keeps only the resource id of the theme's galleryItemBackground, or 0 when the theme
		// sets none, so the TypedArray can be recycled at once.
		background = a.getResourceId(R.styleable.GalleryTheme_android_galleryItemBackground, 0);
		a.recycle();
	}

	public void addItem(GalleryItem item) {
		items.addElement(item);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.elementAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; any other view, or null, gets a
		// new one.
		ImageView i = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
		i.setImageDrawable(items.elementAt(position).getGraphic());
		// FIT_XY stretches every graphic to the fixed 150x100 pixel cell below without keeping its
		// aspect.
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new Gallery.LayoutParams(150, 100));
		i.setBackgroundResource(background);
		return i;
	}
}
