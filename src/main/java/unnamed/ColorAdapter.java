/*
 * Adapts a list of colour ints for a horizontal list. Each getView call builds a new swatch
 * through StickerAdapter's markedItem, so a selection change shows once the list asks for its
 * views again.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The text colour list: each item is a swatch of its colour, the selected one on the selection
 * mark. getItem gives the colour.
 */
public class ColorAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> colors;
    /**
     * -1 marks nothing as selected, since no position equals it.
     */
    private int selectedPosition = -1;

    public ColorAdapter(Context context, ArrayList<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    /**
     * Only stores the position and notifies no observer, so the mark moves only after a data
     * change is reported to the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = StickerAdapter.markedItem(context, parent, position == selectedPosition);
        // The swatch draws the colour int as a plain drawable.
        view.setImageDrawable(new ColorDrawable(colors.get(position)));
        return view;
    }
}
