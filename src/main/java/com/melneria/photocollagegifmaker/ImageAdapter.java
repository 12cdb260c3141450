/*
 * Supplies a list widget with one ImageView per drawable id and reuses a recycled view when one is
 * passed in. New views are squares sized by the thumb_size dimension, getItem returns the boxed
 * id, and getItemId returns the position.
 */
package com.melneria.photocollagegifmaker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows drawables as square thumbnails, for the editor's gallery and the sticker grid.
 */
public class ImageAdapter extends BaseAdapter {
    private final Context context;
    private final int[] drawableIds;

    public ImageAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object getItem(int position) {
        return drawableIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is only cast, so any recycled view must be one of this adapter's ImageViews.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            int size = context.getResources().getDimensionPixelSize(R.dimen.thumb_size);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
            // FIT_CENTER keeps the drawable's aspect ratio inside the square.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(drawableIds[position]);
        return imageView;
    }
}
