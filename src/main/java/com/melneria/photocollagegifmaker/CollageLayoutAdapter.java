/*
 * Feeds a RecyclerView one ImageView per drawable id: each row is inflated from item_thumb, and
 * binding shows the id at that row's position. The array is kept by reference, so the item count
 * is its length.
 */
package com.melneria.photocollagegifmaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows one thumbnail per collage layout. Taps are read by RecyclerItemTouchListener.
 */
public class CollageLayoutAdapter extends RecyclerView.Adapter<CollageLayoutAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final int[] thumbnails;

    public CollageLayoutAdapter(Context context, int[] thumbnails) {
        inflater = LayoutInflater.from(context);
        this.thumbnails = thumbnails;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView view) {
            super(view);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs item_thumb's root to be an ImageView; inflating against parent without
        // attaching it gives the row the parent's layout params.
        return new ViewHolder((ImageView) inflater.inflate(R.layout.item_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(thumbnails[position]);
    }

    @Override
    public int getItemCount() {
        return thumbnails.length;
    }
}
