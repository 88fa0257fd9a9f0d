/*
 * Checks the path of a photo into the editor. clickImage opens a dialog offering gallery, camera
 * or cancel. The chosen source is started for a result: request code 2 for the gallery, 3 for the
 * camera. Its result makes MainActivity start CutImageActivity for a result with code 4, passing a
 * file path in the "uri" extra. The crop's result puts one FilterPreviewView into relImage. Crop
 * geometry is read from CutImageActivity.croppedBitmap, a static field, after Done is pressed.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.JalroVo.Frame.AnniversaryPhotoFrame.Ui.CutImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.FilterPreviewView;

/** Picking a photo from the gallery or the camera, and cropping it. */
public class PhotoTest extends AppTest {
    /**
     * Writes the bitmap from photo() as a PNG to a new temp file in the app's cache directory, so
     * it can later be compared byte for byte or decoded. PNG is lossless, and the quality argument
     * is ignored for it.
     */
    private static File writePhoto(String name) throws Exception {
        File file = File.createTempFile(name, ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The dialog is returned so the caller can check that the click closed it.
     */
    private Dialog choose(int source) {
        activity.clickImage(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(source).performClick();
        return dialog;
    }

    /** Runs the crop screen that MainActivity started, dragging as given, and presses Done. */
    private static Activity crop(Intent intent, float[]... drags) {
        Activity cut = Robolectric.buildActivity(CutImageActivity.class, intent).setup().get();
        View cropView = cut.findViewById(R.id.cropView);
        for (float[] d : drags) {
            drag(cropView, d[0], d[1], d[2], d[3]);
        }
        cut.findViewById(R.id.done).performClick();
        return cut;
    }

    @Test
    public void galleryPhotoIsCopiedCroppedAndShownBehindTheFrame() throws Exception {
        File picked = writePhoto("picked");
        Dialog dialog = choose(R.id.imgGallery);
        assertFalse(dialog.isShowing());
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(2, pick.requestCode);
        // The gallery's answer carries a file URI to the PNG written above.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult cutRequest = shadowOf(activity).getNextStartedActivityForResult();
        File tempFile = new File(cutRequest.intent.getStringExtra("uri"));
        assertEquals(CutImageActivity.class.getName(), cutRequest.intent.getComponent().getClassName());
        assertEquals(4, cutRequest.requestCode);
        // The file named in "uri" is a copy of the picked photo, identical in every byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(tempFile.toPath()));

        // With no drags, the crop is the whole photo, so croppedBitmap equals photo().
        Activity cut = crop(cutRequest.intent);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(CutImageActivity.croppedBitmap.sameAs(photo()));
        ViewGroup relImage = activity.findViewById(R.id.relImage);
        // The crop result is delivered twice. relImage still holds exactly one FilterPreviewView,
        // so a new photo replaces the old preview instead of stacking a second one.
        for (int i = 0; i < 2; i++) {
            shadowOf(activity).receiveResult(cutRequest.intent, Activity.RESULT_OK, null);
            assertEquals(1, relImage.getChildCount());
            assertTrue(relImage.getChildAt(0) instanceof FilterPreviewView);
        }
    }

    @Test
    public void cameraWritesToTheProvidersUriThenCrops() {
        choose(R.id.imgCamera);
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        assertEquals(3, capture.requestCode);
        // The "output" extra is where the camera is to write. Here it is a content URI under the
        // app's provider authority, not a file path.
        Uri output = capture.intent.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        assertEquals("com.JalroVo.Frame.AnniversaryPhotoFrame.my.package.name.provider", output.getAuthority());
        // The camera's result carries no data, since the picture is expected at the output URI;
        // the crop screen is started anyway.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(CutImageActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cancelledPickAndCancelButtonLeaveTheScreenAsItWas() {
        Dialog dialog = choose(R.id.imgCancel);
        assertFalse(dialog.isShowing());
        choose(R.id.imgGallery);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // After a cancelled pick, no crop screen is started and relImage stays empty.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.relImage)).getChildCount());
    }

    @Test
    public void cornerDragShrinksAndInsideDragMovesTheCrop() throws Exception {
        Intent intent = new Intent().putExtra("uri", writePhoto("crop").getPath());
        View cropView = Robolectric.buildActivity(CutImageActivity.class, intent).setup().get().findViewById(R.id.cropView);
        // The factors 80 and 60 treat the photo as 80×60 px, fitted to the view's width. For a
        // 480×800 view, scale is 6, the photo is drawn 480×360, and top = (800 − 360) / 2 = 220.
        float scale = cropView.getWidth() / 80f;
        float top = (cropView.getHeight() - 60 * scale) / 2;
        // Bottom right corner to the photo's middle: the red top left quarter is left.
        float[] shrink = {80 * scale, top + 60 * scale, 40 * scale, top + 30 * scale};
        crop(intent, shrink);
        Bitmap quarter = CutImageActivity.croppedBitmap;
        // Sizes may be off by one pixel after converting between view and photo pixels.
        assertEquals(40, quarter.getWidth(), 1);
        assertEquals(30, quarter.getHeight(), 1);
        assertEquals(Color.RED, quarter.getPixel(20, 15));
        // Then a drag from inside it far to the right and down stops at the photo's edge: the yellow quarter.
        crop(intent, shrink, new float[]{20 * scale, top + 15 * scale, 500, 2000});
        assertEquals(Color.YELLOW, CutImageActivity.croppedBitmap.getPixel(20, 15));
    }

    @Test
    public void fileThatIsNoImageIsRefused() throws Exception {
        // A text file with a .png name is refused at setup: the activity finishes with
        // RESULT_CANCELED and shows a toast.
        File text = File.createTempFile("text", ".png", activity.getCacheDir());
        Files.write(text.toPath(), "not an image".getBytes());
        Activity cut = Robolectric.buildActivity(CutImageActivity.class, new Intent().putExtra("uri", text.getPath())).setup().get();
        assertTrue(cut.isFinishing());
        assertEquals("This image can't be opened", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }
}
