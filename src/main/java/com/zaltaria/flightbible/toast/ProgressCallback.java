package com.zaltaria.flightbible.toast;

import c.Metadata;

/**
 * Empty defaults, so subclasses override only the events they need.
 */
@Metadata
public abstract class ProgressCallback {
    public void onProgress(long currentBytes, long totalBytes) {
    }

    public void onError(Exception e) {
        c.c.b.Intrinsics.b(e, "e");
    }

    public void onStart() {
    }

    public void onFileSelected(String path) throws java.io.FileNotFoundException {
        c.c.b.Intrinsics.b(path, "path");
    }
}
