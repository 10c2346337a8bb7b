/*
 * Progress callback reporting byte counts, start, errors and a selected file path. Every method is
 * a no-op by default, so subclasses override only what they need. onError and onFileSelected first
 * reject a null argument through Intrinsics.
 */
package com.zaltaria.flightbible.toast;

import kotlin.Metadata;

@Metadata
public abstract class ProgressCallback {
    public void onProgress(long currentBytes, long totalBytes) {
    }

    public void onError(Exception e) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(e, "e");
    }

    public void onStart() {
    }

    public void onFileSelected(String path) throws java.io.FileNotFoundException {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(path, "path");
    }
}
