/*
 * Records one trashed item as an OrmLite row. The row holds a trash path, old and new path
 * strings, a vault name, a beyondGroupId, a move date and media details such as mime type, size,
 * duration, album and artist. Two constructors fill everything except the two key-like fields;
 * only the longer one also sets time. Private fields are reached through getters and setters, and
 * Serializable allows an instance to be put into an Intent or Bundle extra.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Trash implements Serializable {

    /**
     * Primary key generated by OrmLite on insert. It is separate from id below, which is an
     * ordinary column that no constructor sets.
     */
    @DatabaseField(generatedId = true)
    public int trashId;

    /**
     * A plain nullable Long column, not the table key. It stays null unless setId is called.
     */
    @DatabaseField
    private Long id;

    /**
     * A boxed Long, so the column can hold null. The constructors copy whatever the caller passes.
     */
    @DatabaseField
    private Long moveDate;

    @DatabaseField
    private String trashPath;

    @DatabaseField
    private String whichVault;

    /**
     * A boxed Integer, so this column can be null, unlike the primitive duration and time.
     */
    @DatabaseField
    private Integer beyondGroupId;

    @DatabaseField
    private String album;

    @DatabaseField
    private String artist;

    @DatabaseField
    private String oldPathUrl;

    @DatabaseField
    private String newPathUrl;

    @DatabaseField
    private String mimeType;

    @DatabaseField
    private Long size;

    /**
     * Primitive, so an unset value reads back as 0 rather than null.
     */
    @DatabaseField
    private long duration;

    @DatabaseField
    private String title;

    @DatabaseField
    private String displayName;

    @DatabaseField
    private String parentDir;

    /**
     * Set only by the longer constructor or by setTime; the shorter constructor leaves it at 0.
     */
    @DatabaseField
    private long time;

    /**
     * Empty constructor that OrmLite needs to rebuild rows. Every field starts as null or 0.
     */
    public Trash() {

    }

    /**
     * Copies all fifteen values. Neither trashId nor id is set here, so trashId comes from the
     * insert and id stays null.
     */
    public Trash(Long moveDate, String trashPath, String whichVault, Integer beyondGroupId, String album, String artist,
                 String oldPathUrl, String newPathUrl, String mimeType, Long size, long duration, String title,
                 String displayName, String parentDir, long time) {
        this.moveDate = moveDate;
        this.trashPath = trashPath;
        this.whichVault = whichVault;
        this.beyondGroupId = beyondGroupId;
        this.album = album;
        this.artist = artist;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.title = title;
        this.displayName = displayName;
        this.parentDir = parentDir;
        this.time = time;
    }

    /**
     * Same as the constructor above but without the time argument, so time stays 0 for rows built
     * this way.
     */
    public Trash(Long moveDate, String trashPath, String whichVault, Integer beyondGroupId, String album, String artist, String oldPathUrl, String newPathUrl, String mimeType, Long size, long duration, String title, String displayName, String parentDir) {
        this.moveDate = moveDate;
        this.trashPath = trashPath;
        this.whichVault = whichVault;
        this.beyondGroupId = beyondGroupId;
        this.album = album;
        this.artist = artist;
        this.oldPathUrl = oldPathUrl;
        this.newPathUrl = newPathUrl;
        this.mimeType = mimeType;
        this.size = size;
        this.duration = duration;
        this.title = title;
        this.displayName = displayName;
        this.parentDir = parentDir;

    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public Integer getBeyondGroupId() {
        return beyondGroupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public Long getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    public Long getMoveDate() {
        return moveDate;
    }

    public String getNewPathUrl() {
        return newPathUrl;
    }

    public String getOldPathUrl() {
        return oldPathUrl;
    }

    public String getParentDir() {
        return parentDir;
    }

    public Long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTrashPath() {
        return trashPath;
    }

    public String getWhichVault() {
        return whichVault;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setBeyondGroupId(Integer beyondGroupId) {
        this.beyondGroupId = beyondGroupId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Sets only the separate id column; the generated trashId is not touched.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMoveDate(Long moveDate) {
        this.moveDate = moveDate;
    }

    public void setNewPathUrl(String newPathUrl) {
        this.newPathUrl = newPathUrl;
    }

    public void setOldPathUrl(String oldPathUrl) {
        this.oldPathUrl = oldPathUrl;
    }

    public void setParentDir(String parentDir) {
        this.parentDir = parentDir;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrashPath(String trashPath) {
        this.trashPath = trashPath;
    }

    public void setWhichVault(String whichVault) {
        this.whichVault = whichVault;
    }
}
