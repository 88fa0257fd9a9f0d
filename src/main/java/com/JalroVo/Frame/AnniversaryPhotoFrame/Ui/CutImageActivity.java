/*
 * Decodes the photo at the path in the extra at a reduced size and hands it to CropView. When done
 * is tapped, the cropped bitmap is stored in a static field for the caller to read after
 * RESULT_OK. That field is the only way the result leaves this screen, because the result intent
 * carries no data. CropView keeps two rectangles in view coordinates, the fitted photo and the
 * crop box inside it. It maps the crop box back to bitmap pixels only when asked.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.Ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.JalroVo.Frame.AnniversaryPhotoFrame.R;

/**
 * The crop screen. It shows the image file named by the extra "uri" under a crop rectangle. Done
 * leaves the part inside the rectangle in croppedBitmap and returns RESULT_OK.
 */
public class CutImageActivity extends AppCompatActivity {
    /**
     * Set just before RESULT_OK and held until something replaces it.
     */
    public static Bitmap croppedBitmap;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = decodeForScreen(getIntent().getStringExtra("uri"));
        // decodeFile returns null when the file can't be decoded, so the screen cancels before any
        // layout is shown.
        if (bitmap == null) {
            Toast.makeText(this, "This image can't be opened", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_cut);
        cropView = findViewById(R.id.cropView);
        cropView.bitmap = bitmap;
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Must run before finish so the field is filled when the caller's result arrives.
                croppedBitmap = cropView.getCroppedBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Decodes the file halved as often as it stays at least as large as the screen, so a camera
     * photo does not fill the memory.
     */
    private Bitmap decodeForScreen(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Compares the larger screen side with the larger image side, so the test does not depend
        // on orientation.
        int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
        int largest = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving would still be at least the screen size.
        // Example: with a 4000 pixel image and a 1080 screen, 4000 / 2 = 2000 >= 1080 gives 2, and
        // 4000 / 4 = 1000 < 1080 stops there, so the photo decodes at about 2000 pixels. An image
        // smaller than the screen stays at 1.
        while (largest / (options.inSampleSize * 2) >= screen) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Shows the photo scaled to fit and the crop rectangle over it. A drag inside the rectangle
     * moves it, a drag at a corner moves that corner; the rectangle stays on the photo.
     */
    public static class CropView extends View {
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        /**
         * Where the fitted photo lies in view coordinates. The crop box is kept inside it.
         */
        private final RectF image = new RectF();
        private final RectF crop = new RectF();
        /**
         * A down event within this distance of a corner, 24 dp, grabs that corner. Twice this
         * value is also the smallest crop side.
         */
        private final float touchRadius;
        Bitmap bitmap;
        /**
         * Which corner is being dragged, or -1 when none is.
         */
        private int corner;
        private boolean moving;
        private float lastX, lastY;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            float density = getResources().getDisplayMetrics().density;
            touchRadius = 24 * density;
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // bitmap must already be set. Both rectangles are recomputed from scratch, so any
            // earlier crop is lost on a resize.
            Matrix matrix = new Matrix();
            RectF photo = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Scales the photo to fit the view with its aspect ratio kept, and centres it.
            matrix.setRectToRect(photo, new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            matrix.mapRect(image, photo);
            // The crop box starts as the whole photo.
            crop.set(image);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            // Four bands shade the photo outside the crop box. The bands above and below span the
            // full width, while the side bands span only the crop box's height, so no area is
            // shaded twice.
            canvas.drawRect(image.left, image.top, image.right, crop.top, shade);
            canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, shade);
            canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, shade);
            canvas.drawRect(crop, border);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Corners 0 to 3: top left, top right, bottom left, bottom right.
                float[] cornerX = {crop.left, crop.right, crop.left, crop.right};
                float[] cornerY = {crop.top, crop.top, crop.bottom, crop.bottom};
                corner = -1;
                for (int i = 0; i < 4; i++) {
                    // A later corner overwrites an earlier one, so when two corners are within
                    // reach of a small box, the higher index wins.
                    if (Math.hypot(x - cornerX[i], y - cornerY[i]) < touchRadius) {
                        corner = i;
                    }
                }
                // Grabbing a corner takes precedence over moving the whole box.
                moving = corner < 0 && crop.contains(x, y);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float smallest = 2 * touchRadius;
                if (moving) {
                    // Each step is clamped so the edges stop at the photo's edges and the box
                    // keeps its size. Example: with the left edge 5 pixels from the photo's left,
                    // a 20 pixel move left gives clamp(-20, -5, ...) = -5.
                    crop.offset(clamp(x - lastX, image.left - crop.left, image.right - crop.right),
                            clamp(y - lastY, image.top - crop.top, image.bottom - crop.bottom));
                } else if (corner >= 0) {
                    // Even corners are on the left and odd corners on the right. Corners 0 and 1
                    // are on the top.
                    if (corner % 2 == 0) {
                        // The moved edge stays on the photo and at least smallest away from the
                        // opposite edge.
                        crop.left = clamp(x, image.left, crop.right - smallest);
                    } else {
                        crop.right = clamp(x, crop.left + smallest, image.right);
                    }
                    if (corner < 2) {
                        crop.top = clamp(y, image.top, crop.bottom - smallest);
                    } else {
                        crop.bottom = clamp(y, crop.top + smallest, image.bottom);
                    }
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }

        private static float clamp(float value, float min, float max) {
            return Math.max(min, Math.min(value, max));
        }

        /** The part of the photo inside the crop rectangle, at the photo's own scale. */
        Bitmap getCroppedBitmap() {
            // The photo is scaled by the same factor on both axes, so the width ratio converts
            // both. Example: a 1000 pixel bitmap shown 400 wide gives a scale of 2.5, so a crop
            // box 40 from the photo's left and 200 wide becomes x 100 and width 500.
            float scale = bitmap.getWidth() / image.width();
            int x = Math.round((crop.left - image.left) * scale);
            int y = Math.round((crop.top - image.top) * scale);
            // Rounding can push the region one pixel past the bitmap, and the min keeps it inside,
            // as createBitmap requires.
            int width = Math.min(Math.round(crop.width() * scale), bitmap.getWidth() - x);
            int height = Math.min(Math.round(crop.height() * scale), bitmap.getHeight() - y);
            return Bitmap.createBitmap(bitmap, x, y, width, height);
        }
    }
}
