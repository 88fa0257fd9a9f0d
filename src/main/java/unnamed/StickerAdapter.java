/*
 * Adapts a list of drawable resource ids. getView builds a new ImageView on each call through
 * markedItem, which ColorAdapter also uses, so both lists look alike.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.JalroVo.Frame.AnniversaryPhotoFrame.R;

import java.util.ArrayList;

/**
 * The sticker strip: each item shows its drawable, the selected one on the selection mark.
 */
public class StickerAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> drawables;
    /**
     * -1 means no item is marked.
     */
    private int selectedPosition = -1;

    public StickerAdapter(Context context, ArrayList<Integer> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    /**
     * Only stores the position. The mark shows once the list rebuilds its views, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = markedItem(context, parent, position == selectedPosition);
        view.setImageResource(drawables.get(position));
        return view;
    }

    /** A square item as high as the list, on the selection mark when it is selected. */
    static ImageView markedItem(Context context, ViewGroup parent, boolean selected) {
        ImageView view = new ImageView(context);
        // 4 dp of padding on every side, converted to pixels.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // Uses the parent's current height for both sides. Before the parent is laid out, that
        // height is zero.
        view.setLayoutParams(new ViewGroup.LayoutParams(parent.getHeight(), parent.getHeight()));
        // Resource 0 clears the background.
        view.setBackgroundResource(selected ? R.drawable.selected : 0);
        return view;
    }
}
