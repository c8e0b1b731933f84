/*
 * Shows theme previews in a RecyclerView and marks the selected one. On construction, the saved
 * theme is read back from preferences as JSON into selectedTheme. Each bound row gets a
 * ThemeClickListener holding this adapter, that row's position and its theme. That listener moves
 * the selected flag, saves both the list and the chosen theme, and refreshes the adapter.
 */
package app.applock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.Theme;

import java.util.ArrayList;

import com.google.gson.Gson;

import app.prefs.PreferenceHelper;
import common.helpers.LayoutInflaters;

public class ThemeAdapter extends RecyclerView.Adapter {

    public ArrayList<Theme> themes;
    public Context context;
    public Theme selectedTheme;
    public PreferenceHelper prefs;
    public ThemeAdapter(Context context, ArrayList<Theme> themes) {
        this.context = context;
        prefs = new PreferenceHelper(context);
        // This is a separate deserialized instance, so finding it in themes with indexOf relies on
        // Theme.equals.
        selectedTheme = new Gson().fromJson(prefs.getString(R.string.pref_theme), Theme.class);
        this.themes = themes;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder customViewHolder = (ThemeViewHolder) holder;
        Theme theme = themes.get(position);
        // Preview drawables are looked up by name: "t_" + the theme's picture name
        String pic = String.format("t_%s", theme.getPic());
        // Returns 0 when no drawable has that name; for a pic of "ocean" the lookup is "t_ocean".
        int checkThemePic = context.getResources().getIdentifier(pic, "drawable", context.getPackageName());
        customViewHolder.themeImage.setImageResource(checkThemePic);
        // Visibility is set in both branches because holders are recycled, so a reused view could
        // otherwise keep a stale mark.
        if (theme.isSelected()) {
            customViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            customViewHolder.selectedIcon.setVisibility(View.GONE);
        }
        // A new listener is made on each bind, so it carries the position and theme currently
        // shown in this holder.
        customViewHolder.themeImage.setOnClickListener(new ThemeClickListener(this, position, theme));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflaters.inflate(parent, R.layout.theme_item, parent, false);
        return new ThemeViewHolder(v);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView selectedIcon;
        public ImageView themeImage;

        public ThemeViewHolder(View v) {
            super(v);
            themeImage = v.findViewById(R.id.image_theme);
            selectedIcon = v.findViewById(R.id.image_selected);
        }
    }
}
