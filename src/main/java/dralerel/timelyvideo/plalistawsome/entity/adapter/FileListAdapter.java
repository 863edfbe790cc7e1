/*
 * Shows files and folders as list rows with a name, a size line, a date line and an icon or video
 * thumbnail, coloured from ColorPreferences and shaped by default SharedPreferences flags read on
 * every bind. getView fills each new or recycled row synchronously, then for a video file starts a
 * ThumbnailLoader thread. That thread finds the video's MediaStore id, loads a thumbnail and posts
 * back to the main thread through itself as a Handler. The row's thumbnail view carries the bound
 * File as its tag, and the loader sets its bitmap only while that tag still matches.
 */
package dralerel.timelyvideo.plalistawsome.entity.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import dralerel.timelyvideo.plalistawsome.R;
import dralerel.timelyvideo.plalistawsome.entity.ColorPreferences;
import dralerel.timelyvideo.plalistawsome.entity.VideoDurationCache;
import dralerel.timelyvideo.plalistawsome.util.FileUtils;

public class FileListAdapter extends ArrayAdapter<File> {

    /**
     * Static, so it is shared by every adapter; each constructor and each ThumbnailLoader
     * overwrites it with an inflater from its own context.
     */
    private static LayoutInflater inflater;
    private Context context;

    public FileListAdapter(Context context, List<File> objects) {
        super(context, R.layout.list_main, objects);
        Log.e("objectsv", objects+":");
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled only for a new row; for a recycled row it is replaced by the holder kept in the
        // row's tag.
        FileViewHolder holder = new FileViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_main, parent, false);
            holder.fileName = convertView.findViewById(R.id.file_name);
            holder.fileSize = convertView.findViewById(R.id.file_size);
            holder.lastModified = convertView.findViewById(R.id.file_last_modified);
            holder.fileImage = convertView.findViewById(R.id.file_image);
            holder.thumbnail = convertView.findViewById(R.id.file_thumbnail);
            holder.pinMark = convertView.findViewById(R.id.mark_pin);

            // Colours and the pin tint are applied only when a row is inflated, so a preference
            // change reaches only rows created afterwards.
            String primaryTextColor = ColorPreferences.getColorNonNull(context, 5);
            String secondaryTextColor = ColorPreferences.getColorNonNull(context, 6);

            holder.fileName.setTextColor(Color.parseColor(primaryTextColor));
            holder.fileSize.setTextColor(Color.parseColor(secondaryTextColor));
            holder.lastModified.setTextColor(Color.parseColor(secondaryTextColor));
            holder.nativeBanner = convertView.findViewById(R.id.NativeBanner);

            holder.pinMark.setBackground(FileUtils.getTintedDrawable(context, R.drawable.ic_mark_pin, 4));

