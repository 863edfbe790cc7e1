/*
 * Lists device media on two levels: at the top, folders holding video or audio files found through
 * MediaStore; inside a folder, the files MediaFileLister returns for it. currentDir switches
 * between the levels, with null meaning the folder list, and the click handlers index folders or
 * files by position to match the adapter loadFiles last set. Tapping a file starts PlayerActivity,
 * and a long press starts a rename or delete flow through dialogs whose results come back to
 * onResult by tag. Back inside a folder returns to the top. onViewCreated must run first, since it
 * creates the lists loadFiles clears.
 */
package dralerel.timelyvideo.plalistawsome.browser;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.entity.MediaFileLister;
import dralerel.timelyvideo.plalistawsome.entity.adapter.FileListAdapter;
import dralerel.timelyvideo.plalistawsome.playeractivity.AdHelper;
import dralerel.timelyvideo.plalistawsome.playeractivity.PlayerActivity;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;
import dralerel.timelyvideo.plalistawsome.util.dialog.ConfirmDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.DialogResultListener;
import dralerel.timelyvideo.plalistawsome.util.dialog.InputDialogFragment;
import dralerel.timelyvideo.plalistawsome.util.dialog.ListDialogFragment;

/**
 * Every dialog shown here registers this fragment as its listener, so all dialog results arrive in
 * onResult.
 */
public class FileBrowserFragment extends Fragment implements DialogResultListener {

    /**
     * When false, the top level lists video folders; when true, mediaType picks the query ("video"
     * or "Audio"), and any other value gives an empty list.
     */
    public static Boolean filterEnabled = false;
    public static String mediaType;
    /**
     * Single shared fragment handed out by getInstance.
     */
    private static FileBrowserFragment instance;
    private Activity activity;
    /**
     * Set by the first back press at the top level and cleared after 2000 ms, so only a second
     * press inside that window makes handleBackPress return false.
     */
    private boolean backPressed;
    private ListView listView;
    private View rootView;
    /**
     * File chosen by the last long press; the rename and delete paths act on it.
     */
    private File selectedFile;
    /**
     * Folders shown at the top level, in adapter order, so a click position indexes straight into
     * this list.
     */
    private List<File> folders;
    /**
     * Inside a folder this is replaced by MediaFileLister's list and indexed by click position; at
     * the top level it is filled but not shown.
     */
    private List<File> files;
    /**
     * Null means the top-level folder list is shown; otherwise this is the folder whose files are
     * shown.
     */
    private File currentDir;

    /**
     * Creates the fragment on the first call and returns that same object afterwards.
     */
    public static FileBrowserFragment getInstance() {
        if (instance == null) {
            instance = new FileBrowserFragment();
        }
        return instance;
    }

    private void openDirectory(File dir) {
        currentDir = dir;
        loadFiles();
    }

