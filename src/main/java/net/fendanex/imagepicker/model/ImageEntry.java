package net.fendanex.imagepicker.model;

import java.io.Serializable;

/**
 * One picked image or video: its MediaStore id and its file path.
 */
public class ImageEntry implements Serializable {

    public final long imageId;
    public final String path;
    public final boolean isVideo;

    public ImageEntry(long imageId, String path, boolean isVideo) {
        this.imageId = imageId;
        this.path = path;
        this.isVideo = isVideo;
    }
}
