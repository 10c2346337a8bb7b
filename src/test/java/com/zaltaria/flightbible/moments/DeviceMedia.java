/*
 * Keeps an in-memory list of image rows backed by real files, registered under the MediaStore
 * authority so the app's media queries and album inserts reach it. addPhoto and insert both append
 * through add, which numbers rows from 1, so a row's id is always its list index plus one. query
 * and paths both walk the list backwards to put the newest row first, and openFile maps an id back
 * to its file. install must run before the app queries media, and each call replaces the static
 * current instance.
 */
package com.zaltaria.flightbible.moments;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests: the images of external storage that the app's pickers
 * query (MediaStore.Images.Media.EXTERNAL_CONTENT_URI) and where "save to album" inserts.
 * Each row is a real image file on the device's external storage.
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Each row holds {id, absolute path, display name, date_added in seconds}. Rows are only
     * appended, never removed, which keeps the rule id = index + 1 that openFile relies on.
     */
    private final List<Object[]> rows = new ArrayList<>(); // _id, _data, _display_name, date_added
    private static DeviceMedia current;

    /** Installs the media store on the test device and returns it. */
    static DeviceMedia install() {
        // setupContentProvider creates the provider and registers it for MediaStore.AUTHORITY, so
        // resolver calls to media URIs land here.
        current = Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        return current;
    }

    /** Writes a real w x h JPEG into DCIM/folder on external storage and adds it to the media store. */
    String addPhoto(String folder, String name, int w, int h) throws Exception {
        // Files go under DCIM/folder; mkdirs is a no-op when the folder already exists.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File f = new File(dir, name);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        // The red channel grows by 40 for each existing row (30 for the first photo, 70 for the
        // second), so the photos differ in pixels as well as in name.
        g.setColor(new Color(30 + rows.size() * 40, 120, 200));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ImageIO.write(img, "jpg", f);
        add(f.getAbsolutePath(), name);
        return f.getAbsolutePath();
    }

    /** Paths of the images in the store, newest first. */
    List<String> paths() {
        List<String> l = new ArrayList<>();
        // Rows are appended in insertion order, so walking backwards returns the newest path
        // first, the same order query uses.
        for (int i = rows.size() - 1; i >= 0; i--) l.add((String) rows.get(i)[1]);
        return l;
    }

    private synchronized long add(String path, String name) {
        // Ids count up from 1 in insertion order, and the method is synchronized with query so an
        // insert during a query cannot change the list being read.
        long id = rows.size() + 1;
        // date_added is the current second plus the id. Because the clock never goes back and the
        // id grows, later rows always get strictly larger values, even when two rows are added
        // within the same second.
        rows.add(new Object[]{id, path, name, System.currentTimeMillis() / 1000 + id});
        return id;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection means all four stored columns.
        String[] cols = projection != null ? projection : new String[]{"_id", "_data", "_display_name", "date_added"};
        MatrixCursor c = new MatrixCursor(cols);
        // selection, args and sortOrder are not consulted: every row is returned.
        for (int i = rows.size() - 1; i >= 0; i--) { // date_added DESC
            Object[] r = rows.get(i);
            Object[] out = new Object[cols.length];
            for (int k = 0; k < cols.length; k++) {
                switch (cols[k]) {
                    case "_id": out[k] = r[0]; break;
                    case "_data": out[k] = r[1]; break;
                    // Both "_display_name" and "title" map to the stored name, and any other
                    // requested column comes back null.
                    case "_display_name": case "title": out[k] = r[2]; break;
                    case "date_added": out[k] = r[3]; break;
                    default: out[k] = null;
                }
            }
            c.addRow(out);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever row it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The name falls back from display name to title to "IMG_" plus the current millis, and
        // ".jpg" is appended when it has no dot, so a title of "poster" is stored as "poster.jpg"
        // under Pictures.
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null) name = values.getAsString(MediaStore.MediaColumns.TITLE);
        if (name == null) name = "IMG_" + System.currentTimeMillis();
        if (!name.contains(".")) name += ".jpg";
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Only the row is recorded here; the file at that path is filled when the caller opens the
        // returned URI through openFile. The returned URI is EXTERNAL_CONTENT_URI with the new id
        // appended.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, add(new File(dir, name).getAbsolutePath(), name));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        // The id at the end of the URI is turned back into a list index by subtracting 1. An id
        // with no row makes the list lookup throw IndexOutOfBoundsException.
        File f = new File((String) rows.get((int) id - 1)[1]);
        // parseMode turns the mode string into open flags, so a "w" request opens the file at the
        // row's path for writing.
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // delete reports zero rows and leaves the list untouched.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // update reports one row changed but stores nothing.
        return 1;
    }
}
