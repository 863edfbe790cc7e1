/*
 * Shows AppInfo entries as RecyclerView cells, each with a name and an icon that Glide loads from
 * the entry's icon source. It also supplies a touch listener that turns taps and long presses on a
 * cell into OnItemClickListener callbacks carrying that cell's position. The listener watches
 * touches without consuming them, so the RecyclerView still scrolls.
 */
package dralerel.timelyvideo.plalistawsome.playeractivity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import dralerel.timelyvideo.plalistawsome.R;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.ItemViewHolder>
{

    /**
     * Held as given, not copied; onBindViewHolder and getItemCount read it live, so changes show
     * only after the RecyclerView is told to rebind.
     */
    private ArrayList<AppInfo> appList;
    private Context context;

    public AppGridAdapter(Context context, ArrayList<AppInfo> appList)
    {
        this.appList = appList;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public AppGridAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.aditem, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppGridAdapter.ItemViewHolder holder, int position)
    {
        holder.nameView.setText(appList.get(position).getAppName());
        // The selected state lets the name scroll when the layout gives it marquee ellipsizing.
        holder.nameView.setSelected(true);
        // With DiskCacheStrategy.NONE, each icon is fetched again instead of being cached on disk;
        // it is decoded at 200 by 200 pixels and center-cropped to fill the view.
        Glide.with(context).load(appList.get(position).getAppIcon())
                .diskCacheStrategy(DiskCacheStrategy.NONE).override(200, 200).centerCrop().into(holder.iconView);

    }

    @Override
    public int getItemCount()
    {
        return appList.size();
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {

        private TextView nameView;
        private ImageView iconView;


        public ItemViewHolder(View itemView)
        {
            super(itemView);
            nameView = itemView.findViewById(R.id.appName1);
            iconView = itemView.findViewById(R.id.appIcon1);
        }
    }




    public static class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener
    {

        private AppGridAdapter.OnItemClickListener listener;
        private GestureDetector gestureDetector;

        public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final AppGridAdapter.OnItemClickListener listener)
        {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
            {
                // Returning true makes gestureDetector.onTouchEvent report true on the up event of
                // a plain tap, which is what fires onItemClick.
                @Override
                public boolean onSingleTapUp(MotionEvent e)
                {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e)
                {
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null)
                    {
                        listener.onItemLongClick(childView, recyclerView.getChildPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e)
        {
            // The detector only sees events that land on a child while a listener is set, since &&
            // stops at the first false; returning false leaves every event to the RecyclerView.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e))
            {
                listener.onItemClick(childView, view.getChildPosition(childView));
            }
            return false;
        }

        /**
         * Never called, because onInterceptTouchEvent never returns true.
         */
        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent)
        {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {
        }
    }

}
