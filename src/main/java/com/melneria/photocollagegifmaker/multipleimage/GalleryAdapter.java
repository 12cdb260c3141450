/*
 * Backs the gallery grid with a list of ImageItem entries that the activity replaces through
 * setItems and reads back through getItemAt and getSelectedItems. Each cell is inflated once,
 * given a ViewHolder tag and reused on scroll, and its thumbnail is loaded with Glide from the
 * item's file path. Selection lives on the items, not the views, so a recycled cell shows the
 * right mark again in getView.
 */
package com.melneria.photocollagegifmaker.multipleimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melneria.photocollagegifmaker.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<ImageItem> items = new ArrayList<ImageItem>();
	private boolean multiSelect;


	/**
	 * Cached child views, stored as each cell's tag to avoid repeated lookups.
	 */
	public class ViewHolder {
		ImageView thumbnail, selectedMark;

	}

	public GalleryAdapter(Context c) {
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = c;
	}

	public ImageItem getItemAt(int position) {
		return items.get(position);
	}

	/**
	 * Returns the selected items in list order as a new list each call; it is empty when nothing
	 * is selected.
	 */
	public ArrayList<ImageItem> getSelectedItems() {
		ArrayList<ImageItem> temp = new ArrayList<ImageItem>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected) {
				temp.add(items.get(i));						
			}
		}	
		return temp;
	}

	/**
	 * The view must be a cell built by getView, since its tag is cast to ViewHolder to update the
	 * mark at once without a full refresh.
	 */
	public void toggleSelection(View v, int position) {
		items.get(position).selected = !items.get(position).selected;
		((ViewHolder) v.getTag()).selectedMark.setSelected(items.get(position).selected);
	}

	/**
	 * If copying throws, for example on null data, the error is printed, the list stays cleared
	 * and the grid still refreshes.
	 */
	public void setItems(ArrayList<ImageItem> data) {
		try {
			items.clear();
			items.addAll(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.imgQueue);
			holder.selectedMark = (ImageView) view
					.findViewById(R.id.imgQueueMultiSelected);
			// The mark's visibility is set only when a cell is inflated, so setMultiSelect must be
			// called before the grid first builds cells.
			holder.selectedMark
					.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
        
		try {
			// The stored value is a plain file path, so the file scheme is prefixed before
			// loading.
			Glide.with(context).load("file://"+items.get(position).path).into(holder.thumbnail); 
			if (multiSelect) {
				holder.selectedMark.setSelected(items.get(position).selected);								
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}

		
		return view;
	}




}
