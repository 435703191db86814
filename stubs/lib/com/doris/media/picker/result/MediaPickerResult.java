// Stand-in for the doris media picker (com.doris.media.picker.result.MediaPickerResult): only the members the app calls; the files picked for one request.
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

public class MediaPickerResult {
    private final int requestCode;
    private final ArrayList<MediaModel> data;

    public MediaPickerResult(int requestCode, ArrayList<MediaModel> data) {
        this.requestCode = requestCode;
        this.data = data;
    }

    /** True when at least one file was picked. */
    public boolean isPicker() {
        return !data.isEmpty();
    }

    /** The MediaPickerParameter's requestCode. */
    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getData() {
        return data;
    }

    public MediaModel getFirst() {
        return data.get(0);
    }

    public String getFirstPath() {
        return getFirst().getPath();
    }
}
