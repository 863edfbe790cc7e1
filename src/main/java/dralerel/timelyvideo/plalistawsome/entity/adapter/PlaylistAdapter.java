/*
 * Lists playlist names with a playlist icon, drawing one position with the "on" icon and every
 * other with "off". The selected index is held in the adapter and checked on each bind. Rows are
 * recycled through a holder kept in the view tag, and the label colour is set only when a row is
 * inflated.
 */
package dralerel.timelyvideo.plalistawsome.entity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;

public class PlaylistAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private int selectedPosition;

    public PlaylistAdapter(Context context, List<String> objects, int selectedPosition) {
        super(context, R.layout.list_playlist, objects);
        this.context = context;
        this.selectedPosition = selectedPosition;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the index; rows change when getView runs again, so callers must redraw the list,
     * for example with notifyDataSetChanged, for the change to show.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_playlist, parent, false);
            holder = new PlaylistViewHolder();
            holder.label = convertView.findViewById(R.id.file_name);

            String textColor = ColorPreferences.getColorNonNull(context, 5);
            holder.label.setTextColor(Color.parseColor(textColor));
            holder.icon = convertView.findViewById(R.id.file_image);
            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
        }

        // The icon is set on every bind, not just for the selected row, because a recycled row may
        // carry the other icon; an index such as -1 or one past the end marks no row.
        if (selectedPosition == position) {
            holder.icon.setBackground(FileUtils.getThemedDrawable(context, R.drawable.ic_playlist_on));
        } else {
            holder.icon.setBackground(FileUtils.getThemedDrawable(context, R.drawable.ic_playlist_off));
        }

        holder.label.setText(getItem(position));
        return convertView;
    }

    private class PlaylistViewHolder {
        TextView label;
        ImageView icon;
    }
}
