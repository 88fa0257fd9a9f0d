/*
 * Pairs two resource ids, a frame and its thumbnail, fixed at construction.
 */
package unnamed;

/**
 * A frame drawable and the thumbnail that stands for it in the frame list.
 */
public class FrameItem {
    private final int frame;
    private final int thumb;

    public FrameItem(int frame, int thumb) {
        this.frame = frame;
        this.thumb = thumb;
    }

    public int getFrame() {
        return frame;
    }

    public int getThumb() {
        return thumb;
    }
}
