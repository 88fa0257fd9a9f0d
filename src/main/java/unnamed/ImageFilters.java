/*
 * Builds a 4 x 5 colour matrix for each filter and sets it on the ImageView. Three helpers produce
 * the matrices: scale gives per-channel multipliers plus an offset, saturation adjusts colour
 * strength, and toned greys first and then scales. The matrix changes only how the view draws, not
 * the bitmap it holds.
 */
package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * Colour filters for the photo. Each one replaces the filter that the ImageView had before, so
 * filters never stack.
 */
public class ImageFilters {
    private static void apply(ImageView img, ColorMatrix matrix) {
        img.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Scales red, green and blue, then adds offset to each. */
    private static ColorMatrix scale(float r, float g, float b, float offset) {
        // Row-major 4 x 5 matrix. Row k gives output channel k as a weighted sum of R, G, B and A
        // plus the fifth column. Alpha passes through unchanged.
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix matrix = new ColorMatrix();
        // 0 gives grey, 1 leaves colours unchanged, and values above 1 strengthen them.
        matrix.setSaturation(s);
        return matrix;
    }

    /** Grey first, then the given channel scales. */
    private static ColorMatrix toned(float r, float g, float b, float offset) {
        ColorMatrix matrix = saturation(0f);
        // postConcat applies the scale after the greying, so all three channels start equal and
        // the multipliers then tint that grey.
        matrix.postConcat(scale(r, g, b, offset));
        return matrix;
    }

    /** Each output channel takes the input channel given for it: a turn of the hue by a third. */
    private static ColorMatrix swap(int r, int g, int b) {
        float[] m = new float[20];
        // Index r sets row 0's input column, 5 + g sets row 1's, and 10 + b sets row 2's. Index 18
        // keeps alpha. Example: swap(1, 2, 0) makes red from green, green from blue and blue from
        // red.
        m[r] = m[5 + g] = m[10 + b] = m[18] = 1;
        return new ColorMatrix(m);
    }

    public static void firstFilter(ImageView img) {
        apply(img, saturation(0f));
    }

    public static void secondFilter(ImageView img) {
        apply(img, toned(1.07f, 0.74f, 0.43f, 20));
    }

    public static void thirdFilter(ImageView img) {
        // Each channel becomes 255 minus itself, so 0 turns to 255 and 200 to 55.
        apply(img, scale(-1, -1, -1, 255));
    }

    public static void fourthFilter(ImageView img) {
        apply(img, scale(1.2f, 1.0f, 0.7f, 0));
    }

    public static void fifthFilter(ImageView img) {
        apply(img, scale(0.7f, 0.9f, 1.2f, 0));
    }

    public static void sixthFilter(ImageView img) {
        // Adds 60 to every channel, and values above 255 are clamped.
        apply(img, scale(1, 1, 1, 60));
    }

    public static void seventhFilter(ImageView img) {
        apply(img, scale(0.6f, 0.6f, 0.6f, 0));
    }

    public static void eighthFilter(ImageView img) {
        // Example: 100 becomes 1.6 x 100 - 77 = 83, and 200 becomes 243.
        apply(img, scale(1.6f, 1.6f, 1.6f, -77));
    }

    public static void ninthFilter(ImageView img) {
        apply(img, scale(1.0f, 0.5f, 0.5f, 40));
    }

    public static void tenthFilter(ImageView img) {
        apply(img, scale(0.5f, 1.0f, 0.5f, 40));
    }

    public static void eleventhFilter(ImageView img) {
        apply(img, scale(0.5f, 0.5f, 1.0f, 40));
    }

    public static void twelfthFilter(ImageView img) {
        apply(img, saturation(2f));
    }

    public static void thirteenthFilter(ImageView img) {
        apply(img, swap(1, 2, 0));
    }

    public static void fourteenthFilter(ImageView img) {
        apply(img, swap(2, 0, 1));
    }

    public static void fifteenthFilter(ImageView img) {
        apply(img, saturation(0.4f));
    }

    public static void sixteenthFilter(ImageView img) {
        apply(img, scale(1.0f, 1.0f, 0.4f, 30));
    }

    public static void seventeenthFilter(ImageView img) {
        apply(img, toned(2.0f, 2.0f, 2.0f, -128));
    }

    public static void eighteenthFilter(ImageView img) {
        apply(img, scale(0.9f, 0.5f, 1.0f, 30));
    }

    public static void nineteenthFilter(ImageView img) {
        apply(img, toned(0.6f, 0.9f, 1.2f, 10));
    }
}