            convertView.setTag(holder);
                 } else {
            holder = (FileViewHolder) convertView.getTag();
        }

        File file = getItem(position);
        // A null item returns the row untouched, so a recycled row keeps the previous file's
        // content.
        if (file == null) {
            return convertView;
        }



        if (holder == null) {
            holder = (FileViewHolder) convertView.getTag(); }
        holder.fileName.setText(file.getName());
        // Names the file the row now shows, so a thumbnail loader for an earlier file leaves the
        // recycled row alone.
        holder.thumbnail.setTag(file);

        String separator = " / ";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean countAudio = pref.getBoolean("key_music_file", true);
        pref.getString("key_last_file_path", null);
        boolean showThumbnail = pref.getBoolean("key_show_thumbnails", true);

        if (FileUtils.getFileType(file) == FileUtils.DIRECTORY_TYPE) {
            // A folder's size line counts its direct children whose names classify as video, plus
            // type 3 when key_music_file is on: two video names, one type-3 name and one of
            // neither give 3 with the setting on and 2 with it off. list() gives null for an
            // unreadable folder, which counts as 0.
            String[] files = file.list();
            int total = 0;
            if (files != null) {
                for (String childName : files) {
                    int type = FileUtils.getFileTypeByName(childName);
                    if (type == FileUtils.VIDEO_TYPE) {
                        ++total;
                    } else if (countAudio && type == 3) {
                        ++total;
                    }
                }
            }
            holder.fileSize.setText(total + " " + context.getString(R.string.item));
            // Cleared because a recycled row may still show a file's date.
            holder.lastModified.setText("");
        } else {
            // Files show the cached duration, then " / ", then the formatted length, and the
            // modification time on the date line.
            String lastModified = (String) DateFormat.format("yyyy/MM/dd kk:mm", file.lastModified());
            String duration = VideoDurationCache.getDuration(context, file.getPath());
            holder.fileSize.setText(duration + separator + FileUtils.formatFileSize(file.length()));
            holder.lastModified.setText(lastModified);
        }

        int fileType = FileUtils.getFileType(file);
        // Only video and type 3 set the fallback icon; any other type keeps whatever the recycled
        // row last had in fileImage.
        if (fileType == FileUtils.VIDEO_TYPE) {
            holder.fileImage.setBackground(FileUtils.getThemedDrawable(context, R.drawable.ic_file_type_video));
            holder.fileImage.setImageDrawable(null);
        } else if (fileType == 3) {
            holder.fileImage.setImageDrawable(FileUtils.getThemedDrawable(context, R.drawable.audio));
            holder.fileImage.setBackground(null);
        }

        if (showThumbnail) {
            holder.fileImage.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            Log.e("else", "else");


            if (fileType == FileUtils.DIRECTORY_TYPE) {

                holder.thumbnail.setImageDrawable(FileUtils.getThemedDrawable(context, R.drawable.folder));


                Log.e("else 1", "else 1");

            }
            if (fileType == FileUtils.VIDEO_TYPE) {
                Log.e("else 2", "else 2");
                // Cleared first so a recycled row doesn't show the previous file's bitmap while
                // loading; a new thread starts on every bind of a video row, even when the row
                // shows the same file again.
                holder.thumbnail.setImageDrawable(null);
                new Thread(new ThumbnailLoader(context, file, holder)).start();
                holder.fileImage.setVisibility(View.GONE);
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setBackgroundColor(context.getResources().getColor(R.color.clear));

            } else if (fileType == 3) {
                Log.e("else if", "else if");
                holder.thumbnail.setImageDrawable(FileUtils.getThemedDrawable(context, R.drawable.audio));
            }
        } else {
            Log.e("else", "else");
            // With thumbnails off, folders still use the thumbnail view for their folder drawable;
            // every other type switches back to fileImage.
            if (fileType == FileUtils.DIRECTORY_TYPE) { holder.fileImage.setVisibility(View.GONE); holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageDrawable(FileUtils.getThemedDrawable(context, R.drawable.folder));

            } else {
                holder.fileImage.setVisibility(View.VISIBLE);
                holder.thumbnail.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    /**
     * Built inside getView on the main thread, so its no-argument Handler constructor binds it to
     * the main looper; run() works on its own thread and handleMessage applies the result on the
     * main one.
     */
    private static class ThumbnailLoader extends Handler implements Runnable {

        private Context context;
        private FileViewHolder holder;
        private File file;
        private Bitmap thumbnail;

        private ThumbnailLoader(Context context, File file, FileViewHolder holder) {
            this.context = context;
            this.file = file;
            this.holder = holder;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops the bitmap when the row has since been rebound to another file;
                    // File.equals compares paths.
                    if (thumbnail != null && file.equals(holder.thumbnail.getTag())) {
                        holder.thumbnail.setImageBitmap(thumbnail);
                    }
                    break;
            }
        }

        @Override
        public void run() {
            ContentResolver resolver = context.getContentResolver();
            // Finds the video by exact path in the DATA column; only its _ID is needed for the
            // thumbnail calls.
            Cursor cursor =
                    resolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Video.Media._ID},
                            MediaStore.Video.Media.DATA + " = ?", new String[] {file.getPath()}, null);

            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                cursor.close();

                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
                // Fall back to the micro thumbnail when none exists or it is portrait
                if (thumbnail == null || thumbnail.getWidth() < thumbnail.getHeight()) {
                    thumbnail = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                            MediaStore.Video.Thumbnails.MICRO_KIND, null);
                }
                sendEmptyMessage(0);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // With no MediaStore row, the file goes to insertIntoMediaStore and no message is
                // sent, so the row stays blank until a later bind finds an id.
                FileUtils.insertIntoMediaStore(context, file);
            }
        }
    }

    private class FileViewHolder {
        TextView fileName;
        TextView fileSize;
        TextView lastModified;
        ImageView fileImage;
        ImageView thumbnail;
        ImageView pinMark;
        FrameLayout nativeBanner;
    }
}
