/*
 * Checks the editor's decoration panels on the MainActivity that AppTest supplies. Stickers and
 * text refuse to open without a photo. Each sticker category refills the HorizontalListView strip.
 * Tapped stickers appear in activity.stickerView, where they can be dragged, pinched and locked.
 * Text comes back from TextActivity as an activity result and can then be coloured, resized and
 * set in another font. Most checks draw the sticker view and look for a known colour at a point,
 * or compare counts of that colour before and after an action, rather than comparing whole images.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.JalroVo.Frame.AnniversaryPhotoFrame.Comman.HorizontalListView;
import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.MainActivity;
import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.TextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Stickers, and text with its colour, font and size. */
public class DecorationTest extends AppTest {
    @Test
    public void stickersAndTextNeedAPhoto() {
        // The click handler is called directly with a null View. No photo has been given yet, so
        // the expected outcome is a toast and a sticker panel that stays hidden.
        activity.clickSticker(null);
        assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.sticklay).getVisibility());
        // Both buttons show the same text, so without this reset the next check could pass on the
        // leftover toast from clickSticker even if clickText showed none.
        ShadowToast.reset();
        activity.clickText(null);
        assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.textlay).getVisibility());
    }

    @Test
    public void eachCategoryFillsTheStripWithItsTenStickers() {
        givePhoto();
        activity.clickSticker(null);
        HorizontalListView strip = activity.findViewById(R.id.templetelist2);
        int[] buttons = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        int[] firstStickers = {R.drawable.emoji1, R.drawable.bubble1, R.drawable.glass1, R.drawable.heart1};
        // Clicking from the fourth category down to the first means each click switches away from
        // the category before it. A strip that kept its old items would then fail the first-item
        // check.
        for (int i = 3; i >= 0; i--) {
            activity.findViewById(buttons[i]).performClick();
            idle();
            // This counts the child views the strip holds, not the adapter's items, so all ten
            // must be laid out after idle().
            assertEquals(10, strip.getChildCount());
            assertEquals(firstStickers[i], strip.getAdapter().getItem(0));
        }
    }

    /** A photo, the sticker panel open and a tap on the first emoji; returns that emoji's colour. */
    private int tapFirstEmoji() {
        givePhoto();
        activity.clickSticker(null);
        idle();
        tapItem(activity.findViewById(R.id.templetelist2), 0);
        // The colour at (32, 32) of the decoded emoji1 bitmap is the value the callers look for in
        // the drawn sticker view.
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.emoji1).getPixel(32, 32);
    }

    @Test
    public void tappedStickersAreAddedAndMovedUnlessLocked() {
        int emoji = tapFirstEmoji();
        View stickerView = activity.stickerView;
        float midX = stickerView.getWidth() / 2f, midY = stickerView.getHeight() / 2f;
        // A new sticker sits centred in the view, so its colour shows at the view's middle.
        assertEquals(emoji, draw(stickerView).getPixel((int) midX, (int) midY));
        // The sticker follows a 100 px drag upward. The middle becomes fully transparent (0), and
        // the colour now shows 100 px higher.
        drag(stickerView, midX, midY, midX, midY - 100);
        Bitmap moved = draw(stickerView);
        assertEquals(0, moved.getPixel((int) midX, (int) midY));
        assertEquals(emoji, moved.getPixel((int) midX, (int) midY - 100));
        // A second tap adds another sticker at the middle, while the first one stays where it was
        // dragged, so both points show the emoji.
        tapItem(activity.findViewById(R.id.templetelist2), 0);
        Bitmap two = draw(stickerView);
        assertEquals(emoji, two.getPixel((int) midX, (int) midY));
        assertEquals(emoji, two.getPixel((int) midX, (int) midY - 100));

        activity.stickerView.setLocked(true);
        // This drag starts on the second sticker. While it is locked, the point 100 px below stays
        // empty; after unlocking, the same drag moves the sticker there.
        drag(stickerView, midX, midY, midX, midY + 100);
        assertEquals(0, draw(stickerView).getPixel((int) midX, (int) midY + 100));
        activity.stickerView.setLocked(false);
        drag(stickerView, midX, midY, midX, midY + 100);
        assertEquals(emoji, draw(stickerView).getPixel((int) midX, (int) midY + 100));
    }

    @Test
    public void pinchScalesASticker() {
        int emoji = tapFirstEmoji();
        View stickerView = activity.stickerView;
        float midX = stickerView.getWidth() / 2f, midY = stickerView.getHeight() / 2f;
        int before = count(draw(stickerView), emoji);
        // Two pointers are used: ids 0 and 1. Pointer properties default to id 0, so only the
        // second one needs setting.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        long t = SystemClock.uptimeMillis();
        // The fingers are 2×10 = 20 px apart at both downs and 2×40 = 80 px apart after the move.
        // That is a scale of 4, so the sticker's area, and with it its pixel count, should grow
        // about 4² = 16 times.
        float[] spread = {10, 10, 40};
        // The second event is ACTION_POINTER_DOWN with pointer index 1 shifted into the action
        // bits. This makes the second finger, not the first, the one that joins.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = midX - spread[i];
            coords[1].x = midX + spread[i];
            coords[0].y = coords[1].y = midY;
            // The first event passes pointer count 1, so only coords[0] is used. Every event
            // shares down time t, and the event time advances by 1 ms per step. The trailing
            // arguments set metaState, buttonState, edge flags, source and flags to 0, and both
            // precisions to 1.
            stickerView.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], i == 0 ? 1 : 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // The ratio of emoji-coloured pixels after and before must lie between 14.5 and 17.5.
        assertEquals(16, count(draw(stickerView), emoji) / (float) before, 1.5);
    }

    @Test
    public void textIsAddedThenColouredResizedAndSetInAnotherFont() {
        givePhoto();
        activity.clickText(null);
        // Before any text exists, each of the colour, font and size buttons must answer with its
        // own toast. The reset on each pass makes sure each toast comes from that button.
        for (int id : new int[]{R.id.txtcolor, R.id.font, R.id.fontsize}) {
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertEquals("Please Enter Text First", ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.addtext).performClick();
        // Add Text starts TextActivity for a result with request code 100. The result is then fed
        // straight back with receiveResult, so TextActivity itself never runs here; it is checked
        // on its own at the end.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Love"));
        idle();
        Bitmap white = draw(activity.stickerView);
        // New text is drawn in white.
        assertTrue(count(white, Color.WHITE) > 0);

        activity.findViewById(R.id.txtcolor).performClick();
        idle();
        HorizontalListView colors = activity.findViewById(R.id.templetelist);
        int itemWidth = colors.getChildAt(0).getWidth();
        // The drag runs from 6.5 item widths to 0.5, a shift of six widths. With 100 px items, it
        // goes from x = 650 to x = 50 and moves item 6 from left 600 to left 0, where it can be
        // tapped.
        drag(colors, 6.5f * itemWidth, 10, 0.5f * itemWidth, 10);
        assertEquals(0, colors.getChildAt(6).getLeft());
        // Tapping item 6 gives it a background and leaves its neighbour at 5 without one. The text
        // takes colour 6 of buildColorList, so no white remains.
        tapItem(colors, 6);
        assertTrue(colors.getChildAt(6).getBackground() != null);
        assertNull(colors.getChildAt(5).getBackground());
        int color = MainActivity.buildColorList().get(6);
        Bitmap coloured = draw(activity.stickerView);
        assertEquals(0, count(coloured, Color.WHITE));
        int small = count(coloured, color);
        assertTrue(small > 0);

        activity.findViewById(R.id.fontsize).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_size)).setProgress(150);
        Bitmap large = draw(activity.stickerView);
        assertTrue(count(large, color) > 2 * small);

        activity.findViewById(R.id.font).performClick();
        idle();
        // Font 12 of templetelist3 is picked; the only check is that the drawing changes.
        tapItem(activity.findViewById(R.id.templetelist3), 12);
        assertFalse(draw(activity.stickerView).sameAs(large));

        // A second text is a sticker of its own: the first keeps its colour.
        activity.findViewById(R.id.addtext).performClick();
        // The first request's intent is reused for the new Add Text request; it has the same
        // target and the same request code, 100.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("text", "Day"));
        idle();
        Bitmap both = draw(activity.stickerView);
        // The first text keeps colour 6 and the new one arrives white, so both colours are
        // present.
        assertTrue(count(both, color) > 0);
        assertTrue(count(both, Color.WHITE) > 0);
    }

    @Test
    public void textScreenReturnsTheTypedTextAndRefusesNone() {
        // TextActivity is built on its own. Done with an empty field must not close it. Done with
        // text must finish it with RESULT_OK and the text in the "text" extra.
        Activity screen = Robolectric.buildActivity(TextActivity.class).setup().get();
        screen.findViewById(R.id.done).performClick();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.editText)).setText("Happy day");
        screen.findViewById(R.id.done).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Happy day", shadowOf(screen).getResultIntent().getStringExtra("text"));
    }
}
