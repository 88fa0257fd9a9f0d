package unnamed;

import android.net.Uri;

/**
 * The media store entry that the camera writes to when external storage is not mounted.
 */
public class ImageUris {
    public static Uri cameraUri;
}
