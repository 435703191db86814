// Stand-in for the doris media picker (com.doris.media.picker.model.MediaModel): only the members the app calls; one picked file.
package com.doris.media.picker.model;

import java.io.Serializable;

public class MediaModel implements Serializable {
    private String path = "";
    private String name = "";
    /** Bytes. */
    private long size;
    /** Milliseconds since the epoch. */
    private long lastModifed;
    /** Milliseconds; 0 for images. */
    private long duration;

    public MediaModel() {
    }

    public MediaModel(String path, String name, long size, long lastModifed, long duration) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.lastModifed = lastModifed;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getLastModifed() {
        return lastModifed;
    }

    public long getDuration() {
        return duration;
    }
}
