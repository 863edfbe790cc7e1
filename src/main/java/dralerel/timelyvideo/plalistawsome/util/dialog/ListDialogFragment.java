/*
 * Dialog fragment that lists strings from its arguments in a ListView inside a
 * NativeAdDialogBuilder layout. Tapping a row starts loading an interstitial through AdHelper,
 * reports the row's zero-based position to the listener under the fragment tag, and dismisses. The
 * single button is labelled cancel and only closes the dialog.
 */
package dralerel.timelyvideo.plalistawsome.util.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.entity.adapter.DialogEntryAdapter;
import dralerel.timelyvideo.plalistawsome.playeractivity.AdHelper;

public class ListDialogFragment extends DialogFragment {

    private DialogResultListener listener;

    public static ListDialogFragment newInstance(int icon, String title, List<String> list) {
        ListDialogFragment instance = new ListDialogFragment();

        Bundle args = new Bundle();

        args.putInt("icon", icon);
        args.putString("title", title);
        // Copied into an ArrayList because Bundle.putStringArrayList takes that type; a null list
        // throws here.
        args.putStringArrayList("list", new ArrayList<>(list));

        instance.setArguments(args);

        return instance;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int icon = getArguments().getInt("icon");
        String title = getArguments().getString("title");

        String cancel = getString(R.string.cancel);

        View view = View.inflate(getActivity(), R.layout.dialog_list, null);

        ListView listView = view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                AdHelper.loadAdMobInterstitial(getActivity());
                // The position is an int, so the listener receives an Integer, such as 2 for the
                // third row.
                listener.onResult(getTag(), position);
                dismiss();
            }
        });
        listView.setAdapter(new DialogEntryAdapter(getActivity(), getArguments().getStringArrayList("list")));

        return new NativeAdDialogBuilder(getActivity())
                .setIconResource(icon)
                .setTitleText(title)
                .setCustomView(view)
                .setPositiveButton(cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Resources r = getResources();
        // Same preference key and fallback color as FileUtils.getThemedDrawable.
        int color = sPref.getInt("key_color_type_1", r.getColor(R.color.default_action_bar));
        String bg = ColorPreferences.getColorNonNull(getActivity(), 5);
        String textColor = ColorPreferences.getColorNonNull(getActivity(), 7);
    }
}
