/*
 * Serializable holder for a platform, build version and app type string, with plain accessors and
 * a toString that prints all three.
 */
package com.midaza.calculatorvault.model;

import java.io.Serializable;

public class ForcedupdateRequest implements Serializable {
    private String platform;
    private String build_version;
    private String app_type;

    public String getApp_type() {
        return app_type;
    }

    public String getBuild_version() {
        return build_version;
    }

    public String getPlatform() {
        return platform;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setBuild_version(String build_version) {
        this.build_version = build_version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // A field that was never set prints as null inside the quotes.
        return "ForcedupdateRequest{" +
                "platform='" + platform + '\'' +
                ", build_version='" + build_version + '\'' +
                ", app_type='" + app_type + '\'' +
                '}';
    }
}
