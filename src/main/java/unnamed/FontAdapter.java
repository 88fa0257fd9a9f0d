/*
 * Builds a fresh TextView for each position, showing the same sample word in the typeface loaded
 * from the asset path at that position. getItem returns that path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The font list: each item is a sample word in one of the asset fonts.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontNames;

    public FontAdapter(Context context, String[] fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        return fontNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = new TextView(context);
        view.setText("Text");
        view.setTextColor(Color.WHITE);
        // The value 20 is in scaled pixels, the unit setTextSize uses by default.
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        // 12 dp of side padding, converted to pixels by the screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        // The typeface is loaded from the assets again on every getView call.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), fontNames[position]));
        return view;
    }
}
