package app.applock;

import android.view.View;

import com.midaza.calculatorvault.R;
import com.midaza.calculatorvault.data.Theme;

import com.google.gson.Gson;

/**
 * Created anew for each bound row, so it holds the position and theme from that bind.
 */
public class ThemeClickListener implements View.OnClickListener {

    public final int position;
    public final ThemeAdapter adapter;
    public final Theme theme;

    public ThemeClickListener(ThemeAdapter themesAdapter, int position, Theme theme) {
        this.adapter = themesAdapter;
        this.position = position;
        this.theme = theme;
    }

    @Override
    public void onClick(View v) {
        // Move the selection mark to the clicked theme and save the updated list
        if (adapter.themes.indexOf(adapter.selectedTheme) > -1) {
            adapter.themes.get(adapter.themes.indexOf(adapter.selectedTheme)).setSelected(false);
        }
        adapter.themes.get(position).setSelected(true);
        adapter.prefs.putString(R.string.pref_themes, new Gson().toJson(adapter.themes));
        adapter.prefs.apply();
        // The chosen theme itself is stored too, so it persists.
        adapter.prefs.putString(R.string.pref_theme, new Gson().toJson(theme));
        adapter.prefs.apply();
        adapter.selectedTheme = theme;
        adapter.notifyDataSetChanged();
    }

}
