/*
 * Keeps one child view per adapter item and places the children side by side, shifted left by the
 * scroll offset. The children are rebuilt whenever the adapter reports a change. The data-set
 * observer only sets dataChanged and requests a layout, and onLayout does the rebuilding, so views
 * are created during the layout pass rather than in the callback. Drags reach onScroll through the
 * gesture detector, which moves the offset and requests a layout. onLayout then records
 * contentWidth, and that value bounds the next scroll. Taps are matched against the children's
 * current left and right edges.
 */
package com.JalroVo.Frame.AnniversaryPhotoFrame.Comman;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays the adapter's items out in one row, scrolled sideways by dragging. A tap on an item goes
 * to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by the observer and cleared by onLayout once the children have been rebuilt.
     */
    private boolean dataChanged;
    /**
     * How far the row is shifted left, in pixels. onScroll keeps it between 0 and contentWidth
     * minus the view width.
     */
    private int scrollOffset;
    /**
     * Total measured width of all children as of the last layout, and zero until the first layout.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event is what lets the detector go on to report a
                // scroll or a tap for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so it adds to the offset.
                // Example: offset 100, distance 30, contentWidth 500 and width 400 give min(130,
                // 100) = 100. The max with 0 is applied last, so when the content is narrower than
                // the view the offset stays 0.
                scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, contentWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Child edges already include the scroll shift, so the raw touch x compares
                    // directly. The child index equals the adapter position because onLayout adds
                    // one child per item, in order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // Detaches from the old adapter so its changes no longer trigger layouts here.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        scrollOffset = 0;
        // Marks the data as changed and requests a layout, so the children for the new adapter are
        // built on the next layout pass.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch goes to the gesture detector and children never receive touches themselves.
        // Item clicks come only from onSingleTapUp.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // Old children are dropped, not reused, and each adapter view is requested with no
            // convertView.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = generateDefaultLayoutParams();
                }
                addViewInLayout(child, -1, params, true);
                // Width is measured unspecified, so a child takes its own width or its layout
                // param width. Height is bounded by this view's height according to the params.
                child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY), 0, params.height));
            }
        }
        // Children are placed from the left edge minus the offset, each one right after the
        // previous, at their measured sizes.
        int x = -scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The loop ends with x at the total width minus the offset, so adding the offset back
        // gives the unscrolled total width.
        contentWidth = x + scrollOffset;
    }
}
