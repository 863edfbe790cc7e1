/*
 * Stand-in for the support library's GridLayoutManager: the span count and orientation that
 * RecyclerView lays its items out by.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int spanCount;
    final int orientation;

    /**
     * reverseLayout is ignored, unlike the library, which lays items out from the end when it is
     * true.
     */
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = spanCount;
        this.orientation = orientation;
    }
}
