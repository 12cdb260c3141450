/*
 * Keeps the list of MultiTouchItems handed to loadImages and draws them in list order, so later
 * items lie on top. It turns touch gestures into setPos calls on one item at a time. The gesture
 * state (touchedItem and the last pointer position, distance and angle) carries from one
 * MotionEvent to the next, so each event applies only the change since the previous one.
 * setPhotoSorterActive must be on before any gesture is read, and handleCenterKey switches the
 * yellow frames that onDraw adds.
 */
package com.melneria.photocollagegifmaker.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.photocollagegifmaker.multitouch.bitmap.MultiTouchItem;

import java.util.ArrayList;

/**
 * Draws the collage's stickers over the photos. While active, one finger drags the item under
 * it and two fingers scale and rotate it; while inactive it takes no touch, so the views under it
 * get theirs.
 */
public class PhotoSortrView extends View {
    /**
     * loadImages stores the caller's list itself, not a copy, so later changes to that list show
     * on the next draw and touch.
     */
    private ArrayList<MultiTouchItem> items = new ArrayList<>();
    private boolean active;
    private boolean showFrames;
    private final Paint framePaint = new Paint();
    /**
     * This is null when the first finger landed on no item. ACTION_MOVE then does nothing unless a
     * second finger picks one.
     */
    private MultiTouchItem touchedItem;
    private float lastX, lastY, lastDistance, lastAngle;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.YELLOW);
        framePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp converted to pixels, for example 6 px at density 3.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Keeps the list and places each item; a new item starts at the view's centre.
     */
    public void loadImages(Context context, ArrayList<MultiTouchItem> items) {
        this.items = items;
        for (MultiTouchItem item : items) {
            // Before layout, getWidth and getHeight are 0, so the point passed is then (0, 0).
            item.place(context, getWidth() / 2f, getHeight() / 2f);
        }
    }

    public void setPhotoSorterActive(boolean active) {
        this.active = active;
    }

    /**
     * Shows or hides a frame around each item.
     */
    public void handleCenterKey() {
        showFrames = !showFrames;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MultiTouchItem item : items) {
            item.draw(canvas);
            if (showFrames) {
                canvas.save();
                // The canvas is turned by the item's angle, converted from radians, around its
                // centre, so the unrotated bounds line up with the turned item. restore undoes the
                // turn before the next item.
                canvas.rotate((float) Math.toDegrees(item.angle), item.centerX, item.centerY);
                canvas.drawRect(item.minX, item.minY, item.maxX, item.maxY, framePaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!active) {
            // Returning false declines the gesture, so the touch goes to the views beneath.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedItem = itemAt(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (touchedItem == null) {
                    // If the first finger hit nothing, the midpoint of the two fingers gets a
                    // second chance to pick an item.
                    touchedItem = itemAt((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                // These are taken fresh so that the first two-finger move compares against where
                // the fingers are now.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would measure from the lifted finger's
                // point and the item would jump.
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedItem == null) {
                    break;
                }
                MultiTouchItem item = touchedItem;
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event);
                    float angle = angle(event);
                    // The scale factor is the ratio of finger spread: 20 px apart, then 40 px
                    // apart, gives 2. A zero starting spread keeps the scale rather than dividing
                    // by zero.
                    float factor = lastDistance > 0 ? distance / lastDistance : 1;
                    // During a pinch the centre stays put, and the angle gains the change in the
                    // fingers' direction.
                    item.setPos(item.centerX, item.centerY, item.scaleX * factor, item.scaleY * factor,
                            item.angle + angle - lastAngle);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // The centre moves by the pointer's shift since the last event: from (100,
                    // 100) to (130, 120) moves it 30 right and 20 down.
                    item.setPos(item.centerX + event.getX() - lastX, item.centerY + event.getY() - lastY,
                            item.scaleX, item.scaleY, item.angle);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedItem = null;
                break;
        }
        // Every event is consumed while active, even when no item was hit.
        return true;
    }

    /**
     * The topmost item under the point, or null.
     */
    private MultiTouchItem itemAt(float x, float y) {
        // The search walks from the end of the list because later items are drawn last and so lie
        // on top.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).containsPoint(x, y)) {
                return items.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        // The result is in radians from -π to π, and y grows downward. Two fingers side by side
        // give 0, and finger 1 straight below finger 0 gives π/2.
        return (float) Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0));
    }
}
