/*
 * Checks MainActivity's frame list, filter list and Back key. The frame on screen is found by
 * comparing the imageView's bitmap pixel for pixel with a decoded drawable. A list's selection is
 * read from the imageViewSelected mark inside each item's view holder. The frame list opens and
 * closes with clickFrame and is checked without a photo. The filter list first needs a photo, and
 * is then checked for changing the preview drawn in relImage.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, frames, filters and Back. */
public class EditorTest extends AppTest {
    /**
     * The ImageView's drawable must be a BitmapDrawable, or the cast fails. Bitmap.sameAs compares
     * size, config and every pixel, so a scaled copy of the resource would not count as shown.
     */
    private boolean shows(int frameResource) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        return shown.sameAs(BitmapFactory.decodeResource(activity.getResources(), frameResource));
    }

    /**
     * findViewHolderForAdapterPosition gives null for positions not laid out, so only positions
     * already bound can be checked this way.
     */
    private static View mark(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageViewSelected);
    }

    @Test
    public void launcherOpensEditorWithFrameOneAndItsListMarked() {
        // The launch intent comes from the package manager, so this proves the manifest's launcher
        // entry is MainActivity. Reassigning activity makes shows() and the checks below use this
        // launched instance.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.JalroVo.Frame.AnniversaryPhotoFrame");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(shows(R.drawable.frame1));
        RecyclerView frames = activity.findViewById(R.id.recyclerViewFrame);
        // The frame list starts hidden; clickFrame toggles it, as the second call in the next test
        // shows.
        assertEquals(View.GONE, frames.getVisibility());
        activity.clickFrame(null);
        idle();
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(12, frames.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mark(frames, 0).getVisibility());
        assertEquals(View.GONE, mark(frames, 1).getVisibility());
    }

    @Test
    public void tapOnThumbnailPutsItsFrameOverThePhotoAndMovesTheMark() {
        RecyclerView frames = activity.findViewById(R.id.recyclerViewFrame);
        activity.clickFrame(null);
        idle();
        // This taps the thumbnail at position 2, the third one. That puts frame3 over the photo
        // and moves the mark from 0 to 2.
        frames.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        idle();
        assertTrue(shows(R.drawable.frame3));
        assertEquals(View.VISIBLE, mark(frames, 2).getVisibility());
        assertEquals(View.GONE, mark(frames, 0).getVisibility());
        activity.clickFrame(null);
        assertEquals(View.GONE, frames.getVisibility());
    }

    @Test
    public void backClosesFrameListThenFilterListThenLeaves() {
        activity.clickFrame(null);
        // The filter list is shown by hand because clickFilter needs a photo. Back then hides the
        // frame list first, the filter list second, and only the third press finishes the
        // activity.
        activity.findViewById(R.id.recyclerViewFilter).setVisibility(View.VISIBLE);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewFrame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerViewFilter).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewFilter).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void filterNeedsAPhoto() {
        activity.clickFilter(null);
        assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewFilter).getVisibility());
    }

    @Test
    public void filterThumbnailsChangeThePhoto() {
        givePhoto();
        RecyclerView filters = activity.findViewById(R.id.recyclerViewFilter);
        activity.clickFilter(null);
        idle();
        assertEquals(View.VISIBLE, filters.getVisibility());
        // 18 filters are listed.
        assertEquals(18, filters.getAdapter().getItemCount());
        // The preview is relImage's first child, the view the cropped photo is shown in.
        View preview = ((ViewGroup) activity.findViewById(R.id.relImage)).getChildAt(0);
        Bitmap original = draw(preview);
        // Positions 0 and 2 are tapped; the checks only require the three drawings to differ from
        // one another, not any particular effect.
        filters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img).performClick();
        idle();
        Bitmap grey = draw(preview);
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img).performClick();
        idle();
        Bitmap inverted = draw(preview);
        assertFalse(grey.sameAs(original));
        assertFalse(inverted.sameAs(original));
        assertFalse(inverted.sameAs(grey));
        assertEquals(View.VISIBLE, mark(filters, 2).getVisibility());
        assertEquals(View.GONE, mark(filters, 0).getVisibility());
        activity.clickFilter(null);
        assertEquals(View.GONE, filters.getVisibility());
    }
}
