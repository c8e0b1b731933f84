/*
 * Stores one captured picture as an ORMLite row: the package and name of the app it relates to,
 * plus the picture file's path, type, size and time. Every field except the generated id is set
 * once through the six-argument constructor and is only read afterwards.
 */
package com.midaza.calculatorvault.data;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A picture taken by the front camera after a wrong PIN.
 */
public class IntruderSelfie implements Serializable {

    /**
     * Generated primary key, matching the Integer key type of the helper's DAO.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    private String appPackageName;

    @DatabaseField
    private String appName;

    @DatabaseField
    private String mimeType;

    @DatabaseField
    private String filePath;

    /**
     * size is a Long and may be null, while time is primitive and defaults to 0.
     */
    @DatabaseField
    private Long size;

    @DatabaseField
    private long time;

    public IntruderSelfie() {
    }

    public IntruderSelfie(String appPackageName, String appName, String mimeType, String filePath, Long size, long time) {
        this.appPackageName = appPackageName;
        this.appName = appName;
        this.mimeType = mimeType;
        this.filePath = filePath;
        this.size = size;
        this.time = time;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
