/*
 * Keeps the text styling in a TextPaint, and keeps a StaticLayout built from the text and paint
 * that gives the sticker its size. The setters only change fields. resizeText rebuilds the layout
 * and runs at the start of every drawContent. getWidth and getHeight therefore reflect a change
 * only after a draw or a direct resizeText call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.JalroVo.Frame.AnniversaryPhotoFrame.StickerAll.Sticker;

/**
 * A sticker that shows text. Colour, typeface and size changes show at the next draw, which
 * sizes the sticker to its text again.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Built in the constructor, so getWidth and getHeight never see null.
     */
    private StaticLayout layout;

    public TextSticker(Context context) {
        // The starting size is 32 dp in pixels.
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        resizeText();
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    /** Lays the text out again, as wide as its longest line. */
    public void resizeText() {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        // The width is at least 1, so empty text still gets a valid layout width. Line spacing is
        // a multiplier of 1 with no extra, and includepad false leaves out extra top and bottom
        // padding.
        layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        resizeText();
        layout.draw(canvas);
    }
}
