/*
 * Holds one hidden file that is neither a photo nor a video as an ORMLite row with a generated
 * otherId. Unlike the photo and video rows it has no group id. Its constructor leaves id unset,
 * and setId is the only way to fill it.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A hidden file of any other kind: its old path and the vault copy under .others.
 */
public class HideOthers implements Serializable {

    /**
     * Generated primary key, which the helper's Integer-keyed DAO uses to find rows.
     */
    @DatabaseField(generatedId = true)
    public int otherId;

    /**
     * The constructor does not set this, so rows built with it store null here unless setId is
     * called before saving.
     */
    @DatabaseField
    private Long id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String displayName;

    @DatabaseField
    private String mimeType;

    @DatabaseField
    private String oldPathUrl;

    @DatabaseField
    private String newPathUrl;

    @DatabaseField
    private Long size;

    /**
     * Primitive long, so a missing time reads as 0, while size can be null.
     */
    @DatabaseField
    private long time;

    @DatabaseField
    private String parentDir;

    public HideOthers() {
    }

    public HideOthers(String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, long time, String parentDir) {
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.time = time;
        this.parentDir = parentDir;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public Long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getParentDir() {
        return parentDir;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
