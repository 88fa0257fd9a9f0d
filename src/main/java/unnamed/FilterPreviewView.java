/*
 * Holds one bitmap and, on each draw, builds a matrix that fits it into the current view size,
 * centred with its aspect ratio kept. Swapping the bitmap replaces the reference and redraws.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fills its parent and draws the photo scaled to fit, centred. setFilterProgress swaps in the
 * filtered picture.
 */
public class FilterPreviewView extends View {
    /**
     * Bitmap filtering smooths the picture when it is scaled.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public FilterPreviewView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setFilterProgress(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Matrix matrix = new Matrix();
        // Recomputed on every draw, so it follows size changes. Example: a 200 x 100 bitmap in a
        // 400 x 400 view is scaled by 2 to 400 x 200 and shifted 100 down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