    private void renameFile(String name) {

        // The original extension is kept as the name writes it. Renaming "clip.MP4" to "trip"
        // gives "trip.MP4" in currentDir.
        File renamed = new File(currentDir.getPath(), name + selectedFile.getName().substring(selectedFile.getName().lastIndexOf(".")));
        // Only the typed base name is checked, not the kept extension. An empty or invalid name
        // shows the bad-name dialog, an existing target shows an error, and a failed renameTo
        // shows a toast; only a successful rename reloads the list.
        if (!name.isEmpty() && !FileUtils.hasInvalidChars(name)) {
            if (renamed.exists()) {
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.error), getString(R.string.file_same_name));
                dialog.setListener(this);
                // onResult has no branch for this error tag, so dismissing the dialog does nothing
                // further.
                dialog.show(activity.getFragmentManager(), getString(R.string.error));
            } else if (selectedFile.renameTo(renamed)) {

                AdHelper.loadAdMobInterstitial(getActivity());
                Toast.makeText(activity, R.string.succeed, Toast.LENGTH_SHORT).show();
                loadFiles();
            } else {
                Toast.makeText(activity, R.string.cannot_edit, Toast.LENGTH_SHORT).show();
            }
        } else {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.bad_file_name), getString(R.string.bad_file_name_message));
            dialog.setListener(this);
            dialog.show(activity.getFragmentManager(), getString(R.string.bad_file_name));
        }
    }

    private void updateTitle() {
        String color = ColorPreferences.getColorNonNull(activity, 2);
        // A stored ARGB value such as "#FF112233" is longer than 7 characters, and substring(3, 9)
        // keeps "112233", which gives "#112233" for the font tag.
        if (color.length() > 7) {
            color = "#" + color.substring(3, 9);
        }
        String name = getString(R.string.app_name);
        if (currentDir != null)
            name = currentDir.getName();
        // The folder name is HTML-escaped so characters like < or & show literally instead of
        // breaking the markup.
        activity.setTitle(Html.fromHtml("<font color=\"" + color + "\">" + TextUtils.htmlEncode(name) + "</font>"));
    }

    private void updateBackground() {
        rootView.setBackgroundColor(Color.parseColor(ColorPreferences.getColorNonNull(activity, 7)));
    }

    private void loadFiles() {
        // Both lists are cleared first so a reload never keeps entries from the previous view.
        files.clear();
        folders.clear();

        Cursor cursor = null;

        if (currentDir == null) {


            // At the top level, file paths are queried from MediaStore sorted ascending, and
            // existing files are grouped by parent folder.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            final boolean shouldFilter = prefs.getBoolean("key_music_file", true);
            // When false, folders whose names start with a dot are left out of the folder list.
            boolean hiddenFolder = prefs.getBoolean("key_hidden_folder", false);

            try {
                cursor = activity.getContentResolver().
                        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Files.FileColumns.DATA

                                }, null, null, MediaStore.Files.FileColumns.DATA + " ASC"
                        );
            }catch (SecurityException e){
                // Without storage permission the query throws, cursor stays null and the list
                // comes out empty.
                e.printStackTrace();
            }

            // With the filter off, the video cursor is walked exactly as in the "video" branch
            // below.
            if (!filterEnabled){
            if (cursor != null)
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // Only paths that FileUtils classifies as VIDEO_TYPE are kept.
                    if (FileUtils.getFileTypeByName(filePath) == FileUtils.VIDEO_TYPE) {
                        File file = new File(filePath);
                        // MediaStore can still list files that are gone from disk; those are
                        // skipped.
                        if (file.exists()) {
                            File parent = file.getParentFile();
                            String folderName = parent.getName();
                            // Files in folders named Notifications or Ringtones are left out.
                            if (!(folderName.equals("Notifications") || folderName.equals("Ringtones"))){
                                files.add(file);
                                // contains keeps each parent folder once however many files it
                                // holds; three clips in /DCIM/Camera add one folder entry.
                                if (!folders.contains(parent)) {
                                    // continue skips only adding the hidden folder; the file is
                                    // already in files, and the check repeats for each file in
                                    // that folder.
                                    if (!hiddenFolder && parent.getName().startsWith(".")) continue;
                                    folders.add(parent);
                                }
                            }
                        }
                    }
                }

            if (cursor != null) {
                cursor.close();
            }
        } else if (mediaType.equals("video")){

                if (cursor != null)
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        if (FileUtils.getFileTypeByName(filePath) == FileUtils.VIDEO_TYPE) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                File parent = file.getParentFile();
                                String folderName = parent.getName();
                                if (!(folderName.equals("Notifications") || folderName.equals("Ringtones"))){
                                    files.add(file);
                                    if (!folders.contains(parent)) {
                                        if (!hiddenFolder && parent.getName().startsWith(".")) continue;
                                        folders.add(parent);
                                    }
                                }
                            }
                        }
                    }
                if (cursor != null) {
                    cursor.close();
                }

            } else if (mediaType.equals("Audio")){

                // The video cursor opened above is closed before the audio query replaces it.
                if (cursor != null) {
                    cursor.close();
                }
                try {
                    cursor = activity.getContentResolver().
                            query(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{
                                            MediaStore.Files.FileColumns.DATA

                                    }, null, null, MediaStore.Files.FileColumns.DATA + " ASC"
                            );
                }catch (SecurityException e){
                    e.printStackTrace();
                }


                if (cursor != null)
                    while (cursor.moveToNext()) {
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        // Here the file type must equal 3 from getFileTypeByName instead of
                        // VIDEO_TYPE.
                        if (FileUtils.getFileTypeByName(filePath) == 3) {
                            File file = new File(filePath);
                            if (file.exists()) {
                                File parent = file.getParentFile();
                                String folderName = parent.getName();
                                if (!(folderName.equals("Notifications") || folderName.equals("Ringtones"))){
                                    files.add(file);
                                    if (!folders.contains(parent)) {
                                        if (!hiddenFolder && parent.getName().startsWith(".")) continue;
                                        folders.add(parent);
                                    }
                                }
                            }
                        }
                    }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }

            // The adapter shows folders, matching how the click handler indexes folders at this
            // level.
            listView.setAdapter(new FileListAdapter(activity, folders));
            Log.e("Hell","0");

        } else {
            Log.e("Hell","1");
            // Inside a folder, files is replaced with a new list for currentDir, which the adapter
            // and the click handlers then index.
            files = MediaFileLister.listMediaFiles(activity, currentDir.getPath());
            listView.setAdapter(new FileListAdapter(activity, files));
        }

        // The title follows the level: the folder name inside one, the app name at the top.
        updateTitle();
    }

    private void showEditMenu() {
        AdHelper.loadFacebookInterstitial(getActivity());
        final List<String> items = new ArrayList<>();
        // Item order matters, because onResult treats index 0 as rename and index 1 as delete.
        items.add(getString(R.string.edit_rename));
        items.add(getString(R.string.edit_delete));

        ListDialogFragment dialog = ListDialogFragment.newInstance(R.drawable.ic_edit,
                getString(R.string.edit),
                items);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), getString(R.string.edit));
    }

    private void showRenameDialog() {
        // The input is prefilled without the extension; "clip.MP4" shows "clip", and renameFile
        // adds ".MP4" back.
        String name = selectedFile.getName();
        InputDialogFragment dialog = InputDialogFragment.newInstance(R.drawable.ic_edit_rename,
                getString(R.string.edit_rename),
                getString(R.string.enter_new_name),
                name.substring(0, name.lastIndexOf(".")));
        dialog.setListener(this);
        dialog.show(activity.getFragmentManager(), getString(R.string.edit_rename));
    }

    private void showDeleteDialog() {
        // Shown with request code 1 under the edit_delete tag; onResult deletes only when the
        // positive button is pressed.
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1, R.drawable.ic_edit_delete, getString(R.string.edit_delete), getString(R.string.are_you_sure));
        dialog.setListener(this);
        dialog.show(activity.getFragmentManager(), getString(R.string.edit_delete));
    }

    private void deleteFile() {
        String name = selectedFile.getName();

        // The file's current name is checked with the same rule as rename before deleting; success
        // shows a toast and reloads the list.
        if (!name.isEmpty() && !FileUtils.hasInvalidChars(name)) {
            if (selectedFile.delete()) {

                AdHelper.loadFacebookInterstitial(getActivity());
                Toast.makeText(activity, R.string.succeed, Toast.LENGTH_SHORT).show();
                loadFiles();
            } else {
                Toast.makeText(activity, R.string.cannot_edit, Toast.LENGTH_SHORT).show();
            }
        } else {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, R.drawable.ic_common_error, getString(R.string.bad_file_name), getString(R.string.bad_file_name_message));
            dialog.setListener(this);
            dialog.show(activity.getFragmentManager(), getString(R.string.bad_file_name));
        }
    }

    @Override
    public void onResult(String tag, Object object) {
        // Dialogs are told apart by the tag they were shown with. The object is an Integer button
        // or item index, except for rename, where it is the entered String.
        if (tag.equals(getString(R.string.review_request))) {
            int result = (Integer) object;
            if (result == DialogInterface.BUTTON_POSITIVE) {
                // Opens the store page for this app's package.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
            }
        } else if (tag.equals(getString(R.string.edit))) {
            int index = (Integer) object;
            switch (index) {
                case 0:
                    showRenameDialog();
                    break;
                case 1:
                    showDeleteDialog();
                    break;
            }
        } else if (tag.equals(getString(R.string.edit_rename))) {
            renameFile((String) object);
        } else if (tag.equals(getString(R.string.edit_delete))) {
            int result = (int) object;
            if (result == DialogInterface.BUTTON_POSITIVE) {
                deleteFile();
            }
        }
    }

    public boolean handleBackPress() {

        // At the top level, back needs two presses within 2000 ms: the first shows a toast and
        // returns true, and the second returns false.
        if (currentDir == null) {
            if (backPressed) {
                backPressed = false;
                return false;
            } else {
                backPressed = true;
                Toast.makeText(activity, R.string.tap_again, Toast.LENGTH_SHORT).show();
                // The Handler posts to the current thread's looper, so the reset runs there after
                // 2000 ms unless a second press has already cleared the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 2000);
            }
        } else {
            // Inside a folder, back returns to the folder list and the press is consumed.
            currentDir = null;
            loadFiles();
        }

        return true;
    }

    /**
     * Reloads the current level and reapplies the background color from ColorPreferences.
     */
    public void refresh() {
        loadFiles();
        updateBackground();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only inflates the layout and finds the list here; listeners and data are set in
        // onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_main, container, false);

        listView = rootView.findViewById(R.id.list_view);



        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public  void  onResume(){
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // activity is stored before loadFiles, updateTitle and the dialogs use it.
        activity = getActivity();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentDir == null) {

                    // At the top level, positions 3, 6, 9 and so on load an AdMob interstitial
                    // before the folder opens; position 0 never does.
                    if(position % 3 == 0 && position != 0)
                    {
                        AdHelper.loadAdMobInterstitial(getActivity());
                    }

                    openDirectory(folders.get(position));
                } else {

                    // Inside a folder, positions 4, 8, 12 and so on load a Facebook interstitial
                    // before playback starts.
                    if(position % 4 == 0 && position != 0)
                    {
                        AdHelper.loadFacebookInterstitial(getActivity());
                    }


                    Intent intent = new Intent(activity, PlayerActivity.class);
                    // PlayerActivity receives the file path under key_file_path.
                    intent.putExtra("key_file_path", files.get(position).getPath());
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press acts only on files inside a folder; returning true consumes it so
                // no click follows.
                if (currentDir != null) {
                    selectedFile = files.get(position);
                    showEditMenu();
                }
                return true;
            }
        });

        // The lists must exist before loadFiles runs, because it clears them.
        folders = new ArrayList<>();
        files = new ArrayList<>();

        // Each new view starts at the top-level folder list.
        currentDir = null;
        loadFiles();

        updateBackground();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        final int startCount = prefs.getInt("key_start_count", 0);

        if (startCount == 5) { // Once, when the stored start count is 5
            // The dialog is not cancelable, so the user has to pick a button; the result comes
            // back under the review_request tag.
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1, R.drawable.ic_settings_write_review, getString(R.string.review_request), getString(R.string.review_request_message), getString(R.string.support_you), getString(R.string.no_thanks));
            dialog.setCancelable(false);
            dialog.setListener(this);
            dialog.show(activity.getFragmentManager(), getString(R.string.review_request));
        }

        if (startCount <= 10) { // Stop counting once the stored count passes 10
            SharedPreferences.Editor editor = prefs.edit();
            // Counting stops once 11 is stored: a stored 10 becomes 11, and 11 is then left alone.
            editor.putInt("key_start_count", startCount + 1);
            editor.apply();
        }
    }
}
