/*
 * Stand-in for the support library's RecyclerView: a ViewGroup that binds every item of its adapter
 * and lays them out in the grid its GridLayoutManager gives (span count, orientation), without
 * scrolling, and hands touches to its item touch listeners.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty body; the library uses this only as a layout optimisation hint.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    /**
     * Every item is created and bound at once with view type 0 and is never recycled, and a null
     * adapter throws. The library binds only visible items, asks getItemViewType, and accepts null
     * to clear the list.
     */
    public void setAdapter(Adapter adapter) {
        removeAllViews();
        holders.clear();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public int getChildPosition(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder.position;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        for (OnItemTouchListener listener : touchListeners) {
            intercepted |= listener.onInterceptTouchEvent(this, event);
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Like a scrolling list it keeps the gesture, so its later events reach the listeners too.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // The library sends later events to the onTouchEvent of the listener that intercepted;
            // here each listener's onInterceptTouchEvent gets them again, and its onTouchEvent is
            // never called.
            onInterceptTouchEvent(event);
        }
        return true;
    }

    private int spanCount() {
        return layoutManager instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
    }

    private boolean horizontal() {
        return layoutManager instanceof GridLayoutManager
                && ((GridLayoutManager) layoutManager).orientation == GridLayoutManager.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int spans = spanCount();
        int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            if (horizontal()) {
                child.measure(getChildMeasureSpec(free, 0, params.width),
                        MeasureSpec.makeMeasureSpec(height / spans, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width / spans, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(free, 0, params.height));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spanCount();
        // Items fill each line across the spans, then the next line starts after the largest one.
        int lineStart = 0;
        int lineSize = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int span = i % spans;
            if (span == 0 && i > 0) {
                lineStart += lineSize;
                lineSize = 0;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (horizontal()) {
                int top = span * (getHeight() / spans);
                child.layout(lineStart, top, lineStart + w, top + h);
                lineSize = Math.max(lineSize, w);
            } else {
                int left = span * (getWidth() / spans);
                child.layout(left, lineStart, left + w, lineStart + h);
                lineSize = Math.max(lineSize, h);
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event);

        void onTouchEvent(RecyclerView view, MotionEvent event);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
