/*
 * Base class for Robolectric tests. Before each test it clears FileProvider's cached paths by
 * reflection, mounts external storage, and runs MainActivity through setup to a resumed, visible
 * state. Helpers then act on the app and check it. givePhoto feeds a fixed four-colour bitmap the
 * way the crop screen returns one, drag and tapItem send raw touch sequences, and draw plus count
 * render a view and count the pixels of one colour. Each action helper runs the main looper until
 * idle, so posted work finishes before the test looks.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.CutImageActivity;
import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the editor with external storage mounted; helpers to give it a photo and to touch and look at views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startEditor() throws Exception {
        // Each test has its own external storage folder; FileProvider keeps the first one it saw.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, hence setAccessible and get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** 80 x 60: red, green, blue and yellow quarters. */
    protected static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            // Quarter i sits at column i % 2 and row i / 2, each 40 x 30: red top left, green top
            // right, blue bottom left, yellow bottom right.
            canvas.drawRect((i % 2) * 40, (i / 2) * 30, (i % 2) * 40 + 40, (i / 2) * 30 + 30, paint);
        }
        return bitmap;
    }

    /** The crop screen's answer, as the crop screen gives it. */
    protected void givePhoto() {
        // CutImageActivity also puts its result in this static field and sends no data with
        // RESULT_OK.
        CutImageActivity.croppedBitmap = photo();
        // Calls the result callback directly with a null intent, as the crop screen returns no
        // data.
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        idle();
    }

    protected static void idle() {
        // Runs tasks posted to the main looper, such as layout passes and redraws queued by the
        // action.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Bitmap draw(View view) {
        // The view needs a nonzero size, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    protected static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // An exact match including alpha, so blended edge pixels are not counted.
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // Sends one down, two moves through the midpoint and one up, all with the same down time,
        // so a view using relative moves sees two equal steps.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
        idle();
    }

    /** Taps the middle of a list's child. */
    protected static void tapItem(ViewGroup list, int index) {
        View child = list.getChildAt(index);
        // Child x already includes any scroll shift. y is half the child's height, which lands on
        // the child when it is laid out at the top, as HorizontalListView does.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 10 ms apart with no move in between, which a GestureDetector reads as a
        // single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
