// Stand-in for the doris media picker (com.doris.media.picker.utils.MediaUtils): only the members the app calls; hands saved files to the media scanner so the gallery lists them.
package com.doris.media.picker.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaUtils {

    private MediaUtils() {
    }

    /** Scans one file. */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** Scans a file, or every file below a folder. */
    public static void scanMedia(Context context, String path) {
        List<String> paths = new ArrayList<>();
        collect(new File(path), paths);
        if (!paths.isEmpty()) {
            MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        }
    }

    private static void collect(File file, List<String> paths) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) paths.add(file.getAbsolutePath());
            return;
        }
        for (File child : children) collect(child, paths);
    }
}
