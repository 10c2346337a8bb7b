package com.zaltaria.flightbible.exam;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The device's media store for these tests: the photos in the album that the image picker lists. */
public class PhotoStore extends ContentProvider {
    /**
     * Static so that addPhoto and the provider instance Robolectric creates see the same list.
     */
    private static final List<String> photos = new ArrayList<>();

    /** Puts a real JPEG photo into the album (DCIM/Camera) and returns its path. */
    static String addPhoto(String name) throws Exception {
        // Registers the provider on every call. Media-store queries made by the app under test
        // then reach query() below.
        Robolectric.setupContentProvider(PhotoStore.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        // Writes a real 64×48 RGB JPEG with ImageIO, so code that decodes the picked file gets a
        // valid image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // The album holds only the latest photo, so a picker lists exactly one entry.
        photos.clear();
        photos.add(f.getAbsolutePath());
        return f.getAbsolutePath();
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection falls back to the DATA column alone.
        String[] cols = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA};
        MatrixCursor c = new MatrixCursor(cols);
        for (String p : photos) {
            Object[] row = new Object[cols.length];
            // Only the DATA column carries the path; every other requested column is null.
            for (int k = 0; k < cols.length; k++) row[k] = MediaStore.Images.Media.DATA.equals(cols[k]) ? p : null;
            c.addRow(row);
        }
        return c;
    }

    @Override public String getType(Uri uri) { return "image/jpeg"; }
    /**
     * Inserts, deletes and updates change nothing and report no rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
