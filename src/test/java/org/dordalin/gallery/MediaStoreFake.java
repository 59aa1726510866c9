/*
 * Serves the MediaStore authority in tests from one in-memory SQLite table of images, so code that
 * queries image content URIs reads the rows a test put there. install registers the provider
 * through Robolectric, which runs onCreate to build the table. add writes a real picture file and
 * inserts its row, and each ContentProvider method maps straight onto that table.
 */
package org.dordalin.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import org.robolectric.Robolectric;

/** The device's MediaStore images table, for tests: the host's part. */
public class MediaStoreFake extends ContentProvider {
    /**
     * Created in onCreate, so add and the provider methods need the provider to have been set up
     * through install first.
     */
    private SQLiteDatabase db;

    public static MediaStoreFake install() {
        return Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture, its file written under dir (a small image), and returns its id. */
    public long add(java.io.File dir, String album, String name, int size) throws java.io.IOException {
        // The album becomes a folder under dir, so pictures of one album share a parent directory.
        java.io.File file = new java.io.File(new java.io.File(dir, album), name);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The stored size is the argument, not the length of the file just written.
        values.put(MediaStore.Images.Media.SIZE, size);
        // Bucket ids come from the album name's hashCode, so every picture of one album shares a
        // bucket id, and a test can rebuild the id from the name alone.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(album.hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        return db.insert("images", null, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " _size INTEGER, bucket_id TEXT, bucket_display_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri is ignored, so any images URI reads the same table; a null projection returns
        // all columns.
        return db.query("images", projection, selection, args, null, null, order);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the uri that was passed in.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }
}
