/*
 * Shows the player's playlist as a list, keeps the current track highlighted, and lets a tap jump
 * to a track. getInstance hands out one shared fragment. onCreateView inflates the layout and
 * finds the list. onViewCreated, which runs after it, wires the tap listener, applies the
 * background colour, builds the adapter from PlayerFragment's names and index, and starts a
 * one-second poll. The poll re-syncs the highlight with the player's index and finishes the host
 * activity once the player is no longer ready. onDestroy cancels the poll.
 */
package dralerel.timelyvideo.plalistawsome.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.entity.adapter.PlaylistAdapter;

public class PlaylistFragment extends Fragment {
    /**
     * Assigned only when still null, so every call to getInstance after the first returns this
     * same fragment.
     */
    private static PlaylistFragment instance;
    private Activity activity;
    private ListView listView;
    private PlayerFragment controller;
    private PlaylistAdapter adapter;
    private View rootView;
    private Handler handler;
    /**
     * Runs on the handler created in onViewCreated, so it must not be posted before that method
     * has set handler, adapter and controller.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            if (controller.isPlayerReady()) {
                adapter.setSelectedPosition(controller.getIndex());

                adapter.notifyDataSetChanged();

                // The tick reposts itself only while the player is ready. Otherwise it finishes
                // the activity and posts nothing, which ends the loop.
                handler.postDelayed(this, 1000);
            } else {
                activity.finish();
            }
        }
    };

    public static PlaylistFragment getInstance() {
        if (instance == null) {
            instance = new PlaylistFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        listView = rootView.findViewById(R.id.list_view);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so progressUpdater cannot touch the adapter or activity after the
        // fragment is destroyed.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onViewCreated runs after onCreateView, so listView and rootView are already set here.
        activity = getActivity();
        controller = PlayerFragment.getInstance();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The index is set before playCurrentFile, so the file that starts is the tapped
                // row.
                controller.setIndex(pos);
                controller.playCurrentFile();

                adapter.setSelectedPosition(pos);
                adapter.notifyDataSetChanged();

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // When the user never set this preference it counts as on, so a tap also starts
                // the playback service.
                if (preferences.getBoolean("key_background_playback",
                        true)) {
                    controller.startPlaybackService();
                }
            }
        });

        // Colour type 7 resolves to the default_background resource unless a colour is saved under
        // key_color_type_7.
        rootView.setBackgroundColor(Color.parseColor(ColorPreferences.getColor(activity,7)));

        // The adapter starts with the player's current index highlighted. The poll moves the
        // highlight as the player advances.
        adapter = new PlaylistAdapter(activity, controller.getPlaylistNames(),
                controller.getIndex());
        listView.setAdapter(adapter);

        handler = new Handler();
        // The first sync runs one second after the view is created, then once a second.
        handler.postDelayed(progressUpdater, 1000);
    }

}
