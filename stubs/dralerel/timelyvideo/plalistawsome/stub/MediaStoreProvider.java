// Stand-in for the device's media store: the "media" authority's video, image and audio tables, kept in memory.
package dralerel.timelyvideo.plalistawsome.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves content://media/external/video/media, content://media/external/images/media and
 * content://media/external/audio/media (and their /# item forms) from an in-memory SQLite
 * database with the columns _id and _data.
 * Starts empty; rows come from inserts.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String AUTHORITY = "media";
    private static final String VIDEO_TABLE = "video";
    private static final String IMAGES_TABLE = "images";
    private static final String AUDIO_TABLE = "audio";

    private static final int VIDEO = 1;
    private static final int VIDEO_ID = 2;
    private static final int IMAGES = 3;
    private static final int IMAGES_ID = 4;
    private static final int AUDIO = 5;
    private static final int AUDIO_ID = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the external volume is matched; a URI on the platform's internal volume is unknown
        // here, so query, update and delete throw IllegalArgumentException for it.
        MATCHER.addURI(AUTHORITY, "external/video/media", VIDEO);
        MATCHER.addURI(AUTHORITY, "external/video/media/#", VIDEO_ID);
        MATCHER.addURI(AUTHORITY, "external/images/media", IMAGES);
        MATCHER.addURI(AUTHORITY, "external/images/media/#", IMAGES_ID);
        MATCHER.addURI(AUTHORITY, "external/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "external/audio/media/#", AUDIO_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new MediaDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        String table = table(match, uri);
        selectionArgs = whereArgs(match, uri, selectionArgs);
        selection = where(match, uri, selection);
        Cursor cursor = helper.getReadableDatabase().query(table, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI, where the platform's media provider gives a MIME type for its
        // tables, such as vnd.android.cursor.dir/video for the video table.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != VIDEO && match != IMAGES && match != AUDIO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = helper.getWritableDatabase().insert(table(match, uri), null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = table(match, uri);
        selectionArgs = whereArgs(match, uri, selectionArgs);
        selection = where(match, uri, selection);
        int count = helper.getWritableDatabase().delete(table, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        String table = table(match, uri);
        selectionArgs = whereArgs(match, uri, selectionArgs);
        selection = where(match, uri, selection);
        int count = helper.getWritableDatabase().update(table, values, selection, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static String table(int match, Uri uri) {
        switch (match) {
            case VIDEO:
            case VIDEO_ID:
                return VIDEO_TABLE;
            case IMAGES:
            case IMAGES_ID:
                return IMAGES_TABLE;
            case AUDIO:
            case AUDIO_ID:
                return AUDIO_TABLE;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    // An item URI (/#) narrows the selection to the row named by its last segment.
    private static String where(int match, Uri uri, String selection) {
        if (!isItem(match)) {
            return selection;
        }
        String byId = MediaStore.MediaColumns._ID + " = ?";
        return selection == null || selection.isEmpty() ? byId : byId + " AND (" + selection + ")";
    }

    // The row id of an item URI goes first, as the value of where's "_id = ?".
    private static String[] whereArgs(int match, Uri uri, String[] selectionArgs) {
        if (!isItem(match)) {
            return selectionArgs;
        }
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    private static boolean isItem(int match) {
        return match == VIDEO_ID || match == IMAGES_ID || match == AUDIO_ID;
    }

    private static class MediaDatabase extends SQLiteOpenHelper {

        MediaDatabase(Context context) {
            // A null name keeps the database in memory.
            super(context, null, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : new String[] {VIDEO_TABLE, IMAGES_TABLE, AUDIO_TABLE}) {
                // Only _id and _data exist here, unlike the platform's media tables, which also
                // have columns such as title, mime_type and _size; a projection naming one of
                // those makes SQLite throw in this stub.
                db.execSQL("CREATE TABLE " + table + " ("
                        + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.MediaColumns.DATA + " TEXT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
