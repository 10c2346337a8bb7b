/*
 * Loads every image row from MediaStore external storage through a CursorLoader, newest first by
 * date_added. It groups the file paths by parent folder name. An entry titled by
 * R.string.total_picture, holding every path, is put in front at index 0. The result is handed to
 * the callback as a PairList. loadImages starts loader id 0 on the activity's support
 * LoaderManager, and the grouping runs when onLoadFinished delivers the cursor.
 */
package com.zaltaria.flightbible.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.zaltaria.flightbible.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LocalImageLoader {
    private final FragmentActivity activity;
    private final ImagesLoadedListener callback;
    private final LoaderManager.LoaderCallbacks loaderCallbacks;

    public final FragmentActivity getActivity() {
        return activity;
    }

    public final ImagesLoadedListener getCallback() {
        return callback;
    }

    public final void loadImages() {
        LoaderManager loaderManager = this.activity.getSupportLoaderManager();
        LoaderManager.LoaderCallbacks callbacks = this.loaderCallbacks;
        // initLoader reuses a loader that already has id 0 and redelivers its last result rather
        // than creating a new query.
        loaderManager.initLoader(0, (Bundle) null, callbacks);
    }

    public LocalImageLoader(FragmentActivity activity, ImagesLoadedListener callback) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.loaderCallbacks = (LoaderManager.LoaderCallbacks) (new LoaderManager.LoaderCallbacks() {
            // Column order matters: index 0 is read as the file path in handleCursor, and index 2
            // is used as the sort column.
            private final String[] projection;

            public void handleCursor(Loader loader, Cursor cursor) {
                List paths = (List) (new ArrayList());
                PairList<String, List<String>> folders = new PairList<>();
                // A null or empty cursor still reaches the callback, as an empty PairList with no
                // total entry.
                if (cursor != null && cursor.getCount() > 0) {
                    // position before the first row so the loop below visits every row
                    cursor.moveToPosition(-1);

                    while (cursor.moveToNext()) {
                        File file = new File(cursor.getString(cursor.getColumnIndex(this.projection[0])));
                        String absolutePath = file.getAbsolutePath();
                        paths.add(absolutePath);
                        File parentFile = file.getParentFile();
                        // Only the folder's name is used as the key, so directories with the same
                        // name under different parents share one entry.
                        String folderName = parentFile.getName();
                        if (!folders.containsKey(folderName)) {
                            List allImages = (List) (new ArrayList());
                            folders.add(folderName, allImages);
                        }

                        // The list stored inside folders is returned, so the add below changes the
                        // grouping in place.
                        Object folderImages = folders.get(folderName);

                        List additionalImages = (List) folderImages;
                        absolutePath = file.getAbsolutePath();
                        additionalImages.add(absolutePath);
                    }

                    String totalTitle = LocalImageLoader.this.getActivity().getString(R.string.total_picture);
                    // Example: rows a/1.jpg, b/2.jpg, a/3.jpg give a:[1,3] and b:[2]. Adding the
                    // total at index 0 then gives total:[1,2,3], a, b. Folders stay in the order
                    // they first appear in the newest-first rows.
                    folders.addAt(totalTitle, paths, 0);
                }

                ImagesLoadedListener listener = LocalImageLoader.this.getCallback();
                if (listener != null) {
                    listener.onImagesLoaded(folders);
                }

            }

            @Override
            public void onLoadFinished(Loader loader, Object data)
            {
                this.handleCursor(loader, (Cursor) data);
            }


            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                String[] queryFields = this.projection;
                String selection = (String) null;
                String[] selectionArgs = (String[]) null;
                StringBuilder result = new StringBuilder();
                result.append(this.projection[2]);
                result.append(" DESC");
                // The sort order string is built as "date_added DESC", and the query has no
                // selection, so every external image row is returned.
                return (Loader) (new CursorLoader((Context) LocalImageLoader.this.getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryFields, selection, selectionArgs, result.toString()));
            }


            @Override
            public void onLoaderReset(Loader loader) {
            }

            {
                // This instance initializer runs when the anonymous callbacks object is built,
                // before any callback can read projection.
                this.projection = new String[]{"_data", "_display_name", "date_added", "_id"};
            }
        });
    }

    public interface ImagesLoadedListener {
        void onImagesLoaded(PairList<String, List<String>> folders);
    }
}
