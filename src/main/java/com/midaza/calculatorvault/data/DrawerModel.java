package com.midaza.calculatorvault.data;

/**
 * One row of the home drawer: its icon (-1 for none), its name and, for the version row, the
 * version text.
 */
public class DrawerModel {

    public int icon;
    public String name;
    public String versionInfo;

    public DrawerModel(int icon, String name, String versionInfo) {
        this.icon = icon;
        this.name = name;
        this.versionInfo = versionInfo;
    }
}
