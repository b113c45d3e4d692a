/*
 * Callback pair for a snapshot request: one method receives the captured bitmap, the other
 * receives the failure.
 */
package com.garvetor.android.mapengine.snapshot;

import android.graphics.Bitmap;

public interface SnapshotReadyListener {
    void onSnapshotReady(Bitmap bitmap);
    void onSnapshotError(Throwable e);
}
