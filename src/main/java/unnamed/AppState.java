/*
 * Static fields that outlive any one screen. Screens write and read them directly, so their values
 * last as long as the process.
 */
package unnamed;

import com.JalroVo.Frame.AnniversaryPhotoFrame.R;

/**
 * What the screens share: the marked frame (0 means frame1) and its drawable, the file that the
 * crop screen reads, and the last saved picture.
 */
public class AppState {
    public static int selectedFrame = 0;
    public static int frameResource = R.drawable.frame1;
    public static String imagePath;
    public static String savedImagePath;
}
