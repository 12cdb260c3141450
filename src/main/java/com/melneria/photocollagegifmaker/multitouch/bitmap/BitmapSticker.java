/*
 * Places a bitmap as a movable sticker and draws it rotated about the centre of its current
 * bounds. place builds the drawable and picks a scale before calling setPos, and draw then uses
 * the bounds and angle held in the inherited fields.
 */
package com.melneria.photocollagegifmaker.multitouch.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapSticker extends MultiTouchItem 
{

	private Bitmap bitmap;
	private transient Drawable drawable;
    
	public BitmapSticker(Bitmap bitmap, Resources res) 
	{
		super(res);
		this.bitmap = bitmap;
	}

	@Override
	public void place(Context context, float x, float y) 
	{
		init(context.getResources());
		startX = x;
		startY = y;

		drawable = new BitmapDrawable(bitmap);
		width = drawable.getIntrinsicWidth();
		height = drawable.getIntrinsicHeight();
		
		float newScaleX, newScaleY;
		if (firstLoad) {
			firstLoad = false;
			// On first placement, fit to half of the larger display side
			newScaleX = (float) ((float) Math.max(displayWidth, displayHeight) / Math.max(width, height) * 0.5);
			newScaleY = newScaleX;
		} else {
			// Later placements keep the stored center, scale and angle. The arguments only update
			// the start fields set above.
			x = centerX;
			y = centerY;
			newScaleX = scaleX;
			newScaleY = scaleY;
		}	
		setPos(x, y, newScaleX, newScaleY, angle);
	}

	@Override
	public void draw(Canvas canvas) {

		// angle is in radians, so it is converted to degrees; translating to the centre and back
		// makes the rotation pivot there, and restore keeps it from affecting later drawing.
		canvas.save();

		float dx = (maxX + minX) / 2;
		float dy = (maxY + minY) / 2;

		drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
		canvas.translate(dx, dy);
		canvas.rotate(angle * 180.0f / (float) Math.PI);
		canvas.translate(-dx, -dy);

		drawable.draw(canvas);
		canvas.restore();

	}
}
