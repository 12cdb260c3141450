package com.melneria.photocollagegifmaker.multitouch.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import java.io.Serializable;

/**
 * An item that PhotoSortrView places, moves, scales and rotates: its centre, scale, angle in
 * radians and the unrotated bounds that follow from them.
 */
public abstract class MultiTouchItem implements Serializable {
    /**
     * The position last handed to place.
     */
    public float startX, startY;
    public int width, height;
    public int displayWidth, displayHeight;
    public boolean firstLoad = true;
    public float centerX, centerY, scaleX, scaleY, angle;
    public float minX, minY, maxX, maxY;

    public MultiTouchItem(Resources res) {
        init(res);
    }

    protected void init(Resources res) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
    }

    public abstract void place(Context context, float x, float y);

    public abstract void draw(Canvas canvas);

    public void setPos(float x, float y, float scaleX, float scaleY, float angle) {
        centerX = x;
        centerY = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
        float halfWidth = width * scaleX / 2;
        float halfHeight = height * scaleY / 2;
        minX = x - halfWidth;
        maxX = x + halfWidth;
        minY = y - halfHeight;
        maxY = y + halfHeight;
    }

    /**
     * Whether the point lies on the item, taking its rotation into account.
     */
    public boolean containsPoint(float x, float y) {
        double cos = Math.cos(-angle), sin = Math.sin(-angle);
        double dx = x - centerX, dy = y - centerY;
        double localX = dx * cos - dy * sin + centerX;
        double localY = dx * sin + dy * cos + centerY;
        return localX >= minX && localX <= maxX && localY >= minY && localY <= maxY;
    }
}
