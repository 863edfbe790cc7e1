/*
 * Binds a list of strings to rows of R.layout.list_dialog_entries, each showing one string in
 * black text. A row is inflated only when ListView passes none to reuse, and its TextView is
 * cached in the row's tag so later binds skip the lookup.
 */
package dralerel.timelyvideo.plalistawsome.entity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;

public class DialogEntryAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;

    public DialogEntryAdapter(Context context, List<String> objects) {
        super(context, R.layout.list_dialog_entries, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EntryHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_dialog_entries, parent, false);
            holder = new EntryHolder();
            holder.label = convertView.findViewById(R.id.entry);
            // The colour is set only when the row is inflated; recycled rows keep it, so setText
            // is the only per-position change.
            holder.label.setTextColor(Color.parseColor("#000000"));
            convertView.setTag(holder);
        } else {
            holder = (EntryHolder) convertView.getTag();
        }

        holder.label.setText(getItem(position));
        return convertView;
    }

    private class EntryHolder {
        TextView label;
    }
}
