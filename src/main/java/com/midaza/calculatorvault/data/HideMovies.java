/*
 * Holds one hidden video as an ORMLite row. videoId is generated by the database. The other fields
 * come from the thirteen-argument constructor and are read back through getters. id is the only
 * field this class can change after construction.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A hidden video: where it came from, where the vault keeps it, and the album (parentDir) it is listed under.
 */
public class HideMovies implements Serializable {

    /**
     * Generated primary key. It is separate from the id field below, which the caller supplies and
     * which may be null.
     */
    @DatabaseField(generatedId = true)
    public int videoId;

    /**
     * Long that the caller supplies and that may be null. setId is the only way to change it after
     * construction.
     */
    @DatabaseField
    private Long id;

    @DatabaseField
    private Integer beyondGroupId;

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
     * time and duration are primitive longs, so an unset value is stored as 0, while size is a
     * Long and can be null.
     */
    @DatabaseField
    private long time;

    /**
     * The column name defaults to the field name, so a query that filters by album must pass
     * exactly "parentDir".
     */
    @DatabaseField
    private String parentDir;

    @DatabaseField
    private long duration;

    @DatabaseField
    private String album;

    @DatabaseField
    private String artist;

    /**
     * Empty constructor that ORMLite uses to build objects when it reads rows.
     */
    public HideMovies() {
    }

    public HideMovies(Long id, Integer beyondGroupId, String title, String displayName, String mimeType, String oldPathUrl, String newPathUrl, Long size, long time, String parentDir, long duration, String album, String artist) {
        this.id = id;
        this.beyondGroupId = beyondGroupId;
        this.title = title;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.size = size;
        this.time = time;
        this.parentDir = parentDir;
        this.duration = duration;
        this.album = album;
        this.artist = artist;
    }

    public Long getId() {
        return id;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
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

    public long getDuration() {
        return duration;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
