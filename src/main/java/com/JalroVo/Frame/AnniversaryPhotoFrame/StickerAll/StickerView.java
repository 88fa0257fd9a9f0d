/*
 * Holds stickers in a list whose order is the drawing order and, reversed, the hit-test order. A
 * down event picks the current sticker, and later move events change only that sticker's matrix.
 * With one pointer the sticker moves by the change since the last event; with two it scales and
 * rotates around their midpoint. lastX and lastY are updated after every event, so each move is
 * relative to the one before.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.StickerAll;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws its stickers in the order they were added. One finger drags the topmost sticker under it;
 * two fingers scale and turn it. While locked, touches are ignored.
 */
public class StickerView extends View {
    /**
     * Later entries are drawn over earlier ones.
     */
    private final ArrayList<Sticker> stickers = new ArrayList<>();
    private boolean locked;
    private Sticker current;
    /**
     * Pointer state from the previous event. lastDistance and lastAngle are set only once a second
     * pointer goes down.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Sticker sticker) {
        // Centres the sticker using the view's current size and replaces any earlier matrix.
        // Before layout the size is zero, so the sticker's centre lands at the top left corner.
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        stickers.add(sticker);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false here also means the view does not receive the rest of the gesture.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                // Searches from the end, so the sticker drawn on top wins when several overlap.
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                    if (stickers.get(i).contains(event.getX(), event.getY())) {
                        current = stickers.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a pointer lifts, the remaining one is the other of the first two. Resetting
                // lastX and lastY to it keeps the next one-finger move from jumping. Returning
                // early skips the update below, which reads pointer index 0 and could be the
                // lifted pointer.
                int kept = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(kept);
                lastY = event.getY(kept);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    break;
                }
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    float angle = angle(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // The ratio and the angle change are relative to the previous move, so
                    // repeated moves compound. Example: fingers going from 100 to 150 pixels apart
                    // scale the sticker by 1.5 about their midpoint.
                    current.getMatrix().postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    current.getMatrix().postRotate(angle - lastAngle, midX, midY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // With one pointer, the sticker moves by the same amount as the finger did
                    // since the last event.
                    current.getMatrix().postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                invalidate();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        // The gesture is consumed only while a sticker is held, so a down on empty space is not
        // kept.
        return current != null;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The atan2 of the vector from the second pointer to the first, in degrees. The difference
        // between two such values is the rotation applied.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
