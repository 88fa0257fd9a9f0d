/*
 * Checks clickSave. Without a photo it only shows a toast. With one, it writes the content root's
 * picture as a PNG into "Photo Frame" on external storage, stores the path in
 * AppState.savedImagePath and starts ShareActivity. That happens at once, or, when the stubbed
 * InterstitialAd fills, after an ad dialog shown for two seconds. decorateAndSave replaces the
 * AsyncTask executor with Runnable::run, so the save finishes inside the click. reset() restores
 * that executor and the stub's static fill flag, which would otherwise carry over into later
 * tests.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.ShareActivity;
import com.facebook.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.AppState;

/** Saving the picture, the ad on the way, and the share screen. */
public class SaveShareTest extends AppTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo Frame");

    @After
    public void reset() {
        InterstitialAd.setFill(false);
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Gives null when nothing was started, so a check can assert that ShareActivity was not
     * launched.
     */
    private String startedActivity() {
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** A photo, frame 2 and a sticker, then Save with the task run at once. */
    private void decorateAndSave() {
        givePhoto();
        activity.clickFrame(null);
        idle();
        ((RecyclerView) activity.findViewById(R.id.recyclerViewFrame)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        activity.clickSticker(null);
        idle();
        tapItem(activity.findViewById(R.id.templetelist2), 0);
        // Runnable::run makes the task's work run on the calling thread, before clickSave returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.clickSave(null);
        idle();
    }

    @Test
    public void saveNeedsAPhoto() {
        activity.clickSave(null);
        assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        assertFalse(folder.exists());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() {
        decorateAndSave();
        // After saving, the sticker panel and the frame list are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.sticklay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewFrame).getVisibility());
        File saved = new File(AppState.savedImagePath);
        assertEquals(folder, saved.getParentFile());
        // The name is eight digits, an underscore, six digits, then .png.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        View root = activity.findViewById(R.id.rl_content_root);
        // The picture has the size of rl_content_root, so it is a drawing of that view.
        assertEquals(root.getWidth(), picture.getWidth());
        assertEquals(root.getHeight(), picture.getHeight());
        int frameColor = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frame2).getPixel(5, 5);
        // Frame 2, chosen in decorateAndSave, is in the picture: its colour at (5, 5) matches.
        assertEquals(frameColor, picture.getPixel(5, 5));
        assertEquals(ShareActivity.class.getName(), startedActivity());
        // With no ad filled, the latest dialog has no gifView.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.gifView));

        // Locked while saving: a drag does not move the sticker, until the editor resumes.
        View stickerView = activity.stickerView;
        float midX = stickerView.getWidth() / 2f, midY = stickerView.getHeight() / 2f;
        Bitmap before = draw(stickerView);
        drag(stickerView, midX, midY, midX, midY - 100);
        assertTrue(draw(stickerView).sameAs(before));
        // Stickers stay locked after a save until the editor pauses and resumes; only then does
        // the same drag move the sticker.
        controller.pause().resume();
        drag(stickerView, midX, midY, midX, midY - 100);
        assertFalse(draw(stickerView).sameAs(before));
    }

    @Test
    public void aFailedWriteIsNotSharedAndEditingGoesOn() throws Exception {
        // A plain file at the folder's path keeps the folder from being created, so the write
        // fails. The editor then shows "Image Not Saved", starts nothing and leaves the stickers
        // movable.
        assertTrue(folder.createNewFile());
        decorateAndSave();
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        assertNull(startedActivity());
        View stickerView = activity.stickerView;
        Bitmap before = draw(stickerView);
        drag(stickerView, stickerView.getWidth() / 2f, stickerView.getHeight() / 2f, stickerView.getWidth() / 2f, 0);
        assertFalse(draw(stickerView).sameAs(before));
    }

    @Test
    public void loadedAdShowsItsDialogForTwoSecondsFirst() throws Exception {
        // Fill is set before startEditor, so an ad loaded while the editor starts will fill.
        InterstitialAd.setFill(true);
        startEditor();
        decorateAndSave();
        Dialog adDialog = ShadowDialog.getLatestDialog();
        assertTrue(adDialog.isShowing());
        assertTrue(((ImageView) adDialog.findViewById(R.id.gifView)).getDrawable() != null);
        assertNull(startedActivity());
        // Running the main looper 2000 ms ahead carries out the delayed step: the dialog closes
        // and only then is ShareActivity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(adDialog.isShowing());
        assertEquals(ShareActivity.class.getName(), startedActivity());
    }

    @Test
    public void shareScreenShowsAndSendsTheSavedPicture() {
        decorateAndSave();
        // ShareActivity is built with no extras and must find the picture through
        // AppState.savedImagePath.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.image)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(AppState.savedImagePath)));
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // Share starts a chooser; the real ACTION_SEND intent is inside it under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The picture is sent as a content URI whose path ends in the saved file's name, with read
        // permission granted to the receiver.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith(new File(AppState.savedImagePath).getName()));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
