/*
 * Binds a list of bitmaps to square rows, each a quarter of the screen width, and lets each row's
 * remove button delete its own bitmap. The ArrayList is held by reference, so a removal here also
 * changes the caller's list, and any change the caller makes must be reported to this adapter.
 * Removal reads the holder's current adapter position and then calls notifyItemRemoved, so the
 * list and the view stay in step.
 */
package com.melneria.photocollagegifmaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the GIF's frames, a thumbnail a quarter of the screen wide each, over the very list the
 * GIF screen keeps; the remove control takes its frame out of that list.
 */
public class GifFrameAdapter extends RecyclerView.Adapter<GifFrameAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final int thumbSize;
    private final ArrayList<Bitmap> frames;

    public GifFrameAdapter(Context context, int screenWidth, ArrayList<Bitmap> frames) {
        inflater = LayoutInflater.from(context);
        // Integer division: a 1080-pixel screen gives 270-pixel thumbnails.
        thumbSize = screenWidth / 4;
        this.frames = frames;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView frameImage;

        ViewHolder(View view) {
            super(view);
            frameImage = (ImageView) view.findViewById(R.id.frameImage);
            view.findViewById(R.id.btn_remove).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // While the holder is being removed or a layout is pending, this returns NO_POSITION;
            // skipping that case keeps a tap from removing a wrong or missing index.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The list shrinks before the notification, so getItemCount already matches the
                // count the RecyclerView expects after the removal.
                frames.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_gif_frame, parent, false);
        // These params exist because inflate was given parent; the new sizes replace the ones set
        // in the layout.
        view.getLayoutParams().width = thumbSize;
        view.getLayoutParams().height = thumbSize;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.frameImage.setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }
}
