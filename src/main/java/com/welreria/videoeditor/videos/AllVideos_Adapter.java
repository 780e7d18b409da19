/*
 * Holds its own list of VideoClass items, appended by addDatas, and turns each into an ImageView
 * cell, reusing a recycled view when one is given. The thumbnail is the external video content URI
 * with the item's id appended, passed as a string to the ImageLoader.
 */
package com.welreria.videoeditor.videos;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welreria.videoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of videos, one thumbnail a cell, loaded by the given ImageLoader from the MediaStore row of
 * the video. With multiple pick on, a cell shows its item's selection.
 */
public class AllVideos_Adapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Only grows: addDatas appends, so adding the same list twice lists every video twice.
	 */
	private ArrayList<VideoClass> data = new ArrayList<VideoClass>();
	private ImageLoader imageLoader;
	private boolean isActionMultiplePick;

	public AllVideos_Adapter(Context c, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(c);
		this.imageLoader = imageLoader;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	public void addDatas(ArrayList<VideoClass> files) {
		data.addAll(files);
		// Makes an attached grid re-read getCount and redraw its cells.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VideoClass getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the MediaStore id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast directly, so the item_video layout's root has to be an
		// ImageView.
		ImageView imgThumb = (ImageView) convertView;
		if (imgThumb == null) {
			imgThumb = (ImageView) inflater.inflate(R.layout.item_video, parent, false);
		}
		VideoClass item = data.get(position);
		// Set on every bind, so a recycled cell never keeps the previous item's selection.
		imgThumb.setSelected(isActionMultiplePick && item.isSeleted);
		// For an item whose id is "7", the image is loaded from the video content URI ending in
		// /7.
		imageLoader.displayImage(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				item.id).toString(), imgThumb);
		return imgThumb;
	}
}
