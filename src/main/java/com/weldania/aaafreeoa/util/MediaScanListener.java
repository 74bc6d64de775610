package com.weldania.aaafreeoa.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Prints a fixed message to standard output when a media scan completes.
 */
final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener{

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        System.out.println("扫描成功---------------");
    }
}
