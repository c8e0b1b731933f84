package com.midaza.calculatorvault.data;

/**
 * A lock-screen theme from {@code res/raw/theme.json}: its name picks the lock-screen drawables
 * ({@code bg_<name>}, {@code circle_<name>} ...), its pic the preview ({@code t_<pic>}).
 */
public class Theme {

    private String name;
    private String pic;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Theme && name != null && name.equals(((Theme) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
