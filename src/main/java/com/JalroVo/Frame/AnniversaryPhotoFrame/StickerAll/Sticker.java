/*
 * Gives each sticker a matrix that maps its own content coordinates onto the view. draw applies
 * that matrix around drawContent, and contains applies its inverse to a touch point, so drawing
 * and hit testing agree on where the sticker is.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.StickerAll;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something that a StickerView shows: content of its own width and height, placed, scaled and
 * turned on the view by its matrix.
 */
public abstract class Sticker {
    /**
     * getMatrix returns this object itself, so callers move the sticker by editing it in place.
     */
    private final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the content at its own size, with its top left corner at 0, 0. */
    protected abstract void drawContent(Canvas canvas);

    public Matrix getMatrix() {
        return matrix;
    }

    public void draw(Canvas canvas) {
        // Saving and restoring keeps this sticker's matrix from affecting whatever is drawn
        // afterwards.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** Whether the point of the view lies on this sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The point is now in content coordinates, and the edges count as inside.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
