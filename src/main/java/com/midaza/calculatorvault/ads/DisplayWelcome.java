/*
 * Holds one flag that Gson maps from the is_show_2_welcome_screen JSON key; being Serializable, it
 * can be put in an Intent or Bundle.
 */
package com.midaza.calculatorvault.ads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DisplayWelcome implements Serializable {

    /**
     * If the key is missing, the field keeps its default of false.
     */
    @SerializedName("is_show_2_welcome_screen")
    private boolean is_show_2_welcome_screen;

    public boolean getIs_show_2_welcome_screen() {
        return is_show_2_welcome_screen;
    }

    public void setIs_show_2_welcome_screen(boolean is_show_2_welcome_screen) {
        this.is_show_2_welcome_screen = is_show_2_welcome_screen;
    }
}
